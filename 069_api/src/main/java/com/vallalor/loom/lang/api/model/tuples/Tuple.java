/*
 * Wraps a member array as a value object. Equality, hashing and text all follow Arrays applied to
 * the members, so tuples with equal members in the same order are equal.
 */
package com.vallalor.loom.lang.api.model.tuples;

import java.util.Arrays;

/** The member values of one tuple row (members may be null). */
public class Tuple {
    private final Comparable[] members;

    public Tuple(Comparable[] members) {
        // Keeps the given array itself, so a later change to it changes this tuple's equality and
        // hash.
        this.members = members;
    }

    public Comparable[] getMembers() {
        return members;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tuple && Arrays.equals(members, ((Tuple) o).members);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(members);
    }

    @Override
    public String toString() {
        return Arrays.toString(members);
    }
}
