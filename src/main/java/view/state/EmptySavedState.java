/*
 * Final SavedState subclass that adds no members.
 */
package view.state;

public final class EmptySavedState extends SavedState {
}
