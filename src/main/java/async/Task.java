/*
 * Declares an empty, non-final Task class with no members.
 */
package async;

public class Task {
}
