/*
 * Stand-in (host: the app-recommendation service, not served) for the callback type of its
 * background tasks.
 */
package core.task.executor;

public interface Callback {
}
