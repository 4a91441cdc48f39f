/*
 * Stand-in (host: the app-recommendation service, not served) for its shared thread pool: a
 * plain executor.
 */
package core.task.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
