// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.shell;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LoadExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "adt-load");
        thread.setDaemon(true);
        return thread;
    });

    private LoadExecutor() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
