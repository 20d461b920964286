/*
 * Declares the operations for opening data-source connections and reading their metadata for flow
 * input nodes: field lists, column metadata, detected CSV separators, table lists, attribute maps
 * and connection state. Most methods take a FlowEditSession and a ParameterScope, so parameter
 * values are resolved in a scope that the caller supplies. Connections are named by a string
 * reference or connection id, and most methods declare InvalidConnectionReferenceException.
 * Connect outcomes are modelled as ConnectToServerResultPresModel values, and getConnectResults
 * returns them keyed by string.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.FieldParameter;
import com.vallalor.loom.doc.fileformat.v1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.exceptions.ConnectionErrorException;
import com.vallalor.loom.exceptions.DataSourceColumnException;
import com.vallalor.loom.exceptions.GetTextFileMetadataException;
import com.vallalor.loom.exceptions.InvalidConnectionReferenceException;
import com.vallalor.loom.exceptions.MetadataFailureException;
import com.vallalor.loom.exceptions.TableNotFoundException;
import com.vallalor.loom.exceptions.UnsupportedConnectionClassException;
import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;
import com.vallalor.loom.exceptions.frontend.PublishedDataSourceHasUserReferenceException;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.minerva.utils.Table;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public interface ConnectionMetadataProvider {

    /**
     * Returns the connect results keyed by string; whether the map is a copy or a live view is
     * left to the implementation.
     */
    Map<String, ConnectToServerResultPresModel> getConnectResults();

    /**
     * Returns an input node's field parameters and a string-keyed map of node properties together
     * as one Pair. It declares the same ten checked exceptions as getFields, ranging from
     * text-file metadata errors to a missing table.
     */
    Pair<List<FieldParameter>, Map<String, NodeProperty>> getFieldsAndKeys(InputNode inputNode, ParameterScope parameterScope, FlowEditSession session) throws GetTextFileMetadataException, MaestroDocumentException, InvalidConnectionReferenceException, ConnectionErrorException, MetadataFailureException, UnsupportedConnectionClassException, VizportalApiException, PublishedDataSourceHasUserReferenceException, TableNotFoundException, InvalidPrepParameterException;

    /**
     * CSV-specific field lookup: unlike getFieldsAndKeys, it also takes a map of local
     * StringParameter values alongside the scope, and it returns only the fields.
     */
    List<FieldParameter> getFields(LoadCsv inputNode, Map<StringParameter, StringParameter> localParameters, FlowEditSession session, ParameterScope parameterScope) throws GetTextFileMetadataException, MaestroDocumentException, InvalidConnectionReferenceException, ConnectionErrorException, MetadataFailureException, UnsupportedConnectionClassException, VizportalApiException, PublishedDataSourceHasUserReferenceException, TableNotFoundException, InvalidPrepParameterException;

    /**
     * Reads metadata for a single column on the connection named by connectionId, with the
     * expected FieldType supplied by the caller; a failure at the column level is declared as
     * DataSourceColumnException.
     */
    ColumnMetadata getColumnMetadata(String connectionId, String column, FieldType fieldType, FlowEditSession session, ParameterScope parameterScope) throws InvalidConnectionReferenceException, ConnectionErrorException, DataSourceColumnException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException;

    /**
     * Returns the separator for a CSV input as a CharParameter, declaring only document and
     * connection-reference failures and no connection errors.
     */
    CharParameter getDetectedSeparator(LoadCsv inputNode, FlowEditSession session, ParameterScope parameterScope) throws MaestroDocumentException, InvalidConnectionReferenceException;

    /**
     * Lists the tables for a load input; like getDetectedSeparator, it declares only document and
     * connection-reference failures.
     */
    List<Table> getListTables(LoadInputUnion inputNode, FlowEditSession session, ParameterScope parameterScope) throws MaestroDocumentException, InvalidConnectionReferenceException;

    /**
     * Connects for an Excel-type input and returns the connect result; here the local parameters
     * are plain string pairs, not the StringParameter map that getFields takes.
     */
    ConnectToServerResultPresModel getConnectToServerResult(
        LoadExcelInputUnion inputNode,
        Map<String, String> localParameters,
        FlowEditSession session,
        ParameterScope parameterScope)
            throws MaestroDocumentException, InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException;


    /**
     * Reports connection state for a reference within a session; it declares no checked
     * exceptions.
     */
    boolean isConnected(String connectionReference, FlowEditSession session);

    /**
     * Reads a connection's attributes from its reference alone, with no session or scope.
     */
    Map<String, String> getAttributesFromConnection(String connectionReference) throws InvalidConnectionReferenceException;

    /**
     * Builds an attribute map from an explicit server, user name and database name together with a
     * connection id; it declares no checked exceptions.
     */
    Map<String, String> getAttributesFromMinerva(FlowEditSession session, String connectionId, String server, String username, String dbname);

    /**
     * Returns a single attribute map for an input node, resolved in the given scope.
     */
    Map<String, String> combineAndPreferAttributesFromConnection(InputNode inputNode, ParameterScope parameterScope) throws InvalidConnectionReferenceException;

    /**
     * This overload opens a connection from the reference alone; the next one also receives the
     * input node and declares the same exceptions.
     */
    void establishConnection(String connectionReference, FlowEditSession session, ParameterScope parameterScope) throws InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException, InvalidPrepParameterException;

    void establishConnection(String connectionReference, InputNode inputNode, FlowEditSession session, ParameterScope parameterScope) throws InvalidConnectionReferenceException,
            ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException,
            InvalidPrepParameterException;

    /**
     * Opens a connection from an attribute map that the caller has built; it takes no
     * ParameterScope and declares neither VizportalApiException nor InvalidPrepParameterException.
     */
    void establishConnectionWithAttributes(String connectionReference, Map<String, String> attributes, FlowEditSession session) throws InvalidConnectionReferenceException, ConnectionErrorException, UnsupportedConnectionClassException;

    /**
     * Creates a connection from an existing reference and returns its connect result, declaring
     * the same failures as establishConnection.
     */
    ConnectToServerResultPresModel cloneConnection(String originalConnectionReference, FlowEditSession session, ParameterScope parameterScope) throws InvalidConnectionReferenceException,
            ConnectionErrorException, UnsupportedConnectionClassException, VizportalApiException,
            InvalidPrepParameterException;
}
