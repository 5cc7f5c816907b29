/*
 * Thread that prepares a Looper, runs its Runnable, then keeps looping until that Looper is quit.
 */
package unnamed;

import android.os.Looper;

/**
 * 带Looper的线程
 */
public class LooperThread extends Thread {

    public LooperThread(Runnable r) {
        super(r);
    }

    @Override
    public void run() {
        Looper.prepare();
        super.run();
        Looper.loop();
    }
}
