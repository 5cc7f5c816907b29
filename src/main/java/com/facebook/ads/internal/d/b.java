/*
 * Collects image and asset download tasks and runs them as one batch. a(listener) snapshots the
 * queue and hands it to a single shared batch thread. That thread submits every task to a shared
 * five-thread pool, waits for all of them, and reports success or failure to the optional listener
 * through the Handler. Both executors are static, so batches from every instance share the same
 * threads.
 */
package com.facebook.ads.internal.d;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b {

    private static final String TAG = b.class.getSimpleName();

    /**
     * With a single thread, at most one batch waits on its downloads at a time, and later batches
     * queue behind it.
     */
    private static final ExecutorService batchExecutor = Executors.newSingleThreadExecutor();
    private static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(5);

    private final List<Callable<Boolean>> pendingTasks;
    /**
     * This Handler is bound to the constructing thread's Looper, and listener callbacks are posted
     * there, so an instance must be built on a thread that has a Looper.
     */
    private final Handler handler = new Handler();
    private final c imageLoader;
    private final d assetCache;

    public b(Context context) {
        this.imageLoader = c.a(context);
        this.assetCache = d.a(context);
        this.pendingTasks = new ArrayList<>();
    }

    private class ImageTask implements Callable {

        private final String url;
        private final int width;
        private final int height;

        public ImageTask(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        /**
         * Always returns true, so a failure surfaces only as an exception thrown by the loader,
         * which reaches the batch as an ExecutionException.
         */
        public Boolean a() {
            imageLoader.a(url, width, height);
            return true;
        }

        @Override
        public Object call() {
            return a();
        }
    }

    private class AssetTask implements Callable {

        private final String url;

        public AssetTask(String url) {
            this.url = url;
        }

        public Boolean a() {
            assetCache.a(url);
            return true;
        }

        @Override
        public Object call() {
            return a();
        }
    }

    public void a(@Nullable final com.facebook.ads.internal.d.a listener) {
        // Tasks are copied before pendingTasks is cleared below, so the background run sees exactly the tasks
        // queued up to this call.
        final ArrayList<Callable<Boolean>> tasks = new ArrayList<>(pendingTasks);

        batchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Submit tasks, creating a future for each issued task.
                List<Future<Boolean>> futures = new ArrayList<>(tasks.size());
                for (Callable<Boolean> task : tasks) {
                    Future<Boolean> future = downloadExecutor.submit(task);
                    futures.add(future);
                }

                try {
                    // Waits in submission order, and with no queued tasks the loop is skipped and
                    // success is reported.
                    for (Future<Boolean> future : futures) {
                        future.get();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e(TAG, "Exception while executing cache downloads.", e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.b();
                            }
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.a();
                        }
                    }
                });
            }
        });
        // Cleared on the calling thread right after scheduling, so tasks queued after this call go
        // into the next batch.
        pendingTasks.clear();
    }

    public void a(String url) {
        pendingTasks.add(new AssetTask(url));
    }

    public void a(String url, int width, int height) {
        pendingTasks.add(new ImageTask(url, width, height));
    }

    public String b(String url) {
        return assetCache.b(url);
    }
}
