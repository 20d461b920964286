/*
 * Holds the result of analysing one expression: its input fields, output fields, return types and
 * functions, as four Guava immutable lists. Callers fill a Builder through its with-methods in any
 * order and then call build(). build() passes the lists unchanged to the private constructor, and
 * the getters return those same list objects, which cannot be modified through them.
 */
package com.elverel.expressions.lang.expressions.entities;

import com.google.common.collect.ImmutableList;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

public final class ExpressionInfo {

    private final ImmutableList<FieldInfo> m_inputFields;
    private final ImmutableList<FieldInfo> m_outputFields;
    private final ImmutableList<BasicType> m_returnDataTypes;
    private final ImmutableList<FunctionInfo> m_functionInfos;

    private ExpressionInfo(final ImmutableList<FieldInfo> inputFields, final ImmutableList<FieldInfo> outputFields, final ImmutableList<BasicType> returnDataTypes, final ImmutableList<FunctionInfo> functionInfos) {
        m_inputFields = inputFields;
        m_outputFields = outputFields;
        m_returnDataTypes = returnDataTypes;
        m_functionInfos = functionInfos;
    }

    public ImmutableList<FieldInfo> getInputFields() {
        return m_inputFields;
    }

    public ImmutableList<FieldInfo> getOutputFields() {
        return m_outputFields;
    }

    public ImmutableList<BasicType> getReturnDataTypes() {
        return m_returnDataTypes;
    }

    public ImmutableList<FunctionInfo> getFunctionInfos() {
        return m_functionInfos;
    }

    /**
     * Each with-method replaces the whole list rather than appending to it, so a second call for
     * the same kind of data discards the first.
     */
    public static class Builder {

        private ImmutableList<FieldInfo> m_inputFields = ImmutableList.of();
        private ImmutableList<FieldInfo> m_outputFields = ImmutableList.of();
        /**
         * Unlike the other three lists, this one has no empty default, so build() passes null for
         * the return types unless withReturnDataTypes was called.
         */
        private ImmutableList<BasicType> m_returnDataTypes;
        private ImmutableList<FunctionInfo> m_functionInfos = ImmutableList.of();

        public Builder withInputFields(final ImmutableList<FieldInfo> inputFields) {
            m_inputFields = inputFields;
            return this;
        }

        public Builder withOutputFields(final ImmutableList<FieldInfo> outputFields) {
            m_outputFields = outputFields;
            return this;
        }

        public Builder withReturnDataTypes(final ImmutableList<BasicType> returnDataTypes) {
            m_returnDataTypes = returnDataTypes;
            return this;
        }

        public Builder withFunctionInfos(final ImmutableList<FunctionInfo> functionInfos) {
            m_functionInfos = functionInfos;
            return this;
        }

        public ExpressionInfo build() {
            return new ExpressionInfo(m_inputFields, m_outputFields, m_returnDataTypes, m_functionInfos);
        }
    }
}
