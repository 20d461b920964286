/*
 * Mutable holder for every constructor argument of CalculatedField, set through chained setters
 * and passed positionally to the constructor by build. Unset values stay at Java defaults except
 * those initialised below. build itself adds no checks, so a builder with nothing set still
 * produces a field with a null name and expression.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.Map;

public class CalculatedFieldBuilder {
    private String name;
    private String datatype;
    private String collation;
    /**
     * Defaults to true, so a field counts as nullable unless setContainsNulls(false) is called.
     */
    private boolean containsNulls = true;
    private Map<String, String> constraints;
    private String nodeId;
    private String fieldId;
    private CompiledExpression compiledExpression;
    private String expression;
    private Map<String, LogicalField> lookupFields;
    /**
     * Matches the constructor's own fallback, so setCalculationType(null) also ends up as
     * materialize.
     */
    private CalculationType calculationType = CalculationType.materialize;
    private String originalNodeId;
    /**
     * -1 is the value a fresh builder hands on when no original ordinal is set.
     */
    private int originalOrdinal = -1;
    private boolean isErrorField;
    private SemanticRole semanticRole;
    private Map<String, String> properties;
    private boolean isGenerated;

    public CalculatedFieldBuilder() {
    }

    /**
     * Takes every value from an existing field so a caller can change a few and build a new one.
     * The maps are held by reference here, not copied.
     */
    public CalculatedFieldBuilder(CalculatedField f) {
        name = f.getName();
        datatype = f.getDatatype();
        collation = f.getCollation();
        containsNulls = f.isContainsNulls();
        constraints = f.getConstraints();
        nodeId = f.getNodeId();
        fieldId = f.getFieldId();
        compiledExpression = f.getCompiledExpression();
        expression = f.getExpression();
        // This is the field's immutable map, so a caller wanting different lookups must pass a new
        // map to setLookupFields rather than edit this one.
        lookupFields = f.getLookupFields();
        calculationType = f.getCalculationType();
        originalNodeId = f.getOriginalNodeId();
        originalOrdinal = f.getOriginalOrdinal();
        isErrorField = f.isErrorField();
        semanticRole = f.getSemanticRole();
        properties = f.getProperties();
        isGenerated = f.getIsGenerated();
    }

    public CalculatedFieldBuilder setName(String name) { this.name = name; return this; }
    public CalculatedFieldBuilder setDatatype(String datatype) { this.datatype = datatype; return this; }
    public CalculatedFieldBuilder setCollation(String collation) { this.collation = collation; return this; }
    public CalculatedFieldBuilder setContainsNulls(boolean containsNulls) { this.containsNulls = containsNulls; return this; }
    public CalculatedFieldBuilder setConstraints(Map<String, String> constraints) { this.constraints = constraints; return this; }
    public CalculatedFieldBuilder setNodeId(String nodeId) { this.nodeId = nodeId; return this; }
    public CalculatedFieldBuilder setFieldId(String fieldId) { this.fieldId = fieldId; return this; }
    public CalculatedFieldBuilder setCompiledExpression(CompiledExpression compiledExpression) { this.compiledExpression = compiledExpression; return this; }
    public CalculatedFieldBuilder setExpression(String expression) { this.expression = expression; return this; }
    /**
     * The map is stored as given and copied only when build constructs the field, so changes made
     * to it before build still show in the result.
     */
    public CalculatedFieldBuilder setLookupFields(Map<String, LogicalField> lookupFields) { this.lookupFields = lookupFields; return this; }
    public CalculatedFieldBuilder setCalculationType(CalculationType calculationType) { this.calculationType = calculationType; return this; }
    public CalculatedFieldBuilder setOriginalNodeId(String originalNodeId) { this.originalNodeId = originalNodeId; return this; }
    public CalculatedFieldBuilder setOriginalOrdinal(int originalOrdinal) { this.originalOrdinal = originalOrdinal; return this; }
    public CalculatedFieldBuilder setIsErrorField(boolean isErrorField) { this.isErrorField = isErrorField; return this; }
    public CalculatedFieldBuilder setSemanticRole(SemanticRole semanticRole) { this.semanticRole = semanticRole; return this; }
    public CalculatedFieldBuilder setProperties(Map<String, String> properties) { this.properties = properties; return this; }
    public CalculatedFieldBuilder setIsGenerated(boolean isGenerated) { this.isGenerated = isGenerated; return this; }

    /**
     * The argument order must match the CalculatedField constructor exactly; several neighbours
     * are Strings, so a swap would still compile.
     */
    public CalculatedField build() {
        return new CalculatedField(name, datatype, collation, containsNulls, constraints, nodeId, fieldId,
            compiledExpression, expression, lookupFields, calculationType, originalNodeId, originalOrdinal,
            isErrorField, semanticRole, properties, isGenerated);
    }
}
