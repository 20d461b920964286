/*
 * Collects one event's properties in two maps and writes them into a FlatBuffers builder on
 * demand. Callers fill the model through the typed setters. buildEvent then emits one TfbProperty
 * per entry, the standard properties first and the custom ones after, wraps them in a TfbEvent and
 * returns its offset for the enclosing vector. The getters return the live maps, so changes made
 * through them reach buildEvent.
 */
package com.elverel.telemetry.client.impl;

import com.google.flatbuffers.FlatBufferBuilder;
import com.elverel.telemetry.protocol.TfbDoubleValue;
import com.elverel.telemetry.protocol.TfbEvent;
import com.elverel.telemetry.protocol.TfbLongValue;
import com.elverel.telemetry.protocol.TfbProperty;
import com.elverel.telemetry.protocol.TfbPropertyKey;
import com.elverel.telemetry.protocol.TfbPropertyValue;
import com.elverel.telemetry.protocol.TfbStandardPropertyKey;
import com.elverel.telemetry.protocol.TfbStringPropertyKey;
import com.elverel.telemetry.protocol.TfbStringValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of one telemetry event: its category, its message type (0 product usage, 1 metric),
 * the standard properties by their TfbStandardProperties index and the custom properties by name.
 * Values are String, Long or Double; a null value is not stored.
 */
public class EventModel {
    private final String categoryName;
    private final int categoryVersion;
    private final byte type;
    /**
     * HashMap order is not insertion order, so the properties come out in whatever order the map
     * iterates.
     */
    private final Map<Integer, Object> standardProperties = new HashMap<>();
    private final Map<String, Object> customProperties = new HashMap<>();

    public EventModel(String categoryName, int categoryVersion, byte type) {
        this.categoryName = categoryName;
        this.categoryVersion = categoryVersion;
        this.type = type;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCategoryVersion() {
        return categoryVersion;
    }

    public byte getType() {
        return type;
    }

    public void setStandardProperty(int index, String value) {
        // String values go through put and are dropped when null; the numeric overloads take
        // primitives, so they always store a value.
        put(standardProperties, index, value);
    }

    public void setStandardProperty(int index, long value) {
        // An int argument widens to this overload and is stored as a Long. Setting a key again
        // replaces the old value whatever its type: "1" followed by 2L leaves Long 2.
        standardProperties.put(index, value);
    }

    public void setProperty(String name, String value) {
        put(customProperties, name, value);
    }

    public void setProperty(String name, double value) {
        customProperties.put(name, value);
    }

    public void setProperty(String name, long value) {
        customProperties.put(name, value);
    }

    /**
     * Only custom properties can be removed; there is no removal for standard ones.
     */
    public void removeProperty(String name) {
        customProperties.remove(name);
    }

    public Map<Integer, Object> getStandardProperties() {
        return standardProperties;
    }

    public Map<String, Object> getCustomProperties() {
        return customProperties;
    }

    /**
     * A null value leaves any earlier entry in place: setProperty("a", "x") then setProperty("a",
     * null) still sends "x".
     */
    private static <K> void put(Map<K, Object> map, K key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Writes this event as a TfbEvent and returns its offset.
     */
    int buildEvent(FlatBufferBuilder builder) {
        // Java evaluates arguments left to right, so each key table and value table is finished
        // before createTfbProperty starts its own table. The builder allows only one table under
        // construction at a time.
        List<Integer> properties = new ArrayList<>();
        standardProperties.forEach((k, v) -> properties.add(TfbProperty.createTfbProperty(builder,
                TfbPropertyKey.TfbStandardPropertyKey, TfbStandardPropertyKey.createTfbStandardPropertyKey(builder, k),
                valueType(v), value(builder, v))));
        customProperties.forEach((k, v) -> properties.add(TfbProperty.createTfbProperty(builder,
                TfbPropertyKey.TfbStringPropertyKey, TfbStringPropertyKey.createTfbStringPropertyKey(builder, builder.createString(k)),
                valueType(v), value(builder, v))));
        // Empty maps give a zero-length vector, which is still written.
        int propertiesOffset = TfbEvent.createPropertiesVector(builder, properties.stream().mapToInt(i -> i).toArray());
        // The category name string is created here, after all properties and before createTfbEvent
        // opens the event table.
        return TfbEvent.createTfbEvent(builder, builder.createString(categoryName), categoryVersion, type, propertiesOffset);
    }

    private static byte valueType(Object v) {
        // Must match value() below so that the union's type tag and its table agree: Long, then
        // Double, then everything else as a string.
        return v instanceof Long ? TfbPropertyValue.TfbLongValue
                : v instanceof Double ? TfbPropertyValue.TfbDoubleValue : TfbPropertyValue.TfbStringValue;
    }

    private static int value(FlatBufferBuilder builder, Object v) {
        if (v instanceof Long) {
            return TfbLongValue.createTfbLongValue(builder, (Long) v);
        } else if (v instanceof Double) {
            return TfbDoubleValue.createTfbDoubleValue(builder, (Double) v);
        }
        // Any other object, in practice a String, is written through toString.
        return TfbStringValue.createTfbStringValue(builder, builder.createString(v.toString()));
    }

    @Override
    public String toString() {
        return String.format("{category=%s, version=%d, type=%d, standard=%s, custom=%s}",
                categoryName, categoryVersion, type, standardProperties, customProperties);
    }
}
