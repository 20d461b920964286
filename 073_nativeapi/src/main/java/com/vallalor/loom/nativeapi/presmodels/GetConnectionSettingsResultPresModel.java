/*
 * Returns a connection id with its initial SQL settings and connection settings as nested models,
 * each omitted from the JSON when null.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetConnectionSettingsResultPresModel extends BasePresentationModel {
    public String connectionId;
    public InitialSQLPresModel initialSqlSettings;
    public ConnectionSettingsPresModel connectionSettings;
}
