// Stand-in for kotlinx.coroutines' ExecutorCoroutineDispatcherImpl under its obfuscated name (i.a.k0):
// the dispatcher made from an ExecutorService (ExecutorsKt.from), carrying that executor.
package i.a;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class k0 extends j0 {

    private final ExecutorService executor;

    public k0(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Executor getExecutor() {
        return executor;
    }
}
