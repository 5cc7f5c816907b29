package unnamed;

import android.util.Log;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.util.Iterator;
import java.util.Map;

/**
 * Ignores the level and writes every event to logcat under "DefaultEventLog".
 */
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
    public void event(EventLevel level, String eventName, Map<String, String> events) {
        // Pairs are appended in the map's iteration order, e.g. "ev{key=a val=1}{key=b val=2}".
        String temp = eventName;
        if(events != null && !events.isEmpty()){
            Iterator<String> iterator = events.keySet().iterator();
            String key;
            while (iterator.hasNext()){
                key = iterator.next();
                temp += "{key="+key;
                temp += " val="+events.get(key)+"}";
            }
        }
        Log.i("DefaultEventLog", temp);
    }
}
