/*
 * Holds the tables of a data source keyed by name, in insertion order; getTables returns the live
 * map, so tables are added through it.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A data source to analyze: its tables by name.
 */
public class DataSource extends ADPAnalysisData {

    private final Map<String, Table> tables = new LinkedHashMap<>();

    public Map<String, Table> getTables() {
        return this.tables;
    }
}
