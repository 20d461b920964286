/*
 * Holds an array of ConnectionTableInfoPresModel entries rather than plain strings as in the other
 * enumerations; a null array is omitted.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/**
 * The tables of a schema (or of a file).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TableEnumerationPresModel extends BasePresentationModel {
    public ConnectionTableInfoPresModel[] tableInfos;
}
