/*
 * Converts an input node of a posted flow document into a data source file, publishes it as a live
 * data source, and returns the published name, content URL and id. The handler can first validate
 * workload identity federation settings, write them onto the input's base connection inside the
 * document, and build the matching publish connection. Conversion then runs on the changed
 * document, so that order matters. When credential embedding is requested, a one-entry keychain is
 * built from the session keychain for the same base connection. The static helpers share the rule
 * that maps an input node to its base connection id.
 */
package com.vallalor.loom.rest.resources;

import com.codahale.metrics.annotation.Timed;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.EntityWithMutableConnectionAttributes;
import com.vallalor.loom.doc.fileformat.v2023_2_1.QueryDataConnection;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.utils.LoomFileUtils;
import com.vallalor.loom.rest.api.convertAndPublishDatasource.ConvertAndPublishDatasourceRequest;
import com.vallalor.loom.rest.api.convertAndPublishDatasource.ConvertAndPublishDatasourceResponse;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.IConvertToDatasourceService;
import com.vallalor.loom.rest.spring.EnableDesktopEditCondition;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.loom.vizportal.WifConnectionInfo;
import com.vallalor.loom.vizportal.WifPublishConnection;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.loom.vizportal.restApi.v34.DataSourceType;
import com.elverel.instrumentation.Instrumented;
import com.elverel.minerva.utils.Keychain;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "convertAndPublishDatasource", description = "Convert And Publish Datasource API")
@RequestMapping("/api/convertAndPublishDatasource")
@RestController
@Conditional({EnableDesktopEditCondition.class})
public class ConvertAndPublishDatasourceResource {
    // Spring sets all four collaborators once through the constructor; the factory creates a fresh
    // publishing adaptor on each request.
    @Nonnull
    private final IConvertToDatasourceService convertToDatasourceService;
    @Nonnull
    private final ConnectionService connectionService;
    private final VizportalAdaptorFactory adaptorFactory;
    @Nonnull
    private final PrepAppContext appContext;

    @Autowired
    public ConvertAndPublishDatasourceResource(
        IConvertToDatasourceService convertToDatasourceService,
        ConnectionService connectionService,
        VizportalAdaptorFactory adaptorFactory,
        PrepAppContext appContext
    ) {
        this.convertToDatasourceService = convertToDatasourceService;
        this.connectionService = connectionService;
        this.adaptorFactory = adaptorFactory;
        this.appContext = appContext;
    }

