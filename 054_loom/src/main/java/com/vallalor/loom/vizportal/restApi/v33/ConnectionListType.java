/*
 * An XML wrapper holding the connection elements of a publish payload. Callers fill it by adding
 * to the list that the getter returns.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * The connections of a published flow, each with the credentials to embed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionListType", propOrder = {"connection"})
public class ConnectionListType {

    protected List<ConnectionType> connection;

    // Returns the live list, creating it on first use so it is never null; what callers add to it
    // becomes the element's content.
    public List<ConnectionType> getConnection() {
        if (connection == null) {
            connection = new ArrayList<>();
        }
        return this.connection;
    }
}
