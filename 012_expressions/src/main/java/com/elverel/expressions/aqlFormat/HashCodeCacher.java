/*
 * Computes a query tree's hash code by calling hashCode on its root, which recurses through every
 * child; a null query yields 0.
 */
package com.elverel.expressions.aqlFormat;

/**
 * The aqlFormat classes compute their hash codes from their whole subtree. The serializers key
 * maps by operators and expressions; this computes the query's hash once up front, so a broken
 * tree (e.g. a cycle) fails here, before serialization starts.
 */
public final class HashCodeCacher {
    private HashCodeCacher() {
    }

    public static int cacheHashCodes(Object logicalQuery) {
        return logicalQuery == null ? 0 : logicalQuery.hashCode();
    }
}
