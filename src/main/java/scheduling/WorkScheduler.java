/*
 * Schedules work for a transport context with an attempt number and a force flag.
 */
package scheduling;

import contexts.TransportContext;

public interface WorkScheduler {
    void schedule(TransportContext context, int attempt, boolean force);
}
