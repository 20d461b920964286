/*
 * Validates a LoomDoc for a REST caller and reports compile errors, flow metadata, connection
 * results and, on request, which outputs would overwrite existing files, data sources, tables or
 * CRM Analytics datasets. validateLoomDoc mutates the document in place before compiling it: it
 * rewrites relative paths to absolute ones, points SqlConnections at the data server with the
 * resolved user id, and merges the system timestamp parameter override. After the frontend
 * compile, connection results are made relative again with the same path resolver, and SqlProxy
 * internal info is stripped from them. Each exception path is mapped to a
 * LoomDocValidationResponse, and validateLoomDoc returns a response for any Exception.
 */
package com.vallalor.loom.rest.impl;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.connections.SqlProxyConnectionHelper;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.crma.models.CrmaAnalyticsData;
import com.vallalor.loom.crma.service.CrmAnalyticsIntegrationService;
import com.vallalor.loom.dataCloud.services.DataCloudIntergrationService;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.docutils.OutputParameterUtils;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.NodeBaseType;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.exceptions.frontend.FrontendCompileAborted;
import com.vallalor.loom.gallery.service.GalleryConnectorService;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetriever;
import com.vallalor.loom.lang.api.drafts.EncryptionKeyRetrieverFactory;
import com.vallalor.loom.lang.api.files.RelativePathResolver;
import com.vallalor.loom.lang.api.files.RelativePathResolverFactory;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.files.DocumentRelativePathRewriter;
import com.vallalor.loom.lang.frontend.FrontendContext;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.frontend.PrecompiledNode;
import com.vallalor.loom.lang.operations.WriteToCrmAnalyticsCompiler;
import com.vallalor.loom.lang.validation.DatabaseOutputValidator;
import com.vallalor.loom.lang.validation.LocalFileOutputValidator;
import com.vallalor.loom.lang.validation.PublishOutputValidator;
import com.vallalor.loom.lang.validation.SalesforceOutputValidator;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.rest.api.ErrorInfo;
import com.vallalor.loom.rest.api.ErrorInfoCreator;
import com.vallalor.loom.rest.api.ErrorSanitizer;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationResponse;
import com.vallalor.loom.rest.api.loomDocValidation.LoomDocValidationResult;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;
import com.vallalor.loom.rest.authentication.AuthenticationUtils;
import com.vallalor.loom.rest.flowMetadata.FullFlowMetadataCreator;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.LoomDocValidatorService;
import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.runtime.ConnectionMetadataProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.microservices.common.v1.Actor;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The loom Team service offers validation API for a given LoomDoc input.
 * A source for REST endpoint
 */
@Component
public class DefaultLoomDocValidatorService implements LoomDocValidatorService {

    /**
     * Logs a user id mismatch, a missing user id, and doc connection ids that are absent from the
     * connection results.
     */
    private static Logger logger = LoggerFactory.getLogger(DefaultLoomDocValidatorService.class);

    /**
     * Injected lazily, so Spring supplies a proxy and the compiler bean is resolved on first use;
     * it runs the frontend compile that every result is derived from.
     */
    private final LoomCompiler loomCompiler;
    /**
     * Used for server authentication when the doc needs a server connection, and to create the
     * adaptor that checks publish outputs for existing data sources.
     */
    private final VizportalAdaptorFactory vizportalAdaptorFactory;
    /**
     * Creates a resolver per flow edit session; the same resolver instance makes paths absolute
     * before the compile and relativizes connection results after it.
     */
    @Nonnull
    private final RelativePathResolverFactory relativePathResolverFactory;
    /**
     * Creates a key retriever per flow edit session, which is passed to the path rewriter together
     * with the resolver.
     */
    @Nonnull
    private final EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory;
    /**
     * Passed to ErrorInfoCreator on every path that builds error info from a compile context, an
     * aborted compile or a LoomException message.
     */
    private final ErrorSanitizer errorSanitizer;
    /**
     * shouldOverrideDataServerFromFlow gates both the SqlProxy rewrite before the compile and the
     * stripping of internal info afterwards; it also supplies the data server URL.
     */
    private final DataServerAdapter dataServerAdapter;
    /**
     * Used only to ask whether a CRM Analytics dataset already exists for a write node.
     */
    private final CrmAnalyticsIntegrationService crmAnalyticsIntegrationService;
    private final DataCloudIntergrationService dataCloudIntergrationService;
    private final GalleryConnectorService galleryConnectorService;
    @Nonnull
    private final FlowOperationService flowOperationService;

