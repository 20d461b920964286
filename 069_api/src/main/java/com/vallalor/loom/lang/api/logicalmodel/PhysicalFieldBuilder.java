/*
 * Collects PhysicalField arguments by name through chained setters and passes them all to the
 * thirteen-argument constructor in build(). Unset strings stay null, so an unset physical name
 * becomes the field's name there. The builder keeps its values after build(), so building twice
 * gives two fields with the same values.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.Map;

public class PhysicalFieldBuilder {
    private String name;
    private String physicalName;
    private String datatype;
    private String collation;
    /**
     * Nulls are allowed unless this is set to false.
     */
    private boolean containsNulls = true;
    private Map<String, String> constraints;
    private String nodeId;
    private String fieldId;
    private String originalNodeId;
    /**
     * Stays -1 when no original ordinal is set, the same value OpaqueField and SystemField pass.
     */
    private int originalOrdinal = -1;
    private SemanticRole semanticRole;
    private boolean isGenerated;
    private String entityName;

    public PhysicalFieldBuilder setName(String name) { this.name = name; return this; }
    public PhysicalFieldBuilder setPhysicalName(String physicalName) { this.physicalName = physicalName; return this; }
    public PhysicalFieldBuilder setDatatype(String datatype) { this.datatype = datatype; return this; }
    public PhysicalFieldBuilder setCollation(String collation) { this.collation = collation; return this; }
    public PhysicalFieldBuilder setContainsNulls(boolean containsNulls) { this.containsNulls = containsNulls; return this; }
    public PhysicalFieldBuilder setConstraints(Map<String, String> constraints) { this.constraints = constraints; return this; }
    public PhysicalFieldBuilder setNodeId(String nodeId) { this.nodeId = nodeId; return this; }
    public PhysicalFieldBuilder setFieldId(String fieldId) { this.fieldId = fieldId; return this; }
    public PhysicalFieldBuilder setOriginalNodeId(String originalNodeId) { this.originalNodeId = originalNodeId; return this; }
    public PhysicalFieldBuilder setOriginalOrdinal(int originalOrdinal) { this.originalOrdinal = originalOrdinal; return this; }
    public PhysicalFieldBuilder setSemanticRole(SemanticRole semanticRole) { this.semanticRole = semanticRole; return this; }
    public PhysicalFieldBuilder setIsGenerated(boolean isGenerated) { this.isGenerated = isGenerated; return this; }
    public PhysicalFieldBuilder setEntityName(String entityName) { this.entityName = entityName; return this; }

    /**
     * Nothing is checked here; a null name together with a null physical name leaves both null.
     */
    public PhysicalField build() {
        return new PhysicalField(name, physicalName, datatype, collation, containsNulls, constraints, nodeId, fieldId,
            originalNodeId, originalOrdinal, semanticRole, isGenerated, entityName);
    }
}
