package com.elverel.expressions.lang.expressions.entities;

import com.google.common.collect.ImmutableList;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.HashSet;
import java.util.Objects;

/**
 * Represents information about functions encountered during the parsing of the expression.
 */
public class FunctionInfo {
    public final String functionName;
    public final ImmutableList<BasicType> returnDataTypes;

    /**
     * Initialize the function info with the following data.
     *
     * @param functionName    the name of the function.
     * @param returnDataTypes the return types associated with this function call.
     */
    public FunctionInfo(String functionName, ImmutableList<BasicType> returnDataTypes) {
        this.functionName = functionName;
        this.returnDataTypes = returnDataTypes;
    }

    /**
     * returnDataTypes compare as sets, so order and duplicates are ignored: [INT, INT, STRING]
     * equals [STRING, INT]. A null list equals only another null list.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final FunctionInfo that = (FunctionInfo) o;

        if (!Objects.equals(functionName, that.functionName)) {
            return false;
        }

        if (returnDataTypes == null && that.returnDataTypes == null) {
            return true;
        }
        if (returnDataTypes == null || that.returnDataTypes == null) {
            return false;
        }

        return returnDataTypes.containsAll(that.returnDataTypes) && that.returnDataTypes.containsAll(returnDataTypes);
    }

    /**
     * Hashes the return types as a HashSet, so lists that are equal under the set comparison above
     * also hash equally.
     */
    @Override
    public int hashCode() {
        return Objects.hash(functionName, returnDataTypes == null ? null : new HashSet<>(returnDataTypes));
    }
}
