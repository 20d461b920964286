/*
 * Creates, locates, downloads and sizes extract files kept in a storage service reached through an
 * IRegistry. getExtractFileLocation reserves a new extract: online it injects a single file,
 * offline it injects a folder and puts an empty Extract.hyper in it. Either way it uploads the
 * empty extract and returns the item id and target path as a map. downloadExistingExtract copies a
 * stored extract into a temp directory chosen from service config, and getExtractSize asks for an
 * item's size. Most storage calls run inside singleSiteQueryHandler.makeSingleSiteQuery for the
 * given site.
 */
package com.vallalor.loom.runtime.sos;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helper.ConfigSourceUtil;
import com.vallalor.loom.common.io.temp.TempFileProviderV2;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.elverel.siteisolation.ISingleSiteQueryHandler;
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
 * The component is registered only when EnableFlowOrchestrationCondition matches.
 */
@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class ExtractServiceImpl implements ExtractService {
    private static final Logger logger = LoggerFactory.getLogger(ExtractServiceImpl.class);

    /**
     * Registry type names: "hyper" is used online and "extract" otherwise, as chosen in
     * getAccessForSite.
     */
    public static final String FLOW_PUBLISH_EXTRACT_SOS_TYPENAME = "extract";
    public static final String FLOW_PUBLISH_HYPER_SOS_TYPENAME = "hyper";

    private final IRegistry registry;
    private final ISingleSiteQueryHandler singleSiteQueryHandler;
    private final TempFileProviderV2 tempFileProvider;

    /**
     * Returns the extract location for Hyper/Minerva to download flow data
     */
    @Override
    public Map<String, String> getExtractFileLocation(String siteLuid) throws LoomException {
        // A null or blank site id gets an empty map, so callers see neither key rather than an
        // error.
        if (StringUtils.isBlank(siteLuid)) {
            return new HashMap<>();
        }
        // Both values are overwritten in the offline branch; the online branch returns before they
        // are used.
        String sosId = "";
        String extractFileLocation = "";
        if (ConfigSourceUtil.isOnline()) {
            // The cast matches uploadExtractOnline, which returns a map with the same two keys
            // built below.
            return (Map<String, String>) singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> uploadExtractOnline(siteLuid));
        } else {
            IAccess access = getAccessForSite();
            // Offline a folder is injected, so the empty extract file has to be placed inside its
            // working destination before the upload.
            Injection injection = (Injection) singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.injectFolder());
            sosId = injection.getId();
            //This creates the empty file Extract.hyper at the FileLocations.workingDest location.
            createExtractFile(injection);
            //This uploads the Extract.hyper to its destination.
            singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> injection.upload());
            // The reported path is the final destination folder plus Extract.hyper; for example,
            // folder /x/y gives /x/y/Extract.hyper.
            extractFileLocation = Paths.get(injection.getLocations().getDest().getAbsolutePath(), "Extract.hyper").toString();
            logger.info("MinervaAsAService: Extract extractFileLocation for Server: {} ", extractFileLocation);
        }

        // The keys sosExtractItemId and attrExportDbTarget are the same ones the online branch
        // fills.
        Map<String, String> sosFileDetails = new HashMap<>();
        sosFileDetails.put("sosExtractItemId", sosId);
        sosFileDetails.put("attrExportDbTarget", extractFileLocation);
        return sosFileDetails;
    }

    private Map<String, String> uploadExtractOnline(String siteLuid) {
        IAccess access = getAccessForSite();
        // injectFile gives a single file, so its working destination is the file path itself. Its
        // parent directories are created first, then the empty file.
        Injection injection = access.injectFile();
        File workingDest = injection.getLocations().getWorkingDest();
        try {
            Files.createDirectories(workingDest.toPath().getParent());
            Path destFilePath = injection.getLocations().getWorkingDest().toPath();
            Files.createFile(destFilePath);
        } catch (IOException ex) {
            // IOException is rethrown as UncheckedIOException because this method declares no
            // checked exceptions.
            throw new UncheckedIOException(ex);
        }
        // The upload starts only after the empty file exists locally.
        injection.upload();

        Map<String, String> sosFileDetails = new HashMap<>();
        logger.info("Extract Location: {} ", access.resolveFileLocationInPrimaryProvider(injection.getId()));
        sosFileDetails.put("sosExtractItemId", injection.getId());
        // The target is resolved from the item id through the primary provider, not taken from the
        // local working path.
        sosFileDetails.put("attrExportDbTarget", access.resolveFileLocationInPrimaryProvider(injection.getId()));
        return sosFileDetails;
    }


    /**
     * Downloads an existing Hyper extract from SOS to a local/shared temp directory.
     *
     * @param sosExtractItemId The unique item ID of the extract in SOS
     * @param session The flow edit session for resource management
     * @return Path to the downloaded Extract.hyper file
     * @throws LoomException If the download fails
     */
    @Override
    public Path downloadExistingExtract(String sosExtractItemId, FlowEditSession session) throws LoomException {

        // The site id for the copy query comes from the session, while the other public methods
        // take it as a parameter.
        String siteLuid = session.getSiteLuid();
        // Create a temp directory for this download
        Path extractSubDir;
        try {
            // When using MinervaHyperService, Hyper runs on a different pod and needs to access
            // the extract file. Use the session-specific shared temp directory (EFS when enabled)
            // instead of a directory local to this pod.
            boolean useMinervaHyperService = MinervaHyperServiceConfig.isEnabledForFlowOrchestrator();
            // The shared case uses the session's temp dir plus existing_extract. Otherwise a
            // subdir named existing_extract_ plus the session id is used, so different sessions
            // get different folders.
            if (useMinervaHyperService) {
                extractSubDir = tempFileProvider.getTempDirForSession(session).resolve("existing_extract");
                logger.info("MinervaAsAService: Using shared (EFS) directory for extract download: {}", extractSubDir);
            } else {
                extractSubDir = TempFileProvider.getInstance().getSubDir("existing_extract_" + session.getSessionId());
                logger.info("MinervaAsAService: Using local directory for extract download (Hyper is local): {}", extractSubDir);
            }
            // createDirectories does not fail when the directory already exists, so repeated calls
            // in one session reuse it.
            Files.createDirectories(extractSubDir);
        } catch (IOException e) {
            // A directory failure becomes a LoomException with an internal status, and no download
            // is attempted.
            throw new LoomException(new ServerStatusInfo(new TableauErrorCode(1563396630), TableauErrorSource.System, TableauStatusCode.INTERNAL),
                    "loomLangResourceBundle", e);

        }

        IAccess access = getAccessForSite();
        Path localExtractPath = extractSubDir.resolve("Extract.hyper");
        File localFile = localExtractPath.toFile();

        logger.info("MinervaAsAService: Downloading existing extract {} to {}", sosExtractItemId, localExtractPath);
        // Elapsed time, the success flag and the file length are logged whatever the outcome.
        long start = System.currentTimeMillis();

        // Use SOS copyFile API to download the extract
        boolean success = (boolean) singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.copyFile(sosExtractItemId, localFile));

        long elapsed = System.currentTimeMillis() - start;
        logger.info("MinervaAsAService: Extract download completed in {}ms, success={}, size={}",
                elapsed, success, localFile.length());

        // Both checks must pass. A true result with no file on disk, or a false result, ends in
        // the LoomException below.
        if (success && localFile.exists()) {
            return localExtractPath;
        } else {
            throw new LoomException(
                    new ServerStatusInfo(new TableauErrorCode(1769762315), TableauErrorSource.System, TableauStatusCode.INTERNAL),
                    "loomLangResourceBundle");
        }
    }



    @Override
    public long getExtractSize(String sosExtractItemId, String siteLuid) {
        IAccess access = getAccessForSite();

        // Any failure, including a result that is not a long, is logged and reported as 0. Callers
        // cannot tell a failed lookup from an empty item.
        long size = 0;
        try {
            size = (long) singleSiteQueryHandler.makeSingleSiteQuery(siteLuid, () -> access.getItemSize(sosExtractItemId));
            logger.info("MinervaAsAService: Extract size: {} sosExtractItemId: {}", size, sosExtractItemId);
        } catch (Exception e) {
            logger.error("MinervaAsAService: Failed to get size from SOS: {} : ", sosExtractItemId, e);
        }
        return size;
    }

    /**
     * Picks the registry access by deployment mode, using the same online check as
     * getExtractFileLocation.
     */
    private IAccess getAccessForSite() {
        if (ConfigSourceUtil.isOnline()) {
            return registry.getAccess(FLOW_PUBLISH_HYPER_SOS_TYPENAME);
        } else {
            return registry.getAccess(FLOW_PUBLISH_EXTRACT_SOS_TYPENAME);
        }
    }

    private void createExtractFile(Injection injection) {
        // Unlike the online path, the working destination here is a folder, and Extract.hyper is
        // created inside it.
        String absolutePath = injection.getLocations().getWorkingDest().getAbsolutePath();
        Path extractFileLocation = Paths.get(absolutePath, "Extract.hyper");
        try {
            Files.createDirectories(Paths.get(absolutePath));
            // createFile fails if the file already exists, which also ends in the RuntimeException
            // below.
            Files.createFile(extractFileLocation);
            logger.info("MinervaAsAService: Successfully created extract file at: {}", extractFileLocation);
        } catch (IOException e) {
            logger.error("MinervaAsAService: Failed to create extract file at location: {}", extractFileLocation, e);
            throw new RuntimeException("Failed to create extract file", e);
        }
    }

    /**
     * Spring supplies the three collaborators through this single constructor.
     */
    public ExtractServiceImpl(IRegistry registry, ISingleSiteQueryHandler singleSiteQueryHandler, TempFileProviderV2 tempFileProvider) {
        this.registry = registry;
        this.singleSiteQueryHandler = singleSiteQueryHandler;
        this.tempFileProvider = tempFileProvider;
    }
}
