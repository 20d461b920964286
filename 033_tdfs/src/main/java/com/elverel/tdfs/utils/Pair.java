/*
 * Pair overrides neither equals nor hashCode, so two pairs compare by identity, not by their
 * values.
 */
package com.elverel.tdfs.utils;

/**
 * Two values carried together. The fields are public and may be reassigned.
 */
public class Pair<A, B>
{
    public A first;
    public B second;

    public Pair(A first, B second)
    {
        this.first = first;
        this.second = second;
    }
}
