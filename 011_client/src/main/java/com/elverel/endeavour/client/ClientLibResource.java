/*
 * Builds the base resource from four attributes: a fixed client library name, the current process
 * id, and the OS name and version. The static value helper is also used by the other resource
 * classes for their string attributes.
 */
package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.AttributeNameImpl;
import com.elverel.endeavour.client.impl.OperatingSystem;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;

/**
 * The resource every pipeline starts from: this client library, the process and its operating
 * system.
 */
final class ClientLibResource extends Resource {
    private static final String CLIENT_LIB_NAME = "endeavour-java";

    ClientLibResource() {
        super(io.opentelemetryimpl.sdk.resources.Resource.create(Attributes.newBuilder()
                .setAttribute(AttributeNameImpl.Standard.CLIENT_LIB_NAME, value(CLIENT_LIB_NAME))
                .setAttribute(AttributeNameImpl.Standard.PROCESS_ID, AttributeValue.longAttributeValue(ProcessHandle.current().pid()))
                .setAttribute(AttributeNameImpl.Standard.OS_TYPE, value(OperatingSystem.getOsName()))
                .setAttribute(AttributeNameImpl.Standard.OS_VERSION, value(OperatingSystem.getOsVersion()))
                .build()));
    }

    /**
     * A string value, or null (the attribute is left out) for a null string.
     */
    static AttributeValue value(String s) {
        return s == null ? null : AttributeValue.stringAttributeValue(s);
    }
}
