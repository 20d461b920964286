/*
 * Holds a connection's id, attributes, nested info, error and settings, each omitted from the JSON
 * when null; nothing in the class stops connectionInfo and error from being set together.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.Map;

/**
 * The result of connecting to a data source: its connection, what it holds, or the error.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectToServerResultPresModel extends BasePresentationModel {
    public String connectionId;
    public Map<String, String> connectionAttributes;
    public ConnectionInfoPresModel connectionInfo;
    public ConnectionErrorPresModel error;
    public ConnectionSettingsPresModel connectionSettings;
}
