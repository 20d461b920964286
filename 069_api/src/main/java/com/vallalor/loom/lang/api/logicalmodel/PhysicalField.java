package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.Map;

/**
 * A column read from a relation of a connection; physicalName is the column's name there.
 */
public class PhysicalField extends LogicalField {
    private final String physicalName;

    public PhysicalField(String name, String physicalName, String datatype, String collation, boolean containsNulls,
                         Map<String, String> constraints, String nodeId, String fieldId, String originalNodeId,
                         int originalOrdinal, SemanticRole semanticRole, boolean isGenerated) {
        super(name, datatype, collation, containsNulls, constraints, nodeId, fieldId, originalNodeId, originalOrdinal,
              false, semanticRole, null, isGenerated);
        this.physicalName = physicalName == null ? name : physicalName;
    }

    public static PhysicalFieldBuilder builder() {
        return new PhysicalFieldBuilder();
    }

    public String getPhysicalName() {
        return physicalName;
    }
}
