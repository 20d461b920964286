/*
 * Holds log attributes as a map backed by a copy-on-write set of key/value entries, built by the
 * constructor or the of factories. Each entry made by entryOf rejects a null key and turns a
 * Throwable value into its stack trace text. put swaps out the entry for a key, and toString
 * renders the whole map as JSON through the shared writer from LogConfiguration, falling back to
 * an error text if serialization fails.
 */
package com.vallalor.structuredlogging;

import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of event attributes (represented by tuples of Key and Value pairs).
 */
public class StructuredLogAttributeMap extends AbstractMap<String, Object>
{
    /**
     * Entry set backing every map read; it compares whole entries, so by itself it does not stop
     * two entries sharing a key with different values.
     */
    CopyOnWriteArraySet<Map.Entry<String, Object>> m_attributeSet;

    public StructuredLogAttributeMap(Collection<Map.Entry<String, Object>> attributes)
    {
        m_attributeSet = new CopyOnWriteArraySet<Map.Entry<String, Object>>(attributes);
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet()
    {
        return m_attributeSet;
    }

    @Override
    public Object put(String key, Object value)
    {
        // Iterators of CopyOnWriteArraySet do not support remove, so the old entry is removed directly
        Object replacedValue = get(key);
        // Removes every entry with this key, including duplicates left by the constructor, so
        // after put the key appears exactly once.
        m_attributeSet.removeIf(entry -> Objects.equals(entry.getKey(), key));
        m_attributeSet.add(entryOf(key, value));
        return replacedValue;
    }

    @Override
    public String toString()
    {
        ObjectWriter writer = LogConfiguration.getJsonWriter();

        try
        {
            // Serializes this as a Map, so the output is a JSON object of the entries.
            return writer.writeValueAsString(this);
        }
        catch (Exception ex)
        {
            return String.format("!! Log message JSON serialization failure: %s !!", ex);
        }
    }

    public static StructuredLogAttributeMap of(String k1, Object v1)
    {
        return new StructuredLogAttributeMap(ImmutableList.of(entryOf(k1, v1)));
    }

    public static StructuredLogAttributeMap of(String k1, Object v1, String k2, Object v2)
    {
        return new StructuredLogAttributeMap(ImmutableList.of(entryOf(k1, v1), entryOf(k2, v2)));
    }

    public static StructuredLogAttributeMap of(String k1, Object v1, String k2, Object v2, String k3, Object v3)
    {
        return new StructuredLogAttributeMap(ImmutableList.of(entryOf(k1, v1), entryOf(k2, v2), entryOf(k3, v3)));
    }

    public static StructuredLogAttributeMap of(String k1, Object v1, String k2, Object v2, String k3, Object v3, String k4, Object v4)
    {
        return new StructuredLogAttributeMap(ImmutableList.of(entryOf(k1, v1), entryOf(k2, v2), entryOf(k3, v3), entryOf(k4, v4)));
    }

    public static StructuredLogAttributeMap of(String k1, Object v1, String k2, Object v2, String k3, Object v3, String k4, Object v4, String k5, Object v5)
    {
        return new StructuredLogAttributeMap(ImmutableList.of(entryOf(k1, v1), entryOf(k2, v2), entryOf(k3, v3), entryOf(k4, v4), entryOf(k5, v5)));
    }

    private static Entry<String, Object> entryOf(String key, Object value)
    {
        Preconditions.checkNotNull(key, "key must not be null");

        // A Throwable value is stored as its full stack trace string, so serialization yields text
        // rather than the exception's fields.
        if (value instanceof Throwable)
        {
            value = getThrowableMessage((Throwable)value);
        }

        return new AbstractMap.SimpleEntry<String, Object>(key, value);
    }

    private static String getThrowableMessage(Throwable throwable)
    {
        String stackTrace = Throwables.getStackTraceAsString(throwable);
        return stackTrace;
    }
}
