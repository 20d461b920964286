/*
 * Builds the abstract cache over six in-process LRU maps, one for each kind of cached data.
 */
package com.vallalor.loom.nodeCache;

public class InMemoryInputNodeCache extends AbstractInputNodeCache {

    public InMemoryInputNodeCache() {

        // Type arguments are inferred from each slot's position, so the key composer in each slot
        // decides which map it serves.
        super(
            new InputNodeMapInMemory<>(new CacheKeyComposer(), new LRUMapInMemory<>()),
            new InputNodeMapInMemory<>(new CacheKeyComposer(), new LRUMapInMemory<>()),
            new InputNodeMapInMemory<>(new CacheKeyComposer(), new LRUMapInMemory<>()),
            new InputNodeMapInMemory<>(new TablesKeyComposer(), new LRUMapInMemory<>()),
            new InputNodeMapInMemory<>(new ConnectToServerKeyComposer(), new LRUMapInMemory<>()),
            new InputNodeMapInMemory<>(new LoadedInputUnionKeyComposer(), new LRUMapInMemory<>()));
    }
}
