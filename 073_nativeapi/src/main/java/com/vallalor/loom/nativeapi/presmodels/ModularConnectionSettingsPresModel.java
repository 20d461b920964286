/*
 * The dialog is kept as one JSON string, so Jackson writes it as a quoted string value, not as a
 * nested object.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/** A connector's connection dialog, as the JSON the engine gives. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ModularConnectionSettingsPresModel extends BasePresentationModel {
    public String connectionDialogJson;
}
