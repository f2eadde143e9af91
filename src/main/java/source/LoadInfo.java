/*
 * Declares an empty final class with no fields or behavior.
 */
package source;

public final class LoadInfo {
}
