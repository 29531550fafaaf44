/*
 * Provides three executors: a single-thread serial one, a three-thread worker pool and one that
 * runs tasks on the Android main thread. The no-argument constructor builds these defaults, and
 * the other accepts any executors.
 */
package com.tellerix.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    private final Executor serialExecutor;
    private final Executor workerExecutor;
    private final Executor mainExecutor;

    public ExecutorProvider() {
        // At most three worker tasks run at once, and further tasks queue.
        this(Executors.newSingleThreadExecutor(),
                Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    public ExecutorProvider(Executor serialExecutor, Executor workerExecutor, Executor mainExecutor) {
        this.serialExecutor = serialExecutor;
        this.workerExecutor = workerExecutor;
        this.mainExecutor = mainExecutor;
    }

    public Executor getSerialExecutor() {
        return serialExecutor;
    }

    public Executor getWorkerExecutor() {
        return workerExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    /**
     * Posts each task to a Handler on the main looper. Tasks run in the order posted, and execute
     * returns without waiting.
     */
    private static class MainThreadExecutor implements Executor {

        private Handler handler;

        public MainThreadExecutor() {
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

    }

}
