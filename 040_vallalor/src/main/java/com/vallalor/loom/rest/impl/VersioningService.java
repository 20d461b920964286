/*
 * Converts Maestro flow documents between software versions. Upgrade paths load a document, either
 * by file name through the injected LocalFileService or from a Base64 payload first written to a
 * temp file, and raise it to a target version that is never below the document's own minimum. They
 * can then refresh input unions and record document features in the metadata. Downgrade paths
 * validate or skip validation, transform the document, and in downgradeAndSaveDoc write it to
 * disk. Most operations delegate to static MaestroDocumentVersioner calls; the instance holds only
 * the file service and a logger.
 */
package com.vallalor.loom.rest.impl;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.doc.versioning.DocumentFeatureManager;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.exceptions.frontend.NoFileMatchedException;
import com.vallalor.loom.nodeLoaders.InputNodeRefresher;
import com.vallalor.loom.rest.api.versioning.SoftwareVersionParams;
import com.vallalor.loom.rest.services.IVersioningService;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VersioningService implements IVersioningService {

  private final StructuredLogger structuredLogger = StructuredLogger.getLogger(VersioningService.class);

  private final LocalFileService fileService;

  @Autowired
  public VersioningService(LocalFileService fileService) {
    this.fileService = fileService;
  }

  /**
   * Validation runs first, so a document using features the target version lacks throws before any
   * downgrade is attempted.
   */
  @Override
  public SoftwareVersionParams downgrade(
      final MaestroDocument document, final String downgradeToSoftwareVersion)
      throws MaestroDocumentException {
    MaestroDocumentVersioner.validateSoftwareVersionCompatibleToMaestroDocument(
        document, downgradeToSoftwareVersion);
    MaestroDocument downgradedDocument =
        MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(
            document, downgradeToSoftwareVersion);
    return new SoftwareVersionParams(downgradedDocument, downgradeToSoftwareVersion);
  }

  /**
   * Unlike downgrade, no compatibility check is made before the transformation.
   */
  @Override
  public SoftwareVersionParams forceDowngrade(
      final MaestroDocument document, final String downgradeToSoftwareVersion) throws MaestroDocumentException {
    MaestroDocument downgradedDocument = MaestroDocumentVersioner
      .forceDowngradeMaestroDocumentToSoftwareVersion(document, downgradeToSoftwareVersion);
    return new SoftwareVersionParams(downgradedDocument, downgradeToSoftwareVersion);
  }

  /**
   * An empty or null target string means the current released version. The returned params carry
   * the document's minimum version string, not the version it was upgraded to.
   */
  @Override
  public SoftwareVersionParams getAndUpgradeDoc(
      final String fileName,
      final String upgradeToSoftwareVersionStr,
      boolean shouldRefreshInputUnions,
      FlowEditSession flowEditSession)
      throws LoomException {
    MaestroDocument originalDocument = this.fileService.getDoc(fileName);
    String minimumSoftwareVersionStr =
        MaestroDocumentVersioner.getMinimumSoftwareVersion(originalDocument);
    MaestroSoftwareVersion minimumSoftwareVersion =
        MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(
            minimumSoftwareVersionStr);
    MaestroSoftwareVersion upgradeToSoftwareVersion =
        !StringUtils.isEmpty(upgradeToSoftwareVersionStr)
            ? MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(
                upgradeToSoftwareVersionStr)
            : MaestroDocumentVersioner.getCurrentMaestroReleasedVersion();
    // Clamps the target upward: if the document's minimum version is later than the requested one,
    // the document is upgraded to its minimum instead, so a document is never moved below the
    // version its features need.
    if (minimumSoftwareVersion.compareTo(upgradeToSoftwareVersion) > 0) {
      upgradeToSoftwareVersion = minimumSoftwareVersion;
    }
    MaestroDocument upgradedDocument =
        MaestroDocumentVersioner.upgradeMaestroDocumentToSoftwareVersion(
            originalDocument, upgradeToSoftwareVersion);
    if (shouldRefreshInputUnions) {
      // Only NoFileMatchedException is absorbed here; any other failure from the refresh reaches
      // the caller.
      try {
        InputNodeRefresher.refresh(upgradedDocument, fileName, flowEditSession);
      } catch (NoFileMatchedException e) {
        // No matching input union files; continue without refreshing
        this.structuredLogger.debug(EventType.fromString("no-input-union-files-found"), e.getMessage(), e);
      }
    }
    // Features are recorded after the upgrade and the optional refresh, so the metadata describes
    // the document as it is returned.
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(upgradedDocument);
    return new SoftwareVersionParams(upgradedDocument, minimumSoftwareVersionStr);
  }

  @Override
  public SoftwareVersionParams getAndUpgradeSerializedDoc(String serializedDoc, String upgradeToSoftwareVersionStr,
      String fileName, boolean shouldRefreshInputUnions, FlowEditSession flowEditSession)
      throws LoomException {
    Path outputPath;

    try {
      String extension = FilenameUtils.getExtension(fileName).toLowerCase();
      Base64.Decoder decoder = Base64.getDecoder();
      // The first and last characters are dropped before decoding, so the payload must arrive
      // wrapped in one character at each end, such as surrounding quotes. Malformed Base64 raises
      // IllegalArgumentException, which the IOException handler below does not catch.
      byte[] docData = decoder.decode(serializedDoc.substring(1, serializedDoc.length() - 1));

      // The temp file takes the upload's lowercased extension, and this written file is the one
      // getDoc reads after the try block.
      outputPath = TempFileProvider.getInstance().getTempFile("uploaded-doc", "." + extension);
      try (OutputStream outputStream = new FileOutputStream(outputPath.toFile())) {
        outputStream.write(docData);
      }
    } catch (IOException e) {
      // Any IOException from creating or writing the temp file is reported as an aborted
      // configuration error; the original exception is not passed on.
      throw new LoomException(
        new ServerStatusInfo(
          new TableauErrorCode(-1467228879),
          TableauErrorSource.Configuration,
          TableauStatusCode.ABORTED),
        "error when writing to temp file");
    }

    MaestroDocument originalDocument = this.fileService.getDoc(outputPath.toString());
    String minimumSoftwareVersionStr =
        MaestroDocumentVersioner.getMinimumSoftwareVersion(originalDocument);
    MaestroSoftwareVersion minimumSoftwareVersion =
        MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(
            minimumSoftwareVersionStr);
    MaestroSoftwareVersion upgradeToSoftwareVersion =
        !StringUtils.isEmpty(upgradeToSoftwareVersionStr)
            ? MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(
                upgradeToSoftwareVersionStr)
            : MaestroDocumentVersioner.getCurrentMaestroReleasedVersion();
    if (minimumSoftwareVersion.compareTo(upgradeToSoftwareVersion) > 0) {
      upgradeToSoftwareVersion = minimumSoftwareVersion;
    }
    MaestroDocument upgradedDocument =
        MaestroDocumentVersioner.upgradeMaestroDocumentToSoftwareVersion(
            originalDocument, upgradeToSoftwareVersion);

    // Recomputed from the caller's file name, not the temp path, so the tfl check below follows
    // the name as uploaded.
    String extension = FilenameUtils.getExtension(fileName).toLowerCase();

    // Refresh happens only for tfl uploads and resolves inputs against the temp file's absolute
    // path. Unlike getAndUpgradeDoc, a NoFileMatchedException here is not caught.
    if (shouldRefreshInputUnions && extension.equals("tfl")) {
      InputNodeRefresher.refresh(
          upgradedDocument, String.valueOf(outputPath.toAbsolutePath()), flowEditSession);
    }
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(upgradedDocument);
    return new SoftwareVersionParams(upgradedDocument, minimumSoftwareVersionStr);
  }

  @Override
  public SoftwareVersionParams downgradeAndSaveDoc(
      final String destinationFileName,
      final String downgradeToSoftwareVersion,
      final MaestroDocument document,
      final String sourceFileName,
      final Boolean shouldSwitchToDestFile,
      final String svgThumbnail,
      final String encodedFlowImage,
      FlowEditSession flowEditSession)
      throws IOException, LoomException {
    this.structuredLogger.info(EventType.fromString("versioning-service-save-document"), StructuredLogAttributeMap.of(
        "maestro-document", document.toString(),
        "software-version", downgradeToSoftwareVersion
    ));
    // Validation, downgrade, feature tagging and save run in that order, so an incompatible
    // document throws before anything is written to destinationFileName.
    MaestroDocumentVersioner.validateSoftwareVersionCompatibleToMaestroDocument(
        document, downgradeToSoftwareVersion);
    MaestroDocument downgradedDocument =
        MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(
            document, downgradeToSoftwareVersion);
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(downgradedDocument);
    MaestroDocumentHandler.save(
        destinationFileName,
        downgradedDocument,
        sourceFileName,
        encodedFlowImage,
        svgThumbnail,
        true);
    // shouldSwitchToDestFile is unboxed, so a null value throws NullPointerException. When
    // switching to a different file, the saved destination is reloaded and upgraded to the current
    // released version without refreshing input unions, yet the returned version string is the
    // downgrade target.
    if (shouldSwitchToDestFile && (destinationFileName.compareTo(sourceFileName)) != 0) {
      MaestroDocument upgradedDestinationFileMaestroDocument =
          this.getAndUpgradeDoc(destinationFileName, "", false, flowEditSession).getMaestroDocument();
      return new SoftwareVersionParams(
          upgradedDestinationFileMaestroDocument, downgradeToSoftwareVersion);
    }
    // Otherwise the caller's in-memory, non-downgraded document is returned, with its own features
    // recorded and its own minimum version.
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(document);
    String minimumSoftwareVersion =
        MaestroDocumentVersioner.getMinimumSoftwareVersion(document);
    return new SoftwareVersionParams(document, minimumSoftwareVersion);
  }

  @Override
  public MaestroSoftwareVersion getMinimumSoftwareVersion(final MaestroDocument document) {
    MaestroSoftwareVersion minimumSoftwareVersion =
        MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(document);
    return minimumSoftwareVersion;
  }

  @Override
  public Map<String, String> getIncompatibleNodeIdAndFeatureNames(
      final MaestroDocument document, final String versionString, final String languageCode) {
    // Any failure, including an unparseable version string, is logged and turns into an empty map,
    // so callers cannot tell an error apart from a document with no incompatible nodes.
    try {
      MaestroSoftwareVersion version =
          MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(versionString);
      Map<String, String> nodeIds =
          MaestroDocumentVersioner.getNodeIDsToNodeNamesIncompatibleWithSoftwareVersion(
              document, version, languageCode);
      return nodeIds;
    } catch (Exception e) {
      this.structuredLogger.error(EventType.fromString("incompatible-node-ids"), e.getMessage(), e);
    }
    return new HashMap<String, String>();
  }

  @Override
  public void validateDocCompatibleWithSoftwareVersion(
      final MaestroDocument maestroDocument, final String versionString)
      throws UnsupportedDocumentFeaturesException {
    MaestroSoftwareVersion version =
        MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(versionString);
    // This mutates the passed document's metadata before validating, so the features are recorded
    // even when validation then throws.
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(maestroDocument);
    MaestroDocumentVersioner.validateDocumentFeaturesCompatibleWithSoftwareVersion(
        maestroDocument, version);
  }

  @Override
  public Set<String> getCompatibleFeatureSet(final String softwareVersion) {
    MaestroSoftwareVersion version =
        MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(softwareVersion);
    // Only feature ids are kept; the set collapses any duplicates and is new for each call.
    Set<String> supportedFeatureNames = new HashSet<>();
    DocumentFeatureManager.getAllDocumentFeaturesSupportedInSoftwareVersion(version)
        .forEach(elem -> supportedFeatureNames.add(elem.getId()));
    return supportedFeatureNames;
  }
}
