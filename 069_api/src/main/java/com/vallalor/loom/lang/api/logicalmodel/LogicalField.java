/*
 * Base of the model's column types: an immutable set of column attributes filled by subclasses,
 * plus static helpers that convert between field names and the bracketed identifier form used in
 * expressions. nameToExpression and expressionToName reverse each other for any name, and
 * isValidLogicalExpressionFormat checks a dotted chain of such identifiers. getOriginalField
 * returns null here; subclasses such as MappedField override it to point at a source field.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.lang.api.FieldClassification;

import java.util.Map;

/**
 * A column of an entity of the logical model: its name, loom type name ("string", "integer",
 * "real", "boolean", "date", "datetime", "spatial"), collation and where it came from.
 */
public abstract class LogicalField {
    protected final String name;
    protected final String datatype;
    protected final String collation;
    protected final boolean containsNulls;
    protected final Map<String, String> constraints;
    protected final String nodeId;
    protected final String fieldId;
    protected final String originalNodeId;
    protected final int originalOrdinal;
    protected final boolean isErrorField;
    protected final SemanticRole semanticRole;
    protected final Map<String, String> properties;
    protected final boolean isGenerated;

    protected LogicalField(String name, String datatype, String collation, boolean containsNulls,
                           Map<String, String> constraints, String nodeId, String fieldId, String originalNodeId,
                           int originalOrdinal, boolean isErrorField, SemanticRole semanticRole,
                           Map<String, String> properties, boolean isGenerated) {
        this.name = name;
        this.datatype = datatype;
        this.collation = collation;
        this.containsNulls = containsNulls;
        // A null map becomes an empty immutable map; a map that is given is kept by reference, not
        // copied, and properties are handled the same way.
        this.constraints = constraints == null ? ImmutableMap.of() : constraints;
        this.nodeId = nodeId;
        this.fieldId = fieldId;
        this.originalNodeId = originalNodeId;
        this.originalOrdinal = originalOrdinal;
        this.isErrorField = isErrorField;
        this.semanticRole = semanticRole;
        this.properties = properties == null ? ImmutableMap.of() : properties;
        this.isGenerated = isGenerated;
    }

    /**
     * Writes a field name as an expression identifier: in square brackets, with every ']' doubled.
     * For example "a]b" becomes "[a]]b]".
     */
    public static String nameToExpression(String name) {
        return "[" + name.replace("]", "]]") + "]";
    }

    /**
     * The field name an identifier expression stands for: "[a]]b]" gives "a]b". Text that is not
     * in square brackets is returned as it is.
     */
    public static String expressionToName(String expression) {
        if (expression != null && expression.length() >= 2 && expression.startsWith("[") && expression.endsWith("]")) {
            // Doubled brackets are undone without checking that each ']' inside was doubled, so
            // "[a]b]" also gives "a]b".
            return expression.substring(1, expression.length() - 1).replace("]]", "]");
        }
        // Null, text shorter than two characters and text not wrapped in brackets come back
        // unchanged, while "[]" gives the empty name.
        return expression;
    }

    /**
     * True when the text is one or more identifier expressions joined by '.', e.g. "[Orders]" or
     * "[dbo].[Orders]" (a ']' inside a name doubled).
     */
    public static boolean isValidLogicalExpressionFormat(String text) {
        // matches must cover the whole text. "[a]]b]" and "[]" pass; "[a]b]" fails because the
        // name ends at the first lone ']', and "[a] .[b]" fails on the space. Null gives false.
        return text != null && text.matches("\\[(?:[^\\]]|\\]\\])*\\](?:\\.\\[(?:[^\\]]|\\]\\])*\\])*");
    }

    public String nameAsExpression() {
        // The inverse of expressionToName: expressionToName(nameAsExpression()) returns the name.
        return nameToExpression(name);
    }

    public String getName() {
        return name;
    }

    public String getDatatype() {
        return datatype;
    }

    public String getCollation() {
        return collation;
    }

    public boolean isContainsNulls() {
        return containsNulls;
    }

    public Map<String, String> getConstraints() {
        return constraints;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getOriginalNodeId() {
        return originalNodeId;
    }

    public int getOriginalOrdinal() {
        return originalOrdinal;
    }

    public boolean isErrorField() {
        return isErrorField;
    }

    public SemanticRole getSemanticRole() {
        return semanticRole;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public boolean getIsGenerated() {
        return isGenerated;
    }

    /** Whether the column is the user's data; no field of the logical model is a high-watermark column. */
    public FieldClassification getFieldClassification() {
        return FieldClassification.user;
    }

    /** The field this one was derived from without change of value, or null. */
    public LogicalField getOriginalField() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + name + " " + datatype + ")";
    }
}
