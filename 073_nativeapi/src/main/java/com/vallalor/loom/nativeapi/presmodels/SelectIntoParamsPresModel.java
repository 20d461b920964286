/*
 * Names an input TDS file or AQL text, connection and relation attribute maps, a serial column
 * name, pre- and post-output command arrays and an output TDS file; null members are omitted.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SelectIntoParamsPresModel extends BasePresentationModel {
    public String inputTdsFile;
    public String inputAqlText;
    public Map<String, String> connectionAttributes;
    public Map<String, String> relationAttributes;
    public String serialColumnName;
    public String[] preOutputCommands;
    public String[] postOutputCommands;
    public String outputTdsFile;
}
