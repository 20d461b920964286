/*
 * Gives the rest of the program static access to a single InputNodeCache held in a static field.
 * Every method first calls init, which installs an InMemoryInputNodeCache when none has been set,
 * then forwards its arguments unchanged to that instance. setInputNodeCache swaps in another
 * implementation: called before the first cache use, the default is never built; called later,
 * entries held by the previous instance are no longer reachable through this class.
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

public class InputNodeCacheService {
    /**
     * Static, so one instance serves every caller of this class; stays null until init or
     * setInputNodeCache assigns it.
     */
    private static InputNodeCache inputNodeCache;

    /**
     * Replaces the shared cache without locking and without carrying over existing entries;
     * passing null makes the next init build a fresh InMemoryInputNodeCache.
     */
    public static void setInputNodeCache(InputNodeCache inputNodeCache) {
        InputNodeCacheService.inputNodeCache = inputNodeCache;
    }

    /**
     * Creates the default cache on first use and holds no lock of its own: removeFromCache and
     * purgeCache call it while holding the class lock, and the get and put methods call it without
     * one.
     */
    private static void init() {
        if (inputNodeCache == null) {
            inputNodeCache = new InMemoryInputNodeCache();
        }
    }

    // remove all objects from the cache that are associated with a specific connectionId
    public static synchronized void removeFromCache(String connectionId, FlowEditSession flowEditSession) {
        init();

        // This method holds the lock on the InputNodeCacheService class, which is separate from
        // the instance lock AbstractInputNodeCache.removeFromCache takes, so both are held during
        // this call.
        inputNodeCache.removeFromCache(connectionId, flowEditSession);
    }

    /**
     * Also holds the class lock, so it never runs at the same time as removeFromCache when both
     * are called through this service.
     */
    public static synchronized void purgeCache(FlowEditSession flowEditSession) {
        init();

        inputNodeCache.purgeCache(flowEditSession);
    }

    /**
     * Returns whatever the installed cache returns, including null, so callers must handle a miss.
     */
    public static List<FieldParameter> getFields(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        return inputNodeCache.getFields(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }

    /**
     * init runs before the put, so the default cache exists afterwards even if the put then throws
     * MaestroDocumentException.
     */
    public static void putFields(InputNode inputNode, Map<String, String> attributesFromConnection, List<FieldParameter> fields, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        inputNodeCache.putFields(inputNode, attributesFromConnection, fields, flowEditSession, parameterScope);
    }

    public static Map<String, NodeProperty> getKeys(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        return inputNodeCache.getKeys(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }

    public static void putKeys(InputNode inputNode, Map<String, String> attributesFromConnection, Map<String, NodeProperty> keys, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        inputNodeCache.putKeys(inputNode, attributesFromConnection, keys, flowEditSession, parameterScope);
    }

    public static CharParameter getDetectedSeparator(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        return inputNodeCache.getDetectedSeparator(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }
    public static void putDetectedSeparator(InputNode inputNode, Map<String, String> attributesFromConnection, CharParameter separator, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        inputNodeCache.putDetectedSeparator(inputNode, attributesFromConnection, separator, flowEditSession, parameterScope);
    }

    /**
     * Takes and returns library Table objects; turning them into a storable form is left to the
     * installed cache, which AbstractInputNodeCache does through TableList.
     */
    public static List<Table> getTableList(LoadInputUnion inputUnion, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        return inputNodeCache.getTableList(inputUnion, attributesFromConnection, flowEditSession, parameterScope);
    }

    public static void putTableList(LoadInputUnion inputUnion, Map<String, String> attributesFromConnection, List<Table> value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        inputNodeCache.putTableList(inputUnion, attributesFromConnection, value, flowEditSession, parameterScope);
    }

    /**
     * The Excel union is forwarded without a cast; AbstractInputNodeCache casts it to InputNode
     * before the lookup.
     */
    public static ConnectToServerResultPresModel getConnectToServerResults(LoadExcelInputUnion excelInputUnion, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        return inputNodeCache.getConnectToServerResults(excelInputUnion, attributesFromConnection, flowEditSession, parameterScope);
    }
    public static void putConnectToServerResults(LoadExcelInputUnion excelInputUnion, Map<String, String> attributesFromConnection, ConnectToServerResultPresModel value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        inputNodeCache.putConnectToServerResults(excelInputUnion, attributesFromConnection, value, flowEditSession, parameterScope);
    }

    public static InputNode getLoadedInputNode(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        return inputNodeCache.getLoadedInputNode(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }

    /**
     * Like every putter here it takes no lock at this level, so the order between a concurrent put
     * and purgeCache depends on the installed cache.
     */
    public static void putLoadedInputNode(InputNode inputNode, Map<String, String> attributesFromConnection, InputNode value,  FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        init();

        inputNodeCache.putLoadedInputNode(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }
}
