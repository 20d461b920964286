package com.vallalor.loom.rest.spring.externalstorage;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;
import com.vallalor.loom.doc.maestrodocument.connectionpackager.ConnectionPackager;
import com.vallalor.loom.doc.maestrodocument.extensibilitypackager.ExtensibilityPackager;
import com.vallalor.loom.doc.maestrodocument.extensibilitypackager.SingleScriptFilePackager;
import com.vallalor.loom.floweditor.security.SecurityUtils;
import com.vallalor.loom.floweditor.services.exceptions.ServiceOperationException;
import com.vallalor.loom.floworchestration.exceptions.CannotReadFlowFileException;
import com.vallalor.loom.floworchestration.exceptions.FailedToConnectRegistryException;
import com.vallalor.loom.floworchestration.exceptions.FailedToRetrieveFileFromRegistryException;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.FileService;
import com.vallalor.loom.rest.spring.EnableGrpcCondition;
import com.vallalor.loom.rest.spring.configHelpers.ConditionalOnStringApplicationProperty;
import com.elverel.loom.content.flow.FlowModel;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.elverel.siteisolation.ISingleSiteQueryHandler;
import com.elverel.sos.IAccess;
import com.elverel.sos.IRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FalseFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnStringApplicationProperty(property = "maestro.register_sos_beans", val = "true")
@Conditional(EnableGrpcCondition.class)
public class FlowRegistryHelper {

  private static final Logger LOGGER = LoggerFactory.getLogger(FlowRegistryHelper.class);

  /**
   * Registry type names passed to registry.getAccess to select where files are stored.
   */
  public static final String FLOW_REGISTRY_TYPE = "flow";
  public static final String FLOW_MODEL_REGISTRY_TYPE = "flow_model";
  public static final String FLOW_DRAFT_DOCUMENT_TYPENAME = "flow_draft_document";
  public static final String FLOW_DRAFT_PACKAGED_FILES_TYPENAME = "flow_draft_packaged_files";

  public static final String FLOW_RUN_ATTACHMENT_TYPENAME = "flow_run_attachment";
  /**
   * Retry policy for copying a virtual folder. It allows up to 3 retries after the first attempt,
   * so 4 attempts in all. The waits between attempts are 100, 200, then 400 ms, doubling under the
   * 500 ms cap. Any result other than Boolean.TRUE, including null or false, counts as a failed
   * attempt.
   */
  private static final long INITIAL_SOS_POLLING_INTERVAL_MS = 100L;
  private static final long MAX_SOS_POLLING_INTERVAL_MS = 500L;
  // TODO: make exp backoff time parameters and retry count configurable
  private static final RetryPolicy SOS_POLLING_POLICY =
      new RetryPolicy()
          .withBackoff(
              INITIAL_SOS_POLLING_INTERVAL_MS, MAX_SOS_POLLING_INTERVAL_MS, TimeUnit.MILLISECONDS)
          .withMaxRetries(3)
          .retryIf((result) -> !Boolean.TRUE.equals(result));

  private final IRegistry registry;
  private final FileService fileService;
  private final ISingleSiteQueryHandler singleSiteQueryHandler;

  @Autowired
  public FlowRegistryHelper(
      IRegistry registry,
      FileService fileService,
      ISingleSiteQueryHandler singleSiteQueryHandler) {
    this.registry = registry;
    this.fileService = fileService;
    this.singleSiteQueryHandler = singleSiteQueryHandler;
  }

  /**
   * Same as the session overload, with no FlowEditSession.
   */
  public MaestroDocument retrieveMaestroDocFromRegistry(
      String siteLuid, String dataId, EnumSet<ReadOptions> readOptions)
      throws LoomException {
    return retrieveMaestroDocFromRegistry(siteLuid, dataId, readOptions, null);
  }

