package com.elverel.expressions.lang.expressions.api.types;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import javax.annotation.concurrent.Immutable;

/**
 * TypeUnion represents a set of possible types that this expression
 * could be. Single-type expressions are singleton sets with a TypeUnion
 * of only one value. An Empty TypeUnion represents an expression that
 * cannot have a valid type, and is generally represents an internal conflict.
 */
@Immutable
public final class TypeUnion {
    /**
     * Each set is a bit mask of BasicType masks. Union and intersection are bitwise OR and AND.
     */
    public static final TypeUnion ANY_UNION = new TypeUnion(BasicType.Any);
    public static final TypeUnion BOOL_UNION = new TypeUnion(BasicType.Bool);
    public static final TypeUnion INT_UNION = new TypeUnion(BasicType.Int);
    public static final TypeUnion DATE_UNION = new TypeUnion(BasicType.Date);
    public static final TypeUnion DATETIME_UNION = new TypeUnion(BasicType.Datetime);
    public static final TypeUnion STRING_UNION = new TypeUnion(BasicType.Str);
    public static final TypeUnion REAL_UNION = new TypeUnion(BasicType.Real);
    public static final TypeUnion SPATIAL_UNION = new TypeUnion(BasicType.Spatial);
    /**
     * Mask 0 is the empty set. isEmpty, numPossibleTypes and containsIntersectingTypes all treat
     * zero as no possible types.
     */
    public static final TypeUnion EMPTY_UNION = new TypeUnion(0L);
    /**
     * The masks are ORed, so the order of the arguments does not matter.
     */
    public static final TypeUnion INT_REAL_UNION = new TypeUnion(BasicType.Real, BasicType.Int);


    /**
     * If this union contains Int, then add Real
     *
     * @return New TypeUnion with added BasicType.Real elements if
     * there were BasicType.Int elements. Otherwise returns an equal
     * TypeUnion.
     */
    public TypeUnion withCoercibleTypes() {
        long newTypeMask = m_typeMask;
        // Example: {Int, Str} becomes {Int, Real, Str}, while {Real} and the empty set stay
        // unchanged. A new instance is returned even when no bit is added.
        if ((newTypeMask & BasicType.Int.typeMask) == BasicType.Int.typeMask) {
            newTypeMask |= BasicType.Real.typeMask;
        }
        return new TypeUnion(newTypeMask);
    }

    /**
     * Bitmask of the current possible types represented by this TypeUnion
     */
    private final long m_typeMask;

    /**
     * Create a TypeUnion from a single basicType
     *
     * @param basicType the BasicType to build this type union with.
     */
    public TypeUnion(BasicType basicType) {
        // Java picks this overload over the varargs one when exactly one type is passed. Both
        // produce the same mask.
        m_typeMask = basicType.typeMask;
    }

    /**
     * TypeUnion builder
     *
     * @param basicTypeArray - Valid types to include in the set
     */
    public TypeUnion(BasicType... basicTypeArray) {
        // No arguments give mask 0, the empty set. Repeated types are harmless because OR is
        // idempotent.
        long val = 0;
        for (BasicType basicType : basicTypeArray) {
            val |= basicType.typeMask;
        }
        m_typeMask = val;
    }

    /**
     * Create a new TypeUnion based on the provided typeMask
     *
     * @param typeBits Bits pack of the types we are enforcing
     */
    private TypeUnion(long typeBits) {
        m_typeMask = typeBits;
    }

    /**
     * Intersect the current TypeUnion and the parameter TypeUnion
     *
     * @return - New TypeUnion for the intersected types
     */
    public TypeUnion intersect(TypeUnion other) {
        // Example: {Int, Real} intersected with {Real, Str} gives {Real}. Disjoint sets give the
        // empty mask.
        return new TypeUnion(m_typeMask & other.m_typeMask);
    }

    /**
     * Union the current TypeUnion with the parameter TypeUnion
     *
     * @return - New TypeUnion for the unioned types
     */
    public TypeUnion union(TypeUnion other) {
        return new TypeUnion(m_typeMask | other.m_typeMask);
    }

    /**
     * Union the current TypeUnion with the parameter BasicType
     *
     * @return - New TypeUnion for the unioned types
     */
    public TypeUnion union(BasicType other) {
        return new TypeUnion(m_typeMask | other.typeMask);
    }

