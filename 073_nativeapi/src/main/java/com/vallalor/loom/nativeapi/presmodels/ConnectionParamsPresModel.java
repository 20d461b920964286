/*
 * Groups a connection's three attribute maps with driver, login and ODBC strings and the chosen
 * authentication option. It does not extend BasePresentationModel, but like most of its siblings
 * it leaves null members out of the JSON.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.vallalor.loom.nativeapi.enums.AuthenticationOption;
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
	public String dSN;
	public String driver;
	public String username;
	public String password;
	public String mDWPassword;
	public String oDBCPrompt;
	public String oDBCStringExtras;
	public AuthenticationOption currentAuthOption;
}