    @Autowired
    public DefaultLoomDocValidatorService(
            @Lazy @Nonnull LoomCompiler loomCompiler,
            @Nonnull VizportalAdaptorFactory vizportalAdaptorFactory,
            @Nonnull RelativePathResolverFactory relativePathResolverFactory,
            @Nonnull EncryptionKeyRetrieverFactory encryptionKeyRetrieverFactory,
            DataServerAdapter dataServerAdapter,
            ErrorSanitizer errorSanitizer,
            @Lazy CrmAnalyticsIntegrationService crmAnalyticsIntegrationService,
            @Lazy DataCloudIntergrationService dataCloudIntergrationService,
            GalleryConnectorService galleryConnectorService,
            @Lazy FlowOperationService flowOperationService) {

        this.loomCompiler = loomCompiler;
        this.vizportalAdaptorFactory = vizportalAdaptorFactory;
        this.relativePathResolverFactory = relativePathResolverFactory;
        this.encryptionKeyRetrieverFactory = encryptionKeyRetrieverFactory;
        this.errorSanitizer = errorSanitizer;
        this.dataServerAdapter = dataServerAdapter;
        this.crmAnalyticsIntegrationService = crmAnalyticsIntegrationService;
        this.dataCloudIntergrationService = dataCloudIntergrationService;
        this.galleryConnectorService = galleryConnectorService;
        this.flowOperationService = flowOperationService;
    }

    /**
     * Updates the host property for SqlProxy connections and attaches userId to the connection in case of SqlProxy
     * connection
     *
     * @param doc LoomDoc to be validated
     * @param authInfo authInfo of the current logged in user
     * @param flowEditSession current flow edit session
     */
    private void processLoomDocForSqlProxyConnections(LoomDoc doc, AuthenticationInfo authInfo, FlowEditSession flowEditSession) {
        // When the data server override is off, no connection is touched and validation goes on
        // with the doc as given.
        if (!dataServerAdapter.shouldOverrideDataServerFromFlow()) {
            return;
        }

        // The user id comes from the actor first; an edit session with a positive user id then
        // replaces it. Example: actor absent and session id 7 gives 7; actor 42 and session 42
        // gives 42.
        Optional<Long> flowUserId = Optional.empty();
        // Get the userId from Actor. This is present for normal file (from vizportal) based requests
        Actor actor = (authInfo == null) ? null : authInfo.getActor();
        // The default Actor instance counts as having no actor, so its user id is never used.
        if (actor != null && !actor.equals(Actor.getDefaultInstance())) {
            flowUserId = Optional.of((long)actor.getUserId());
        }

        // If userId from actor is present, and there is a flow edit session present, then they should be both the same.
        if (flowEditSession != null) {
            // Any edit session whose user id differs from a present actor id throws. This includes
            // a session id of 0, e.g. actor 42 against session 0, because the check runs before
            // the positive-id test. validateLoomDoc's generic catch turns the throw into a
            // RuntimeErrorMsg error.
            if (flowUserId.isPresent() && flowUserId.get() != flowEditSession.getUserId()) {
                String msg = String.format("Actor ID and Edit Session User ID are both not null but unequal:  User ID [%s], Actor ID [%s]. This shouldn't happen.", flowEditSession.getUserId(), flowUserId.get());
                logger.error(msg);
                throw new RuntimeException(msg);
            }

            // overwrite the userId with the on from the flow edit session.
            if (flowEditSession.getUserId() > 0) {
                // A non-positive session id leaves the actor's id, or the empty value, unchanged.
                flowUserId = Optional.of((long)flowEditSession.getUserId());
            }
        }

        // With no id from either source, only a warning is logged and every connection keeps its
        // original attributes; validation still continues.
        if (!flowUserId.isPresent()) {
            String msg = "User Id not set in flowedit session or authInfo, This should not happen.  Skipping SqlProxy rewriting for doc validation.";
            logger.warn(msg);
            return;
        }

        // The helper takes the user id as its decimal string form.
        String id = flowUserId.get().toString();
        URL dataserverUrl = dataServerAdapter.getDataServerUrl();
        // A null URL throws; validateLoomDoc reports it as a RuntimeErrorMsg error instead of
        // compiling with unrewritten hosts.
        if (dataserverUrl == null) {
            throw new RuntimeException("Data Server URL is null");
        }
        // Each SqlConnection's attributes are resolved against the doc parameters, updated in place
        // and written back. Other connection types are left as they are.
        for(DataConnection connection : doc.getConnections().values()) {
            if (!(connection instanceof SqlConnection)) {
                continue;
            }
            // Attributes are resolved against the doc's parameters, so parameterised values are
            // substituted before the host and user are applied.
            Map<String, String> connAttrs = connection.getConnectionAttributes(doc.getParameters());
            // The host is replaced with the data server URL, then the user id is attached to the
            // same map before it is written back to the SqlConnection.
            SqlProxyConnectionHelper.updateHostForSqlProxyConnection(connAttrs, dataserverUrl);
            SqlProxyConnectionHelper.attachUserForSqlProxyConnection(connAttrs, id);

            ((SqlConnection) connection).setConnectionAttributes(connAttrs);
        }
    }


