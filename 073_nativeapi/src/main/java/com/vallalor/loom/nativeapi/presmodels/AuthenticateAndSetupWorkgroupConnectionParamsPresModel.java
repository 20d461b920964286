/*
 * Carries connection attributes, a provider string and a request flag, bound by Jackson under JSON
 * keys that differ from the field names.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.HashMap;

/**
 * Omits null fields, though the primitive isLBLMRequest is always written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthenticateAndSetupWorkgroupConnectionParamsPresModel extends BasePresentationModel{
	@JsonProperty("connectionAttrs")
	public HashMap<String, String> connectionAttributes;
	
	@JsonProperty("connectionClass")
	public String provider;
	
	@JsonProperty("isLblmRequest")
	public boolean isLBLMRequest;
}
