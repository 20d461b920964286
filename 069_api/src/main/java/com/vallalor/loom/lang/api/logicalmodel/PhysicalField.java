/*
 * Extends LogicalField with the column's name in its relation and an optional entity name. The
 * shorter constructor passes a null entity name to the longer one, which is also the one
 * PhysicalFieldBuilder calls.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.Map;

/**
 * A column read from a relation of a connection; physicalName is the column's name there.
 */
public class PhysicalField extends LogicalField {
    private final String physicalName;
    /** The entity (relation) the column belongs to; null when unknown. */
    private final String entityName;

    public PhysicalField(String name, String physicalName, String datatype, String collation, boolean containsNulls,
                         Map<String, String> constraints, String nodeId, String fieldId, String originalNodeId,
                         int originalOrdinal, SemanticRole semanticRole, boolean isGenerated) {
        this(name, physicalName, datatype, collation, containsNulls, constraints, nodeId, fieldId, originalNodeId,
             originalOrdinal, semanticRole, isGenerated, null);
    }

    public PhysicalField(String name, String physicalName, String datatype, String collation, boolean containsNulls,
                         Map<String, String> constraints, String nodeId, String fieldId, String originalNodeId,
                         int originalOrdinal, SemanticRole semanticRole, boolean isGenerated, String entityName) {
        // For physical fields the tenth LogicalField argument is always false and the twelfth
        // always null; the rest come straight from the parameters.
        super(name, datatype, collation, containsNulls, constraints, nodeId, fieldId, originalNodeId, originalOrdinal,
              false, semanticRole, null, isGenerated);
        // A null physical name falls back to the logical name, e.g. a field named Sales with no
        // physical name reads column Sales.
        this.physicalName = physicalName == null ? name : physicalName;
        this.entityName = entityName;
    }

    public static PhysicalFieldBuilder builder() {
        return new PhysicalFieldBuilder();
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public String getEntityName() {
        return entityName;
    }
}
