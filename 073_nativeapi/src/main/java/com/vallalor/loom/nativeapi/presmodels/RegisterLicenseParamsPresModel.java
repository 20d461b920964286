/*
 * Registration fields as a concrete HashMap of strings; a null map is omitted and an empty one is
 * written as {}.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.HashMap;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterLicenseParamsPresModel extends BasePresentationModel {
    public HashMap<String, String> registrationFields;
}
