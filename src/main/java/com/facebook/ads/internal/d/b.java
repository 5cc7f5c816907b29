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

    private static final String a = b.class.getSimpleName();

    private static final ExecutorService b_5 = Executors.newSingleThreadExecutor();
    private static final ExecutorService c_5 = Executors.newFixedThreadPool(5);

    private final List<Callable<Boolean>> g;
    private final Handler d_3 = new Handler();
    private final c e;
    private final d f;

    public b(Context context) {
        this.e = c.a(context);
        this.f = d.a(context);
        this.g = new ArrayList<>();
    }

    private class a implements Callable {

        private final String b_5;
        private final int c;
        private final int d;

        public a(String url, int rangeStart, int rangeEnd) {
            this.b_5 = url;
            this.c = rangeStart;
            this.d = rangeEnd;
        }

        public Boolean a() {
            e.a(b_5, c, d);
            // Always returns true; failures surface only as exceptions from the call.
            return true;
        }

        @Override
        public Object call() {
            return a();
        }
    }

    private class b_2 implements Callable {

        private final String b_5;

        public b_2(String url) {
            this.b_5 = url;
        }

        public Boolean a() {
            f.a(b_5);
            return true;
        }

        @Override
        public Object call() {
            return a();
        }
    }

    public void a(@Nullable final com.facebook.ads.internal.d.a listener) {
        // Tasks are copied before g is cleared below, so the background run sees exactly the tasks
        // queued up to this call.
        final ArrayList<Callable<Boolean>> tasks = new ArrayList<>(g);

        // The single-thread executor runs batches one at a time; each batch's downloads run in
        // parallel on the five-thread pool.
        b_5.execute(new Runnable() {
            @Override
            public void run() {
                // Submit tasks, creating a future for each issued task.
                List<Future<Boolean>> futures = new ArrayList<>(tasks.size());
                for (Callable<Boolean> task : tasks) {
                    Future<Boolean> future = c_5.submit(task);
                    futures.add(future);
                }

                try {
                    // Waiting on every future in order; the first failure stops waiting, though
                    // remaining downloads keep running.
                    for (Future<Boolean> future : futures) {
                        future.get();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e(a, "Exception while executing cache downloads.", e);
                    // Results are posted through the Handler so the listener runs on the thread
                    // that created this object, which needs a Looper.
                    d_3.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.b();
                            }
                        }
                    });
                    return;
                }
                d_3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.a();
                        }
                    }
                });
            }
        });
        // Clearing right after scheduling lets new tasks be queued for a later batch without
        // affecting this one.
        g.clear();
    }

    public void a(String url) {
        g.add(new b_2(url));
    }

    public void a(String url, int rangeStart, int rangeEnd) {
        g.add(new a(url, rangeStart, rangeEnd));
    }

    public String b(String url) {
        return f.b(url);
    }
}
