/*
 * Identifies the connection by id and attributes and names one table; each field is written to the
 * JSON only when it is non-null.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.Map;

/** The connection and table whose prompt variables the dialog asks for. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VariablePromptDialogParamsPresModel extends BasePresentationModel {
    public String connectionId;
    public Map<String, String> connectionAttributes;
    public String tableName;
}
