// Stand-in for kotlinx.coroutines' ExecutorCoroutineDispatcher under its obfuscated name (i.a.j0):
// the app only builds one around an ExecutorService and hands it on, so it only carries the executor.
package i.a;

import java.util.concurrent.Executor;

public abstract class j0 {

    public abstract Executor getExecutor();
}
