/*
 * Builds a one-line log string out of key=value entries. Each entry is formatted and escaped as
 * soon as it is added, and format() joins the stored entries with single spaces. The static event
 * helpers put an "event" entry first, so it leads the line.
 */
package com.elverel.utils.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Convenience class to help create structured log message strings.
 */
public class StructuredLogMessage {
    private final List<String> m_entries = new ArrayList<>();

    public StructuredLogMessage() {
    }

    public StructuredLogMessage(Object... keysAndValues) {
        add(keysAndValues);
    }

    public static String event(String eventName) {
        return new StructuredLogMessage().add("event", eventName).format();
    }

    public static String event(String eventName, Object... keysAndValues) {
        return new StructuredLogMessage()
                .add("event", eventName)
                .add(keysAndValues)
                .format();
    }

    /**
     * A null value is written as the word null. Java escaping turns quotes, backslashes and
     * newlines into backslash sequences, so a value cannot break the line. Quotes are added only
     * when a space or '=' remains, so "a b" gives key="a b" and "x" gives key=x. The key itself is
     * not escaped.
     */
    private  String formatEntry(String key, Object value) {
        String strValue = value != null ? value.toString() : "null";
        strValue = StringEscapeUtils.escapeJava(strValue);
        if (strValue.indexOf(' ') >= 0 || strValue.indexOf('=') >= 0) {
            strValue = "\"" + strValue + "\"";
        }
        return key + "=" + strValue;
    }

    public StructuredLogMessage add(String key, Object value) {
        m_entries.add(formatEntry(key, value));
        return this;
    }

    public StructuredLogMessage add(Object... keysAndValues) {
        // The i + 1 bound skips an unpaired last element, so three arguments give one entry and
        // the third is dropped. String.valueOf turns a null key into "null".
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            add(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return this;
    }

    public String format() {
        // With no entries this returns an empty string.
        return String.join(" ", m_entries);
    }

    @Override
    public String toString() {
        return format();
    }
}
