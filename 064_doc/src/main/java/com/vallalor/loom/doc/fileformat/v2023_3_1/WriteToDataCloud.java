/*
 * Output node that carries two parameters, a connector name and an object name, on top of the
 * connection-enabled output node's settings. Both are bound to JSON and omitted when null. The
 * copy constructor copies the inherited state and then shares both parameter objects. equals and
 * hashCode extend the superclass's versions with the two names, and equals requires the exact same
 * class.
 */
package com.vallalor.loom.doc.fileformat.v2023_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.ConnectionEnabledOutputNode;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;

import java.util.Objects;

/**
 * Writes its input to an object of a Data Cloud connector.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WriteToDataCloud extends ConnectionEnabledOutputNode {
    @JsonProperty("connectorName")
    private StringParameter connectorName;
    @JsonProperty("objectName")
    private StringParameter objectName;

    public WriteToDataCloud() {
    }

    /** Copies the given WriteToDataCloud. */
    public WriteToDataCloud(WriteToDataCloud other) {
        super(other);
        // Assigns references, so the copy and the source share these parameter objects; changing
        // one parameter's contents shows in both.
        this.connectorName = other.connectorName;
        this.objectName = other.objectName;
    }

    public StringParameter getConnectorName() {
        return connectorName;
    }

    public WriteToDataCloud setConnectorName(StringParameter connectorName) {
        this.connectorName = connectorName;
        return this;
    }

    public StringParameter getObjectName() {
        return objectName;
    }

    public WriteToDataCloud setObjectName(StringParameter objectName) {
        this.objectName = objectName;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact-class match, so another output node type with equal inherited settings is never
        // equal to this one.
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        WriteToDataCloud other = (WriteToDataCloud) obj;
        return Objects.equals(connectorName, other.connectorName) && Objects.equals(objectName, other.objectName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), connectorName, objectName);
    }
}