  /**
   * Downloads the flow file under the flow type within the site, then parses and upgrades it.
   * Throws FailedToConnectRegistryException when no access exists for the type, and
   * FailedToRetrieveFileFromRegistryException when the copy returns null.
   */
  public MaestroDocument retrieveMaestroDocFromRegistry(
      String siteLuid, String dataId, EnumSet<ReadOptions> readOptions, FlowEditSession session)
      throws LoomException {

    IAccess access = registry.getAccess(FLOW_REGISTRY_TYPE);

    if (access == null) {
      var serverStatusInfo =
          new ServerStatusInfo(
              new TableauErrorCode(1385430543),
              TableauErrorSource.Configuration,
              TableauStatusCode.UNAVAILABLE);
      throw new FailedToConnectRegistryException(serverStatusInfo);
    }

    LOGGER.info(
        "FlowfileLifeCycle - Starting flow download from registry. siteLuid={} dataId={} readOptions={}",
        siteLuid,
        dataId,
        readOptions);

    // The copy runs inside a single-site query for siteLuid. A null result is reported as
    // NOT_FOUND with a client error source.
    var flowFile = singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.copyFile(dataId));
    if (flowFile == null) {
      var serverStatusInfo =
          new ServerStatusInfo(
              new TableauErrorCode(2091976095),
              TableauErrorSource.Client,
              TableauStatusCode.NOT_FOUND);
      throw new FailedToRetrieveFileFromRegistryException(serverStatusInfo, dataId);
    }

