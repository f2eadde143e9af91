/*
 * Work that runs under a guard and returns an Object.
 */
package sync;

public interface CriticalSection {
    Object runGuarded();
}