    /**
     * Determine that this type map is a super set of the other type map -- that all of 'other'
     * is contained in 'this'.
     *
     * @param other - TypeUnion which the current TypeUnion should be a superset of
     * @return - True if the current TypeUnion is a superset of the other TypeUnion
     */
    public boolean isSuperSetOf(TypeUnion other) {
        // The OR adds nothing only when every bit of other is already set. Every set, the empty
        // one included, is a superset of the empty set.
        return (m_typeMask | other.m_typeMask) == m_typeMask;
    }

    /**
     * Determine that this type map is a super set of the other type -- that all of 'other'
     * is contained in 'this'.
     *
     * @param other - BasicType which the current TypeUnion should be a superset of
     * @return - True if the current TypeUnion is a superset of the other BasicType
     */
    public boolean isSuperSetOf(BasicType other) {
        return (m_typeMask | other.typeMask) == m_typeMask;
    }

    /**
     * Determine that this type map is a subset of the other type map -- that all of 'this'
     * is contained in 'other'.
     *
     * @param other - TypeUnion which the current TypeUnion should be a subset of
     * @return - True if the current TypeUnion is a subset of the other TypeUnion
     */
    public boolean isSubSetOf(TypeUnion other) {
        return (m_typeMask | other.m_typeMask) == other.m_typeMask;
    }

    /**
     * Determine if two type restrictions have similar types -- that that sets overlap.
     *
     * @param other TypeUnion which the current TypeUnion which should have have intersecting types
     * @return True if our type restrictions and with the parameter's type restrictions have any types in common
     */
    public boolean containsIntersectingTypes(TypeUnion other) {
        // An empty set never intersects anything, not even another empty set.
        return (m_typeMask & other.m_typeMask) != 0L;
    }

    /**
     * @return The collection of the BasicTypes as an iterable collection
     */
    public List<BasicType> basicTypes() {
        ImmutableList.Builder<BasicType> types = ImmutableList.builder();
        for (BasicType basicType : BasicType.values()) {
            // Any is skipped, so the list contains only concrete types, in BasicType declaration
            // order.
            if (basicType != BasicType.Any && contains(basicType)) {
                types.add(basicType);
            }
        }
        return types.build();
    }

    /**
     * @return True if this and other are the same set of basic types.
     */
    public boolean isSameType(TypeUnion other) {
        return m_typeMask == other.m_typeMask;
    }

    /**
     * @return Count of the number of allowable BasicTypes in this union of types
     */
    public int numPossibleTypes() {
        // Counts the set bits of the mask. The empty set gives 0.
        return Long.bitCount(m_typeMask);
    }

    /**
     * @return True iff there is only one possible type represented by the mask
     */
    public boolean isSingleType() {
        return numPossibleTypes() == 1;
    }

    /**
     * TypeUnions are used to represent a set of potential types, but the typechecker uses only BasicTypes for checking
     * type compatibility. This method coerces down to the BasicType for the repressented typemask.
     *
     * @return - The BasicType for the typemask
     */
    BasicType coerceToBasicType() {
        return BasicType.fromBits(m_typeMask);
    }

    /**
     * @param basicType The type searched for in the type bitmask
     * @return - True if the type param is in our TypeUnion
     */
    public boolean contains(BasicType basicType) {
        // Every bit of the type's mask must be present; a partial overlap is not enough.
        return (m_typeMask & basicType.typeMask) == basicType.typeMask;
    }

    /**
     * @return True iff this mask represents no possible types
     */
    public boolean isEmpty() {
        return m_typeMask == 0L;
    }

    /**
     * Typed overload used by equals(Object). A null argument gives false instead of throwing.
     */
    public final boolean equals(TypeUnion other) {
        return other != null && m_typeMask == other.m_typeMask;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TypeUnion)) return false;
        return equals((TypeUnion) obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the mask, which matches equals.
        return Objects.hash(m_typeMask);
    }

    /**
     * Pretty print the types for a TypeUnion
     */
    public String prettyPrint() {
        int count = 0;
        StringBuilder builder = new StringBuilder();
        for (BasicType basicType : BasicType.values()) {
            if (basicType != BasicType.Any) {
                if (contains(basicType)) {
                    // A separator goes only between names. An empty union prints nothing.
                    if (count > 0) {
                        builder.append(", ");
                    }
                    builder.append(basicType.typeStr);
                    count += 1;
                }
            }
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        // Shows the raw mask in hex, whereas TypeRestrictions.toString prints type names.
        return "0x" + Long.toHexString(m_typeMask);
    }
}
