/*
 * Names a connection by its id and attribute map; either one is left out of the JSON when it is
 * null.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetConnectionSettingsParamsPresModel extends BasePresentationModel {
    public String connectionId;
    public Map<String, String> connectionAttributes;
}
