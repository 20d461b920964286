/*
 * Identifies a connection by id and class, with a flow name, initial SQL text and nested
 * connection parameters; null members are omitted when serialized.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectDialogParamsPresModel extends BasePresentationModel {
    public String connectionId;
    public String connectionClass;
    public String flowName;
    public String initialSql;
    public ConnectionParamsPresModel connectionParams;
}
