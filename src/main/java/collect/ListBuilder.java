/*
 * Raw ArrayList subclass that adds no members of its own.
 */
package collect;

import java.util.ArrayList;

public final class ListBuilder extends ArrayList {
}
