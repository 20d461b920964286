/*
 * Describes the licence: its type and state enums, product key, expiry counters, server and chain
 * identifiers, and several flags. Enum and string fields vanish from the JSON when null, but the
 * int, long and boolean fields are always written, with their defaults when unset.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.nativeapi.enums.ActiveLicenseType;
import com.vallalor.loom.nativeapi.enums.LblmStatus;
import com.vallalor.loom.nativeapi.enums.LicenseState;

/** The licence state of this installation as the client shows it. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LicenseStateInfoPresModel {
	@JsonProperty("activeLicenseType")
	public ActiveLicenseType activeLicenseType;

	@JsonProperty("licenseState")
	public LicenseState licenseState;

	@JsonProperty("productKey")
	public String productKey;

	/**
	 * This is an int while buildExpiresIn is a long; an unset value serializes as 0, never as an
	 * absent key.
	 */
	@JsonProperty("licenseExpiresIn")
	public int licenseExpiresIn;

	@JsonProperty("buildExpiresIn")
	public long buildExpiresIn;

	@JsonProperty("allowsFlows")
	public boolean allowsFlows;

	@JsonProperty("aTRChainId")
	public String aTRChainId;

	@JsonProperty("defaultLblmServer")
	public String defaultLblmServer;

	@JsonProperty("fulfillmentId")
	public String fulfillmentId;

	@JsonProperty("lblmStatus")
	public LblmStatus lblmStatus;

	@JsonProperty("needRegistration")
	public boolean needRegistration;

	@JsonProperty("shouldSuppressUI")
	public boolean shouldSuppressUI;

	@JsonProperty("shouldWarn")
	public boolean shouldWarn;
}
