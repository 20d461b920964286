/*
 * Pairs an attribute name, standard or custom, with its value; both are fixed at construction and
 * exposed only through getters.
 */
package com.elverel.endeavour.client.impl;

import io.opentelemetryimpl.common.AttributeValue;

class Attribute {
    private final AttributeNameImpl name;
    private final AttributeValue value;

    public Attribute(AttributeNameImpl name, AttributeValue value) {
        this.name = name;
        this.value = value;
    }

    public AttributeNameImpl getName() { return name; }
    public AttributeValue getValue() { return value; }
}
