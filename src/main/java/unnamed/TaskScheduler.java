/*
 * Drives one AdTask on a Timer, with a queue of AdObjects waiting for it. Each tick goes through
 * UiTimerTask to the UI thread and calls run. run hands the next object to the task only while the
 * task is neither loaded nor loading, starting it through runTaskOnUi and TaskRunner. changePeriod
 * only lengthens the period, and restarts the timer when it does.
 */
package unnamed;

import android.util.Log;

import com.brinedor.adlib.model.AdObject;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;

/**
 * 任务调度器
 */
class TaskScheduler implements Runnable {
    private Timer timer;
    private long period;
    private AdTask task;
    private final Queue<AdObject> pendingObjects;

    TaskScheduler(AdTask task, long period, AdObject obj) {
        this.task = task;
        this.period = period;
        pendingObjects = new LinkedList<AdObject>();
        // The first object is queued before the timer starts, so the first tick, 10 ms later,
        // already has work.
        pendingObjects.add(obj);
        timer = new Timer();
        timer.schedule(new UiTimerTask(this), 10, period);
        Log.i("TaskScheduler", "Start Task: " + task.getKey());
    }

    /**
     * 将任务指派到UI线程执行
     *
     * @param tk
     * @param obj
     */
    private void runTaskOnUi(AdTask tk, AdObject obj) {
        AdListenerDispatcher.runOnUiThread(new AdListenerDispatcher.ParamPairRunnable(tk, obj) {
            @Override
            protected void process(Object o1, Object o2) {
                AdTask task = (AdTask) o1;
                AdObject data = (AdObject) o2;
                execute(task, data);
            }

            protected void execute(AdTask task, AdObject data) {
                try {
                    // Any Throwable from the task is printed and kept from leaving the posted
                    // runnable.
                    new TaskRunner().runTask(task, data);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改任务的轮询周期，仅在新周期更长时生效
     *
     * @param newPeriod
     */
    void changePeriod(long newPeriod) {
        // Example: with a period of 30000 ms, a newPeriod of 60000 restarts the timer at 60 s,
        // while 20000 or 30000 leaves it running as is.
        boolean keepPeriod = newPeriod <= period;
        if (!keepPeriod) {
            period = newPeriod;
            restartTimer();
            Log.i("TaskScheduler", "change task period: " + task.getKey() + " & new period=" + period / 1000);
        }
    }

    /**
     * 加入等待调度的对象
     *
     * @param obj
     */
    void addObject(AdObject obj) {
        synchronized (pendingObjects) {
            pendingObjects.add(obj);
            Log.i("TaskScheduler", "add task: " + task.getKey());
        }
    }

    /**
     * 重启定时器
     */
    void restartTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // After a restart, the first tick waits a full period, not the 10 ms used at construction.
        timer.schedule(new UiTimerTask(this), period, period);
    }

    @Override
    public void run() {
        // Locked on the queue so addObject cannot interleave with poll or clear.
        synchronized (pendingObjects) {
            // At most one object runs per tick. While the task is loading, the object stays queued
            // for a later tick, and once the task is loaded all queued objects are discarded.
            if (!pendingObjects.isEmpty()) {
                //未加载之前，执行
                if (!task.isLoaded()) {
                    //只有任务未在加载时才启动
                    if (!task.isLoading()) {
                        Log.i("TaskScheduler", "execute task: " + task.getKey() + " & period=" + period / 1000);
                        //执行任务
                        runTaskOnUi(task, pendingObjects.poll());
                    } else {
                        Log.i("TaskScheduler", "wait next time task: " + task.getKey());
                    }
                } else {
                    //任务已加载完成，则丢弃任务
                    pendingObjects.clear();
                    Log.i("TaskScheduler", "clear task: " + task.getKey());
                }
            }
        }
    }

    /**
     * 任务开始执行者
     */
    class TaskRunner extends AdTask.TaskStarter {
        /**
         * 在UI线程中执行AdTask任务
         *
         * @param tk
         * @param data
         */
        void runTask(final AdTask tk, final AdObject data) {
            start(tk, data);
        }

    }
}
