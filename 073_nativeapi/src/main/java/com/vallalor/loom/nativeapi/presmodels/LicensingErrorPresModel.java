/*
 * An error code enum and a message, both written under their field names and each omitted when
 * null; it does not extend BasePresentationModel.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.nativeapi.enums.LicensingErrorCode;

/** A licensing failure: its kind and message. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LicensingErrorPresModel {
	@JsonProperty("errorCode")
	public LicensingErrorCode errorCode;

	@JsonProperty("errorMessage")
	public String errorMessage;
}
