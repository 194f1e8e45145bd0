/*
 * Runs posted tasks one at a time, in submission order, on a single shared background thread. An
 * Exception from one task is printed and later tasks still run.
 */
package online.quavazo.fishwriter.module.write.widget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class WriteCountQueue {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void post(Runnable r) {
        executor.execute(() -> {
            try {
                r.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
