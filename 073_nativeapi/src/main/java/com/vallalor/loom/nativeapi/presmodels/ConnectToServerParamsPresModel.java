/*
 * Unlike its siblings it has no NON_NULL rule of its own, so Jackson writes unset fields as
 * explicit nulls; the @JsonProperty names equal the field names.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * What a connect to a data server is made with: the flow's connection id and its attributes.
 */
public class ConnectToServerParamsPresModel {
	@JsonProperty("connectionId")
	public String connectionId;

	@JsonProperty("connectionAttributes")
	public Map<String, String> connectionAttributes;
}
