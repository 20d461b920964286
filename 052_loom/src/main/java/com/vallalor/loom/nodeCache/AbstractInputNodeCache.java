/*
 * Implements the input-node cache as six typed maps behind one set of get and put pairs, one map
 * for each kind of cached data: field lists, node property keys, the detected separator, table
 * lists, connect-to-server results and loaded input nodes. Subclasses choose the storage by
 * passing the six InputNodeMap instances to the constructor. Every get and put forwards the node,
 * connection attributes, edit session and parameter scope unchanged to the matching map. Lists and
 * maps are wrapped in holder types on put and unwrapped on get. The two removal methods reach all
 * six maps under the instance lock.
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

public abstract class AbstractInputNodeCache implements InputNodeCache {

    /**
     * Format strings with one %s slot, one for each map below. They are protected so that a
     * subclass needing named storage keys can pass them on, as the Redis subclass does. Pairing
     * matters: RESULT goes with server results and UNION goes with loaded nodes.
     */
    protected static final String INPUTNODE_FIELDS_CACHE_KEY_TEMPLATE = "pwa.inputnodecache.fields.%s";

    protected static final String INPUTNODE_KEYS_CACHE_KEY_TEMPLATE = "pwa.inputnodecache.keys.%s";

    protected static final String INPUTNODE_SEPARATOR_CACHE_KEY_TEMPLATE =
        "pwa.inputnodecache.separator.%s";

    protected static final String INPUTNODE_OBJECT_RESULT_KEY_TEMPLATE =
        "pwa.inputnodecache.result.%s";

    protected static final String INPUTNODE_OBJECT_UNION_KEY_TEMPLATE = "pwa.inputnodecache.union.%s";

    protected static final String INPUTNODE_TABLES_CACHE_KEY_TEMPLATE = "pwa.inputnodecache.tables.%s";

    /**
     * Fields, keys and table lists are held as holder types rather than as the List or Map that
     * callers see, so a subclass must build each map for the holder type named here.
     */
    protected final InputNodeMap<FieldParameterList> cachedFields;
    protected final InputNodeMap<NodePropertyMap> cachedKeys;
    protected final InputNodeMap<CharParameter> cachedDetectedSeparator;
    protected final InputNodeMap<TableList> cachedTableList;
    protected final InputNodeMap<ConnectToServerResultPresModel> cachedServerResults;
    protected final InputNodeMap<InputNode> unionNodeCache;


    /**
     * Stores the six maps as given, with no null check. The parameter order is fields, keys,
     * separator, tables, server results, loaded nodes; a map passed in the wrong slot would serve
     * the wrong kind of data.
     */
    protected AbstractInputNodeCache(
            InputNodeMap<FieldParameterList> cachedFields,
            InputNodeMap<NodePropertyMap> cachedKeys,
            InputNodeMap<CharParameter> cachedDetectedSeparator,
            InputNodeMap<TableList> cachedTableList,
            InputNodeMap<ConnectToServerResultPresModel> cachedServerResults,
            InputNodeMap<InputNode> unionNodeCache) {

        this.cachedFields = cachedFields;
        this.cachedKeys = cachedKeys;
        this.cachedDetectedSeparator = cachedDetectedSeparator;
        this.cachedTableList = cachedTableList;
        this.cachedServerResults = cachedServerResults;
        this.unionNodeCache = unionNodeCache;
    }


    /**
     * Calls removeConnectionsStartWithConnectionId with the same id and session on all six maps in
     * turn. It is synchronized on the instance, so it runs one after the other with purgeCache;
     * the get and put methods take no lock.
     */
    @Override
    public synchronized void removeFromCache(String connectionId, FlowEditSession flowEditSession) {
        cachedFields.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedKeys.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedDetectedSeparator.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedTableList.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedServerResults.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        unionNodeCache.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
    }


    /**
     * Clears all six maps for the given session under the same instance lock as removeFromCache.
     */
    @Override
    public synchronized void purgeCache(FlowEditSession flowEditSession) {
        cachedFields.clear(flowEditSession);
        cachedKeys.clear(flowEditSession);
        cachedDetectedSeparator.clear(flowEditSession);
        cachedTableList.clear(flowEditSession);
        cachedServerResults.clear(flowEditSession);
        unionNodeCache.clear(flowEditSession);
    }


    @Override
    public List<FieldParameter> getFields(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {

        FieldParameterList fieldParameterList =
            cachedFields.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);
        // A null from the map means nothing is stored for this node, attributes, session and
        // scope. It is passed on as null and is not turned into an empty list.
        if (fieldParameterList == null) {
            return null;
        } else {
            return fieldParameterList.getFieldParameterList();
        }
    }


    /**
     * Wraps the list in a new FieldParameterList before storing, because that is the type the
     * fields map holds.
     */
    @Override
    public void putFields(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            List<FieldParameter> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        cachedFields.put(
            inputNode,
            attributesFromConnection,
            new FieldParameterList(value),
            flowEditSession,
            parameterScope);
    }


    /**
     * Follows the same pattern as getFields: null on a miss, and the stored NodePropertyMap
     * unwrapped on a hit.
     */
    @Override
    public Map<String, NodeProperty> getKeys(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        NodePropertyMap nodePropertyMap =
            cachedKeys.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);
        if (nodePropertyMap == null) {
            return null;
        } else {
            return nodePropertyMap.getNodePropertyMap();
        }
    }


    /**
     * Wraps the map in NodePropertyMap, mirroring putFields.
     */
    @Override
    public void putKeys(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            Map<String, NodeProperty> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        cachedKeys.put(
            inputNode,
            attributesFromConnection,
            new NodePropertyMap(value),
            flowEditSession,
            parameterScope);
    }


    /**
     * The separator is stored as the CharParameter itself, so the map's result is returned
     * directly and a miss gives null.
     */
    @Override
    public CharParameter getDetectedSeparator(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        return cachedDetectedSeparator.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }


    @Override
    public void putDetectedSeparator(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            CharParameter value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        cachedDetectedSeparator.put(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }


    /**
     * Looks up by the load union and, on a hit, converts the stored TableList back into a list of
     * Table objects. A miss gives null.
     */
    @Override
    public List<Table> getTableList(LoadInputUnion inputUnion,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        TableList tableList =
            cachedTableList.get(inputUnion, attributesFromConnection, flowEditSession, parameterScope);
        if (tableList == null) {
            return null;
        } else {
            return tableList.toMinervaTableList();
        }
    }


    @Override
    public void putTableList(LoadInputUnion inputUnion,
            Map<String, String> attributesFromConnection,
            List<Table> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        // Converts to TableList before the map call, the reverse of toMinervaTableList in
        // getTableList. If the conversion throws, nothing is stored.
        TableList tableList = TableList.fromMinervaTableList(value);
        cachedTableList.put(inputUnion, attributesFromConnection, tableList, flowEditSession, parameterScope);
    }


    @Override
    public ConnectToServerResultPresModel getConnectToServerResults(LoadExcelInputUnion excelInputUnion,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        // The Excel union is cast to InputNode to serve as the lookup key, so any union passed
        // here must also be an InputNode or a ClassCastException is thrown.
        // putConnectToServerResults uses the same cast, so reads and writes build their keys from
        // the same object.
        return cachedServerResults.get((InputNode) excelInputUnion, attributesFromConnection, flowEditSession,
                parameterScope);
    }


    @Override
    public void putConnectToServerResults(LoadExcelInputUnion excelInputUnion,
            Map<String, String> attributesFromConnection,
            ConnectToServerResultPresModel value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        cachedServerResults.put((InputNode) excelInputUnion, attributesFromConnection, value, flowEditSession,
                parameterScope);
    }


    /**
     * Returns the stored InputNode with no wrapping or conversion, and null on a miss.
     */
    @Override
    public InputNode getLoadedInputNode(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        return unionNodeCache.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }


    /**
     * Key and value are separate nodes: value is stored against inputNode.
     */
    @Override
    public void putLoadedInputNode(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            InputNode value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException {
        unionNodeCache.put(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }
}
