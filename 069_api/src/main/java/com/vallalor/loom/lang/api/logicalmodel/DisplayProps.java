/*
 * Mutable display settings whose setters all return this for chaining. Locale and time zone take
 * the JVM defaults current when the object is created, so later changes to those defaults are not
 * seen. The field order stays null until set, and every setter accepts null.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.doc.maestrodocument.FieldOrder;

import java.util.Locale;
import java.util.TimeZone;

/**
 * How the user sees the flow: the order of an output's fields, and the locale and time zone of
 * messages and dates.
 */
public class DisplayProps {
    private FieldOrder fieldOrder;
    private Locale locale = Locale.getDefault();
    private TimeZone timeZone = TimeZone.getDefault();

    public FieldOrder getFieldOrder() {
        return fieldOrder;
    }

    public DisplayProps setFieldOrder(FieldOrder fieldOrder) {
        this.fieldOrder = fieldOrder;
        return this;
    }

    public Locale getLocale() {
        return locale;
    }

    public DisplayProps setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public DisplayProps setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        return this;
    }
}
