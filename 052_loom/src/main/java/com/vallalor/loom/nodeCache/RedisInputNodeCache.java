/*
 * Builds the abstract cache over six Redis-backed LRU hashes that share one connection pool and
 * one database number.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;

public class RedisInputNodeCache extends AbstractInputNodeCache {

    public RedisInputNodeCache(JedisPoolWithLogging jedisPool, int redisDatabase) {

        // Each map gets its own key template and a value class that matches what the base stores
        // in that slot, such as FieldParameterList rather than a raw list. The slot order must
        // match the base constructor. Server results take the RESULT template and loaded nodes
        // take the UNION template.
        super(
            new InputNodeMapInRedis<>(
                new CacheKeyComposer(),
                new LRUHashInRedis<>(
                    jedisPool,
                    redisDatabase,
                    INPUTNODE_FIELDS_CACHE_KEY_TEMPLATE,
                    FieldParameterList.class)),
            new InputNodeMapInRedis<>(
                new CacheKeyComposer(),
                new LRUHashInRedis<>(
                    jedisPool,
                    redisDatabase,
                    INPUTNODE_KEYS_CACHE_KEY_TEMPLATE,
                    NodePropertyMap.class)),
            new InputNodeMapInRedis<>(
                new CacheKeyComposer(),
                new LRUHashInRedis<>(
                    jedisPool,
                    redisDatabase,
                    INPUTNODE_SEPARATOR_CACHE_KEY_TEMPLATE,
                    CharParameter.class)),
            new InputNodeMapInRedis<>(
                new TablesKeyComposer(),
                new LRUHashInRedis<>(
                    jedisPool,
                    redisDatabase,
                    INPUTNODE_TABLES_CACHE_KEY_TEMPLATE,
                    TableList.class)),
            new InputNodeMapInRedis<>(
                new ConnectToServerKeyComposer(),
                new LRUHashInRedis<>(
                    jedisPool,
                    redisDatabase,
                    INPUTNODE_OBJECT_RESULT_KEY_TEMPLATE,
                    ConnectToServerResultPresModel.class)),
            new InputNodeMapInRedis<>(
                new LoadedInputUnionKeyComposer(),
                new LRUHashInRedis<>(
                    jedisPool,
                    redisDatabase,
                    INPUTNODE_OBJECT_UNION_KEY_TEMPLATE,
                    InputNode.class)));
    }
}
