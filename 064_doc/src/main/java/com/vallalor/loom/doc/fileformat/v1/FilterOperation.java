/*
 * Describes a filter step holding one expression that decides which rows remain. The expression is
 * a StringExpressionParameter, so its text may contain {{id}} references, resolved only when read
 * with a scope. Unknown keys are skipped, a null expression is omitted, and the setter returns
 * this for chaining.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;
import com.vallalor.loom.doc.fileformat.parameters.StringExpressionParameter;

import java.util.Objects;

/**
 * Keeps the rows for which the filter expression is true.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FilterOperation extends TransformNode {
    @JsonProperty("filterExpression")
    private StringExpressionParameter filterExpression;

    public FilterOperation() {
    }

    /** Copies the given FilterOperation. */
    public FilterOperation(FilterOperation other) {
        // The copy shares the expression object with the other node.
        super(other);
        this.filterExpression = other.filterExpression;
    }

    public StringExpressionParameter getFilterExpression() {
        return filterExpression;
    }

    public FilterOperation setFilterExpression(StringExpressionParameter filterExpression) {
        this.filterExpression = filterExpression;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass() || !super.equals(obj)) {
            return false;
        }
        FilterOperation other = (FilterOperation) obj;
        // Expressions compare by their unresolved text, so "a > {{x}}" and "a > 5" differ even
        // when x resolves to 5.
        return Objects.equals(filterExpression, other.filterExpression);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), filterExpression);
    }
}
