/*
 * Immutable pair of a sampled value, which may be null, and its occurrence count.
 */
package com.vallalor.loom.adp.suggestions.datastructures;

/** One sampled value of a column and how often it occurred. */
public class DomainCount
{
    public final Object domain;
    public final Long count;

    public DomainCount(Object domain, Long count)
    {
        this.domain = domain;
        this.count = count;
    }
}
