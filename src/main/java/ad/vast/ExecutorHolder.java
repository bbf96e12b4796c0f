/*
 * Holds shared executors: one for disk work, one for network work and one that posts to the main
 * thread's Handler.
 */
package ad.vast;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ExecutorHolder {
    /**
     * Each is single-threaded, so tasks on one executor run one at a time in the order they were
     * sent.
     */
    public static final Executor diskExecutor = Executors.newSingleThreadExecutor();
    public static final Executor networkExecutor = Executors.newSingleThreadExecutor();
    public static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            mainHandler.post(runnable);
        }
    };
    /**
     * Declared after mainExecutor, but read only inside execute, so it is already set by the time
     * any task is posted.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMain(Runnable runnable) {
        mainExecutor.execute(runnable);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
