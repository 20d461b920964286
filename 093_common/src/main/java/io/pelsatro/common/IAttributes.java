/*
 * Holds attributes mapped from name to value: count them with size, look one up with get, or walk
 * every pair through forEach.
 */
package io.pelsatro.common;

public interface IAttributes {
    int size();
    boolean isEmpty();

    @FunctionalInterface
    interface IKeyValueConsumer {
        void consume(IAttributeName key, IAttributeValue value);
    }
    void forEach(IKeyValueConsumer consumer);
    IAttributeValue get(IAttributeName key);
}
