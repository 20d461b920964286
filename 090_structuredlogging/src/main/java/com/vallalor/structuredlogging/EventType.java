/*
 * Wraps an event name string as a typed value; toString returns it unchanged and fromString just
 * calls the constructor.
 */
package com.vallalor.structuredlogging;

/**
 * User defined event type
 */
public class EventType
{
    private String m_eventType;

    public EventType(String eventType)
    {
        m_eventType = eventType;
    }

    @Override
    public String toString()
    {
        return m_eventType;
    }

    public static EventType fromString(String eventType)
    {
        return new EventType(eventType);
    }
}
