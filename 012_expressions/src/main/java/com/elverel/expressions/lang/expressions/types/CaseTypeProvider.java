package com.elverel.expressions.lang.expressions.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingReturnType;
import com.elverel.expressions.lang.expressions.api.types.TypeRelationships;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

import java.util.List;

/**
 * Case when([CaseValue]) then xxx then yyy... end
 * Note that, Case when x then xxx is special case
 * (the case expression is NULL, and all when expressions are boolean)
 */
public final class CaseTypeProvider implements IExpressionTypeProvider {

    /**
     * the last valid return type, used to cache previous results
     * ANY is the most general refinement, which allows every type to be assigned
     * (Which is correct at the start of the refine loop)
     */
    private TypeRestrictions m_lastReturnType = TypeRestrictions.ANY;
    @JsonProperty("caseType")
    private IExpressionTypeProvider m_caseType;
    @JsonProperty("whenTypes")
    private List<IExpressionTypeProvider> m_whenTypes;
    @JsonProperty("bodyTypes")
    private List<IExpressionTypeProvider> m_bodyTypes;

    /**
     * Builds the provider and calls refine until a pass reports no change, so the returned
     * provider is already at a fixed point. The Created flag is true if any pass narrowed a type.
     */
    public static IExpressionTypeProvider.Created<CaseTypeProvider> create(final IExpressionTypeProvider caseType,
                                                                           final List<IExpressionTypeProvider> whenTypes,
                                                                           final List<IExpressionTypeProvider> bodyTypes)
            throws ConflictingExpressionType, ConflictingParameterTypes, ConflictingReturnType {
        final CaseTypeProvider retVal = new CaseTypeProvider(caseType, whenTypes, bodyTypes);

        // Initial refinement loop to fit our source expressions to the correct types.
        boolean refine = true;
        boolean anyChanges = false;
        while (refine) {
            refine = retVal.refine(retVal.m_lastReturnType);
            anyChanges |= refine;
        }
        return new IExpressionTypeProvider.Created<>(retVal, anyChanges);
    }

    @JsonCreator
    private CaseTypeProvider(@JsonProperty("caseType") final IExpressionTypeProvider caseType,
                             @JsonProperty("whenTypes") final List<IExpressionTypeProvider> whenTypes,
                             @JsonProperty("bodyTypes") final List<IExpressionTypeProvider> bodyTypes) {
        m_caseType = caseType;
        m_whenTypes = whenTypes;
        m_bodyTypes = bodyTypes;
    }

    @Override
    public TypeRestrictions getType() {
        return m_lastReturnType;
    }

    /**
     * Runs in two phases, each repeated until a pass changes nothing. First the when types and the
     * case type narrow each other, then the body types narrow the return type. Returns true if
     * either phase narrowed anything.
     */
    @Override
    public boolean refine(final TypeRestrictions typeRestrictions) throws ConflictingExpressionType, ConflictingParameterTypes, ConflictingReturnType {
        boolean somethingChanged = false;

        // Re-tighten the when types against the case type, and vice-versa,
        // until neither changes any more.
        TypeRestrictions caseRestrictions = m_caseType.getType();
        while (true) {
            boolean caseChanged = false;
            // First we refine each when type against case type
            TypeRestrictions whenTypeRestrictions = TypeRestrictions.ANY;
            // whenTypeRestrictions is the intersection of all when types, starting from ANY. It
            // fails only when a narrowing step empties it. A result that is the same instance as
            // before means no narrowing and never throws.
            for (final IExpressionTypeProvider provider : m_whenTypes) {
                if (provider.refine(caseRestrictions)) {
                    caseChanged = true;
                }
                final TypeRestrictions providerType = provider.getType();
                final TypeRestrictions newWhenTypeRestrictions = whenTypeRestrictions.refineType(providerType);
                if (newWhenTypeRestrictions != whenTypeRestrictions && newWhenTypeRestrictions.isEmpty()) {
                    throw new ConflictingExpressionType(whenTypeRestrictions, providerType);
                }
                whenTypeRestrictions = newWhenTypeRestrictions;
            }

            // Now we refine the case type against the combined when types,
            // when the case type is still the broader one.
            assert (!caseRestrictions.relationTo(whenTypeRestrictions).equals(TypeRelationships.Disjoint));
            // The case type is pulled down to the when types only when it is the wider of the two.
            // Otherwise it is left as it is, and only the when types were narrowed in this pass.
            if (caseRestrictions.isSuperSetOf(whenTypeRestrictions)) {
                if (m_caseType.refine(whenTypeRestrictions)) {
                    caseChanged = true;
                }
                caseRestrictions = m_caseType.getType();
                assert (whenTypeRestrictions.isSuperSetOf(caseRestrictions));
            }
            somethingChanged |= caseChanged;
            if (caseChanged == false) {
                break;
            }
        }

        // lock in changes to retVal -- this only goes in one direction
        while (true) {
            boolean retValChanged = false;
            // Body types are narrowed against the running return type, which only ever shrinks, so
            // each pass can only keep or tighten earlier results.
            for (final IExpressionTypeProvider provider : m_bodyTypes) {
                if (provider.refine(m_lastReturnType)) {  // but refine relative to latest return type, not passed in value
                    retValChanged = true;
                }
                final TypeRestrictions providerType = provider.getType();
                final TypeRestrictions newLastReturnType = m_lastReturnType.refineType(providerType);
                if (newLastReturnType != m_lastReturnType && newLastReturnType.isEmpty()) {
                    throw new ConflictingExpressionType(m_lastReturnType, providerType);
                }
                m_lastReturnType = newLastReturnType;
            }
            somethingChanged |= retValChanged;
            if (retValChanged == false) {
                break;
            }
        }
        return somethingChanged;
    }
}
