/*
 * Six version and build strings, each written to JSON only when set, so a partly filled instance
 * yields only the keys it has.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppVersionInfoPresModel extends BasePresentationModel {
    public String appAboutVersion;
    public String appBuildVersion;
    public String appBuildDate;
    public String appDocumentVersion;
    public String appExternalVersion;
    public String appProductVersion;
}
