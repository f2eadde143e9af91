/*
 * Source of the current time as a long returned by getTime.
 */
package eventstore;

public interface Clock {
    long getTime();
}
