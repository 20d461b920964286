package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The attributes a connection dialog produces for a connection: the connector's own, the OAuth
 * ones and the web data connector ones.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectionParamsPresModel {
	@JsonProperty("connectorAttributes")
	public Map<String, String> connectorAttributes;

	@JsonProperty("oAuthAttributes")
	public Map<String, String> oAuthAttributes;

	@JsonProperty("wDCAttributes")
	public Map<String, String> wDCAttributes;
}