    /**
     * Implements the service call: each step changes loomDoc, so the path rewrite, SqlProxy
     * rewrite and parameter merge must all finish before compileFrontend sees the doc.
     */
    @Override
    public LoomDocValidationResponse validateLoomDoc(
            LoomDoc loomDoc,
            Path docPath,
            Locale locale,
            DisplayProps displayProps,
            boolean validateOutputOverwriteStatus,
            List<String> outputNodesToValidate,
            AuthenticationInfo authInfo,
            FlowEditSession flowEditSession) {

        // Any Exception thrown below becomes a response; the three catch blocks are ordered from
        // most to least specific.
        try {
            // We need Vizportal connection to talk to backend when connected to a server.
            // Don't try to authenticate until we know we need it.
            Optional<Authentication> authentication =
                    (loomDoc.needsServerConnection())
                    ? AuthenticationUtils.getAuthenticationFromAuthInfo(vizportalAdaptorFactory)
                    : Optional.empty();

            // The resolver is kept for the relativize step after the compile, so the caller gets
            // connection paths in the same relative form it sent.
            RelativePathResolver relativePathResolver = relativePathResolverFactory.create(flowEditSession);
            EncryptionKeyRetriever encryptionKeyRetriever = encryptionKeyRetrieverFactory.create(flowEditSession);
            // Give compiler an absolute path.
            DocumentRelativePathRewriter.rewrite(loomDoc, relativePathResolver, encryptionKeyRetriever);

            // Update the loom doc with the correct host for SqlProxyConnections
            processLoomDocForSqlProxyConnections(loomDoc, authInfo, flowEditSession);

            // Create parameter override for System Timestamp and sanitize the document to make parameters visible
            if (loomDoc.getParameters().size() > 0) {
                // Only docs with parameters get the system timestamp override; the merged scope
                // replaces the doc's parameters before sanitizing, so the sanitizer sees the
                // override.
                ParameterScope mergedParameters = OutputParameterUtils.createParameterOverrideForSystemTimestampParameter(loomDoc.getParameters());
                loomDoc.setParameters(mergedParameters);
                // The sanitizer runs on the already-merged parameters, and it is skipped entirely
                // for docs without parameters.
                MaestroDocumentSanitizer.sanitize(loomDoc);
            }

            // Error from the frontend will already be wrapped in a FrontendErrorMsg.
            // Backend errors will be wrapped as FrontendErrorMsg before they reach here as well.
            FrontendContext frontendContext = loomCompiler.compileFrontend(
                    loomDoc,
                    docPath,
                    displayProps,
                    null,
                    authentication,
                    flowEditSession
            );

            // Check for connection ids in the doc matching connection results
            ConnectionMetadataProvider metadataProvider = frontendContext.getConnectionMetadataProvider();

            // Connection results come from the compile's metadata provider; without a provider
            // they stay null and the result carries no connection results.
            Map<String, ConnectToServerResultPresModel> connectResults = (metadataProvider != null) ? metadataProvider.getConnectResults() : null;
            // Each doc connection id missing from a non-empty result map is logged as an error
            // only; an empty map logs nothing, and validation never fails here.
            if (metadataProvider != null && connectResults != null) {
                for (Map.Entry<String, DataConnection> docConnections : loomDoc.getConnections().entrySet()) {
                    if (!connectResults.isEmpty() && !connectResults.containsKey(docConnections.getKey())) {
                        logger.error("Could not find connection ID " + docConnections.getKey() + " in connection results during doc validation");
                    }
                }
            }

            // Compile errors are reported through errorInfo in a successful response, not through
            // the response's error field.
            ErrorInfo errorInfo = ErrorInfoCreator.create(frontendContext, locale, errorSanitizer);
            // The compile context's metadata is calculated and converted to the REST schema form.
            FullFlowMetadata fullFlowMetadata = FullFlowMetadataCreator.convert(LoomCompiler.calculateMetadata(frontendContext));
            // When the flag is false, the overwrite map is null, and none of the output validators
            // or remote checks run.
            Map<String, String> outputOverwriteStatus = validateOutputOverwriteStatus
                    ? getFilesToOverwrite(frontendContext, outputNodesToValidate, loomDoc.getParameters(), flowEditSession)
                    : null;

            // Results are relativized in place, and null entries are skipped.
            if (connectResults != null) {
                connectResults.values().stream().forEach(
                        presModel -> {
                            if (presModel != null) {
                                DocumentRelativePathRewriter.relativizeConnectToServerResultPresModel(
                                        presModel, relativePathResolver);
                            }
                        }
                );

                // Remove the internal info kept for SQL Proxy connections from connection Attributes for all connections.
                if (dataServerAdapter.shouldOverrideDataServerFromFlow()) {
                    // This runs under the same condition as the SqlProxy rewrite, so the host and
                    // user info added before the compile are removed from the attributes returned
                    // to the caller.
                    connectResults.values().forEach(connection -> {
                        if (connection != null && connection.connectionAttributes != null) {
                            SqlProxyConnectionHelper.removeInternalInfoForSqlProxyConnection(connection.connectionAttributes);
                        }
                    });
                }
            }

            // The error argument is null here even when errorInfo lists compile errors.
            return new LoomDocValidationResponse(
                    new LoomDocValidationResult(connectResults, errorInfo, fullFlowMetadata, outputOverwriteStatus),
                    null /* error */);

        } catch (FrontendCompileAborted frontendCompileAborted) {
            // An aborted compile yields errorInfo only; connection results, metadata and overwrite
            // status are all null.
            ErrorInfo errorInfo = ErrorInfoCreator.create(frontendCompileAborted, locale, errorSanitizer);
            return new LoomDocValidationResponse(
                    new LoomDocValidationResult(null, errorInfo, null, null),
                    null /* error */);

        } catch (LoomException loomException) {
            // A LoomException yields no result, only an error localized from its error message.
            com.vallalor.loom.rest.api.Error error = ErrorInfoCreator.errorFromErrorMessage(loomException.errorMessage, locale, errorSanitizer);
            return new LoomDocValidationResponse(
                    null,
                    error
            );
        } catch (Exception e) {
            // Every other exception, such as the user id mismatch or the null data server URL,
            // becomes an error with its localized message, code RuntimeErrorMsg and no arguments.
            com.vallalor.loom.rest.api.Error error = new com.vallalor.loom.rest.api.Error(e.getLocalizedMessage(), "RuntimeErrorMsg", ImmutableMap.of());
            return new LoomDocValidationResponse(
                    null,
                    error
            );
        }
    }

