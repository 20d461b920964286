/*
 * Nests the connection parameters and the modular dialog settings under a data source class and a
 * caption; null parts, either nested model included, are omitted when written.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/** The settings of a connection: its data source class, caption, parameters and dialog. */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectionSettingsPresModel extends BasePresentationModel {
    public String dSClass;
    public String connectionCaption;
    public ConnectionParamsPresModel connectionParams;
    public ModularConnectionSettingsPresModel modularConnectionSettings;
}