    try {
      LOGGER.info(
          "FlowfileLifeCycle - Flow download complete. siteLuid={} dataId={} localPath={}",
          siteLuid,
          dataId,
          flowFile.getAbsolutePath());
      LOGGER.info(
          "FlowfileLifeCycle - Starting flow parse/extract. localPath={} readOptions={}",
          flowFile.getAbsolutePath(),
          readOptions);
      return fileService.getAndUpgradeDoc(flowFile.getAbsolutePath(), readOptions, session);
    } catch (LoomRuntimeException ex) {
      // getAndUpgradeDoc reports document errors wrapped in LoomRuntimeException. They are
      // unwrapped so callers see the checked LoomException types.
      var wrappedException = ex.getWrappedException();
      // Checked first so it reaches the caller with its own type and status.
      if (wrappedException instanceof UnsupportedDocumentFeaturesException) {
        // rethrow the wrapped exception unchanged
        throw wrappedException;
      } else if (wrappedException instanceof MaestroDocumentException) {
        // Other document errors become CannotReadFlowFileException with a new error code. The
        // original error source and status code are kept.
        throw new CannotReadFlowFileException(
            new ServerStatusInfo(
                new TableauErrorCode(-1900312359),
                wrappedException.getServerStatusInfo().getTableauErrorSource(),
                wrappedException.getServerStatusInfo().getTableauStatusCode()),
            wrappedException);
      }

      // Any other wrapped exception is rethrown unwrapped.
      throw wrappedException;
    }
  }

  /**
   * Publish a flowModel to the registry
   *
   * @return the unique data id for the flowModel
   */
  public String addFlowModelToRegistry(String siteLuid, FlowModel flowModel) {
    Objects.requireNonNull(flowModel);
    File tempFile = null;
    try {
      // Write FlowModel to temp file
      tempFile = File.createTempFile("flowModel", ".tmp");
      var mapper = new ObjectMapper();
      mapper.writeValue(tempFile, flowModel);

      IAccess access = registry.getAccess(FLOW_MODEL_REGISTRY_TYPE);
      final File finalTempFile = tempFile; // Used to initialize a lambda used below.
      return singleSiteQueryHandler.makeSingleSiteQueryThrowsException(
          siteLuid, () -> access.putFile(finalTempFile));
    } catch (final Throwable ex) {
      LOGGER.error("Model serialization failed.", ex);
      return null;
    } finally {
      // Cleanup
      if (tempFile != null) {
        // The temp file is removed on every path, after putFile has returned.
        tempFile.delete();
      }
    }
  }

  /**
   * Returns the local view of a virtual folder within the site. Never returns null: a missing
   * access or a null folder throws RuntimeException.
   */
  public File getVirtualFolder(int siteId, String siteLuid, String dataId) {
    IAccess access = registry.getAccess(FLOW_DRAFT_PACKAGED_FILES_TYPENAME);

    if (access == null) {
      throw new RuntimeException("Null SOS Access returned when calling getVirtualFolder.");
    }

    File virtualFolder =
        singleSiteQueryHandler.makeSingleSiteQuery(siteId, siteLuid, () -> access.getVirtualFolder(dataId));

    if (virtualFolder == null) {
      throw new RuntimeException("Null virtual folder returned from SOS Access.");
    }

    return virtualFolder;
  }

  // TODO: split this functionality into createVirtualFolder and copyVirtualFolder
  public String initializeVirtualFolder(int siteId, String siteLuid) {
    // Creates a new empty virtual folder by uploading an empty temp directory, and returns its
    // data id. The local directory is deleted afterwards whether or not the upload succeeded.
    File dummyDirectory = null;
    String newDataId = null;
    try {
      dummyDirectory = TempFileProvider.createTempDir();
      File finalDummyDirectory = dummyDirectory;
      newDataId =
          singleSiteQueryHandler.makeSingleSiteQuery(siteId, siteLuid, () -> createVirtualFolder(finalDummyDirectory));
    } finally {
      if (dummyDirectory != null) {
        FileUtils.deleteQuietly(dummyDirectory);
      }
    }

    return newDataId;
  }

  /**
   * Runs inside the single-site query of initializeVirtualFolder. Throws rather than returning
   * null when the access or the data id is missing.
   */
  private String createVirtualFolder(File directory) {
    IAccess access = registry.getAccess(FLOW_DRAFT_PACKAGED_FILES_TYPENAME);

    if (access == null) {
      throw new RuntimeException("Null SOS Access returned when calling createVirtualFolder.");
    }

    // Creates an empty virtual folder and returns a virtual folder data id
    String dataId = access.putVirtualFolder(directory);

    if (dataId == null) {
      throw new RuntimeException("Unexpected null data ID returned from SOS Access.");
    }

    return dataId;
  }

  /**
   * Get the document features use by the document and correctly set the flag to package the document.
   * 
   * @param draftDoc The MaestroDocument whose MetaDocumentFeatures and isPackagedMaestroDocument flag should be set
   */
  private void addDocumentFeaturesAndPackageDocIfNecessary(MaestroDocument draftDoc) {
    // The flag is true when the connections, the R script extension or the Python script extension
    // have packaged attributes. Otherwise it is set to false, overwriting any earlier true value.
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(draftDoc);
    // Sets the flag to indicate that the document has packaged features
    draftDoc.getMetadata().setIsPackagedMaestroDocument(
        (new ConnectionPackager().docHasPackagedAttributes(draftDoc) || (new ExtensibilityPackager(Map.of(
          "rSupport",
          new SingleScriptFilePackager(
            "scriptFilePath",
            "unpackagedScriptFilePath",
            "scriptTempRelativePath"),
          "pythonSupport",
          new SingleScriptFilePackager(
            "scriptFilePath",
            "unpackagedScriptFilePath",
            "scriptTempRelativePath")))
            .docHasPackagedAttributes(draftDoc))));
  }

  /**
   * Serializes the draft as a zip into a temp file, stores it under the draft document type and
   * returns the new data id. draftDoc's metadata is changed before writing.
   */
  public String addFlowDraftToRegistry(String siteLuid, MaestroDocument draftDoc)
      throws IOException, MaestroDocumentException {
    Objects.requireNonNull(draftDoc);
    File tempDestinationFile = null;
    try {
      // Write MaestroDocument to temp file
      tempDestinationFile = File.createTempFile("flowDraftDestination", ".tmp");
      IAccess access = registry.getAccess(FLOW_DRAFT_DOCUMENT_TYPENAME);
      // Must run before serialization so the features and the packaged flag are part of the
      // written zip.
      addDocumentFeaturesAndPackageDocIfNecessary(draftDoc);

      try (OutputStream outputStream = new FileOutputStream(tempDestinationFile)) {
        // Write Maestro Document Contents to path for zipping
        MaestroDocumentHandler.SerializeFlowContentsToZip(
            outputStream, draftDoc, null, null, false);
      }

      final File finalTempDestinationFile = tempDestinationFile;
      // Publish Flow
      return singleSiteQueryHandler.makeSingleSiteQuery(
          siteLuid, () -> access.putFile(finalTempDestinationFile));
    } finally {
      // Cleanup

      if (tempDestinationFile != null) {
        // The temp file is removed on every path, after the put has completed.
        tempDestinationFile.delete();
      }
    }
  }

  /**
   * Same as addFlowDraftToRegistry, but also writes the flow graph image and SVG thumbnail into
   * the zip. The other overload passes null for both.
   */
  public String addFlowDraftToRegistryWithImages(
      String siteLuid,
      MaestroDocument draftDoc,
      String encodedFlowGraphImage,
      String svgThumbnail)
      throws IOException, MaestroDocumentException {
    Objects.requireNonNull(draftDoc);
    File tempDestinationFile = null;
    try {
      // Write MaestroDocument to temp file.
      tempDestinationFile = File.createTempFile("flowDraftDestination", ".tmp");
      IAccess access = registry.getAccess(FLOW_DRAFT_DOCUMENT_TYPENAME);
      // Called before serialization for the same reason as in addFlowDraftToRegistry.
      addDocumentFeaturesAndPackageDocIfNecessary(draftDoc);

      try (OutputStream outputStream = new FileOutputStream(tempDestinationFile)) {
        MaestroDocumentHandler.SerializeFlowContentsToZip(
            outputStream, draftDoc, encodedFlowGraphImage, svgThumbnail, false);
      }

      final File finalTempDestinationFile = tempDestinationFile;
      // Publish Flow
      return singleSiteQueryHandler.makeSingleSiteQuery(
          siteLuid, () -> access.putFile(finalTempDestinationFile));
    } finally {
      // Cleanup
      if (tempDestinationFile != null) {
        tempDestinationFile.delete();
      }
    }
  }

  /**
   * Downloads a draft document, then parses and upgrades it. The downloaded copy is deleted
   * afterwards, even when parsing fails.
   */
  public MaestroDocument retrieveDraftFromRegistry(String siteLuid, String dataId)
      throws LoomException {
    IAccess access = registry.getAccess(FLOW_DRAFT_DOCUMENT_TYPENAME);

    if (access == null) {
      var serverStatusInfo =
          new ServerStatusInfo(
              new TableauErrorCode(1857462704),
              TableauErrorSource.Configuration,
              TableauStatusCode.UNAVAILABLE);
      throw new FailedToConnectRegistryException(serverStatusInfo);
    }

    var draftFile = singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.copyFile(dataId));
    if (draftFile == null) {
      var serverStatusInfo =
          new ServerStatusInfo(
              new TableauErrorCode(-1253339652),
              TableauErrorSource.Client,
              TableauStatusCode.NOT_FOUND);
      throw new FailedToRetrieveFileFromRegistryException(serverStatusInfo, dataId);
    }

    try {
      // Unlike retrieveMaestroDocFromRegistry, this passes no read options or session and does not
      // unwrap LoomRuntimeException.
      return fileService.getAndUpgradeDoc(draftFile.getAbsolutePath());
    } finally {
      if (draftFile != null) {
        draftFile.delete();
      }
    }
  }

  /**
   * Adds a {@link File} to a given folder/path in a virtual folder.
   *
   * @param siteId
   * @param siteLuid
   * @param packagedFilesDataId: ID of the virtual folder to add the file to.
   * @param remoteRelativePath: Path within virtual folder where the file will be added.
   * @param localFileToAddPath: Path of the file to be added.
   * @param localDestinationFolder: Local folder where the contents of the virtual folder will be
   *     copied.
   * @param connectionService: A connection used to close all connections in the virtual folder.
   * @param appContext: Request's context.
   */
  public void addFileToRegistryFolder(
      int siteId,
      String siteLuid,
      String packagedFilesDataId,
      String remoteRelativePath,
      String localFileToAddPath,
      File localDestinationFolder,
      ConnectionService connectionService,
      PrepAppContext appContext)
      throws FailedToConnectRegistryException {
    // Throws FailedToConnectRegistryException before any change when the packaged files access is
    // missing.
    IAccess access = getAccess(FLOW_DRAFT_PACKAGED_FILES_TYPENAME);
    Map<Path, File> fileToAddMap = new HashMap<>();
    // The remote path is turned into a Path using the platform's separator rules.
    var pathToAdd = new File(remoteRelativePath).toPath();
    var localFileToAdd = new File(localFileToAddPath);
    fileToAddMap.put(pathToAdd, localFileToAdd);
    // The remote update completes before the local copy is refreshed. If the refresh fails, the
    // remote change stays applied.
    singleSiteQueryHandler.makeSingleSiteQuery(
        siteId,
        siteLuid,
        () -> access.updateVirtualFolder(packagedFilesDataId, Collections.emptyList(), fileToAddMap));
    tryCopyVirtualFolder(
        access,
        siteId,
        siteLuid,
        packagedFilesDataId,
        localDestinationFolder,
        connectionService,
        appContext);
  }

  /**
   * Removes a file from the given virtual folder at the given path.
   *
   * @param siteId
   * @param siteLuid
   * @param packagedFilesDataId
   * @param remoteRelativePath
   * @param localDestinationFolder
   * @param connectionService
   * @param appContext
   * @throws FailedToConnectRegistryException
   */
  public void removeFileFromRegistryFolder(
      int siteId,
      String siteLuid,
      String packagedFilesDataId,
      String remoteRelativePath,
      File localDestinationFolder,
      ConnectionService connectionService,
      PrepAppContext appContext)
      throws FailedToConnectRegistryException {
    // Wraps the single path in a list, giving the same update-then-refresh behavior as the list
    // variant.
    removeFilesFromRegistryFolder(
        siteId,
        siteLuid,
        packagedFilesDataId,
        Collections.singletonList(remoteRelativePath),
        localDestinationFolder,
        connectionService,
        appContext);
  }

  /**
   * Removes a {@link List} of files from the given virtual folder at the given path.
   *
   * @param siteId
   * @param siteLuid
   * @param packagedFilesDataId
   * @param remoteRelativePaths
   * @param localDestinationFolder
   * @param connectionService
   * @param appContext
   * @throws FailedToConnectRegistryException
   */
  public void removeFilesFromRegistryFolder(
      int siteId,
      String siteLuid,
      String packagedFilesDataId,
      Collection<String> remoteRelativePaths,
      File localDestinationFolder,
      ConnectionService connectionService,
      PrepAppContext appContext)
      throws FailedToConnectRegistryException {
    IAccess access = getAccess(FLOW_DRAFT_PACKAGED_FILES_TYPENAME);
    // An empty collection still performs an update with no changes and still refreshes the local
    // copy.
    List<Path> pathsToDelete =
        remoteRelativePaths.stream().map(f -> new File(f).toPath()).collect(Collectors.toList());
    singleSiteQueryHandler.makeSingleSiteQuery(
        siteId,
        siteLuid,
        () -> access.updateVirtualFolder(packagedFilesDataId, pathsToDelete, Collections.emptyMap()));
    tryCopyVirtualFolder(
        access,
        siteId,
        siteLuid,
        packagedFilesDataId,
        localDestinationFolder,
        connectionService,
        appContext);
  }

  /**
   * Add a {@link List} of files to the specified folder/path in a virtual folder. Applies
   * additions, deletions, and moves all in one transaction.
   *
   * @param siteId
   * @param siteLuid
   * @param packagedFilesDataId: ID of the virtual folder to add the files to.
   * @param filesToDelete: {@link Path}s of the files to delete.
   * @param filesToAdd: {@link Path}s of the files to add.
   * @param localDestinationFolder: Local folder where the contents of the virtual folder will be
   *     copied.
   * @param connectionService: A connection used to close all connections in the virtual folder.
   * @param appContext: Request's context.
   */
  public void updateFilesInRegistryFolder(
      int siteId,
      String siteLuid,
      String packagedFilesDataId,
      List<Path> filesToDelete,
      Map<Path, File> filesToAdd,
      File localDestinationFolder,
      ConnectionService connectionService,
      PrepAppContext appContext)
      throws FailedToConnectRegistryException {
    IAccess access = getAccess(FLOW_DRAFT_PACKAGED_FILES_TYPENAME);
    // Deletions and additions are applied in one updateVirtualFolder call, then the local copy is
    // refreshed.
    singleSiteQueryHandler.makeSingleSiteQuery(
        siteId, siteLuid, () -> access.updateVirtualFolder(packagedFilesDataId, filesToDelete, filesToAdd));
    tryCopyVirtualFolder(
        access,
        siteId,
        siteLuid,
        packagedFilesDataId,
        localDestinationFolder,
        connectionService,
        appContext);
  }

  /**
   * Close all connections in a given root folder
   *
   * @param localDestinationFolder: Local folder where the contents of the virtual folder will be
   *     copied.
   * @param connectionService: A connection used to close all connections in the virtual folder.
   * @param appContext: Request's context.
   */
  public void tryCloseConnections(
      File localDestinationFolder, ConnectionService connectionService, PrepAppContext appContext) {
    // Any null argument skips closing entirely, without raising an error.
    if (connectionService == null || appContext == null || localDestinationFolder == null) {
      // If there is no ConnectionService or PrepAppContext we can't close a connection
      return;
    }
    // listFilesAndDirs walks the tree recursively and includes the root folder itself. So nested
    // directories, and the root's own name, are also tried as connection ids.
    Collection<File> potentialConnectionIDFiles;
    try {
      // Directories are named by their connection ID; only directories are listed
      potentialConnectionIDFiles =
          FileUtils.listFilesAndDirs(
              localDestinationFolder, FalseFileFilter.INSTANCE, DirectoryFileFilter.INSTANCE);
    } catch (Exception e) {
      LOGGER.info(
          "Could not invoke FileUtils.listFilesAndDirs on {}",
          localDestinationFolder.getAbsolutePath());
      // If the root folder can't be listed the connections are not closed; the error is non-blocking
      return;
    }

    // Attempt to close the connection file
    for (File connectionFolder : potentialConnectionIDFiles) {
      try {
        // Failures are ignored per folder, so one invalid name does not stop the remaining
        // folders.
        var connectionId = connectionFolder.getName();
        connectionService.removeConnection(
            connectionId, SecurityUtils.ensureExisting(appContext.getFlowEditSession()));
      } catch (Exception e) {
        // If the filename is not a valid connection the removeConnection call will throw.
        // It's not our use case to verify which folders are or are not valid connection ids.
      }
    }
  }

  /**
   * Uploads a whole local folder under the flow run attachment type and returns its data id.
   */
  public String putFlowAttachmentsFolder(String siteLuid, File attachmentsFolder) {
    IAccess access = registry.getAccess(FLOW_RUN_ATTACHMENT_TYPENAME);

    return singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.putFolder(attachmentsFolder));
  }

  /**
   * Gets a virtual folder's contents from SOS
   *
   * @param access
   * @param siteId
   * @param siteLuid
   * @param virtualFolderDataId
   * @param localDestinationFolder: Local folder where the contents of the virtual folder will be
   *     copied.
   * @param connectionService: A connection used to close all connections in the virtual folder.
   * @param appContext: Request's context.
   */
  private void tryCopyVirtualFolder(
      IAccess access,
      int siteId,
      String siteLuid,
      String virtualFolderDataId,
      File localDestinationFolder,
      ConnectionService connectionService,
      PrepAppContext appContext) {
    // Connections are closed before copying. The copy is then retried per SOS_POLLING_POLICY, each
    // attempt as its own single-site query.
    try {
      // Closing connections is a best-effort operation and never fails.
      tryCloseConnections(localDestinationFolder, connectionService, appContext);

      // Attempts to copy a virtual folder multiple times
      Object copied = Failsafe.with(SOS_POLLING_POLICY)
          .onFailedAttempt(
              (e) ->
                  LOGGER.warn(
                      "Attempt to copy SOS virtual folder " + virtualFolderDataId + " failed. Retrying.",
                      e))
          .get(
              () ->
                  singleSiteQueryHandler.makeSingleSiteQueryThrowsException(
                      siteId,
                      siteLuid,
                      () -> access.copyVirtualFolder(virtualFolderDataId, localDestinationFolder)));
      if (!Boolean.TRUE.equals(copied)) {
        throw new IllegalStateException("Copy of virtual folder returned " + copied);
      }
    } catch (Exception e) {
      // Any failure here, including the last failed copy attempt, becomes
      // ServiceOperationException. The caller's remote update is not rolled back, so the local
      // copy may lag behind the registry.
      LOGGER.error(String.format("Failed all attempts to copy virtual folder %s", virtualFolderDataId), e);
      throw new ServiceOperationException("SessionStateUpdateError");
    }
  }

  /**
   * Throws instead of returning null, so callers can use the result without a null check.
   */
  private IAccess getAccess(String sosType) throws FailedToConnectRegistryException {
    IAccess access = registry.getAccess(sosType);
    if (access == null) {
      var serverStatusInfo =
          new ServerStatusInfo(
              new TableauErrorCode(-732432892),
              TableauErrorSource.Configuration,
              TableauStatusCode.UNAVAILABLE);
      throw new FailedToConnectRegistryException(serverStatusInfo);
    }
    return access;
  }

  public String putFile(File file, String sosType, String siteLuid) {
    // siteLuid must be non-empty; null or empty throws IllegalArgumentException. The same check
    // guards copyFile, getFile and deleteFile.
    Preconditions.checkArgument(!StringUtils.isEmpty(siteLuid), "siteLuid shall not be null");
    IAccess access = registry.getAccess(sosType);
    return singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.putFile(file));
  }

  /**
   * Returns the registry's boolean result for copying dataId into the given local file.
   */
  public boolean copyFile(String dataId, String sosType, File file, String siteLuid) {
    Preconditions.checkArgument(!StringUtils.isEmpty(siteLuid), "siteLuid shall not be null");
    IAccess access = registry.getAccess(sosType);
    return singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.copyFile(dataId, file));
  }

  public File getFile(String dataId, String sosType, String siteLuid) {
    Preconditions.checkArgument(!StringUtils.isEmpty(siteLuid), "siteLuid shall not be null");
    IAccess access = registry.getAccess(sosType);
    return singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.getFile(dataId));
  }

  public void deleteFile(String dataId, String sosType, String siteLuid) {
    Preconditions.checkArgument(!StringUtils.isEmpty(siteLuid), "siteLuid shall not be null");
    IAccess access = registry.getAccess(sosType);
    // delete returns nothing, so the lambda returns null to fit the value-returning single-site
    // query.
    singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> {
      access.delete(dataId);
      return null;
    });
  }
}
