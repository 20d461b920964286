/*
 * Describes one callable function of the expression language: its name, group, return type,
 * ordered parameter types and four flags for aggregate, table-calculation, analytic and
 * variable-argument behaviour. Instances come either from JSON, where type names are strings
 * resolved through BasicType.fromExpressionType, or directly from BasicType values that are
 * already resolved. No field is reassigned after construction; equality and hashing use all eight
 * fields, while the text form is only the name.
 */
package com.elverel.expressions.lang.expressions.api.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import javax.annotation.concurrent.Immutable;

@Immutable
public class ExpressionFunction
{
    /**
     * Overloads share a name, and toString returns only this, so two signatures with the same name
     * print alike.
     */
    public final String name;
    public final String group;
    public final BasicType returnType;
    public final ImmutableList<BasicType> paramTypes;
    public final boolean isAggregate;
    public final boolean isTableCalc;
    public final boolean isAnalytic;
    public final boolean isVarArgs;

    /**
     * Type names are looked up by expression name, first as given and then lower-cased, so "Int"
     * gives Int. A name outside that map, such as the type name "integer", becomes None rather
     * than failing. A null paramTypes list throws NullPointerException at stream().
     */
    @JsonCreator
    public ExpressionFunction(@JsonProperty("name") final String name, @JsonProperty("group") final String group,
        @JsonProperty("returnType") final String returnType, @JsonProperty("paramTypes") final List<String> paramTypes, @JsonProperty("isAggregate") final boolean isAggregate,
        @JsonProperty("isTableCalc") final boolean isTableCalc, @JsonProperty("isAnalytic") final boolean isAnalytic, @JsonProperty("isVarArgs") final boolean isVarArgs)
    {
        this.name = name;
        this.group = group;
        this.returnType = BasicType.fromExpressionType(returnType);
        // The copy keeps the order given, and equals relies on that order when comparing
        // signatures.
        this.paramTypes = ImmutableList.copyOf(
            paramTypes.stream()
                .map(BasicType::fromExpressionType)
                .iterator()
        );
        this.isAggregate = isAggregate;
        this.isTableCalc = isTableCalc;
        this.isAnalytic = isAnalytic;
        this.isVarArgs = isVarArgs;
    }

    /** As the data engine lists a function: its name twice (one is kept), then the rest. */
    public ExpressionFunction(final String name, final String engineName, final String group, final BasicType returnType, final ImmutableList<BasicType> paramTypes,
        final boolean isAggregate, final boolean isTableCalc, final boolean isAnalytic, final boolean isVarArgs)
    {
        this(name, group, returnType, paramTypes, isAggregate, isTableCalc, isAnalytic, isVarArgs);
    }

    public ExpressionFunction(final String name, final String group, final BasicType returnType, final ImmutableList<BasicType> paramTypes, final boolean isAggregate, final boolean isTableCalc,
        final boolean isAnalytic, final boolean isVarArgs)
    {
        this.name = name;
        this.group = group;
        this.returnType = returnType;
        this.paramTypes = paramTypes;
        this.isAggregate = isAggregate;
        this.isTableCalc = isTableCalc;
        this.isAnalytic = isAnalytic;
        this.isVarArgs = isVarArgs;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof ExpressionFunction))
        {
            return false;
        }

        final ExpressionFunction that = (ExpressionFunction)obj;

        // returnType is compared by identity, which is enough for enum constants; paramTypes are
        // compared element by element in order, so (int, str) and (str, int) differ.
        return (this.isAggregate == that.isAggregate) &&
            (this.isTableCalc == that.isTableCalc) &&
            (this.isAnalytic == that.isAnalytic) &&
            (this.isVarArgs == that.isVarArgs) &&
            Objects.equals(this.name, that.name) &&
            Objects.equals(this.group, that.group) &&
            (this.returnType == that.returnType) &&
            Objects.equals(this.paramTypes, that.paramTypes);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, group, returnType, paramTypes, isAggregate, isTableCalc, isAnalytic, isVarArgs);
    }

    @Override
    public String toString()
    {
        return name;
    }

}