    @Timed
    @Operation(summary = "convertAndPublishDatasource", operationId = "convertAndPublishDatasource")
    @RequestMapping(method = RequestMethod.POST)
    @Instrumented("convertAndPublishDatasource")
    public ConvertAndPublishDatasourceResponse convertAndPublishDatasource(
        @Parameter(description = "convertAndPublishDatasourceRequest") @RequestBody ConvertAndPublishDatasourceRequest convertAndPublishDatasourceRequest
    ) throws IOException, LoomException, VizportalApiException, VizportalQueryException {
        // A null request body fails here with a NullPointerException before any field is read.
        Preconditions.checkNotNull(convertAndPublishDatasourceRequest);
        LoomDoc loomDoc = convertAndPublishDatasourceRequest.getLoomDoc();
        String nodeId = convertAndPublishDatasourceRequest.getNodeId();
        DisplayProps displayProps = new DisplayProps();
        String localFileName = convertAndPublishDatasourceRequest.getFilePath();
        // An empty or missing file path falls back to "." so that LoomFileUtils.getDirectory
        // always receives a non-empty path.
        if (StringUtils.isEmpty(localFileName)) {
            localFileName = ".";
        }
        File loomDir = LoomFileUtils.getDirectory(localFileName);

        FlowEditSession flowEditSession = appContext.getFlowEditSession();

        // Validate the WIF connection info if an auth mode is given. Otherwise publish
        // without WIF and wifPublishConnection stays null.
        WifConnectionInfo wifConnectionInfo = convertAndPublishDatasourceRequest.getWifConnectionInfo();
        WifPublishConnection wifPublishConnection = null;
        // A null info object or an empty auth mode skips every WIF step. Any auth mode other than
        // the two accepted strings throws IllegalArgumentException, and the message lists both
        // allowed values.
        if (wifConnectionInfo != null && StringUtils.isNotEmpty(wifConnectionInfo.getAuthMode())) {
            String authMode = wifConnectionInfo.getAuthMode();
            Preconditions.checkArgument("workload-identity-federation".equals(authMode)
                || "workload-identity-federation-impersonation".equals(authMode),
                "Unsupported WIF auth mode '%s'; expected '%s' or '%s'",
                authMode,
                "workload-identity-federation",
                "workload-identity-federation-impersonation");

            // Stamp the WIF attributes before conversion so they land in the .tds file.
            String baseConnectionId = resolveBaseConnectionId(loomDoc, nodeId);
            // Mutates loomDoc in place, so it must run before convertToDatasource below, which
            // reads the same document.
            stampWifAttributesOnConnection(loomDoc, baseConnectionId, wifConnectionInfo);

            // Built only in this branch; outside it the publish call receives null for the WIF
            // connection.
            wifPublishConnection = buildWifPublishConnection(loomDoc, baseConnectionId, wifConnectionInfo);
        }

        // Returns the path of the generated file, which is handed to publishLiveDataSource below.
        String tdsFilePath = convertToDatasourceService.convertToDatasource(nodeId, loomDoc, loomDir.toPath(),
            displayProps, flowEditSession);
        // Passed as the bridge flag of the publish call and fixed to true for every request.
        Boolean datasourceShouldUseBridge = true;

        // Publish, embedding the connection credentials if requested
        DataSourceType datasource = adaptorFactory.create().publishLiveDataSource(
            convertAndPublishDatasourceRequest.getProjectLuid(),
            convertAndPublishDatasourceRequest.getProjectName(),
            convertAndPublishDatasourceRequest.getDatasourceName(), tdsFilePath,
            convertAndPublishDatasourceRequest.getDatasourceDescription(), datasourceShouldUseBridge,
            convertAndPublishDatasourceRequest.isEmbedConnectionCredential()
                ? prepareEmbedCredentialKeyChain(loomDoc, nodeId, flowEditSession)
                : null,
            convertAndPublishDatasourceRequest.getEmbedSavedCredentialInfo(), wifPublishConnection);

        // Only the name, content URL and id of the returned data source reach the client.
        return new ConvertAndPublishDatasourceResponse(
            datasource.getName(), datasource.getContentUrl(), datasource.getId());
    }

    // Maps an input node to the id of a plain connection. If the node's connection id is a key in
    // the document's connections, it is returned unchanged; otherwise it is looked up as a data
    // connection and that entry's base connection id is returned. For example, an input node
    // pointing at "dc1", which exists only among data connections with base "c1", yields "c1".
    private static String resolveBaseConnectionId(LoomDoc loomDoc, String nodeId) {
        Node inputNode = loomDoc.getAllNodes().get(nodeId);
        // A missing node id or a node that is not an input node throws IllegalArgumentException.
        Preconditions.checkArgument(inputNode instanceof InputNode);
        String inputNodeConnectionId = ((InputNode) inputNode).getConnectionId();
        if (loomDoc.getConnections().get(inputNodeConnectionId) == null) {
            inputNodeConnectionId =
                loomDoc.getDataConnections().get(inputNodeConnectionId).getBaseConnectionId();
        }
        return inputNodeConnectionId;
    }

