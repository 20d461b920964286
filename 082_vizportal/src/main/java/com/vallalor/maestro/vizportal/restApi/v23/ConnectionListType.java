/*
 * JAXB binding for connectionListType, a sequence of connection elements mapped through the field.
 * getConnection creates the list on first access and returns the live list, so callers add to it
 * rather than set it.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionListType", propOrder = {
    "connection"
})
public class ConnectionListType {

    protected List<ConnectionType> connection;

    public List<ConnectionType> getConnection() {
        if (connection == null) {
            connection = new ArrayList<ConnectionType>();
        }
        return this.connection;
    }

}
