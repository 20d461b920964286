/*
 * Gives a connection's labels, which hierarchy levels it has, the selected warehouse, database and
 * schema names, a nested list for each level, and capability flags. The flags are primitive
 * booleans, so NON_NULL never omits them and each is always written as true or false; the strings
 * and nested lists appear only when set.
 */
package com.vallalor.loom.nativeapi.presmodels;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.vallalor.loom.nativeapi.nongen.BasePresentationModel;

/**
 * What a connection holds and which level is selected.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ConnectionInfoPresModel extends BasePresentationModel {
    public String connectionDescriptionLabel;
    public String connectionTypeLabel;
    public boolean hasWarehouse;
    public boolean hasDatabase;
    public boolean hasSchema;
    public boolean hasTables;
    public String warehouseName;
    public String databaseName;
    public String schemaName;
    /**
     * These four JSON keys carry the PresModel suffix, because Jackson names public fields exactly
     * as they are declared.
     */
    public WarehouseEnumerationPresModel warehouseEnumerationPresModel;
    public DatabaseEnumerationPresModel databaseEnumerationPresModel;
    public SchemaEnumerationPresModel schemaEnumerationPresModel;
    public TableEnumerationPresModel tableEnumerationPresModel;
    public boolean supportOutputInPrep;
    public boolean allowCustomSQL;
    public boolean allowCustomSQLWithoutSchema;
    public boolean allowCustomDatabase;
    public boolean allowCustomSchema;
    public boolean allowStoredProc;
    public boolean hasIntegratedAuth;
    public boolean hasOAuth;
    public boolean allowRandomSampling;
}
