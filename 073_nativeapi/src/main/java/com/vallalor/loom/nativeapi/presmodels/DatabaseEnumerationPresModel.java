/*
 * A single string array of database entries; a null array is left out of the JSON, while an empty
 * one is written.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/**
 * The databases of a connection.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DatabaseEnumerationPresModel extends BasePresentationModel {
    public String[] databaseInfos;
}
