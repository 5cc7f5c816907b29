/*
 * Serves as the single Heyzap status listener and fans each event out to registered
 * HeyzapStatusListener objects. Tagged events go only to listeners whose tag equals the event's
 * tag, while the audio events go to every listener. Each call looks up the method of the same name
 * on HeyzapStatusListener and invokes it, so subclass overrides run. Adding listeners and
 * dispatching both hold the list's own lock.
 */
package unnamed;

import android.util.Log;

import com.heyzap.sdk.ads.HeyzapAds;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class HeyzapListenerDelegate implements HeyzapAds.OnStatusListener {

    protected final ArrayList<HeyzapStatusListener> listeners = new ArrayList<HeyzapStatusListener>();

    private void invokeAllSubs(String methodName) {
        Log.i("ZXF", "HeyzapAdListenerDelegate.callSubs: " + methodName);
        synchronized (listeners) {
            for (HeyzapStatusListener listener : listeners) {
                try {
                    // getMethod finds the public no-argument method by name. invoke dispatches on
                    // the listener's runtime class, so an override is what runs.
                    Method m = HeyzapStatusListener.class.getMethod(methodName);
                    m.invoke(listener);
                } catch (Exception exc) {
                    // Caught per listener, so one failing listener does not stop the rest.
                    // Exceptions thrown inside a listener arrive wrapped in
                    // InvocationTargetException.
                    exc.printStackTrace();
                }
            }
        }
    }

    private void callSubs(String methodName, String tag) {
        Log.i("ZXF", "HeyzapAdListenerDelegate.callSubs: " + methodName + "--" + tag);
        synchronized (listeners) {
            for (HeyzapStatusListener listener : listeners) {
                try {
                    // The match is exact and case-sensitive. A null event tag matches no listener.
                    if (listener.getTag().equals(tag)) {
                        Method m = HeyzapStatusListener.class.getMethod(methodName, String.class);
                        m.invoke(listener, tag);
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
    }

    public void addListener(HeyzapStatusListener listener) {
        synchronized (listeners) {
            // Null listeners and ones already present by equals are ignored, so each is held once.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onAudioFinished() {
        invokeAllSubs("onAudioFinished");
    }

    @Override
    public void onAudioStarted() {
        invokeAllSubs("onAudioStarted");
    }

    @Override
    public void onAvailable(String tag) {
        callSubs("onAvailable", tag);
    }

    @Override
    public void onClick(String tag) {
        callSubs("onClick", tag);
    }

    @Override
    public void onFailedToFetch(String tag) {
        callSubs("onFailedToFetch", tag);
    }

    @Override
    public void onFailedToShow(String tag) {
        callSubs("onFailedToShow", tag);
    }

    @Override
    public void onHide(String tag) {
        callSubs("onHide", tag);
    }

    @Override
    public void onShow(String tag) {
        callSubs("onShow", tag);
    }

};
