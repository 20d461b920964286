/*
 * Carries a ConnectionErrorCode, a headline, detail lines and the driver's own message; Jackson
 * writes the enum as its constant name by default, and leaves out null members.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.enums.ConnectionErrorCode;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/**
 * Why connecting failed.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectionErrorPresModel extends BasePresentationModel {
    public ConnectionErrorCode errorCode;
    public String headline;
    public String[] details;
    public String driverErrorMessage;
}
