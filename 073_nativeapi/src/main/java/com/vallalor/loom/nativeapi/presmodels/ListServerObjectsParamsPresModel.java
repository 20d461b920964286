/*
 * Scopes the listing by connection id and attributes plus optional warehouse, database and schema
 * names; any of these left null is absent from the JSON.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

import java.util.Map;

/**
 * Which objects of a connection to list: those in the given warehouse, database and schema.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ListServerObjectsParamsPresModel extends BasePresentationModel {
    public String connectionId;
    public Map<String, String> connectionAttributes;
    public String warehouse;
    public String database;
    public String schema;
}
