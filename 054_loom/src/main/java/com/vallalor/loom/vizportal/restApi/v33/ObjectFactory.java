/*
 * Lets JAXB find and create the three payload types of this package. Each method returns a new,
 * empty instance with nothing preset.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Makes the REST API 3.3 payload elements the flow publish request carries.
 */
@XmlRegistry
public class ObjectFactory {

    public ConnectionListType createConnectionListType() {
        return new ConnectionListType();
    }

    public ConnectionType createConnectionType() {
        return new ConnectionType();
    }

    public ConnectionCredentialsType createConnectionCredentialsType() {
        return new ConnectionCredentialsType();
    }
}
