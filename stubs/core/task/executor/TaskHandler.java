/*
 * Stand-in (host: the app-recommendation service, not served) for its task handler type, which
 * MediaUtils only declares a field of.
 */
package core.task.executor;

public class TaskHandler {
}
