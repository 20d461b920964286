package com.vallalor.loom.runtime.sos;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.common.io.temp.TempFileProviderV2;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.elverel.siteisolation.ISingleSiteQueryHandler;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.elverel.sos.IAccess;
import com.elverel.sos.IRegistry;
import com.elverel.sos.Injection;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/**
 * This bean exists only when EnableFlowOrchestrationCondition holds.
 */
@Component
@Conditional({EnableFlowOrchestrationCondition.class})
public class ExtractServiceImpl implements ExtractService {

  private static final Logger logger = LoggerFactory.getLogger(ExtractServiceImpl.class);

  // SOS typenames: Online uses "hyper", every other configuration uses "extract".
  public static final String FLOW_PUBLISH_EXTRACT_SOS_TYPENAME = "extract";
  public static final String FLOW_PUBLISH_HYPER_SOS_TYPENAME = "hyper";

  private final IRegistry registry;

  private final ISingleSiteQueryHandler singleSiteQueryHandler;

  private final TempFileProviderV2 tempFileProvider;

  /**
   * Returns the SOS resource ID and storage location for an extract identified by the given site.
   */
  @Override
  public Map<String, String> getExtractFileLocation(String siteLuid) throws LoomException {
    // A blank site returns an empty map without contacting SOS, so callers must not assume the two
    // keys are present.
    if (StringUtils.isBlank(siteLuid)) {
      return new HashMap<>();
    }

    String sosId = "";
    String extractFileLocation = "";

    // Online runs the whole injection and upload inside a single site-scoped query. Other
    // configurations make separate scoped calls for the folder injection and the upload.
    if (ConfigSourceUtil.isOnline()) {
      return singleSiteQueryHandler.makeSingleSiteQuery(siteLuid,
          () -> uploadExtractOnline(siteLuid));
    } else {
      IAccess access = getAccessForSite();
      Injection injection = singleSiteQueryHandler.makeSingleSiteQuery(siteLuid,
          access::injectFolder);
      sosId = injection.getId();
      // Runs outside site scope. The empty Extract.hyper must exist under workingDest before
      // upload runs.
      createExtractFile(injection);

      singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, injection::upload);

      // The file is created under workingDest; the returned location points at dest.
      extractFileLocation = Paths
          .get(injection.getLocations().getDest().getAbsolutePath(), "Extract.hyper").toString();
      logger.info("MinervaAsAService: Extract extractFileLocation for Server: {} ", extractFileLocation);

      Map<String, String> sosFileDetails = new HashMap<>();
      sosFileDetails.put("sosExtractItemId", sosId);
      sosFileDetails.put("attrExportDbTarget", extractFileLocation);
      return sosFileDetails;
    }
  }

  // Online uses a file injection whose workingDest is the file itself, so only its parent
  // directory is created. The returned location comes from the primary provider, not from dest.
  private Map<String, String> uploadExtractOnline(String siteLuid) {
    IAccess access = getAccessForSite();
    Injection injection = access.injectFile();
    File workingDest = injection.getLocations().getWorkingDest();
    try {
      Files.createDirectories(workingDest.toPath().getParent());
      Path destFilePath = injection.getLocations().getWorkingDest().toPath();
      Files.createFile(destFilePath);
    } catch (IOException ex) {
      // I/O failures surface as UncheckedIOException here, not as LoomException. This includes the
      // file already existing.
      throw new UncheckedIOException(ex);
    }
    injection.upload();
    Map<String, String> sosFileDetails = new HashMap<>();
    logger.info("Extract Location: {} ",
        access.resolveFileLocationInPrimaryProvider(injection.getId()));
    sosFileDetails.put("sosExtractItemId", injection.getId());
    sosFileDetails.put("attrExportDbTarget",
        access.resolveFileLocationInPrimaryProvider(injection.getId()));
    return sosFileDetails;
  }

  /**
   * Downloads an existing extract from SOS to a local temporary file for reading.
   *
   * <p><b>Directory handling with MinervaAsAService:</b>
   * <ul>
   *   <li>When enabled: Uses the shared temp directory (EFS) for the session</li>
   *   <li>When disabled: Uses local temp directory (Hyper is local)</li>
   * </ul>
   *
   * @param sosExtractItemId The SOS injection ID of the extract to download
   * @param session The flow edit session containing the site LUID for query handling
   * @return The local path where the extract was downloaded
   * @throws LoomException if the download fails or the file cannot be accessed
   */
  @Override
  public Path downloadExistingExtract(String sosExtractItemId, FlowEditSession session)
      throws LoomException {
    // The session must be non-null, since it supplies both the site and the temp directory.
    String siteLuid = session.getSiteLuid();

    // Determine the appropriate directory based on whether MinervaAsAService is enabled.
    Path extractSubDir;
    try {
      boolean useMinervaHyperService = MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
      if (useMinervaHyperService) {
        // Use shared directory (EFS)
        Path sharedTempDir = tempFileProvider.getTempDirForSession(session);
        // The subfolder name is fixed, so repeated downloads in the same session write to the same
        // Extract.hyper.
        extractSubDir = sharedTempDir.resolve("existing_extract");
        logger.info("MinervaAsAService: Using shared (EFS) directory for extract download: {}",
            extractSubDir);
      } else {
        // Use local temp directory - Hyper is local
        extractSubDir = TempFileProvider.getInstance().getSubDir("existing_extract_" + session.getSessionId());
        logger.info("MinervaAsAService: Using local directory for extract download (Hyper is local): {}",
            extractSubDir);
      }
      // Does nothing if the directory already exists. I/O failures here become a LoomException
      // instead of an unchecked exception.
      Files.createDirectories(extractSubDir);
    } catch (IOException e) {
      throw new LoomException(
          new ServerStatusInfo(new TableauErrorCode(1563396630),
              TableauErrorSource.System, TableauStatusCode.INTERNAL),
          "loomLangResourceBundle", e);
    }

    IAccess access = getAccessForSite();
    Path localExtractPath = extractSubDir.resolve("Extract.hyper");

    File localFile = localExtractPath.toFile();

    logger.info("MinervaAsAService: Downloading existing extract {} to {}", sosExtractItemId, localExtractPath);

    // Copy the file from SOS to local storage
    long start = System.currentTimeMillis();
    // The copy runs inside site scope. Its boolean result is checked below together with the
    // file's existence.
    boolean success = singleSiteQueryHandler.makeSingleSiteQuery(siteLuid,
        () -> access.copyFile(sosExtractItemId, localFile));
    long elapsed = System.currentTimeMillis() - start;
    // File.length() reports 0 for a missing file, so this log line is safe even when the copy
    // failed.
    logger.info("MinervaAsAService: Extract download completed in {}ms, success={}, size={}",
        elapsed, success, localFile.length());

    if (!success || !localFile.exists()) {
      throw new LoomException(
          new ServerStatusInfo(new TableauErrorCode(1769762315), TableauErrorSource.System,
              TableauStatusCode.INTERNAL),
          "loomLangResourceBundle");
    }

    return localExtractPath;
  }

  /**
   * Get the size of the existing extract from SOS.
   *
   * @param sosExtractItemId The SOS injection ID of the extract
   * @param siteLuid The site LUID
   * @return The size of the extract in bytes, or 0 if the size could not be read
   */
  @Override
  public long getExtractSize(String sosExtractItemId, String siteLuid) {
    // Registry lookup errors propagate. Only failures inside the site query are caught, logged and
    // turned into a size of 0.
    IAccess access = getAccessForSite();
    long size = 0;
    try {
      size = singleSiteQueryHandler.makeSingleSiteQuery(siteLuid,
          () -> access.getItemSize(sosExtractItemId));
      logger.info("MinervaAsAService: Extract size: {} sosExtractItemId: {}", size, sosExtractItemId);
    } catch (Exception e) {
      logger.error("MinervaAsAService: Failed to get size from SOS: {} : ",
          sosExtractItemId, e);
    }
    return size;
  }

  // The typename depends only on the Online flag, never on the site.
  private IAccess getAccessForSite() {
    String extractTypename;
    if (ConfigSourceUtil.isOnline()) {
      extractTypename = FLOW_PUBLISH_HYPER_SOS_TYPENAME;
      return registry.getAccess(extractTypename);
    } else {
      extractTypename = FLOW_PUBLISH_EXTRACT_SOS_TYPENAME;
    }
    return registry.getAccess(extractTypename);
  }

  // Used only for folder injections. createFile fails if Extract.hyper already exists, and that
  // failure is rethrown as RuntimeException.
  private void createExtractFile(Injection injection) {
    String absolutePath = injection.getLocations().getWorkingDest().getAbsolutePath();
    Path extractFileLocation = Paths.get(absolutePath, "Extract.hyper");

    try {
      // Create the empty extract file at the injection's working location.
      Files.createDirectories(Paths.get(absolutePath));
      Files.createFile(extractFileLocation);
      logger.info("MinervaAsAService: Successfully created extract file at: {}", extractFileLocation);
    } catch (IOException e) {
      logger.error("MinervaAsAService: Failed to create extract file at location: {}", extractFileLocation, e);
      throw new RuntimeException("Failed to create extract file", e);
    }
  }

  public ExtractServiceImpl(IRegistry registry, ISingleSiteQueryHandler singleSiteQueryHandler,
                            TempFileProviderV2 tempFileProvider) {
    this.registry = registry;
    this.singleSiteQueryHandler = singleSiteQueryHandler;
    this.tempFileProvider = tempFileProvider;
  }
}
