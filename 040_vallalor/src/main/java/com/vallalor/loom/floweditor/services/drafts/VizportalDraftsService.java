/*
 * Manages flow drafts held by a remote draft gRPC service: it creates, loads, saves, renames,
 * deletes and publishes them, adds and removes their packaged files, and reacts to edit sessions
 * opening and closing. Saving a document always takes two steps: the document is uploaded through
 * FlowRegistryHelper to get a data id, then a SaveFlowDraftRequest names that id, plus a version
 * where the caller supplies one. Most operations read the actor from appContext, run the RPC
 * inside ActorV1Context.with(actor), turn the returned FlowDraft into DraftMetadata and map remote
 * status exceptions to service exceptions. DraftResourceManager owns a local directory per draft,
 * which embedded-file and truncation work fill and which loading clears. When a session is
 * removed, an actor built from that session and admin RPCs prune packaged files that the document
 * no longer references.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.protobuf.Timestamp;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.OsUtils;
import com.vallalor.loom.common.helpers.ActorUtils;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.exceptions.InvalidMaestroDocumentException;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.LoadInputUnion;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.maestrodocument.IPackager;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.connectionpackager.ConnectionPackager;
import com.vallalor.loom.doc.maestrodocument.connectionpackager.ConnectionUtils;
import com.vallalor.loom.doc.maestrodocument.extensibilitypackager.ExtensibilityPackager;
import com.vallalor.loom.doc.maestrodocument.extensibilitypackager.ExtensibilityUtils;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.exceptions.frontend.InvalidPrepParameterException;
import com.vallalor.loom.floweditor.exceptions.UnableToLoadFlowException;
import com.vallalor.loom.floweditor.services.connections.FlowConnectionsService;
import com.vallalor.loom.floweditor.services.exceptions.DraftVersionMismatchException;
import com.vallalor.loom.floweditor.services.exceptions.NotFoundException;
import com.vallalor.loom.floweditor.services.exceptions.OperationNotAllowedException;
import com.vallalor.loom.floweditor.services.exceptions.ServiceOperationException;
import com.vallalor.loom.floweditor.services.exceptions.StorageQuotaException;
import com.vallalor.loom.floweditor.services.exceptions.ThrottledException;
import com.vallalor.loom.floweditor.services.exceptions.UnrecoverableServiceException;
import com.vallalor.loom.floweditor.services.flows.IFlowLoaderService;
import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;
import com.vallalor.loom.floworchestration.exceptions.FailedToRetrieveFileFromRegistryException;
import com.vallalor.loom.floworchestration.utils.Instrumenter;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.rest.exceptions.InvalidHyperFileException;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.loom.rest.spring.minerva.HyperFileValidationService;
import com.vallalor.loom.security.exceptions.HyperFileValidationException;
import com.vallalor.loom.utils.RetryPolicies;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.standard.microservices.status.client.RemoteOperationAbortedException;
import com.vallalor.standard.microservices.status.client.RemoteOperationPermissionDeniedException;
import com.vallalor.standard.microservices.status.client.RemoteResourceExhaustedException;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.vallalor.standard.microservices.status.service.OperationPreconditionFailedException;
import com.elverel.domain.content.protobuf.DeleteFlowDraftRequest;
import com.elverel.domain.content.protobuf.DeleteFlowDraftResponse;
import com.elverel.domain.content.protobuf.DeletePackagedFilesRequest;
import com.elverel.domain.content.protobuf.EmbedMode;
import com.elverel.domain.content.protobuf.EncryptHyperFileRequest;
import com.elverel.domain.content.protobuf.EncryptHyperFileResponse;
import com.elverel.domain.content.protobuf.FindDraftForFlowRequest;
import com.elverel.domain.content.protobuf.FindDraftForFlowResponse;
import com.elverel.domain.content.protobuf.FlowConnection;
import com.elverel.domain.content.protobuf.FlowConnectionCredentials;
import com.elverel.domain.content.protobuf.FlowDraft;
import com.elverel.domain.content.protobuf.FlowParameters;
import com.elverel.domain.content.protobuf.GetDownloadUrlRequest;
import com.elverel.domain.content.protobuf.GetDownloadUrlResponse;
import com.elverel.domain.content.protobuf.GetEncryptionKeyRequest;
import com.elverel.domain.content.protobuf.GetEncryptionKeyResponse;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsRequest;
import com.elverel.domain.content.protobuf.GetFlowConnectionKeychainsResponse;
import com.elverel.domain.content.protobuf.GetFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetFlowDraftResponse;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionRequest;
import com.elverel.domain.content.protobuf.GetFlowKeychainConnectionResponse;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftRequest;
import com.elverel.domain.content.protobuf.GetOrCreateFlowDraftResponse;
import com.elverel.domain.content.protobuf.PublishFlowDraftRequest;
import com.elverel.domain.content.protobuf.PublishFlowDraftResponse;
import com.elverel.domain.content.protobuf.RenameFlowDraftRequest;
import com.elverel.domain.content.protobuf.RenameFlowDraftResponse;
import com.elverel.domain.content.protobuf.SaveFlowDraftRequest;
import com.elverel.domain.content.protobuf.SaveFlowDraftResponse;
import com.elverel.domain.content.protobuf.SessionCreatedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftRequest;
import com.elverel.domain.content.protobuf.SessionRemovedForDraftResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;
import net.jodah.failsafe.function.ContextualCallable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All fields are final collaborators or constants, so the instance keeps no per-draft state; draft
 * data lives in the remote service and the registry, and the site and actor are read from
 * appContext on each call.
 */
public class VizportalDraftsService implements DraftsService {

    /**
     * Attribute key whose value becomes the credential name in keychain lookups; a connection
     * without it gets an empty name.
     */
    private static final String USERNAME = "username";
    /**
     * Built once in the constructor from the client provider; every draft RPC in this class goes
     * through it, always wrapped in an ActorV1Context call so the request carries an actor.
     */
    private final IFlowDraftServiceGrpc flowDraftGrpcService;
    private final FlowServiceClient flowServiceClient;
    private final IFlowLoaderService flowLoaderService;
    private final FlowConnectionsService flowConnectionsService;
    private final PrepAppContext appContext;
    private final FlowRegistryHelper flowRegistryHelper;
    /**
     * Owns the local per-draft directory: getDraft and getOrCreateDraftFromFlow clear it, while
     * the embedded-file, truncation and location methods create it on demand.
     */
    private final DraftResourceManager draftResourceManager;
    private final ConnectionService connectionService;
    private static final Logger logger = LoggerFactory.getLogger(VizportalDraftsService.class);
    private static final long INITIAL_RETRY_INTERVAL_MS = 50L;
    private static final long MAX_RETRY_INTERVAL_MS = 500L;
    private static final int MAX_RETRIES = 3;
    /**
     * Failsafe backoff doubles the delay from the initial value, so after a
     * RemoteOperationAbortedException the three retries wait about 50, 100 and 200 ms; the 500 ms
     * cap is never reached with this count. This allows up to four attempts in total, and any
     * other exception type is not retried.
     */
    private static final RetryPolicy OPTIMISTIC_LOCK_RETRY_POLICY = new RetryPolicy()
            .retryOn(RemoteOperationAbortedException.class)
            .withBackoff(INITIAL_RETRY_INTERVAL_MS, MAX_RETRY_INTERVAL_MS, TimeUnit.MILLISECONDS)
            .withMaxRetries(MAX_RETRIES);

