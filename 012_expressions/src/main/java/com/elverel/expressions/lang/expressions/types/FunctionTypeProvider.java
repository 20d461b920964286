/*
 * Types a function call by keeping the set of overloads whose signatures still fit the argument
 * and result types, and by narrowing those types from the surviving overloads in turn. create
 * rejects a name with no candidate overloads and then runs one pass of refineFunctions; each later
 * refine runs the same pass against a restriction from the surrounding expression. A pass reads
 * the argument types, drops overloads that no longer fit, narrows the return restriction, and
 * pushes per-position parameter unions back into the argument providers; update then applies the
 * result.
 */
package com.elverel.expressions.lang.expressions.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.exceptions.AggregationFunctionNotSupported;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.elverel.expressions.lang.expressions.api.exceptions.UnknownFunction;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.elverel.expressions.lang.expressions.api.types.IExpressionSourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRelationships;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionTypeProvider implements IExpressionTypeProvider {
    @Nonnull
    @JsonProperty("name")
    final String m_name;

    @Nonnull
    @JsonProperty("sourceInfo")
    final IExpressionSourceInfo m_sourceInfo;

    @Nonnull
    @JsonProperty("paramProviders")
    final List<IExpressionTypeProvider> m_paramProviders;

    /**
     * Shrinks with each pass to the overloads still compatible; the constructor takes it as given,
     * so a deserialized instance resumes from its stored, narrowed state.
     */
    @JsonProperty("matchingFunctions")
    List<ExpressionFunction> m_matchingFunctions;

    @JsonProperty("returnValue")
    TypeRestrictions m_returnValue;

    @JsonCreator
    FunctionTypeProvider(@JsonProperty("name") @Nonnull final String name,
                         @JsonProperty("sourceInfo") @Nonnull final IExpressionSourceInfo sourceInfo,
                         @JsonProperty("matchingFunctions") @Nonnull final List<ExpressionFunction> matchingFunctions,
                         @JsonProperty("returnValue") @Nonnull final TypeRestrictions returnValue,
                         @JsonProperty("paramProviders") @Nonnull final List<IExpressionTypeProvider> paramProviders) {
        m_name = name;
        m_sourceInfo = sourceInfo;
        m_matchingFunctions = matchingFunctions;
        m_returnValue = returnValue;
        m_paramProviders = paramProviders;
    }

    private static final List<String> LOD_FUNCTIONS = Arrays.asList(
      "MAX",
      "MIN",
      "SUM",
      "AVG",
      "COUNT",
      "COUNTD",
      "MEDIAN",
      "STDEV",
      "STDEVP",
      "VAR",
      "VARP",
      "PERCENTILE");

    @Nonnull
    public static IExpressionTypeProvider.Created<FunctionTypeProvider> create(@Nonnull final String name,
                                                                               @Nonnull final List<ExpressionFunction> functions,
                                                                               @Nonnull final IExpressionSourceInfo sourceInfo,
                                                                               @Nonnull final TypeRestrictions returnValue,
                                                                               @Nonnull final List<IExpressionTypeProvider> paramProviders)
      throws ConflictingExpressionType,
      ConflictingParameterTypes,
      ConflictingReturnType,
      UnknownFunction,
      AggregationFunctionNotSupported {
        // The name is matched exactly and case-sensitively against LOD_FUNCTIONS: an empty
        // overload list for SUM raises AggregationFunctionNotSupported, while any other name
        // raises UnknownFunction.
        if (functions.isEmpty()) {
            if (LOD_FUNCTIONS.contains(name)) {
                throw new AggregationFunctionNotSupported(sourceInfo);
            } else {
                throw new UnknownFunction(name);
            }
        }
        final FunctionTypeProvider retVal = new FunctionTypeProvider(name, sourceInfo, functions, returnValue, paramProviders);
        // The first pass refines against the returnValue the instance was built with; the Created
        // flag reports whether that pass changed the return type or any argument provider.
        final Updates update = retVal.refineFunctions(returnValue);
        final boolean hasChanged = retVal.update(update);
        return new IExpressionTypeProvider.Created<>(retVal, hasChanged);
    }

    /**
     * Replaces the overload list and the return restriction wholesale; the flag it returns covers
     * both the return-type change and every argument refinement.
     */
    private boolean update(final Updates updates) {
        m_matchingFunctions = updates.m_newExpressionFunctions;
        m_returnValue = updates.m_newReturnValue;
        return updates.m_parametersWereUpdated;
    }

    @Override
    public TypeRestrictions getType() {
        return m_returnValue;
    }

    @Override
    public boolean refine(final TypeRestrictions typeRestrictions) throws ConflictingExpressionType,
      ConflictingParameterTypes,
      ConflictingReturnType {
        // Checked before any other work, so a restriction that shares no type with the current
        // return value fails at once and leaves the overloads, return value and arguments
        // untouched.
        final TypeRelationships typeRelationships = m_returnValue.relationTo(typeRestrictions);
        if (typeRelationships == TypeRelationships.Disjoint) {
            throw new ConflictingExpressionType(m_returnValue, typeRestrictions);
        }

        final Updates refinementUpdates = refineFunctions(typeRestrictions);
        boolean typeChanged = update(refinementUpdates);

        return typeChanged;
    }

    /**
     * @return the comparable "shape", blindly the first function output's value...
     *
     * since we have scalar/aggregate/tablecalc, do we really have to know anything more
     * than the first?  The shapes within a given content must all refine to one shape/type.
     */
    public String getShape() {
        // With no overloads left, the shape falls back to scalar; otherwise aggregate takes
        // precedence if the first overload is flagged as both aggregate and tablecalc.
        if (m_matchingFunctions.isEmpty()) {
            return ("scalar");
        }
        String retVal = "scalar";
        if (m_matchingFunctions.get(0).isAggregate) {
            retVal = "aggregate";
        } else if (m_matchingFunctions.get(0).isTableCalc) {
            retVal = "tablecalc";
        }
        return retVal;
    }

    @Nonnull
    public List<IExpressionTypeProvider> getParamProviders() {
        return m_paramProviders;
    }

    private Updates refineFunctions(final TypeRestrictions newRetValRestrictions) throws ConflictingExpressionType, ConflictingParameterTypes, ConflictingReturnType {
        // Records each argument's current type by position, taken before any argument is refined
        // in this pass.
        final ImmutableList.Builder<TypeRestrictions> builder = ImmutableList.builder();
        for (final IExpressionTypeProvider provider : m_paramProviders) {
            builder.add(provider.getType());
        }

        final List<TypeRestrictions> params = builder.build();

        final List<ExpressionFunction> functionsWithMatchingParameters = new ArrayList<>();
        for (final ExpressionFunction currFun : m_matchingFunctions) {
            // check regular case
            if (currFun.paramTypes.size() == params.size()) {
                boolean matches = true;
                int i = 0;
                while (matches && i < currFun.paramTypes.size()) {
                    final TypeRestrictions currParam = params.get(i);
                    matches &= currParam.isSuperSetOf(currFun.paramTypes.get(i));
                    i++;
                }
                if (matches) {
                    functionsWithMatchingParameters.add(currFun);
                }
            } else if ((currFun.paramTypes.size() < params.size()) && currFun.isVarArgs) {
                boolean matches = true;
                BasicType basicType = null;
                // check vararg case:
                // check the declared parameters, then the remaining ones
                // against the last declared parameter type
                int i = 0;
                while (matches && i < currFun.paramTypes.size()) {
                    final TypeRestrictions currParam = params.get(i);
                    basicType = currFun.paramTypes.get(i);
                    matches &= currParam.isSuperSetOf(basicType);
                    i++;
                }
                // basicType still holds the last declared type, so with declared (STRING, INT) and
                // five arguments, arguments 2 to 4 must each include INT.
                while (matches && i < params.size()) {
                    final TypeRestrictions currParam = params.get(i);
                    matches &= currParam.isSuperSetOf(basicType);
                    i++;
                }
                if (matches) {
                    functionsWithMatchingParameters.add(currFun);
                }
            }
        }

        // No overload fits the argument types as they stand, so the call fails before the return
        // value is touched.
        if (functionsWithMatchingParameters.isEmpty()) {
            throw new ConflictingParameterTypes(m_sourceInfo, m_name, params);
        }

        // A result that is the same object counts as no narrowing, so only a newly produced empty
        // restriction is treated as a conflict.
        final TypeRestrictions refinedReturnValue = m_returnValue.refineType(newRetValRestrictions);
        // there's no overlapping types in oldTypeRestrictions and newRetValRestrictions
        if (refinedReturnValue != m_returnValue && refinedReturnValue.isEmpty()) {
            throw new ConflictingReturnType(m_sourceInfo, m_name, m_returnValue, newRetValRestrictions);
        }

        final TypeUnion[] possibleTypes = new TypeUnion[m_paramProviders.size()];
        Arrays.fill(possibleTypes, TypeUnion.EMPTY_UNION); // count all params we might have had
        TypeUnion possibleRetVals = TypeUnion.EMPTY_UNION;

        final List<ExpressionFunction> functionsWithMatchingParametersAndReturnValue = new ArrayList<>();

        for (final ExpressionFunction currFun : functionsWithMatchingParameters) {
            // An overload survives if any type its declared return type can be coerced to overlaps
            // the narrowed return restriction.
            final TypeUnion typesCoercibleFromReturnType = new TypeUnion(currFun.returnType).withCoercibleTypes();
            final boolean isFunctionReturnValueCompatibleWithRefinedReturnValue =
              refinedReturnValue.containsIntersectingTypes(typesCoercibleFromReturnType);

            if (isFunctionReturnValueCompatibleWithRefinedReturnValue) {
                functionsWithMatchingParametersAndReturnValue.add(currFun);
                // Each slot gathers the union of the declared types at that position across the
                // surviving overloads; for example, overloads f(INT) and f(REAL) leave slot 0 as
                // INT or REAL.
                // Extra variadic arguments take the last declared type.
                for (int i = 0; i < possibleTypes.length && !currFun.paramTypes.isEmpty(); i++) {
                    // The isEmpty guard skips the loop for an overload with no declared
                    // parameters, so Math.min never yields index -1; such an overload adds nothing
                    // to any slot.
                    possibleTypes[i] = possibleTypes[i].union(currFun.paramTypes.get(Math.min(i, currFun.paramTypes.size() - 1)));
                }
                possibleRetVals = possibleRetVals.union(typesCoercibleFromReturnType);
            }
        }

        // Reached when some overloads fit the arguments but none can produce a type within the
        // narrowed return restriction.
        if (functionsWithMatchingParametersAndReturnValue.isEmpty()) {
            throw new ConflictingReturnType(m_sourceInfo, m_name, m_returnValue, newRetValRestrictions);
        }

        final TypeRestrictions newlyCalculatedReturnValue = refinedReturnValue.refineType(new TypeRestriction(possibleRetVals, m_sourceInfo));
        // Compared with refinedReturnValue rather than the stored m_returnValue, so this flag
        // records only narrowing caused by the survivors' return types, not narrowing from the
        // requested restriction alone.
        boolean signatureUpdated = !newlyCalculatedReturnValue.isSameType(refinedReturnValue);

        // potential bug here if we refine any parameters and then later blow up on ConflictingParameterTypes?
        // this will set types on the parameters and then not updating the functions
        for (int i = 0; i < possibleTypes.length; i++) {
            // A true result from any argument's refine marks the pass as changed, and that is the
            // flag create and refine report upward.
            signatureUpdated |= m_paramProviders.get(i).refine(new TypeRestrictions(new TypeRestriction(possibleTypes[i], m_sourceInfo)));
        }

        return new Updates(signatureUpdated, functionsWithMatchingParametersAndReturnValue, newlyCalculatedReturnValue);
    }

    /**
     * Carries one pass's results from refineFunctions to update, so no field of this provider is
     * assigned until the pass has finished without throwing.
     */
    final static class Updates {
        final boolean m_parametersWereUpdated;
        final TypeRestrictions m_newReturnValue;
        final List<ExpressionFunction> m_newExpressionFunctions;

        public Updates(final boolean parametersWereUpdated, final List<ExpressionFunction> newExpressionFunctions, final TypeRestrictions newReturnValue) {
            m_parametersWereUpdated = parametersWereUpdated;
            m_newExpressionFunctions = newExpressionFunctions;
            m_newReturnValue = newReturnValue;
        }
    }
}
