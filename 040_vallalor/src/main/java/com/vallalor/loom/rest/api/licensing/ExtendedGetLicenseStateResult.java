/*
 * Wraps a licence state result by copying its two fields into a subclass that has room for more.
 */
package com.vallalor.loom.rest.api.licensing;

import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;

import com.fasterxml.jackson.annotation.JsonInclude;

/** The licence state with the program's own additions. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExtendedGetLicenseStateResult extends GetLicenseStateResultPresModel {
    /**
     * The constructor leaves this null, and with NON_NULL it is then dropped from the JSON.
     */
    public ExtendedLicenseStateInfo extendedLicenseStateInfo;

    public ExtendedGetLicenseStateResult(GetLicenseStateResultPresModel state) {
        this.licenseStateInfo = state.licenseStateInfo;
        this.error = state.error;
    }
}
