/*
 * TimerTask whose tick hands the wrapped Runnable to AdListenerDispatcher.runOnUiThread instead of
 * running it on the timer thread.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Ui线程中运行的TimerTask
 */
class UiTimerTask extends TimerTask {
    private Runnable runnable;

    UiTimerTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        AdListenerDispatcher.runOnUiThread(runnable);
    }

}
