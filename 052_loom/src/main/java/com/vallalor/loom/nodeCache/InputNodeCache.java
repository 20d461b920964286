/*
 * Declares the contract for caching data read from input nodes, kept per edit session: field
 * lists, property keys, a detected separator, table lists, connect-to-server results and a loaded
 * input node. Each kind has a get and a put. The get takes exactly the arguments of its put except
 * the value: the node or union, connection attributes, session and parameter scope. Two bulk
 * methods remove entries either for one connection id or for a whole session.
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


    /**
     * Takes only a connection id and a session, not a node, so it applies across every kind of
     * cached data; the abstract base calls it on all six maps.
     */
    void removeFromCache(String connectionId, FlowEditSession flowEditSession);


    /**
     * Session-wide counterpart of removeFromCache, with no connection id to narrow it.
     */
    void purgeCache(FlowEditSession flowEditSession);


    /**
     * In the abstract base, get methods return null when nothing is cached for these arguments.
     */
    List<FieldParameter> getFields(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    /**
     * The abstract base wraps the list before storing it and unwraps it again in getFields.
     */
    void putFields(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            List<FieldParameter> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    Map<String, NodeProperty> getKeys(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    void putKeys(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            Map<String, NodeProperty> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    /**
     * Unlike fields and keys, the separator is a single CharParameter and needs no wrapping.
     */
    CharParameter getDetectedSeparator(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    void putDetectedSeparator(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            CharParameter value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    /**
     * Table lists are keyed by a load union rather than by a plain InputNode.
     */
    List<Table> getTableList(LoadInputUnion inputUnion,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    void putTableList(LoadInputUnion inputUnion,
            Map<String, String> attributesFromConnection,
            List<Table> value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    /**
     * Specific to Excel unions; the abstract base casts the union to InputNode to build its key.
     */
    ConnectToServerResultPresModel getConnectToServerResults(LoadExcelInputUnion excelInputUnion,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    void putConnectToServerResults(LoadExcelInputUnion excelInputUnion,
            Map<String, String> attributesFromConnection,
            ConnectToServerResultPresModel value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    /**
     * Key and value are both InputNode, so this cache maps one node to another.
     */
    InputNode getLoadedInputNode(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;


    void putLoadedInputNode(InputNode inputNode,
            Map<String, String> attributesFromConnection,
            InputNode value,
            FlowEditSession flowEditSession,
            ParameterScope parameterScope) throws MaestroDocumentException;

}