    /**
     * Keeps end node ids that have a precompiled node, are in the requested list (a null list
     * means all), and whose original node has the output base type, then maps the ids to nodes in
     * end-node order. An empty request list selects nothing.
     */
    private List<PrecompiledNode> getPrecompiledOutputNodes(FrontendContext frontendContext, List<String> outputNodeToValidate) {
        Map<String, PrecompiledNode> precompiledNodeMap = frontendContext.getPreCompiledNodeMap();
        return frontendContext.getEndNodes().stream()
                .filter(nodeId -> {
                    PrecompiledNode precompiledNode = precompiledNodeMap.get(nodeId);

                    // This is checked only when JVM assertions are enabled; without them the
                    // filter below decides alone.
                    assert precompiledNode.getNodeCompiler() instanceof PublishOutputValidator
                            || precompiledNode.getNodeCompiler() instanceof LocalFileOutputValidator
                            || precompiledNode.getNodeCompiler() instanceof DatabaseOutputValidator;

                    // outputNodesToValidate == null means we want to validate all Output nodes
                    return precompiledNode != null
                            && (outputNodeToValidate == null || outputNodeToValidate.contains(precompiledNode.getId()))
                            && precompiledNode.getOriginalNode().getBaseType() == NodeBaseType.output;
                })
                .map(precompiledNodeMap::get)
                .collect(Collectors.toList());
    }

