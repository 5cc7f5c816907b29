/*
 * Forwards ad events to an injectable EventLog, or to a fresh LogcatEventLog when none is set.
 * Every event name is prefixed with adlib_, and any parameter value of 100 characters or more is
 * cut to 98. Static helpers reach the lazily created single instance, EventParams builds the
 * parameter map, and logInfo routes plain messages to AdLog instead of the EventLog.
 */
package unnamed;

import com.brinedor.adlib.event.EventLevel;
import com.brinedor.adlib.event.EventLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdEventTracker {
    public static void logEvent(EventLevel level, String event) {
        getInstance().event(level, event);
    }

    public static void logEvent(EventLevel level, String event, EventParams params) {
        getInstance().event(level, event, params.getParams());
    }

    public static void logEvent(String event, EventParams params) {
        getInstance().event(EventLevel.normal, event, params.getParams());
    }

    /**
     * Reads a public static String field by reflection and logs msg followed by its value; if the
     * field is missing, not static or not a String, the exception is printed and nothing is
     * logged.
     */
    public static void logStaticField(String msg, Class<?> cls, String field) {
        try {
            Field f = cls.getField(field);
            String value = (String) f.get(null);
            logInfo(msg + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String event, String key, String value) {
        getInstance().event(EventLevel.normal, event, key, value);
    }

    private String truncateValue(String value) {
        // Values of length 100 or more keep only their first 98 characters, so 150 characters
        // become 98 while 99 stay whole; null passes through unchanged.
        if (value != null && value.length() >= 100) {
            value = value.substring(0, 98);
        }
        return value;
    }

    public static void logInfo(String msg) {
        AdLog.info(msg);
    }

    public static void log(String event) {
        getInstance().event(EventLevel.normal, event);
    }

    public static class EventParams {
        Map<String, String> params;

        public EventParams(String key, String value) {
            this.params = new HashMap<>();
            this.params.put(key, value);
        }

        /**
         * Copies the other map's entries into this one, with its values replacing those for
         * duplicate keys, and returns this for chaining.
         */
        public EventParams merge(EventParams ep) {
            this.params.putAll(ep.params);
            return this;
        }

        public EventParams add(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Map<String, String> getParams() {
            return this.params;
        }
    }

    private static AdEventTracker instance = null;

    public static AdEventTracker getInstance() {
        if (instance == null) {
            instance = new AdEventTracker();
        }
        return instance;
    }

    private EventLog eventLog = null;

    private AdEventTracker() {
    }

    public void setEventLog(EventLog eventLog) {
        this.eventLog = eventLog;
    }

    public void event(EventLevel eventLevel, String event) {
        // Without an injected EventLog, each call creates a new LogcatEventLog.
        if (this.eventLog == null) {
            new LogcatEventLog().event(eventLevel, "adlib_" + event);
        } else {
            this.eventLog.event(eventLevel, "adlib_" + event);
        }
    }

    public void event(EventLevel eventLevel, String event, String key, String value) {
        value = truncateValue(value);
        if (this.eventLog == null) {
            new LogcatEventLog().event(eventLevel, "adlib_" + event, key, value);
        } else {
            this.eventLog.event(eventLevel, "adlib_" + event, key, value);
        }
    }

    public void event(EventLevel eventLevel, String event, Map<String, String> param) {
        // Values are copied into a new map, so the caller's map keeps its untruncated values.
        Map<String, String> paramTrunc = new HashMap<>();
        for (String key : param.keySet()) {
            String value = param.get(key);
            value = truncateValue(value);
            paramTrunc.put(key, value);
        }
        if (this.eventLog == null) {
            new LogcatEventLog().event(eventLevel, "adlib_" + event, paramTrunc);
        } else {
            this.eventLog.event(eventLevel, "adlib_" + event, paramTrunc);
        }
    }

}
