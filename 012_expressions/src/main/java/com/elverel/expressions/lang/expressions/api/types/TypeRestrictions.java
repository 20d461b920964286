package com.elverel.expressions.lang.expressions.api.types;

import com.google.common.collect.ImmutableList;

import javax.annotation.concurrent.Immutable;

/**
 * Represents the TypeRestrictions of a field/expr. It supports refining the set of allowed types
 * by intersection until we know the type, or determine we have an impossible set of inputs
 * (an empty set of allowed types).
 * <p/>
 * It also holds the sources of our type restrictions.
 */
@Immutable
public final class TypeRestrictions {
    // Default ANY type that will match all other types
    public static final TypeRestrictions ANY = new TypeRestrictions();

    // Static values used for common type sets
    public static final TypeRestrictions BOOLEAN = new TypeRestrictions(TypeUnion.BOOL_UNION, ImmutableList.of());
    public static final TypeRestrictions INT = new TypeRestrictions(TypeUnion.INT_UNION, ImmutableList.of());
    public static final TypeRestrictions REAL = new TypeRestrictions(TypeUnion.REAL_UNION, ImmutableList.of());
    public static final TypeRestrictions STRING = new TypeRestrictions(TypeUnion.STRING_UNION, ImmutableList.of());
    public static final TypeRestrictions DATE = new TypeRestrictions(TypeUnion.DATE_UNION, ImmutableList.of());
    public static final TypeRestrictions DATETIME = new TypeRestrictions(TypeUnion.DATETIME_UNION, ImmutableList.of());
    /**
     * Allows no types. refineType returns this shared instance when the sets do not overlap, so
     * the sources gathered up to that point are dropped.
     */
    public static final TypeRestrictions EMPTY = new TypeRestrictions(TypeUnion.EMPTY_UNION, ImmutableList.of());


    // Current set types that are allowed based on our source restrictions
    final TypeUnion m_currentAllowedTypes;

    // List of our type restrictions as those ISources restrict us to particular types
    final ImmutableList<TypeRestriction> m_restrictions;

    /**
     * Widens the allowed set (Int also allows Real) but keeps the same sources. The widening
     * itself is not recorded as a restriction.
     */
    public TypeRestrictions withCoercibleTypes() {
        return new TypeRestrictions(m_currentAllowedTypes.withCoercibleTypes(), m_restrictions);
    }

    /**
     * Factory method used to create a type restriction from a type string and a source info location.
     *
     * @param typeStr    The string respresentation of the BasicType we expect
     * @param sourceInfo Implmentation of ISourceInfo that describes the source that requested the limited types
     * @return Created TypeRestrictions which hold a set of the typeStr's type
     */
    public static TypeRestrictions type(String typeStr, ISourceInfo sourceInfo) {
        // typeStr must name a type that BasicType.fromType accepts. The result allows exactly that
        // type and lists one source.
        BasicType basicType = BasicType.fromType(typeStr);
        TypeUnion typeUnion = new TypeUnion(basicType);
        TypeRestriction restriction = new TypeRestriction(typeUnion, sourceInfo);
        return new TypeRestrictions(restriction);
    }

    /**
     * Constructor for an TypeRestrictions based on a single TypeRestriction.
     *
     * @param typeRestriction The current TypeRestriction which was enforced on our ExpressionTree
     */
    public TypeRestrictions(TypeRestriction typeRestriction) {
        // The requirement becomes the allowed set unchanged, and the new instance starts with this
        // one source.
        m_currentAllowedTypes = typeRestriction.m_typeRequirement;
        m_restrictions = ImmutableList.of(typeRestriction);
    }

    // Default constructor, creates a type restrictions will allow all types
    private TypeRestrictions() {
        // ANY starts with no sources. Each merging refinement appends to this list.
        m_currentAllowedTypes = TypeUnion.ANY_UNION;
        m_restrictions = ImmutableList.of();
    }

    // Private constructor to create a TypeRestrictions with a set of allowed types and restrictions
    private TypeRestrictions(TypeUnion currentAllowedTypes, ImmutableList<TypeRestriction> restrictions) {
        m_currentAllowedTypes = currentAllowedTypes;
        m_restrictions = restrictions;
    }

    /**
     * @return Whether exactly one of the BasicTypes is possible.
     */
    public boolean isSingleType() {
        return m_currentAllowedTypes.isSingleType();
    }

    public int numPossibleTypes() {
        return m_currentAllowedTypes.numPossibleTypes();
    }

    /**
     * Returns the basic type, should only be called if the restriction has a single-type.
     */
    public BasicType getBasicType() {
        // Checked only when assertions are enabled. Without them, the coerced type is returned
        // even when several types are allowed.
        assert (isSingleType());
        return m_currentAllowedTypes.coerceToBasicType();
    }

    /**
     * Returns a canonical BasicType, used only by the operators that deal with BasicTypes.
     *
     * @return Coerced BasicType
     */
    public BasicType coerceToBasicType() {
        return m_currentAllowedTypes.coerceToBasicType();
    }

    public boolean isSuperSetOf(TypeRestrictions other) {
        return m_currentAllowedTypes.isSuperSetOf(other.m_currentAllowedTypes);
    }