    public VizportalDraftsService(IFlowLoaderService flowLoaderService,
                                  FlowConnectionsService flowConnectionService,
                                  PrepAppContext appContext,
                                  FlowRegistryHelper flowRegistryHelper,
                                  FlowServiceClient flowServiceClient,
                                  DraftResourceManager draftResourceManager,
                                  IGrpcClientProvider grpcClientProvider,
                                  ConnectionService connectionService) {
        this.flowLoaderService = flowLoaderService;
        this.appContext = appContext;
        this.flowRegistryHelper = flowRegistryHelper;
        this.flowConnectionsService = flowConnectionService;
        this.draftResourceManager = draftResourceManager;
        // The gRPC client is obtained at construction, so the provider must already be able to
        // build IFlowDraftServiceGrpc clients when this service is created.
        this.flowDraftGrpcService = grpcClientProvider.constructClient(IFlowDraftServiceGrpc.class);
        this.flowServiceClient = flowServiceClient;
        this.connectionService = connectionService;
    }

    /**
     * Creates a new draft in vizportal from the given document
     */
    @Override
    public Draft createNewDraft(String projectLuid, MaestroDocument doc) {
        String requestString = "createNewDraft";
        logger.info(LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.BEGIN));

        try {
            // The document is uploaded before the draft exists; the returned data id is the only
            // link between the save request and the stored document.
            String documentDataId = flowRegistryHelper.addFlowDraftToRegistry(getSiteLuid(), doc);
            ProtobufActor actor = ActorUtils.getActor(appContext);
            // Empty draft and flow luids together with version "0" are what this request sends to
            // create a draft instead of updating one; the project luid picks where it lands, and
            // hasExtracts is derived from the document's connection classes.
            SaveFlowDraftRequest request = SaveFlowDraftRequest.newBuilder()
                    .setDraftLuid("")
                    .setFlowLuid("")
                    .setProjectLuid(projectLuid)
                    .setDocumentDataId(documentDataId)
                    .setDeletePackagedFilesDataId(false)
                    .setVersion("0")
                    .setSaveMode(SaveFlowDraftRequest.SaveMode.INTERNAL)
                    .setHasExtracts(hasExtracts(doc) ? SaveFlowDraftRequest.HasExtracts.TRUE : SaveFlowDraftRequest.HasExtracts.FALSE)
                    .build();

            SaveFlowDraftResponse response =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.saveFlowDraft(request));
            // The returned FlowDraft carries the server-assigned draft luid and version; the Draft
            // result pairs that metadata with the caller's in-memory doc and does not read the
            // document back.
            FlowDraft flowDraft = response.getDraft();
            DraftMetadata draftMetadata = convertGrpcDraftToDraftMetadata(flowDraft);
            logger.info(LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.COMPLETED));
            return new Draft(draftMetadata, doc);
        } catch (InvalidMaestroDocumentException e) {
            throw new ServiceOperationException("InvalidInputError", LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.FAILED));
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("ProjectNotFoundError", LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.FAILED));
        } catch (RemoteResourceExhaustedException e) {
            throw new ThrottledException("DraftSaveThrottled", LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.FAILED));
        } catch (OperationPreconditionFailedException e) {
            throw new StorageQuotaException("StorageQuotaExceeded", LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, projectLuid, LogHelper.Status.FAILED));
        }
    }

    @Override
    public Draft getOrCreateDraftFromFlow(String flowLuid) {
        String requestString = "getOrCreateDraftFromFlow";
        logger.info(LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.BEGIN));

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            GetOrCreateFlowDraftRequest.Builder request = GetOrCreateFlowDraftRequest.newBuilder();
            request.setFlowLuid(flowLuid);

            // The server either returns the flow's existing draft or makes a new one; either way
            // the result includes the document data id used next.
            GetOrCreateFlowDraftResponse response = ActorV1Context.with(actor)
                    .call(() -> flowDraftGrpcService.getOrCreateFlowDraft(request.build()));
            FlowDraft grpcFlowDraft = response.getDraft();
            // The document is read from the registry by the draft's data id, under the site of the
            // current actor.
            MaestroDocument doc = flowRegistryHelper.retrieveDraftFromRegistry(getSiteLuid(), grpcFlowDraft.getDocumentDataId());

            // On Windows, with a packaged document, this may save the draft again, and the
            // returned metadata then describes that newer save rather than the draft just fetched.
            DraftMetadata draftMetadata = truncatePackagedFilenamesIfNeeded(grpcFlowDraft, doc);

            // Delete the local resource directory of the draft
            draftResourceManager.cleanupExistingResourceLocation(grpcFlowDraft.getDraftLuid());

            logger.info(LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.COMPLETED));
            return new Draft(draftMetadata, doc);
        } catch (UnableToLoadFlowException | FileNotFoundException | RemoteResourceNotFoundException | InvalidPrepParameterException e) {
            throw new NotFoundException("FlowNotFoundError", LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.FAILED));
        } catch (RemoteResourceExhaustedException e) {
            throw new ThrottledException("DraftSaveThrottled", LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.FAILED));
        } catch (OperationPreconditionFailedException e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            // An UnrecoverableServiceException thrown by the truncation save lands here too and is
            // wrapped a second time.
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.FAILED));
        }
    }

    /**
     * Repackage the draft if the doc contains packaged files with filenames too long for Windows.
     */
    private DraftMetadata truncatePackagedFilenamesIfNeeded(FlowDraft grpcFlowDraft, MaestroDocument doc)
            throws InvalidPrepParameterException {
        // The metadata of the fetched draft is the result unless a truncation save below replaces
        // it.
        DraftMetadata draftMetadata = convertGrpcDraftToDraftMetadata(grpcFlowDraft);
        // All three checks must pass: on other platforms, with null document metadata, or for a
        // document that is not packaged, nothing is touched.
        if (OsUtils.isWindows && doc.getMetadata() != null &&
                doc.getMetadata().getIsPackagedMaestroDocument()) {
            // The draft's local resource directory is created if missing and handed to the helper,
            // which builds the replacement files against it.
            File resourceLocation = draftResourceManager.getOrCreateResourceLocation(
                    getSiteId(),
                    getSiteLuid(),
                    grpcFlowDraft.getDraftLuid());
            // The left list holds registry paths to remove and the right map holds new paths with
            // the local files to upload for them; the helper is given the doc itself, so it may
            // change the document that is saved below.
            ImmutablePair<List<Path>, Map<Path, File>> updates =
                    VizportalDraftsFileHelper.getFilesRequiringTruncationAndUpdateDoc(doc, resourceLocation.toPath());
            List<Path> filesToRemove = updates.left;
            Map<Path, File> filesToAdd = updates.right;

            // An empty remove list means no filename needed shortening, so no upload or save
            // happens and the fetched metadata is returned.
            if (filesToRemove.size() != 0) {
                draftMetadata = saveDraftWithUpdatedDocAndTruncateFilenamesInSOS(grpcFlowDraft, doc, filesToAdd, filesToRemove, resourceLocation);
            }
        }
        return draftMetadata;
    }

    /**
     * Order matters: the updated document is uploaded, the packaged folder is changed to match,
     * and only then is the draft saved to point at the new document data id.
     */
    private DraftMetadata saveDraftWithUpdatedDocAndTruncateFilenamesInSOS(FlowDraft grpcFlowDraft,
                                                                                  MaestroDocument doc,
                                                                                  Map<Path, File> filesToAdd,
                                                                                  List<Path> filesToRemove,
                                                                                  File resourceLocation) {
        try {
            String siteLuid = getSiteLuid();
            String documentDataId = flowRegistryHelper.addFlowDraftToRegistry(siteLuid, doc);
            // The packaged folder keeps its data id; files are removed and added inside it, so the
            // save below does not need to set a packaged files id.
            flowRegistryHelper.updateFilesInRegistryFolder(getSiteId(),
                    siteLuid,
                    grpcFlowDraft.getPackagedFilesDataId(),
                    filesToRemove,
                    filesToAdd,
                    resourceLocation,
                    connectionService,
                    appContext);
            // The version comes from the draft fetched moments earlier, so the save is tied to
            // that state; project and flow luids are not set because this updates an existing
            // draft.
            SaveFlowDraftRequest request = SaveFlowDraftRequest.newBuilder()
                    .setSaveMode(SaveFlowDraftRequest.SaveMode.INTERNAL)
                    .setVersion(grpcFlowDraft.getVersion())
                    .setDeletePackagedFilesDataId(false)
                    .setDocumentDataId(documentDataId)
                    .setDraftLuid(grpcFlowDraft.getDraftLuid())
                    .setHasExtracts(hasExtracts(doc) ? SaveFlowDraftRequest.HasExtracts.TRUE : SaveFlowDraftRequest.HasExtracts.FALSE)
                    .build();

            SaveFlowDraftResponse response = ActorV1Context.with(ActorUtils.getActor(appContext))
                    .call(() -> flowDraftGrpcService.saveFlowDraft(request));
            FlowDraft grpcDraft = response.getDraft();
            return convertGrpcDraftToDraftMetadata(grpcDraft);
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage("truncateFilename",
                    grpcFlowDraft.getDraftLuid(),
                    LogHelper.Status.FAILED));
        }
    }

    /**
     * Copies every field the draft metadata needs from the protobuf draft, building
     * ProjectMetadata from the draft's project url id, luid and name and converting the three
     * timestamps.
     */
    private DraftMetadata convertGrpcDraftToDraftMetadata(FlowDraft grpcFlowDraft) {
        ProjectMetadata projectMetadata = new ProjectMetadata(grpcFlowDraft.getProjectVizportalUrlId(),
                grpcFlowDraft.getProjectLuid(),
                grpcFlowDraft.getProjectName());
        DraftMetadata metadata = new DraftMetadata(grpcFlowDraft.getDraftLuid(),
                grpcFlowDraft.getVersion(),
                grpcFlowDraft.getIsVirtual(),
                convertGrpcTimestampToZonedDateTime(grpcFlowDraft.getUpdatedAt()),
                convertGrpcTimestampToZonedDateTime(grpcFlowDraft.getCreatedAt()),
                convertGrpcTimestampToZonedDateTime(grpcFlowDraft.getPublishedAt()),
                projectMetadata,
                grpcFlowDraft.getFlowLuid(),
                grpcFlowDraft.getDraftName(),
                grpcFlowDraft.getFlowRevision(),
                grpcFlowDraft.getFlowId());
        return metadata;
    }

    /**
     * An unset protobuf Timestamp reads as 0 seconds and 0 nanos, so it becomes the epoch instant
     * instead of null; for example seconds 90 and nanos 500000000 give 1970-01-01T00:01:30.5Z,
     * shown in the JVM default zone.
     */
    private ZonedDateTime convertGrpcTimestampToZonedDateTime(Timestamp timestamp) {
        return Instant.ofEpochSecond(timestamp.getSeconds(), timestamp.getNanos()).atZone(ZoneId.systemDefault());
    }

    /**
     * Finds the lowest software version that can still read the document and rewrites the document
     * for that version; on any failure the caller gets a doc back instead of an exception.
     */
    private MaestroDocument downgradeDocToMinimumCompatibleVersion(MaestroDocument doc) {
        try {
            MaestroSoftwareVersion minimumCompatibleSoftwareVersion = MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(doc);
            logger.info("[pwaDowngradeOnPublish] Downgrading flow to: " + minimumCompatibleSoftwareVersion.getVersionString());
            // doc is reassigned only after the downgrade returns, so a failure inside the
            // downgrade keeps the original doc, while a failure in the log line after it still
            // returns the downgraded one.
            doc = MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(doc, minimumCompatibleSoftwareVersion);
            logger.info("[pwaDowngradeOnPublish] Downgraded loom doc version: "+doc.getLoomDoc().getMajorVersion()+"."+doc.getLoomDoc().getMinorVersion());
        } catch (Exception e) {
            logger.error("[pwaDowngradeOnPublish] Error downgrading doc: " + e);
        }
        return doc;
    }

    /**
     * Returns the draft with its maestro document
     */
    @Override
    public Draft getDraft(String draftLuid) {
        String requestString = "getDraft";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        try {
            // Fetches the draft with the current actor; a missing draft or a denied permission
            // surfaces as the remote exceptions mapped below.
            GetFlowDraftResponse response = getDraftByLuid(draftLuid);
            FlowDraft grpcDraft = response.getDraft();
            DraftMetadata draftMetadata = convertGrpcDraftToDraftMetadata(grpcDraft);

            // The document data id is read from the same response, so metadata and document come
            // from one read of the draft.
            MaestroDocument doc = flowRegistryHelper.retrieveDraftFromRegistry(
                    getSiteLuid(),
                    response.getDraft().getDocumentDataId());

            // Delete the local resource directory of the draft
            draftResourceManager.cleanupExistingResourceLocation(draftLuid);
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            return new Draft(draftMetadata, doc);
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    /**
     * Declares throws Exception so that each caller applies its own exception mapping; it returns
     * the whole response, unlike getProtobufFlowDraft, which returns only the draft.
     */
    private GetFlowDraftResponse getDraftByLuid(String draftLuid) throws Exception {
        ProtobufActor actor = ActorUtils.getActor(appContext);
        GetFlowDraftRequest request = GetFlowDraftRequest.newBuilder().setDraftLuid(draftLuid).build();
        return ActorV1Context.with(actor)
                .call(() -> flowDraftGrpcService.getFlowDraft(request));
    }

    @Override
    public Optional<DraftMetadata> findDraftMetadata(String draftLuid) {
        String requestString = "findDraftMetadata";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        try {
            GetFlowDraftResponse draftResponse = getDraftByLuid(draftLuid);
            DraftMetadata draftMetadata = convertGrpcDraftToDraftMetadata(draftResponse.getDraft());
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            return Optional.of(draftMetadata);
        } catch (RemoteResourceNotFoundException | RemoteOperationPermissionDeniedException e) {
            logger.warn("Draft metadata for draft LUID {} was not found or client does not have permissions to access it.", draftLuid);
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
            return Optional.empty();
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    @Override
    public Optional<DraftMetadata> findDraftMetadataForFlow(String flowLuid) {
        String requestString = "findDraftMetadataForFlow";
        logger.info(LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.BEGIN));

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            FindDraftForFlowRequest request = FindDraftForFlowRequest.newBuilder().setFlowLuid(flowLuid).build();
            FindDraftForFlowResponse response = ActorV1Context.with(actor)
                    .call(() -> flowDraftGrpcService.findDraftForFlow(request));
            // COMPLETED is logged before the hasDraft check, so a flow without a draft is also
            // logged as completed.
            logger.info(LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.COMPLETED));
            // A response without a draft is an expected result for a flow that has none, not an
            // error.
            if (response.hasDraft()) {
                DraftMetadata draftMetadata = convertGrpcDraftToDraftMetadata(response.getDraft());
                return Optional.of(draftMetadata);
            }
            // If draft does not exist, return empty result
            return Optional.empty();
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationAbortedException e) {
            throw new DraftVersionMismatchException(LogHelper.getMessage(requestString,
                    flowLuid,
                    LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, flowLuid, LogHelper.Status.FAILED));
        }
    }

    @Override
    public DraftMetadata rename(String draftLuid, String newName) {
        String requestString = "rename";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            RenameFlowDraftRequest request =
                    RenameFlowDraftRequest.newBuilder().setDraftLuid(draftLuid).setDraftName(newName).build();
            RenameFlowDraftResponse response =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.renameDraft(request));
            // The metadata comes from the rename response, so it already shows the new name and
            // any version the server assigned.
            FlowDraft grpcDraft = response.getDraft();
            DraftMetadata draftMetadata = convertGrpcDraftToDraftMetadata(grpcDraft);
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            return draftMetadata;
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    /**
     * Saves the current maestro document to vizportal for the current draft
     */
    @Override
    public DraftMetadata update(String draftLuid, String draftVersion, MaestroDocument doc, boolean isAutosave) {
        // The label in the BEGIN, COMPLETED and FAILED logs tells autosaves apart from manual
        // saves.
        String requestString = isAutosave ? "autosave" : "save";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            // Every save, autosaves included, uploads a full copy of the document and refers to it
            // by the new data id.
            String documentDataId = flowRegistryHelper.addFlowDraftToRegistry(getSiteLuid(), doc);

            // draftVersion is the version the caller last saw; when the server rejects it with an
            // aborted status the caller gets DraftVersionMismatchException, and the save mode
            // tells AUTOSAVE from MANUAL.
            SaveFlowDraftRequest request = SaveFlowDraftRequest.newBuilder()
                    .setSaveMode(isAutosave ? SaveFlowDraftRequest.SaveMode.AUTOSAVE
                            : SaveFlowDraftRequest.SaveMode.MANUAL)
                    .setVersion(draftVersion)
                    .setDeletePackagedFilesDataId(false)
                    .setDocumentDataId(documentDataId)
                    .setDraftLuid(draftLuid)
                    .setHasExtracts(hasExtracts(doc) ? SaveFlowDraftRequest.HasExtracts.TRUE : SaveFlowDraftRequest.HasExtracts.FALSE)
                    .build();
            SaveFlowDraftResponse response =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.saveFlowDraft(request));
            FlowDraft grpcDraft = response.getDraft();
            DraftMetadata draftMetadata = convertGrpcDraftToDraftMetadata(grpcDraft);
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            return draftMetadata;

        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteResourceExhaustedException e) {
            throw new ThrottledException("DraftSaveThrottled", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationAbortedException e) {
            throw new DraftVersionMismatchException(LogHelper.getMessage(requestString,
                    draftLuid,
                    LogHelper.Status.FAILED));
        } catch (OperationPreconditionFailedException e) {
            // As in createNewDraft, a failed precondition is reported as a storage quota error.
            throw new StorageQuotaException("StorageQuotaExceeded", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    @Override
    public GetDownloadUrlResult getDownloadUrl(String draftLuid) {
        String requestString = "getDownloadUrl";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            GetDownloadUrlRequest request = GetDownloadUrlRequest.newBuilder().setDraftLuid(draftLuid).build();
            GetDownloadUrlResponse getDownloadUrlResponse =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.getDownloadUrl(request));
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            // Only the URL string from the response is returned; draft metadata is not part of
            // this result.
            return new GetDownloadUrlResult(getDownloadUrlResponse.getDownloadUrl());
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    @Override
    public String getEncryptionKey(String draftLuid) {
        // The actor and request are built outside the try, so failures there are not mapped; the
        // mapped exceptions carry the bare draft luid and no BEGIN or COMPLETED logs are written.
        ProtobufActor actor = ActorUtils.getActor(appContext);
        GetEncryptionKeyRequest request = GetEncryptionKeyRequest.newBuilder().setDraftLuid(draftLuid).build();
        try {
            GetEncryptionKeyResponse getEncryptionKeyResponse =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.getEncryptionKey(request));
            return getEncryptionKeyResponse.getKey();
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", draftLuid);
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    @Override
    public String getPackagedFilesDataId(String draftLuid) {
        try {
            // A draft without a packaged folder has the protobuf default here, an empty string,
            // which addEmbeddedFile checks for.
            return getProtobufFlowDraft(draftLuid).getPackagedFilesDataId();
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", draftLuid);
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    /**
     * Same request as getDraftByLuid, but it returns the draft alone and reads the actor from
     * appContext each time.
     */
    private FlowDraft getProtobufFlowDraft(String draftLuid) throws Exception {
        GetFlowDraftRequest getFlowDraftRequest = GetFlowDraftRequest.newBuilder().setDraftLuid(draftLuid).build();
        GetFlowDraftResponse getFlowDraftResponse = ActorV1Context.with(ActorUtils.getActor(appContext))
                .call(() -> flowDraftGrpcService.getFlowDraft(getFlowDraftRequest));

        return getFlowDraftResponse.getDraft();
    }
    /**
     * Uses the admin RPC with an actor supplied by the caller, which lets session cleanup read a
     * draft with an actor built from the session instead of from appContext.
     */
    private FlowDraft getProtobufFlowDraftAdmin(String draftLuid, ProtobufActor actor) throws Exception {
        GetFlowDraftRequest getFlowDraftRequest = GetFlowDraftRequest.newBuilder().setDraftLuid(draftLuid).build();
        GetFlowDraftResponse getFlowDraftResponse = ActorV1Context.with(actor)
                .call(() -> flowDraftGrpcService.getFlowDraftAdmin(getFlowDraftRequest));

        return getFlowDraftResponse.getDraft();
    }

    @Override
    public DraftMetadata addEmbeddedFile(String draftLuid, String localFilePath, String remoteRelativePath) throws InvalidHyperFileException {
        String requestString = "addEmbeddedFile";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        // The three handles start null so the finally block deletes only what this call actually
        // created or took over.
        File tempFile = null;
        File encryptedFile = null;
        File tempDir = null;
        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            // Stays null unless encryption produces a new stored file; only then does the save
            // below carry a key id.
            String newEncryptionKeyId = null;

            // The extension check ignores case: "data.HYPER" takes this branch, while
            // "data.hyper.bak" has extension "bak" and skips it.
            if (FilenameUtils.getExtension(remoteRelativePath).equalsIgnoreCase("hyper")) {
                // encrypt hyper files
                tempFile = new File(localFilePath);
                // Hyper files are uploaded directly to SOS
                String dataId = flowRegistryHelper.putFile(tempFile, "flow_draft_document", actor.getSiteLuid());

                if (FeatureFlags.isFeatureFlagEnabled("prepValidateHyperFiles")) {
                    // Only validate Hyper files if the feature flag is enabled
                    File persistedFile = flowRegistryHelper.getFile(dataId, "flow_draft_document", actor.getSiteLuid());
                    try {
                        HyperFileValidationService.validate(appContext.getFlowEditSession(), persistedFile.getAbsolutePath());
                    } catch (HyperFileValidationException e) {
                        // The file is already uploaded to SOS, so delete it when it is invalid.
                        flowRegistryHelper.deleteFile(dataId, "flow_draft_document", actor.getSiteLuid());
                        // The rethrown exception reaches the HyperFileValidationException catch
                        // below and becomes InvalidHyperFileException.
                        throw e;
                    }
                }

                // The encryption request names the uploaded data id, its storage type name and the
                // draft whose key applies.
                EncryptHyperFileRequest request = EncryptHyperFileRequest.newBuilder()
                        .setDataId(dataId)
                        .setSosTypeName("flow_draft_document")
                        .setDraftLuid(draftLuid)
                        .build();
                EncryptHyperFileResponse response =
                        ActorV1Context.with(actor).call(() -> flowDraftGrpcService.encryptHyperFile(request));
                response.getDataId();
                // A different data id means the server stored an encrypted copy; the same id means
                // the upload stands as it is and the local file is used unchanged.
                if (!response.getDataId().equals(dataId)) {
                    logger.info("Encrypted extract for draft {}", draftLuid);
                    // The encrypted file replaces the original one.
                    String originalName = tempFile.getName();
                    // The encrypted copy keeps the original file name, but in a new temp directory
                    // so it cannot overwrite the caller's file.
                    tempDir = Files.createTempDirectory("encr").toFile();
                    encryptedFile = new File(tempDir.getAbsolutePath() + File.separator + originalName);
                    // A false result is turned into a generic Exception, which the final catch
                    // reports as unrecoverable.
                    if (!flowRegistryHelper.copyFile(response.getDataId(), response.getSosTypeName(), encryptedFile, actor.getSiteLuid())) {
                        throw new Exception("Could not copy encrypted file from server.");
                    }
                    // From here on the folder upload sends the encrypted copy instead of the
                    // caller's file.
                    localFilePath = encryptedFile.getCanonicalPath();
                    newEncryptionKeyId = response.getNewEncryptionKeyId();
                }
            }

            // Both paths, .hyper or not, meet here; localFilePath now names the file to store
            // under remoteRelativePath.
            int siteId = getSiteId();
            String siteLuid = getSiteLuid();
            FlowDraft protobufDraft = getProtobufFlowDraft(draftLuid);
            String packagedFilesDataId =  protobufDraft.getPackagedFilesDataId();
            // If adding the first packaged file, create the virtual folder
            if (Strings.isNullOrEmpty(packagedFilesDataId)) {
                // The new folder's data id is saved on the draft below, so later calls find it
                // through getPackagedFilesDataId.
                packagedFilesDataId = flowRegistryHelper.initializeVirtualFolder(siteId, siteLuid);
            }

            // The local resource directory is created if needed and passed to the registry folder
            // calls along with the connection service and app context.
            File resourceLocation = draftResourceManager.getOrCreateResourceLocation(siteId, siteLuid, draftLuid);
            // Remove any existing file at the path before adding the new one
            flowRegistryHelper.removeFileFromRegistryFolder(siteId, siteLuid, packagedFilesDataId,
                    remoteRelativePath, resourceLocation, connectionService, appContext);
            // Adds the file at remoteRelativePath inside the packaged folder; the removal just
            // before makes this a replacement when the path is already taken.
            flowRegistryHelper.addFileToRegistryFolder(siteId,
                    siteLuid,
                    packagedFilesDataId,
                    remoteRelativePath,
                    localFilePath,
                    resourceLocation,
                    connectionService,
                    appContext);

            // This INTERNAL save sends no version and no document data id; it only records the
            // packaged folder id, plus the new key id when encryption produced one.
            SaveFlowDraftRequest.Builder saveFlowDraftRequestBuilder = SaveFlowDraftRequest.newBuilder()
                    .setDraftLuid(draftLuid)
                    .setPackagedFilesDataId(packagedFilesDataId)
                    .setSaveMode(SaveFlowDraftRequest.SaveMode.INTERNAL);

            if (newEncryptionKeyId != null) {
                saveFlowDraftRequestBuilder.setEncryptionKeyId(newEncryptionKeyId);
            }
            SaveFlowDraftRequest saveFlowDraftRequest = saveFlowDraftRequestBuilder.build();
            SaveFlowDraftResponse saveFlowDraftResponse =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.saveFlowDraft(saveFlowDraftRequest));
            // The draft from the save response is the result, so the metadata reflects the
            // packaged folder update.
            protobufDraft = saveFlowDraftResponse.getDraft();
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            return convertGrpcDraftToDraftMetadata(protobufDraft);
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteResourceExhaustedException e) {
            throw new ThrottledException("DraftSaveThrottled", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (OperationPreconditionFailedException e) {
            throw new StorageQuotaException("StorageQuotaExceeded", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (HyperFileValidationException e) {
            // The validation failure is passed on as InvalidHyperFileException without the
            // LogHelper message the other branches attach.
            throw new InvalidHyperFileException();
        } catch (Exception e) {
            throw new UnrecoverableServiceException(
                    e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } finally {
            // Each temp handle is deleted only if set; deleteQuietly also removes the temp
            // directory's contents and never throws.
            if (tempFile != null) {
                FileUtils.deleteQuietly(tempFile);
            }

            if (encryptedFile != null) {
                FileUtils.deleteQuietly(encryptedFile);
            }

            if (tempDir != null) {
                FileUtils.deleteQuietly(tempDir);
            }
        }
    }

    @Override
    public DraftMetadata removeEmbeddedFile(String draftLuid, String remoteRelativePath) {
        String requestString = "removeEmbeddedFile";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);

            // The current draft is fetched to learn its packaged folder data id; the path is
            // removed from that folder in place.
            FlowDraft protobufDraft = getProtobufFlowDraft(draftLuid);
            int siteId = getSiteId();
            String siteLuid = getSiteLuid();
            String packagedFilesDataId =  protobufDraft.getPackagedFilesDataId();

            File resourceLocation = draftResourceManager.getOrCreateResourceLocation(siteId, siteLuid, draftLuid);
            flowRegistryHelper.removeFileFromRegistryFolder(siteId,
                    siteLuid,
                    packagedFilesDataId,
                    remoteRelativePath,
                    resourceLocation,
                    connectionService,
                    appContext);

            // Saving with the same packaged folder id records the change on the draft without
            // uploading a new document.
            SaveFlowDraftRequest saveFlowDraftRequest = SaveFlowDraftRequest.newBuilder()
                    .setDraftLuid(draftLuid)
                    .setPackagedFilesDataId(packagedFilesDataId)
                    .setSaveMode(SaveFlowDraftRequest.SaveMode.INTERNAL)
                    .build();
            SaveFlowDraftResponse saveFlowDraftResponse =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.saveFlowDraft(saveFlowDraftRequest));
            protobufDraft = saveFlowDraftResponse.getDraft();
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            return convertGrpcDraftToDraftMetadata(protobufDraft);
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteResourceExhaustedException e) {
            // There is no storage quota mapping here, so a failed precondition falls through to
            // UnrecoverableServiceException.
            throw new ThrottledException("DraftSaveThrottled", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    /**
     * Deletes the vizportal draft with the given luid
     */
    @Override
    public boolean delete(String draftLuid) {
        String requestString = "delete";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            DeleteFlowDraftRequest.Builder request = DeleteFlowDraftRequest.newBuilder();
            request.setDraftLuid(draftLuid);
            DeleteFlowDraftResponse response =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.deleteFlowDraft(request.build()));
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            // The server's deleted flag is returned as it is, so false can come back without any
            // exception.
            return response.getDeleted();
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    /**
     * Publishes the draft into its own project under its flow name
     */
    @Override
    public PublishedFlowResult publish(String draftLuid, String draftVersion, MaestroDocument doc, PublishConfiguration metadata) {
        DraftMetadata draft;
        try {
            // The stored draft is read first to learn its project and flow name; errors here are
            // mapped with the bare luid and without LogHelper messages.
            draft = convertGrpcDraftToDraftMetadata(getProtobufFlowDraft(draftLuid));
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", draftLuid);
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }

        // publishAs does its own logging, downgrade, save and exception mapping.
        return publishAs(draft.getProjectMetadata().getLuid(),
                draft.getFlowName(),
                draftLuid,
                draftVersion,
                doc,
                metadata);
    }


    /**
     * Saves the draft in INTERNAL mode with the caller's version, uploading the document together
     * with the two images.
     */
    private SaveFlowDraftResponse saveDraftWithImages(
            MaestroDocument doc,
            String flowGraphImage,
            String svgThumbnail,
            String draftLuid,
            String draftVersion) throws Exception {
        ProtobufActor actor = ActorUtils.getActor(appContext);
        // Empty image strings become null, so "" and null are both passed to the registry as no
        // image.
        String documentDataId = flowRegistryHelper.addFlowDraftToRegistryWithImages(getSiteLuid(),
                doc,
                Strings.emptyToNull(flowGraphImage),
                Strings.emptyToNull(svgThumbnail));

        SaveFlowDraftRequest saveFlowDraftRequest = SaveFlowDraftRequest.newBuilder()
                .setVersion(draftVersion)
                .setDocumentDataId(documentDataId)
                .setDraftLuid(draftLuid)
                .setSaveMode(SaveFlowDraftRequest.SaveMode.INTERNAL)
                .setDeletePackagedFilesDataId(false)
                .setHasExtracts(hasExtracts(doc) ? SaveFlowDraftRequest.HasExtracts.TRUE : SaveFlowDraftRequest.HasExtracts.FALSE)
                .build();

        return ActorV1Context.with(actor).call(() -> flowDraftGrpcService.saveFlowDraft(saveFlowDraftRequest));
    }

    /**
     * Publishes the draft as a flow with the given name into the given project and returns the publish result url
     */
    @Override
    public PublishedFlowResult publishAs(String projectLuid,
                                         String flowName,
                                         String draftLuid,
                                         String draftVersion,
                                         MaestroDocument doc,
                                         PublishConfiguration metadata) {
        String requestString = "publish";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));

        // The downgrade runs before the try and swallows its own errors, so a failed downgrade
        // never stops a publish.
        if (FeatureFlags.isFeatureFlagEnabled("pwaDowngradeOnPublish")) {
            doc = downgradeDocToMinimumCompatibleVersion(doc);
        }

        try {
            ProtobufActor actor = ActorUtils.getActor(appContext);
            // Save the draft again together with the flow images
            SaveFlowDraftResponse saveDraftResponse = saveDraftWithImages(doc,
                    metadata.getFlowGraphImage(),
                    metadata.getSvgThumbnail(),
                    draftLuid,
                    draftVersion);

            // With NotEmbedded this list is empty; otherwise every connection from
            // flowConnectionsService is sent with its password.
            List<FlowConnection> connections = getProtobufConnectionsWithSecrets(doc, metadata);

            // Overwriting an existing flow of the same name is always allowed; the embed mode
            // conversion can throw RuntimeException, which the generic catch reports as
            // unrecoverable.
            FlowParameters.Builder flowParameters = FlowParameters.newBuilder()
                    .setAllowOverwrite(true)
                    .setFlowName(flowName)
                    .setProjectLuid(projectLuid)
                    .setEmbedMode(getPublishDraftCredsEmbedMode(metadata));
            // The description is optional and is set only when present.
            if (metadata.getDescription() != null) {
                flowParameters.setDescription(metadata.getDescription());
            }

            // The version comes from the save just made, not from draftVersion, so the publish
            // refers to the document just stored.
            PublishFlowDraftRequest.Builder request = PublishFlowDraftRequest.newBuilder()
                    .setDraftLuid(draftLuid)
                    .addAllConnections(connections)
                    .setVersion(saveDraftResponse.getDraft().getVersion())
                    .setFlowParameters(flowParameters.build());

            // Execute publish with credentials
            PublishFlowDraftResponse response =
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.publishFlowDraft(request.build()));
            // The publish result URL is passed back to the caller unchanged in
            // PublishedFlowResult.
            String publishResultUrl = response.getPublishResultUrl();

            // Fetch the draft metadata after publish
            DraftMetadata updatedMetadata = convertGrpcDraftToDraftMetadata(getProtobufFlowDraft(draftLuid));
            // The event records the draft, the project, document properties and the authenticated
            // actor's properties.
            Instrumenter.instrument(
                Instrumenter.createEvent("flow.draft.publish")
                    .addProp("draftLuid", draftLuid)
                    .addProp("projectLuid", projectLuid)
                    .addMaestroDocProps(doc)
                    .addActorProps(appContext.getAuthenticationInfo().getActor())
            );
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
            return new PublishedFlowResult(updatedMetadata, publishResultUrl);
        } catch (RemoteResourceNotFoundException e) {
            throw new NotFoundException("DraftNotFoundError", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteResourceExhaustedException e) {
            throw new ThrottledException("DraftSaveThrottled", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (RemoteOperationAbortedException e) {
            // An aborted status from either the save or the publish call becomes
            // DraftVersionMismatchException.
            throw new DraftVersionMismatchException(LogHelper.getMessage(requestString,
                    draftLuid,
                    LogHelper.Status.FAILED));
        } catch (OperationPreconditionFailedException e) {
            throw new StorageQuotaException("StorageQuotaExceeded", LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e, LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED));
        }
    }

    @Override
    public Path getEmbeddedFilesLocation(String draftLuid) {
        // Creates the local directory if it is missing, so calling this is enough to make the
        // location exist.
        return draftResourceManager.getOrCreateResourceLocation(getSiteId(), getSiteLuid(), draftLuid).toPath();
    }

    private EmbedMode getPublishDraftCredsEmbedMode(PublishConfiguration metadata) {
        // A null configuration or a null mode skips the switch and falls to NOT_EMBEDDED below.
        if (metadata != null && metadata.getEmbedCredentialsMode() != null) {
            switch (metadata.getEmbedCredentialsMode()) {
                case Embedded:
                    return EmbedMode.EMBEDDED;
                case NotEmbedded:
                    return EmbedMode.NOT_EMBEDDED;
                case Implicit:
                    return EmbedMode.IMPLICIT;
                // Any enum value other than these three throws; inside publishAs that becomes
                // UnrecoverableServiceException.
                default: {
                    String msg = "Credentials Embedding selection not supported: " + metadata.getEmbedCredentialsMode();
                    throw new RuntimeException(msg);
                }
            }
        }
        logger.debug("Credential embedding choice is null, this shouldnt happen!");
        return EmbedMode.NOT_EMBEDDED;
    }

    @Override
    public Map<String, Map<String, String>> getFlowConnectionKeychains(Map<String, Map<String, String>> connections) {
        ProtobufActor actor = ActorUtils.getActor(appContext);
        // All connections are treated as OAuth connections
        Map<String, Boolean> isOauth = connections.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> true));
        // The request is built outside the try, so a failure while building it is not mapped to a
        // service exception.
        GetFlowConnectionKeychainsRequest request = GetFlowConnectionKeychainsRequest.newBuilder().
                addAllConnections(getProtobufConnectionsForOAuth(connections, isOauth)).build();
        try {
            GetFlowConnectionKeychainsResponse response = ActorV1Context.with(actor)
                    .call(() -> flowDraftGrpcService.getFlowConnectionKeychains(request));
            // The response list is turned into a map keyed by document connection luid; if a luid
            // appears twice, the later entry wins.
            return parseProtobufConnectionsForOauth(response.getConnectionsList());

        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    @Override
    public Map<String, String> getFlowKeychainConnection(Integer keychainId) {
        ProtobufActor actor = ActorUtils.getActor(appContext);
        GetFlowKeychainConnectionRequest request = GetFlowKeychainConnectionRequest.newBuilder().
                setKeychainId(keychainId).build();
        try {
            GetFlowKeychainConnectionResponse response = ActorV1Context.with(actor)
                    .call(() -> flowDraftGrpcService.getFlowKeychainConnection(request));
            // Returns the attribute map of the single connection in the response.
            return response.getConnection().getConnectionAttributesMap();
        } catch (RemoteOperationPermissionDeniedException e) {
            throw new OperationNotAllowedException("PermissionDenied");
        } catch (Exception e) {
            throw new UnrecoverableServiceException(e);
        }
    }

    /**
     * Notifies vizportal that a session was created for the draft
     */
    @Override
    public void sessionCreatedForDraft(String draftLuid, String sessionId) {
        String requestString = "sessionCreatedForDraft";
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));
        ProtobufActor actor = ActorUtils.getActor(appContext);

        // The actor and request are built outside the try, so failures there propagate to the
        // caller.
        SessionCreatedForDraftRequest request = SessionCreatedForDraftRequest.newBuilder()
                .setDraftLuid(draftLuid)
                .setSessionId(sessionId)
                .build();

        try {
            // Use a retry policy to ride out optimistic locking conflicts
            Failsafe.with(OPTIMISTIC_LOCK_RETRY_POLICY)
                    .onFailedAttempt(
                        failure -> {
                            logger.warn("{} for draft luid {} and session ID {} failed due to a " +
                                            "concurrency conflict. Retrying.",
                                    requestString, draftLuid, sessionId);
                        })
                    .onSuccess(
                        result -> {
                            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
                        })
                    .run(() -> ActorV1Context.with(actor).call(() -> flowDraftGrpcService.sessionCreatedForDraft(request)));
        } catch (RemoteOperationAbortedException e) {
            // Reaching here means the conflict outlasted the retries; it is logged and not thrown.
            logger.warn("{}, due to a concurrency conflict after {} retries.",
                    LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED), MAX_RETRIES);
        } catch (Exception e) {
            // Other failures are logged too, so this notification never fails the caller from
            // inside the try.
            logger.warn(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED), e);
        }
    }

    /**
     * Cleans up unused files of the draft and notifies vizportal that the session was removed.
     */
    @Override
    public void sessionRemovedForDraft(FlowEditSession session) {
        String requestString = "sessionRemovedForDraft";
        String draftLuid = session.getDraftId();

        // The actor holds only the session's site id and site luid, and every RPC in this path
        // uses it with admin endpoints.
        ProtobufActor actor = createActorFromSession(session);
        logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.BEGIN));
        try {

            // Cleanup runs first and catches its own exceptions, so the removal notice below is
            // still sent when cleanup fails.
            cleanupUnusedFiles(draftLuid, actor);

            SessionRemovedForDraftRequest request = SessionRemovedForDraftRequest.newBuilder()
                    .setDraftLuid(draftLuid).setSessionId(session.getSessionId()).build();

            // The retry policy runs inside the actor context, so every attempt carries the
            // session's actor; the Failsafe context argument is unused.
            ActorV1Context.with(actor).call(() -> Failsafe.with(RetryPolicies.ROBUST_STANDARD_GRPC_RETRY_POLICY)
                    .get((ContextualCallable<SessionRemovedForDraftResponse>) context -> {
                        return flowDraftGrpcService.sessionRemovedForDraftAdmin(request);
                    }));
            logger.info(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.COMPLETED));
        } catch (Exception e) {
            // Failures are logged and never thrown, so session teardown is not blocked.
            logger.warn(LogHelper.getMessage(requestString, draftLuid, LogHelper.Status.FAILED), e);
        }
    }

    /**
     * Removes files that are no longer referenced by the doc from the draft's packaged files in SOS.
     */
    private void cleanupUnusedFiles(String draftLuid, ProtobufActor actor) throws InvalidPrepParameterException {
        // Declared outside the try so the registry-failure catch can log it.
        String documentDataId = null;
        // Held outside the try so the finally block can always delete the local copy of the
        // folder.
        File localRoot = null;
        try {
            logger.info("Cleaning up unused files for a draft {}", draftLuid);
            FlowDraft protobufDraft = getProtobufFlowDraftAdmin(draftLuid, actor);

            documentDataId = protobufDraft.getDocumentDataId();

            String siteLuid = actor.getSiteLuid();
            MaestroDocument document =
                flowRegistryHelper.retrieveDraftFromRegistry(siteLuid, documentDataId);

            logger.info("Retrieved document to clean up for draft {} with data ID {}.", draftLuid, documentDataId);

            // Get all file names referenced by the doc
            Set<String> referencedFiles = new HashSet<>();
            // Referenced paths come from three sources: file paths of connections, generated
            // inputs of union nodes, and script files of extensibility nodes.
            referencedFiles.addAll(getConnectionsPaths(document));
            Map<String, Node> allNodes = document.getLoomDoc().getAllNodes();
            referencedFiles.addAll(getInputUnionPaths(document, allNodes));
            referencedFiles.addAll(getScriptPaths(allNodes));

            // If the draft has no packaged files folder in SOS, there is nothing to clean up
            int siteId = actor.getSiteId();
            // A null result means no packaged folder exists or it could not be fetched; in that
            // case nothing is removed.
            localRoot = getVirtualFolder(siteId, siteLuid, protobufDraft);
            if (localRoot != null) {
                // Get all filenames currently existing in the virtual folder
                Set<String> existingFiles = new HashSet<>();
                // Files under the connection and extensibility packagers' directories are listed
                // relative to the folder root, the same form the referenced paths must take to
                // match.
                existingFiles.addAll(getFiles(localRoot, new ConnectionPackager()));
                existingFiles.addAll(getFiles(localRoot, new ExtensibilityPackager(Collections.emptyMap())));

                // For example, existing files {a, b, c} and referenced files {b, d} give {a, c} to
                // remove; d is ignored because it is not in the folder.
                Set<String> filesToRemove = Sets.difference(existingFiles, referencedFiles);
                if (!filesToRemove.isEmpty()) {
                    String packagedFilesDataId = protobufDraft.getPackagedFilesDataId();
                    flowRegistryHelper.removeFilesFromRegistryFolder(siteId,
                            siteLuid,
                            packagedFilesDataId,
                            filesToRemove,
                            localRoot,
                            connectionService,
                            appContext);
                }

                // When the document references no files at all, the whole packaged files store is
                // deleted through the admin RPC after the removal step above.
                if (referencedFiles.isEmpty()) {
                    DeletePackagedFilesRequest request = DeletePackagedFilesRequest.newBuilder()
                            .setDraftLuid(draftLuid)
                            .build();
                    ActorV1Context.with(actor).call(() -> flowDraftGrpcService.deletePackagedFilesAdmin(request));
                }
            }
        } catch (RemoteResourceNotFoundException e) {
            // A missing draft means there is nothing to clean, so it is logged at info level.
            logger.info("Draft {} has been deleted. Nothing to cleanup", draftLuid);
        } catch (FailedToRetrieveFileFromRegistryException e) {
            // The draft document could not be retrieved from SOS, so there is nothing to clean up.
            logger.info("Draft {} with data ID {} could not be retrieved from registry.",
                    draftLuid, documentDataId);
        } catch (Exception e) {
            // Any other failure is logged and swallowed, so session removal continues.
            logger.warn(String.format("Caught exception when cleaning up unused files for draft %s on session reap:", draftLuid), e);
        } finally {
            // deleteQuietly accepts null, so this is harmless when no folder was fetched.
            FileUtils.deleteQuietly(localRoot);
        }
    }

    // returns null if the virtual folder for the document does not exist, or entries cannot be retrieved.
    private File getVirtualFolder(int siteId, String siteLuid, FlowDraft draft) {
        String packagedFilesDataId = draft.getPackagedFilesDataId();

        // A blank or empty packaged files data id means the draft never had a folder.
        if (!StringUtils.isBlank(packagedFilesDataId)) {
            try {
                return flowRegistryHelper.getVirtualFolder(siteId, siteLuid, packagedFilesDataId);
            } catch (RuntimeException ex) {
                logger.warn(String.format("Can't fetch virtual folder for draft %s", draft.getDraftLuid()), ex);
                return null;
            }
        }
        return null;
    }

    /**
     * For each extensibility node, grouped by type, a script file path is built; nodes with no
     * script path give null and are dropped.
     */
    private List<String> getScriptPaths(Map<String, Node> allNodes) {
        return ExtensibilityUtils.getExtensibilityNodesByType(allNodes).entrySet().stream()
                .<String>flatMap(e -> e.getValue().stream().map(n -> VizportalDraftsFileHelper.getScriptFilePath(e.getKey(), n))
                        .filter(Objects::nonNull))
                .collect(Collectors.toList());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> getInputUnionPaths(MaestroDocument document, Map<String, Node> allNodes) throws InvalidPrepParameterException {
        // Only LoadInputUnion nodes whose connection id is among the document's connections are
        // kept.
        List<LoadInputUnion<?>> loadInputUnionNodes = allNodes
                .values()
                .stream()
                .filter(node -> node instanceof LoadInputUnion)
                .map(node -> (LoadInputUnion<?>) node)
                // Only LoadInputUnion nodes whose connection is in the doc are considered
                .filter(i -> document.getLoomDoc().getConnections().containsKey(i.getConnectionId()))
                .collect(Collectors.toList());

        List<String> inputUnionPaths = new ArrayList<>();
        for (LoadInputUnion<?> n : loadInputUnionNodes) {
            for (InputUnionInput inputUnion : n.getGeneratedInputs()) {
                // Attributes are resolved against the document parameters, so a parameterized
                // filename gives the value it resolves to.
                Map<String, String> attrs = inputUnion.inputNode.getConnectionAttributes(document.getLoomDoc().getParameters());
                // Inputs without a filename attribute add no path.
                if (attrs.containsKey("filename")) {
                    inputUnionPaths.add(VizportalDraftsFileHelper.getInputFilePath(n.getConnectionId(), attrs.get("filename")));
                }
            }
        }
        return inputUnionPaths;
    }

    @SuppressWarnings("unchecked")
    private List<String> getConnectionsPaths(MaestroDocument document) {
        // Maps each connection id to its file path, then builds the packaged path for it, dropping
        // entries that yield null.
        return ConnectionUtils.getConnectionIdToFilePathMap(document.getLoomDoc().getParameters(), document.getLoomDoc().getConnections()).entrySet().stream()
                .map(e -> VizportalDraftsFileHelper.getInputFilePath(e.getKey(), e.getValue()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private ProtobufActor createActorFromSession(FlowEditSession session) {
        // Only site id and site luid are set, which is all the admin cleanup and notify calls use.
        return ProtobufActor.newBuilder()
                .setSiteId(session.getSiteId()).setSiteLuid(session.getSiteLuid())
                .build();
    }

    private List<String> getFiles(File root, IPackager packager) {
        Path rootPath = root.toPath();
        // Each packager owns one subdirectory under the folder root.
        Path inputPath = rootPath.resolve(packager.getDirectory());

        if (!Files.isDirectory(inputPath)) {
            // A missing subdirectory yields no entries instead of an error.
            return Collections.emptyList();
        }

        // A null extension filter lists every file, searched recursively; a file at root/D/sub/f
        // gives "D/sub/f" with the platform separator.
        return FileUtils.listFiles(inputPath.toFile(), null, true)
                .stream()
                .map(f -> rootPath.relativize(f.toPath()).toString())
                .collect(Collectors.toList());
    }

    /**
     * Scans the document's connections until the first whose class is "hyper" or "dataengine";
     * with no connections the result is false.
     */
    private boolean hasExtracts(MaestroDocument doc) {
        boolean hasExtracts = false;
        for (DataConnection connection : doc.getLoomDoc().getConnections().values()) {
            String connectionClass = ((SqlConnection)connection).getConnectionClass();
            // The class must match exactly: "hyper" counts, while "Hyper" does not.
            if (connectionClass.equals("hyper") ||
                    connectionClass.equals("dataengine")) {
                hasExtracts = true;
                break;
            }
        }
        return hasExtracts;
    }

    private Map<String, Map<String, String>> parseProtobufConnectionsForOauth(List<FlowConnection> flowConnections) {
        Map<String, Map<String, String>> connections = new HashMap<>();
        for (FlowConnection flowConnection : flowConnections) {
            // A later flow connection with the same document connection luid replaces the earlier
            // one.
            connections.put(flowConnection.getDocConnectionLuid(), flowConnection.getConnectionAttributesMap());
        }
        return connections;
    }

    /*
       For getFlowConnectionKeychains, Prep does not need to send the connection secrets/password, just the connection
       attributes.
    */
    private List<FlowConnection> getProtobufConnectionsForOAuth(Map<String, Map<String, String>> connections, Map<String, Boolean> isOauth) {
        // Builds one FlowConnection per key of the connections map.
        List<FlowConnection> flowConnections = new ArrayList<>();
        for (String connectionId : connections.keySet()) {
            // isOauth is built from the same keys, so the lookup finds a value for every
            // connection here.
            flowConnections.add(getProtobufConnectionOAuth(connectionId, connections.get(connectionId), isOauth.get(connectionId)));
        }
        return flowConnections;
    }

    private FlowConnection getProtobufConnectionOAuth(String connectionId, Map<String, String> attributes, Boolean isOauth) {
        String username = attributes.getOrDefault(USERNAME, "");
        FlowConnectionCredentials connectionCredentials = FlowConnectionCredentials.newBuilder()
                .setOAuth(String.valueOf(isOauth))
                .setEmbed(String.valueOf(true))
                .setName(username)
                .build();
        FlowConnection flowConnection = FlowConnection.newBuilder()
                .putAllConnectionAttributes(attributes)
                .setConnectionCredentials(connectionCredentials)
                .setDocConnectionLuid(connectionId)
                .build();

        return flowConnection;
    }

    private List<FlowConnection> getProtobufConnectionsWithSecrets(MaestroDocument doc, PublishConfiguration publishParams) {
        // A null mode counts as Implicit here, so connections with secrets are collected; only
        // NotEmbedded returns an empty list.
        CredentialsEmbedMode mode = publishParams.getEmbedCredentialsMode() == null ? CredentialsEmbedMode.Implicit : publishParams.getEmbedCredentialsMode();
        if (CredentialsEmbedMode.NotEmbedded.equals(mode)) {
            return new ArrayList<>();
        }

        // Each connection from flowConnectionsService carries its name, password, OAuth and embed
        // flags as credentials, next to its attributes.
        return flowConnectionsService.getFlowConnectionsAndSecrets(doc).stream().map(flowDataConnection -> {

            FlowConnectionCredentials creds = FlowConnectionCredentials.newBuilder()
                    .setName(flowDataConnection.getName())
                    .setPassword(flowDataConnection.getPassword())
                    .setOAuth(flowDataConnection.getoAuth())
                    .setEmbed(flowDataConnection.getEmbed())
                    .build();

            return FlowConnection.newBuilder()
                    .setDocConnectionLuid(flowDataConnection.getDocConnectionLuid())
                    .setConnectionCredentials(creds)
                    .putAllConnectionAttributes(flowDataConnection.getConnectionAttributes())
                    .build();
        }).collect(Collectors.toList());
    }

    /**
     * Returns the siteId used for SOS.
     * @return the site ID of the authenticated actor
     */
    int getSiteId() {
        // Read from appContext on each call, so it follows whichever actor is authenticated when
        // called.
        return appContext.getAuthenticationInfo().getActor().getSiteId();
    }

    String getSiteLuid() {
        // Like getSiteId, this reads the authenticated actor from appContext each time; session
        // cleanup uses the session's actor instead.
        return appContext.getAuthenticationInfo().getActor().getSiteLuid();
    }
}
