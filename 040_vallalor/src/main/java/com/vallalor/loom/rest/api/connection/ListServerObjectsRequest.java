/*
 * Carries the request body for listing a connection's server objects. Jackson builds it through
 * the annotated constructor, matching each JSON key to a parameter, and the getters hand the three
 * parts on unchanged. Fields are final and there is no setter, so a request cannot change once it
 * is read.
 */
package com.vallalor.loom.rest.api.connection;

import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.nativeapi.presmodels.ConnectionInfoPresModel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/** List the objects (warehouses, databases, schemas) of a connection in the flow's parameter scope. */
public class ListServerObjectsRequest {
    private final ListServerObjectsParamsPresModelWithParameters params;
    private final ConnectionInfoPresModel connectionInfo;
    private final ParameterScope parameterScope;

    /**
     * A JSON key that is absent leaves its argument null, and the constructor checks none of them.
     */
    @JsonCreator
    public ListServerObjectsRequest(@JsonProperty("params") ListServerObjectsParamsPresModelWithParameters params,
                                    @JsonProperty("connectionInfo") ConnectionInfoPresModel connectionInfo,
                                    @JsonProperty("parameterScope") ParameterScope parameterScope) {
        this.params = params;
        this.connectionInfo = connectionInfo;
        this.parameterScope = parameterScope;
    }

    public ListServerObjectsParamsPresModelWithParameters getParams() {
        return params;
    }

    public ConnectionInfoPresModel getConnectionInfo() {
        return connectionInfo;
    }

    public ParameterScope getParameterScope() {
        return parameterScope;
    }
}
