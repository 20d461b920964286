package com.elverel.expressions.lang.expressions.api.types;

import javax.annotation.concurrent.Immutable;

/**
 * Encloses the source and allowed types for a particular type restriction
 */
@Immutable
public class TypeRestriction {
    /**
     * Pairs a required set of types with the source that imposed it. The fields are
     * package-visible so TypeRestrictions can read them directly.
     */
    final TypeUnion m_typeRequirement;
    final ISourceInfo m_sourceInfo;

    public TypeRestriction(TypeUnion typeRequirement, ISourceInfo sourceInfo) {
        m_typeRequirement = typeRequirement;
        m_sourceInfo = sourceInfo;
    }

    public TypeUnion getTypeRequirement() {
        return m_typeRequirement;
    }
}
