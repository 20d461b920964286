/*
 * Holds an install path, a nested version model and an error message string, each left out of the
 * JSON when null.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetTableauDesktopInfoResultPresModel extends BasePresentationModel {
    public String tableauPath;
    public TableauDesktopVersionPresModel tableauVersion;
    public String errorMsg;
}
