/*
 * Exposes one process-wide InputNodeCache through static methods, so callers reach the cache
 * without holding an instance. The backing cache sits in a static field and can be replaced with
 * setInputNodeCache, for example with a Redis-backed cache. Otherwise an in-memory cache is
 * created the first time any method runs. Every method first calls init and then forwards its
 * arguments unchanged to the current cache.
 */
package com.vallalor.loom.nodeCache;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.elverel.minerva.utils.Table;

import java.util.List;
import java.util.Map;

/**
 * Wrapper class for InputNodeCache, works like they are singletons.
 */
public class InputNodeCacheService {

    /**
     * Shared by all callers. It stays null until setInputNodeCache runs or init first creates the
     * default.
     */
    private static InputNodeCache inputNodeCache;


    /**
     * Replaces the cache for all later calls without copying entries from the previous one and
     * without taking a lock. Passing null makes the next call create a fresh in-memory cache
     * through init.
     */
    public static void setInputNodeCache(InputNodeCache inputNodeCache) {
        InputNodeCacheService.inputNodeCache = inputNodeCache;
    }


    /**
     * Creates the in-memory default only when no cache is present, so a cache installed by
     * setInputNodeCache is kept. init itself takes no lock.
     */
    private static void init() {
        if (inputNodeCache == null) {
            inputNodeCache = new InMemoryInputNodeCache();
        }
    }


    /**
     * Holds the class lock for the whole call, so it runs one after the other with purgeCache
     * here. The abstract cache's removeFromCache also locks on the cache instance.
     */
    public static synchronized void removeFromCache(String connectionId, FlowEditSession flowEditSession) {
        init();
        inputNodeCache.removeFromCache(connectionId, flowEditSession);
    }


    /**
     * Same class lock as removeFromCache, so the two bulk operations never overlap through this
     * class.
     */
    public static synchronized void purgeCache(FlowEditSession flowEditSession) {
        init();
        inputNodeCache.purgeCache(flowEditSession);
    }


    /**
     * The get and put methods take no class lock and rely on whatever locking the current cache
     * applies.
     */
    public static List<FieldParameter> getFields(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        return inputNodeCache.getFields(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }


    public static void putFields(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            List<FieldParameter> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        inputNodeCache.putFields(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }


    public static Map<String, NodeProperty> getKeys(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        return inputNodeCache.getKeys(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }


    public static void putKeys(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            Map<String, NodeProperty> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        inputNodeCache.putKeys(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }


    public static CharParameter getDetectedSeparator(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        return inputNodeCache.getDetectedSeparator(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }


    public static void putDetectedSeparator(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            CharParameter value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        inputNodeCache.putDetectedSeparator(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }


    /**
     * Returns whatever the cache returns, including null on a miss.
     */
    public static List<Table> getTableList(LoadInputUnion inputUnion,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        return inputNodeCache.getTableList(inputUnion, attributesFromConnection, flowEditSession, parameterScope);
    }


    public static void putTableList(LoadInputUnion inputUnion,
            Map<String, String> attributesFromConnection,
            List<Table> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        inputNodeCache.putTableList(inputUnion, attributesFromConnection, value, flowEditSession, parameterScope);
    }


    /**
     * Passes the union unchanged; the abstract cache casts it to InputNode.
     */
    public static ConnectToServerResultPresModel getConnectToServerResults(LoadExcelInputUnion excelInputUnion,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        return inputNodeCache.getConnectToServerResults(excelInputUnion,
                                                        attributesFromConnection,
                                                        flowEditSession,
                                                        parameterScope);
    }


    public static void putConnectToServerResults(LoadExcelInputUnion excelInputUnion,
            Map<String, String> attributesFromConnection,
            ConnectToServerResultPresModel value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        inputNodeCache.putConnectToServerResults(excelInputUnion,
                                                 attributesFromConnection,
                                                 value,
                                                 flowEditSession,
                                                 parameterScope);
    }


    public static InputNode getLoadedInputNode(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        return inputNodeCache.getLoadedInputNode(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }


    /**
     * Like every other method, it calls init first, so the put lands in the default cache if none
     * was set.
     */
    public static void putLoadedInputNode(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            InputNode value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        init();
        inputNodeCache.putLoadedInputNode(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }
}
