package com.vallalor.loom.lang.api.logicalmodel;

/**
 * A column the engine adds itself (e.g. a row number), not taken from the data.
 */
public class SystemField extends LogicalField {
    public SystemField(String name, String datatype) {
        super(name, datatype, null, false, null, null, null, null, -1, false, null, null, true);
    }
}