    public boolean isSuperSetOf(TypeUnion other) {
        return m_currentAllowedTypes.isSuperSetOf(other);
    }

    public boolean isSuperSetOf(BasicType other) {
        return m_currentAllowedTypes.isSuperSetOf(other);
    }

    public TypeRelationships relationTo(TypeRestrictions other) {
        return relationTo(other.m_currentAllowedTypes);
    }

    public TypeRelationships relationTo(TypeUnion otherUnion) {
        // Same is tested first because equal non-empty sets would also intersect. Two empty sets
        // count as Same, and an empty set against a non-empty one is Disjoint.
        if (isSameType(otherUnion)) {
            return TypeRelationships.Same;
        }
        if (m_currentAllowedTypes.containsIntersectingTypes(otherUnion)) {
            return TypeRelationships.Intersecting;
        }
        return TypeRelationships.Disjoint;
    }

    /**
     * Determine if two type restrictions have similar types
     *
     * @param otherUnion TypeUnion of the (external) restriction to compare
     * @return True if our type restrictions and ther type restrictions have any types in common
     */
    public boolean containsIntersectingTypes(TypeUnion otherUnion) {
        return m_currentAllowedTypes.containsIntersectingTypes(otherUnion);
    }

    /**
     * Returns true if the current type restriction is a strict superset of the provided other type resitction.
     * This is true if this's type restriction's type set is a superset of the input type restrictions, but they
     * don't have the same set of allowed values.
     *
     * @param other A different or new TypeRestrictions to compare this->TypeRestriction's AllowedTypes
     * @return true iff this is a superset but not the same as other, otherwise false
     */
    public boolean isStrictSuperSetOf(TypeRestrictions other) {
        // Example: {Int, Real} is a strict superset of {Int}, but not of {Int, Real}.
        return m_currentAllowedTypes.isSuperSetOf(other.m_currentAllowedTypes) && !m_currentAllowedTypes.isSameType(other.m_currentAllowedTypes);
    }

    /**
     * @return True if the two type restrictions have exactly the same set of allowable types
     */
    public boolean isSameType(TypeRestrictions other) {
        return m_currentAllowedTypes.isSameType(other.m_currentAllowedTypes);
    }

    public boolean isSameType(TypeUnion other) {
        return m_currentAllowedTypes.isSameType(other);
    }

    /**
     * Test if our TypeRestriction supports *any* type.
     */
    public boolean isAny() {
        // Compares masks exactly, so this is true only when the mask equals ANY_UNION's mask.
        return isSameType(ANY);
    }

    /**
     * Helper method for testing if our type requirements cannot be met, (same as our m_currentAllowedTypes is EMPTY_UNION)
     */
    public boolean isEmpty() {
        return isSameType(EMPTY);
    }

    public TypeRestrictions refineType(TypeRestrictions newRestrictions) {
        // Identical sets return this unchanged, and the new sources are not appended. Overlapping
        // sets narrow to the intersection and combine sources. Sets with no overlap give the
        // shared EMPTY, which has no sources.
        if (isSameType(newRestrictions))
            return this;
        if (m_currentAllowedTypes.containsIntersectingTypes(newRestrictions.m_currentAllowedTypes))
            return merge(newRestrictions);
        return TypeRestrictions.EMPTY;
    }

    public TypeRestrictions refineType(TypeRestriction restriction) {
        // Same three outcomes as the overload above, applied to a single restriction.
        if (m_currentAllowedTypes.isSameType(restriction.m_typeRequirement))
            return this;
        if (m_currentAllowedTypes.containsIntersectingTypes(restriction.m_typeRequirement))
            return merge(restriction);
        return TypeRestrictions.EMPTY;
    }

    /**
     * Merge the current TypeRestriction with the provided TypeRestriction and return a new combined type restriction.
     */
    public TypeRestrictions merge(TypeRestriction other) {
        // When reached through refineType, the sets overlap, so the intersection is non-empty. The
        // new source is appended after the existing ones.
        TypeUnion newTypeUnion = m_currentAllowedTypes.intersect(other.m_typeRequirement);
        ImmutableList<TypeRestriction> newRestrictions = ImmutableList.<TypeRestriction>builder().addAll(m_restrictions).add(other).build();
        return new TypeRestrictions(newTypeUnion, newRestrictions);
    }

    /**
     * Merge the current TypeRestriction with the provided TypeRestriction and return a new combined type restriction.
     */
    public TypeRestrictions merge(TypeRestrictions other) {
        TypeUnion newTypeUnion = m_currentAllowedTypes.intersect(other.m_currentAllowedTypes);
        // Sources are concatenated with this side first. A restriction present in both lists
        // appears twice.
        ImmutableList<TypeRestriction> newRestrictions = ImmutableList.<TypeRestriction>builder().addAll(m_restrictions).addAll(other.m_restrictions).build();
        return new TypeRestrictions(newTypeUnion, newRestrictions);
    }

    public TypeUnion getCurrentAllowedTypes() {
        return m_currentAllowedTypes;
    }

    public String prettyPrint() {
        return m_currentAllowedTypes.prettyPrint();
    }

    @Override
    public String toString() {
        return prettyPrint();
    }
}
