/*
 * Key names for the sessionId and siteLuid values, which ActivityBuilder sends as context
 * attributes.
 */
package com.vallalor.maestro.vizportal.restApi.shared.logging;

enum ContextAttributeKey
{
    SESSION_ID("sessionId"),
    SITE_LUID("siteLuid");

    private String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    ContextAttributeKey(String keyValue) {
        this.keyValue = keyValue;
    }
}
