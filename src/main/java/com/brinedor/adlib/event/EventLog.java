/*
 * Receives named events at a level, bare, with one display-named value, or with a map.
 */
package com.brinedor.adlib.event;

import java.util.Map;

public interface EventLog {
    void event(EventLevel level, String name);

    void event(EventLevel level, String name, String displayName, String value);

    void event(EventLevel level, String name, Map<String, String> parameters);
}
