/*
 * Writes every event to logcat at info level under the "DefaultEventLog" tag, ignoring the level.
 */
package unnamed;

import android.util.Log;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.util.Iterator;
import java.util.Map;

public class LogcatEventLog implements EventLog {
    @Override
    public void event(EventLevel level, String eventName) {
        Log.i("DefaultEventLog", eventName);
    }

    @Override
    public void event(EventLevel level, String eventName, String parameterKey, String parameterValue) {
        Log.i("DefaultEventLog", eventName + " key=" + parameterKey + " value=" + parameterValue);
    }

    @Override
    public void event(EventLevel level, String eventName, Map<String, String> parameters) {
        String message = eventName;
        // Each parameter is appended in braces in the map's key order; for example, name "show"
        // with a=1 logs "show{key=a val=1}". A null or empty map logs the name alone.
        if(parameters != null && !parameters.isEmpty()){
            Iterator<String> iterator = parameters.keySet().iterator();
            String key;
            while (iterator.hasNext()){
                key = iterator.next();
                message += "{key="+key;
                message += " val="+parameters.get(key)+"}";
            }
        }
        Log.i("DefaultEventLog", message);
    }
}