    /**
     * Each of these helpers recomputes the output nodes and keeps the ones whose node compiler is
     * of one validator type; a compiler implementing several types lands in several lists.
     */
    private List<PrecompiledNode> getPrecompiledFileOutputNodes(FrontendContext frontendContext, List<String> outputNodesToValidate) {
        return getPrecompiledOutputNodes(frontendContext, outputNodesToValidate).stream()
                .filter(precompiledNode -> (precompiledNode.getNodeCompiler() instanceof LocalFileOutputValidator))
                .collect(Collectors.toList());
    }

    /**
     * Selects the nodes that are checked against existing server data sources.
     */
    private List<PrecompiledNode> getPrecompiledPublishNodes(FrontendContext frontendContext, List<String> outputNodesToValidate) {
        return getPrecompiledOutputNodes(frontendContext, outputNodesToValidate).stream()
                .filter(precompiledNode -> (precompiledNode.getNodeCompiler() instanceof PublishOutputValidator))
                .collect(Collectors.toList());
    }

    /**
     * Selects the nodes with a Salesforce output validator, which are checked for existing CRM
     * Analytics datasets.
     */
    private List<PrecompiledNode> getPrecompiledCrmAnalyticsOutputNodes(FrontendContext frontendContext, List<String> outputNodesToValidate) {
        return getPrecompiledOutputNodes(frontendContext, outputNodesToValidate).stream()
                .filter(precompiledNode -> (precompiledNode.getNodeCompiler() instanceof SalesforceOutputValidator))
                .collect(Collectors.toList());
    }

    /**
     * Selects the nodes that are checked for existing database tables.
     */
    private List<PrecompiledNode> getPrecompiledDatabaseOutputNodes(FrontendContext frontendContext, List<String> outputNodesToValidate) {
        return getPrecompiledOutputNodes(frontendContext, outputNodesToValidate).stream()
                .filter(precompiledNode -> (precompiledNode.getNodeCompiler() instanceof DatabaseOutputValidator))
                .collect(Collectors.toList());
    }

