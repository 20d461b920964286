/*
 * The state and the error are separate nullable fields that nothing here keeps exclusive; each
 * JSON key is named as its field and appears only when set.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/** Answer to a licence state request: the state, or the error that prevented reading it. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetLicenseStateResultPresModel extends BasePresentationModel {
	@JsonProperty("licenseStateInfo")
	public LicenseStateInfoPresModel licenseStateInfo;

	@JsonProperty("error")
	public LicensingErrorPresModel error;
}
