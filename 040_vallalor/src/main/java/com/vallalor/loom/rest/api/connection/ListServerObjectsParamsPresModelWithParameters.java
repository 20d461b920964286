/*
 * Adds a map of parameterized attributes beside the base class's fields, and a method that
 * resolves it against a given scope into a plain string map.
 */
package com.vallalor.loom.rest.api.connection;

import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsParamsPresModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The objects of a connection to list, with connection attribute values that may refer to the
 * flow's parameters. Its connectionAttributes hides the resolved ones of the base class.
 */
public class ListServerObjectsParamsPresModelWithParameters extends ListServerObjectsParamsPresModel {
    public Map<String, StringParameter> connectionAttributes;

    /** The connection attributes with their parameter references resolved in the given scope. */
    public HashMap<String, String> getConnectionAttributes(ParameterScope parameterScope) {
        if (connectionAttributes == null) {
            return null;
        }
        // A HashMap, so unlike ListFieldsRequest this method does not keep the order of the
        // attributes.
        HashMap<String, String> resolved = new HashMap<>();
        connectionAttributes.forEach((key, value) ->
            resolved.put(key, value == null ? null : value.getValue(parameterScope)));
        return resolved;
    }
}
