/*
 * The key, expiry and product name strings are dropped when null; canDeactivateLicense is a
 * primitive, so it is always written and defaults to false.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/** One licence entitlement of this machine. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EntitlementInfoPresModel extends BasePresentationModel {
    public String productKey;
    public boolean canDeactivateLicense;
    public String licenseExpirationDate;
    public String productName;
}
