/*
 * Lets any thread hand work to the UI thread. post adds a task to a shared concurrent queue and
 * asks the activity to run action 1 on its UI thread. processQueue runs queued tasks in order.
 */
package com.app.mobile;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class UIThread {
    public static ScheduledThreadPoolExecutor executor;
    public static final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    /**
     * Queues a task and asks the UI thread to drain the queue.
     */
    public static void post(Runnable task) {
        queue.add(task);
        App.sActivity.runOnUiThread(new AppActionRunnable(1));
    }

    public static void processQueue() {
        Runnable task;
        // poll gives null only once the queue is empty, so tasks added while draining still run in
        // this pass.
        while ((task = queue.poll()) != null) {
            task.run();
        }
    }
}
