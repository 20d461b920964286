/*
 * Represents one row of analysis input as a list of values.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

import java.util.List;

public class Row extends ADPAnalysisData {

    private List<Value> values;

}
