/*
 * Enum of drop reasons whose ordinals are stored in the database.
 */
package metrics;

public enum DropReason {
    MESSAGE_TOO_OLD
}
