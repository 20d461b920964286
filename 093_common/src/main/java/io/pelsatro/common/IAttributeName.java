/*
 * Declares attribute names, compared through equals and hashCode when used as lookup keys.
 */
package io.pelsatro.common;

public interface IAttributeName {
    @Override
    String toString();

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