    /**
     * Returns node id to output identifier for every selected output that would overwrite
     * something; exceptions propagate to validateLoomDoc's catch blocks.
     */
    private Map<String, String> getFilesToOverwrite(FrontendContext frontendContext, List<String> outputNodesToValidate, ParameterScope parameterScope, FlowEditSession flowEditSession) throws LoomException, URISyntaxException {
        Map<String, String> outputOverwrites = new HashMap<String, String>();

        // The checks run in the order file, CRM Analytics, publish, database; a remote failure in
        // an earlier check stops the later ones.
        Map<String, String> fileOutputOverwrites = getOverwritesForFileOutputNode(frontendContext,  getPrecompiledFileOutputNodes(frontendContext, outputNodesToValidate));
        Map<String, String> publishCrmAnalyticsOutputOverwrites = getOverwritesForPublishCrmAnalyticsOutputNode(frontendContext,  getPrecompiledCrmAnalyticsOutputNodes(frontendContext, outputNodesToValidate));
        Map<String, String> publishOutputOverwrites = getOverwritesForPublishOutputNode(frontendContext,  getPrecompiledPublishNodes(frontendContext, outputNodesToValidate));
        Map<String, String> databaseOutputOverwrites =  getOverwritesForDatabaseOutputNode(frontendContext,  getPrecompiledDatabaseOutputNodes(frontendContext, outputNodesToValidate), parameterScope, flowEditSession);
        // Later putAll calls win on a shared node id, so CRM Analytics entries override the
        // others. Example: if node n1 maps to f from the file check and to d from the CRM
        // Analytics check, the result holds n1 to d.
        outputOverwrites.putAll(fileOutputOverwrites);
        outputOverwrites.putAll(publishOutputOverwrites);
        outputOverwrites.putAll(databaseOutputOverwrites);
        outputOverwrites.putAll(publishCrmAnalyticsOutputOverwrites);

        return outputOverwrites;
    }

    /**
     * Adds a node only when its validator reports that the node info would overwrite an existing
     * file; the value is the validator's file identifier.
     */
    private Map<String, String> getOverwritesForFileOutputNode(FrontendContext frontendContext, List<PrecompiledNode> fileOutputNodes) throws LoomIOException {
        Map<String, String> fileOverwrites = new HashMap<>();

        // With no file output nodes, no frontend results are looked up.
        if (fileOutputNodes.size() == 0) {
            return fileOverwrites;
        }

        for (PrecompiledNode precompiledNode : fileOutputNodes) {
            FrontendResults frontendResults = frontendContext.lookupResultsForNodeId(precompiledNode.getId());

            assert(precompiledNode.getNodeCompiler() instanceof LocalFileOutputValidator && frontendResults != null);

            LocalFileOutputValidator validator = (LocalFileOutputValidator) precompiledNode.getNodeCompiler();
            if (validator.overwritesExistingFile(frontendResults.nodeInfo)) {
                String outputIdentifier = validator.getFileOutputIdentifier(frontendResults.nodeInfo);
                fileOverwrites.put(precompiledNode.getId(), outputIdentifier);
            }
        }

        return fileOverwrites;
    }

