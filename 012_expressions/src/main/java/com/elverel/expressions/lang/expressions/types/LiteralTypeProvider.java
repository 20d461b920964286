/*
 * Gives a literal value a fixed type that refinement can check against but never narrow; the
 * static constants are shared instances for the common literal types.
 */
package com.elverel.expressions.lang.expressions.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.TypeRelationships;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

public class LiteralTypeProvider implements IExpressionTypeProvider {
    public static final LiteralTypeProvider BOOLEAN =
      new LiteralTypeProvider(TypeRestrictions.BOOLEAN);
    public static final LiteralTypeProvider STRING =
      new LiteralTypeProvider(TypeRestrictions.STRING);
    public static final LiteralTypeProvider INT =
      new LiteralTypeProvider(TypeRestrictions.INT);
    public static final LiteralTypeProvider DATE =
      new LiteralTypeProvider(TypeRestrictions.DATE);
    public static final LiteralTypeProvider DATETIME =
      new LiteralTypeProvider(TypeRestrictions.DATETIME);

    @JsonProperty("type")
    private TypeRestrictions m_type;

    @JsonCreator
    public LiteralTypeProvider(@JsonProperty("type") final TypeRestrictions type) {
        m_type = type;
    }

    @Override
    public TypeRestrictions getType() {
        return m_type;
    }

    /**
     * Returns false in every case that does not throw, because m_type is never reassigned here. A
     * restriction that overlaps the literal's type at all is accepted; only a disjoint one raises
     * ConflictingExpressionType. The shared constants therefore keep their type in every
     * expression that uses them.
     */
    @Override
    public boolean refine(final TypeRestrictions typeRestrictions) throws ConflictingExpressionType {
        if (typeRestrictions.relationTo(m_type).equals(TypeRelationships.Disjoint)) {
            throw new ConflictingExpressionType(m_type, typeRestrictions);
        }
        return false;
    }
}
