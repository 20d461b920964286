package com.elverel.expressions.lang.expressions.api.types;

/**
 * Enum describing the relationship between the allowed types of two TypeRestrictions
 */
public enum TypeRelationships {
    // The two sets are disjoint, they share no elements
    Disjoint,

    // The two sets intersect, having some elements in common but not being equivalent
    Intersecting,

    // The two sets are equivalent
    Same
}