    /**
     * Returns node id to Salesforce output identifier for write nodes whose target dataset already
     * exists.
     */
    private Map<String, String> getOverwritesForPublishCrmAnalyticsOutputNode(FrontendContext frontendContext, List<PrecompiledNode> publishNodes) throws LoomException, URISyntaxException {
        Map<String, String> publishCrmAnalyticsOverwrites = new HashMap<>();

        // With no nodes, the integration service is never called.
        if (publishNodes.size() == 0) {
            return publishCrmAnalyticsOverwrites;
        }

        vizportalAdaptorFactory.create();
        for (PrecompiledNode precompiledNode : publishNodes) {
            FrontendResults frontendResults = frontendContext.lookupResultsForNodeId(precompiledNode.getId());


            assert(precompiledNode.getNodeCompiler() instanceof PublishOutputValidator && frontendResults != null);
            // The node compiler is cast to SalesforceOutputValidator, and CRM Analytics node info
            // is extracted before the compiler type is checked.
            SalesforceOutputValidator compiler = (SalesforceOutputValidator) precompiledNode.getNodeCompiler();
            CrmaAnalyticsData crmaNodeInfo = compiler.getCrmaNodeInformation(frontendResults.nodeInfo);

            // Only WriteToCrmAnalyticsCompiler nodes trigger the dataset lookup; other Salesforce
            // outputs add nothing.
            if (compiler instanceof WriteToCrmAnalyticsCompiler) {
                if (crmAnalyticsIntegrationService.isExistingDataset(crmaNodeInfo)) {
                    String outputIdentifier = compiler.getSalesforceOutputIdentifier(frontendResults.nodeInfo);
                    publishCrmAnalyticsOverwrites.put(precompiledNode.getId(), outputIdentifier);
                }
            }
        }

        return publishCrmAnalyticsOverwrites;
    }

    /**
     * Returns node id to publish identifier for nodes that would overwrite an existing server data
     * source.
     */
    private Map<String, String> getOverwritesForPublishOutputNode(FrontendContext frontendContext, List<PrecompiledNode> publishNodes) throws VizportalApiException, VizportalQueryException {
        Map<String, String> publishOverwrites = new HashMap<>();

        if (publishNodes.size() == 0) {
            return publishOverwrites;
        }

        // A single adaptor is created per call and shared by all publish nodes, and only when at
        // least one node is present.
        VizportalAdaptor vizportalAdaptor = vizportalAdaptorFactory.create();
        for (PrecompiledNode precompiledNode : publishNodes) {
            FrontendResults frontendResults = frontendContext.lookupResultsForNodeId(precompiledNode.getId());

            assert(precompiledNode.getNodeCompiler() instanceof PublishOutputValidator && frontendResults != null);

            PublishOutputValidator validator = (PublishOutputValidator) precompiledNode.getNodeCompiler();

            // The validator uses the adaptor to check the server for a data source that the node
            // info would overwrite.
            if (validator.overwritesExistingDataSource(vizportalAdaptor, frontendResults.nodeInfo)){
                String outputIdentifier = validator.getPublishOutputIdentifier(frontendResults.nodeInfo);
                publishOverwrites.put(precompiledNode.getId(), outputIdentifier);
            }
        }

        return publishOverwrites;
    }

    /**
     * Returns node id to table identifier for database outputs whose table already exists; the
     * edit session is passed into the existence check.
     */
    private Map<String, String> getOverwritesForDatabaseOutputNode(FrontendContext frontendContext, List<PrecompiledNode> databaseOutputNodes, ParameterScope parameterScope, FlowEditSession flowEditSession) {
        Map<String, String> tableOverwrites = new HashMap<>();

        if (databaseOutputNodes.size() == 0) {
            return tableOverwrites;
        }
        for (PrecompiledNode precompiledNode : databaseOutputNodes) {
            FrontendResults frontendResults = frontendContext.lookupResultsForNodeId(precompiledNode.getId());

            assert(precompiledNode.getNodeCompiler() instanceof DatabaseOutputValidator && frontendResults != null);

            DatabaseOutputValidator validator = (DatabaseOutputValidator) precompiledNode.getNodeCompiler();
            // Existence is checked with the edit session; the identifier is resolved against the
            // doc's merged parameters, so parameterised table names appear resolved.
            if (validator.overwritesExistingTable(frontendResults.nodeInfo, flowEditSession)) {
                String outputIdentifier = validator.getDatabaseOutputIdentifier(frontendResults.nodeInfo, parameterScope);
                tableOverwrites.put(precompiledNode.getId(), outputIdentifier);
            }
        }

        return tableOverwrites;
    }
}
