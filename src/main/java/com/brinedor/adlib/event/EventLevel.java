/*
 * Levels an event can be logged at, including a none level.
 */
package com.brinedor.adlib.event;

//事件等级
public enum EventLevel {
    normal,
    important,
    local,

    none
}