    /**
     * Upserts the WIF auth-mode (and optional service-account) connection attributes onto the
     * input connection of the loom doc. Requires the connection type to implement
     * {@link EntityWithMutableConnectionAttributes}.
     */
    @VisibleForTesting
    static void stampWifAttributesOnConnection(LoomDoc loomDoc, String baseConnectionId,
        WifConnectionInfo wifConnectionInfo) {
        DataConnection connection = loomDoc.getConnections().get(baseConnectionId);
        // A null lookup also fails this instanceof test, and the message then reports "null" as
        // the type.
        Preconditions.checkArgument(connection instanceof EntityWithMutableConnectionAttributes,
            "WIF publish requires a mutable connection type for connection '%s' but got '%s'",
            baseConnectionId,
            connection == null ? "null" : connection.getClass().getSimpleName());
        EntityWithMutableConnectionAttributes mutable = (EntityWithMutableConnectionAttributes) connection;
        mutable.upsertConnectionAttribute(
            "workgroup-auth-mode",
            wifConnectionInfo.getAuthMode());
        // The auth mode is always written, but the service account only when it is non-empty, so
        // an empty account leaves any existing value of that attribute as it was.
        if (StringUtils.isNotEmpty(wifConnectionInfo.getServiceAccount())) {
            mutable.upsertConnectionAttribute(
                "auth-federation-service-account",
                wifConnectionInfo.getServiceAccount());
        }
    }

    /**
     * Builds the {@link WifPublishConnection} from the connection's class and server attributes
     * and the WIF auth mode and service account.
     */
    @VisibleForTesting
    static WifPublishConnection buildWifPublishConnection(LoomDoc loomDoc, String baseConnectionId,
        WifConnectionInfo wifConnectionInfo) {
        // Attributes are resolved against the document's parameters; a missing "class" or "server"
        // key becomes null in the publish connection.
        Map<String, String> connAttrs = loomDoc.getConnections().get(baseConnectionId)
            .getConnectionAttributes(loomDoc.getParameters());
        return new WifPublishConnection(
            connAttrs.get("class"),
            connAttrs.get("server"),
            wifConnectionInfo.getAuthMode(),
            wifConnectionInfo.getServiceAccount());
    }

    // Returns null, meaning no embedded credentials, in three cases: the session has no keychain,
    // no entry with non-empty attributes matches the base connection, or the connection has no
    // username. Otherwise the result holds one entry built from the first match.
    @VisibleForTesting
    List<Keychain> prepareEmbedCredentialKeyChain(LoomDoc loomDoc, String nodeId, FlowEditSession flowEditSession) {
        // Resolve the input connection's attributes
        String baseConnectionId = resolveBaseConnectionId(loomDoc, nodeId);
        Map<String, String> inputConnAttrs = loomDoc.getConnections().get(baseConnectionId)
            .getConnectionAttributes(loomDoc.getParameters());

        // Get full keychain from session
        List<Keychain> fullKeychain = connectionService.getKeychain(flowEditSession);
        if (fullKeychain == null) {
            return null;
        }

        // Entries are matched by exact connection id, and entries with null or empty attribute
        // maps are dropped so they cannot be chosen below.
        List<Keychain> embedCredentialKeychain = fullKeychain.stream()
            .filter(keychainInfo -> keychainInfo.getConnectionID().equals(baseConnectionId) &&
                keychainInfo.getKeychainAttributes() != null && !keychainInfo.getKeychainAttributes().isEmpty())
            .collect(Collectors.toList());
        String connectionUserName = inputConnAttrs.get("username");
        if (embedCredentialKeychain.size() == 0 || connectionUserName == null) {
            return null;
        }

        // The first match's attributes are copied into a new map, so overwriting the username
        // leaves the session keychain's map untouched. For example, attributes {password=p,
        // username=old} with connection username "u" become {password=p, username=u}.
        Map<String, String> newEmbedCredentialKeychainMap = new HashMap<>();
        newEmbedCredentialKeychainMap.putAll(embedCredentialKeychain.get(0).getKeychainAttributes());
        newEmbedCredentialKeychainMap.put("username", connectionUserName);
        List<Keychain> newEmbedCredentialKeychain = new ArrayList<>();
        newEmbedCredentialKeychain.add(
            new Keychain(embedCredentialKeychain.get(0).getConnectionID(), newEmbedCredentialKeychainMap));
        return newEmbedCredentialKeychain;
    }
}
