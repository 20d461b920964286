/*
 * Holds six per-session caches, one per kind of value: field lists, key properties, a detected
 * separator, table lists, server connection results and a loaded input node. Each entry is keyed
 * by an input node, the attributes from its connection, a FlowEditSession and a ParameterScope.
 * Each get/put pair forwards to its own InputNodeMap, wrapping list and map values in holder
 * objects on the way in and unwrapping them on the way out. Subclasses pick the map
 * implementations by passing them to the constructor. Removal by connection id and a full purge
 * both walk all six maps under the instance lock, so those two calls never interleave on one
 * instance.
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
     * Each template has a single %s slot, so formatting the fields template with an argument X
     * gives pwa.inputnodecache.fields.X; the six templates differ only in the segment before the
     * slot.
     */
    protected static final String INPUTNODE_FIELDS_CACHE_KEY_TEMPLATE = "pwa.inputnodecache.fields.%s";
    protected static final String INPUTNODE_KEYS_CACHE_KEY_TEMPLATE = "pwa.inputnodecache.keys.%s";
    protected static final String INPUTNODE_SEPARATOR_CACHE_KEY_TEMPLATE = "pwa.inputnodecache.separator.%s";
    protected static final String INPUTNODE_OBJECT_RESULT_KEY_TEMPLATE = "pwa.inputnodecache.result.%s";
    protected static final String INPUTNODE_OBJECT_UNION_KEY_TEMPLATE = "pwa.inputnodecache.union.%s";
    protected static final String INPUTNODE_TABLES_CACHE_KEY_TEMPLATE = "pwa.inputnodecache.tables.%s";

    /**
     * One map per value kind, each final and set once by the constructor; removeFromCache and
     * purgeCache touch every one of them, so a new map must be added to both methods as well.
     */
    protected final InputNodeMap<FieldParameterList> cachedFields;
    protected final InputNodeMap<NodePropertyMap> cachedKeys;
    protected final InputNodeMap<CharParameter> cachedDetectedSeparator;
    protected final InputNodeMap<TableList> cachedTableList;
    protected final InputNodeMap<ConnectToServerResultPresModel> cachedServerResults;
    protected final InputNodeMap<InputNode> unionNodeCache;

    /**
     * Stores the six maps exactly as given with no null check, so a subclass must supply a map for
     * every argument or the first call that reaches a missing one fails.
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
     * Asks each of the six maps to drop its entries for the given connection id in this session.
     * Being synchronized, it cannot run while purgeCache runs on the same instance; the get and
     * put methods take no lock here and may overlap with it.
     */
    public synchronized void removeFromCache(String connectionId, FlowEditSession flowEditSession) {
        cachedFields.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedKeys.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedDetectedSeparator.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedTableList.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        cachedServerResults.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
        unionNodeCache.removeConnectionsStartWithConnectionId(connectionId, flowEditSession);
    }

    /**
     * Clears all six maps for this session only; holding the instance lock keeps a removeFromCache
     * call from running between the individual clears.
     */
    public synchronized void purgeCache(FlowEditSession flowEditSession) {
        cachedFields.clear(flowEditSession);
        cachedKeys.clear(flowEditSession);
        cachedDetectedSeparator.clear(flowEditSession);
        cachedTableList.clear(flowEditSession);
        cachedServerResults.clear(flowEditSession);
        unionNodeCache.clear(flowEditSession);
    }

    /**
     * Looks up the FieldParameterList holder and unwraps it; a null from the map is returned as
     * null rather than dereferenced, so callers must check for it.
     */
    public List<FieldParameter> getFields(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        FieldParameterList fieldParameterList = cachedFields.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);

        if (fieldParameterList == null) {
            return null;
        }

        return fieldParameterList.getFieldParameterList();
    }

    public void putFields(InputNode inputNode, Map<String, String> attributesFromConnection, List<FieldParameter> value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        // Wraps the list in a FieldParameterList before storing, the same holder type that
        // getFields unwraps.
        cachedFields.put(inputNode, attributesFromConnection, new FieldParameterList(value), flowEditSession, parameterScope);
    }

    /**
     * Same lookup-and-unwrap pattern as getFields, with NodePropertyMap as the stored holder; a
     * null from the map stays null.
     */
    public Map<String, NodeProperty> getKeys(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        NodePropertyMap nodePropertyMap = cachedKeys.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);

        if (nodePropertyMap == null) {
            return null;
        }

        return nodePropertyMap.getNodePropertyMap();
    }

    public void putKeys(InputNode inputNode, Map<String, String> attributesFromConnection, Map<String, NodeProperty> value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        cachedKeys.put(inputNode, attributesFromConnection, new NodePropertyMap(value), flowEditSession, parameterScope);
    }

    /**
     * The separator is stored as the CharParameter itself with no holder, so this getter and its
     * putter pass values straight through.
     */
    public CharParameter getDetectedSeparator(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        return cachedDetectedSeparator.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }

    public void putDetectedSeparator(InputNode inputNode, Map<String, String> attributesFromConnection, CharParameter value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        cachedDetectedSeparator.put(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }

    /**
     * Reads the cached TableList and turns it back into library tables with toMinervaTableList,
     * which builds a fresh list on every call; a null from the map returns null.
     */
    public List<Table> getTableList(LoadInputUnion inputUnion, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        TableList tableList = cachedTableList.get(inputUnion, attributesFromConnection, flowEditSession, parameterScope);

        if (tableList == null) {
            return null;
        }

        return tableList.toMinervaTableList();
    }

    /**
     * The cache receives the converted holder rather than the caller's list, so adding or removing
     * tables in that list afterwards does not change the cached entry.
     */
    public void putTableList(LoadInputUnion inputUnion, Map<String, String> attributesFromConnection, List<Table> value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        // Convert to the Jackson-annotated wrapper before caching
        TableList tableList = TableList.fromMinervaTableList(value);

        cachedTableList.put(inputUnion, attributesFromConnection, tableList, flowEditSession, parameterScope);
    }

    /**
     * The cast to InputNode selects the InputNode-keyed map; an argument that is not an InputNode
     * throws ClassCastException here, before any lookup.
     */
    public ConnectToServerResultPresModel getConnectToServerResults(LoadExcelInputUnion excelInputUnion, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        return cachedServerResults.get((InputNode) excelInputUnion, attributesFromConnection, flowEditSession, parameterScope);
    }
    public void putConnectToServerResults(LoadExcelInputUnion excelInputUnion, Map<String, String> attributesFromConnection, ConnectToServerResultPresModel value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        // Uses the same cast as the getter, so put and get key the entry the same way.
        cachedServerResults.put((InputNode) excelInputUnion, attributesFromConnection, value, flowEditSession, parameterScope);
    }


    /**
     * Returns the InputNode stored under this node by putLoadedInputNode, with no wrapping, or
     * whatever the map gives when nothing was stored.
     */
    public InputNode getLoadedInputNode(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        return unionNodeCache.get(inputNode, attributesFromConnection, flowEditSession, parameterScope);
    }

    public void putLoadedInputNode(InputNode inputNode, Map<String, String> attributesFromConnection, InputNode value,  FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException {
        unionNodeCache.put(inputNode, attributesFromConnection, value, flowEditSession, parameterScope);
    }
}
