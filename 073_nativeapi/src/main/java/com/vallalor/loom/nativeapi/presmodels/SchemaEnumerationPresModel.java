/*
 * One string array of schema entries; a null array drops the key, while an empty array is written
 * as [].
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/**
 * The schemas of a database.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SchemaEnumerationPresModel extends BasePresentationModel {
    public String[] schemaInfos;
}
