/*
 * Declares the contract for an input node cache: two bulk removals and six get/put pairs, each
 * pair storing one kind of value under an input node, an attribute map from its connection, a
 * FlowEditSession and a ParameterScope. Every get and put may throw MaestroDocumentException,
 * while the two removal methods declare no checked exception.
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

public interface InputNodeCache {
    // remove all objects from the cache that are associated with a specific connectionId
    public void removeFromCache(String connectionId, FlowEditSession flowEditSession);

    /**
     * Takes only a session, so it clears by session rather than by connection;
     * AbstractInputNodeCache clears all six of its maps here.
     */
    public void purgeCache(FlowEditSession flowEditSession);

    /**
     * The attribute map is named attributeValues here but attributesFromConnection in the
     * implementations; arguments match by position, so the names carry no meaning. In
     * AbstractInputNodeCache a getter returns null when its map yields null.
     */
    public List<FieldParameter> getFields(InputNode inputNode, Map<String, String> attributeValues, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;
    public void putFields(InputNode inputNode, Map<String, String> attributeValues, List<FieldParameter> fields, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;

    public Map<String, NodeProperty> getKeys(InputNode inputNode, Map<String, String> attributeValues, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;
    public void putKeys(InputNode inputNode, Map<String, String> attributeValues, Map<String, NodeProperty> keys, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;

    public CharParameter getDetectedSeparator(InputNode inputNode, Map<String, String> attributeValues, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;
    public void putDetectedSeparator(InputNode inputNode, Map<String, String> attributeValues, CharParameter separator, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;

    /**
     * Table lists and server results are keyed by the load union types instead of a plain
     * InputNode; AbstractInputNodeCache casts the Excel union to InputNode to reach its map.
     */
    public List<Table> getTableList(LoadInputUnion inputUnion, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;
    public void putTableList(LoadInputUnion inputUnion, Map<String, String> attributesFromConnection, List<Table> value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;

    public ConnectToServerResultPresModel getConnectToServerResults(LoadExcelInputUnion excelInputUnion, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;
    public void putConnectToServerResults(LoadExcelInputUnion excelInputUnion, Map<String, String> attributesFromConnection, ConnectToServerResultPresModel value, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;

    /**
     * Key and stored value are both InputNode, so callers must keep the node they look up by apart
     * from the node they get back.
     */
    public InputNode getLoadedInputNode(InputNode inputNode, Map<String, String> attributesFromConnection, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;
    public void putLoadedInputNode(InputNode inputNode, Map<String, String> attributesFromConnection, InputNode result, FlowEditSession flowEditSession, ParameterScope parameterScope) throws MaestroDocumentException;
}
