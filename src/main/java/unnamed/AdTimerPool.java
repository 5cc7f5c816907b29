/*
 * Keeps one TaskScheduler per task in a lazily created singleton, creating it on the first
 * updateTimer call for that task.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;

import java.util.HashMap;
import java.util.Map;

public class AdTimerPool {
    private static AdTimerPool instance = null;
    private Map<AdTask, TaskScheduler> timers = new HashMap<AdTask, TaskScheduler>();

    public static AdTimerPool getInstance() {
        if (instance == null) {
            instance = new AdTimerPool();
        }
        return instance;
    }

    /**
     * Later calls for the same task change that scheduler's period and add the ad to it rather
     * than starting another.
     */
    public void updateTimer(AdObject adObject, AdTask task, long period) {
        TaskScheduler scheduler = timers.get(task);
        if (scheduler != null) {
            scheduler.changePeriod(period);
            scheduler.addObject(adObject);
        } else {
            scheduler = new TaskScheduler(task, period, adObject);
            timers.put(task, scheduler);
        }
    }

    /**
     * Does nothing for a task that has no scheduler yet.
     */
    public void restartTimer(AdTask task) {
        TaskScheduler scheduler = timers.get(task);
        if (scheduler != null) {
            scheduler.restartTimer();
        }
    }
}
