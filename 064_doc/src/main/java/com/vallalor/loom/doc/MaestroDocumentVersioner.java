package com.vallalor.loom.doc;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.exceptions.IncompatibleSoftwareVersionException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.v2020_3_1.WriteToDatabase;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentMetadata;
import com.vallalor.loom.doc.maestrodocument.ReadOptions;
import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.DocumentFeatureManager;
import com.vallalor.loom.doc.versioning.MaestroDocumentVersionValidator;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.doc.versioning.migrator.DocumentFeatureMessages;
import com.vallalor.loom.doc.versioning.operator.MaestroDocumentOperator;
import com.vallalor.loom.doc.versioning.utils.DocumentFeatureManagerUtils;
import com.vallalor.loom.doc.versioning.utils.NodeUtils;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access point for downgrading and upgrading a MaestroDocument.
 */
public class MaestroDocumentVersioner {

  private static final Logger m_logger = LoggerFactory.getLogger(MaestroDocumentVersioner.class);

  /**
   * Computes the document features of the Maestro document and saves them in the metadata.
   */
  public static void addDocumentFeaturesToMaestroDocumentMetadata(MaestroDocument maestroDocument) {
    // Created when absent, so the getMetadata calls below cannot return null.
    if (maestroDocument.getMetadata() == null) {
      maestroDocument.setDocumentMetadata(new MaestroDocumentMetadata());
    }
    maestroDocument.setVersionNumbersAndEntryNamesIfMissing();
    // Cleared before re-adding, so features that are no longer in the document do not linger.
    // Calling this twice gives the same metadata.
    maestroDocument.getMetadata().clearDocumentFeaturesUsedInDocument();
    Set<DocumentFeature> docFeatures =
        DocumentFeatureManagerUtils.buildDocumentFeaturesForMaestroDocument(maestroDocument);
    for (DocumentFeature docFeature : docFeatures) {
      MaestroSoftwareVersion supportedSoftwareVersion =
          docFeature.getFirstSoftwareVersionSupportedIn();
      // Features first supported in a base version are not registered as document features
      if (!MaestroReleasedVersions.isBaseMaestroSoftwareVersion(supportedSoftwareVersion)) {
        // Only features first supported after a base version are recorded, so the metadata lists
        // what an older reader may not know.
        maestroDocument.getMetadata().addDocumentFeature(docFeature);
      }
    }
  }

  /**
   * Finds all the document features that are known to a particular software version and
   * returns a map of their feature ids to the first version supported.
   */
  public static Map<String, String> getDocumentFeaturesSupportedInSoftwareVersion(
      MaestroSoftwareVersion softwareVersion) {
    // The set comes from the feature manager for the given version, before any base-version
    // filtering.
    Set<DocumentFeature> allDocumentFeatures =
        DocumentFeatureManager.getAllDocumentFeaturesSupportedInSoftwareVersion(softwareVersion);
    Map<String, String> docFeaturesMap = new HashMap<>();
    for (DocumentFeature docFeature : allDocumentFeatures) {
      MaestroSoftwareVersion supportedSoftwareVersion =
          docFeature.getFirstSoftwareVersionSupportedIn();
      // Features first supported in a base version are left out of the map
      if (!MaestroReleasedVersions.isBaseMaestroSoftwareVersion(supportedSoftwareVersion)) {
        // The map holds feature id to the version string of its first supported version, with
        // base-version features left out.
        docFeaturesMap.put(docFeature.getId(),
            docFeature.getFirstSoftwareVersionSupportedIn().getVersionString());
      }
    }
    return docFeaturesMap;
  }

  /**
   * Unlike getMinimumSoftwareVersion(MaestroDocument), this fills missing version numbers and
   * entry names on the passed document itself.
   */
  public static MaestroSoftwareVersion getMinimumSoftwareVersionFromDocument(
      MaestroDocument maestroDocument) {
    maestroDocument.setVersionNumbersAndEntryNamesIfMissing();
    return MaestroDocumentOperator.getMinimumSoftwareVersion(maestroDocument);
  }

  public static void validateSoftwareVersionCompatibleToMaestroDocument(
      MaestroDocument maestroDocument, String downgradeToSoftwareVersion)
      throws IncompatibleSoftwareVersionException {
    // The version string is resolved here. If the lookup yields null, the overload below rejects
    // it.
    MaestroSoftwareVersion targetSoftwareVersion =
        MaestroReleasedVersions.getMaestroSoftwareVersionByVersionString(downgradeToSoftwareVersion);
    validateSoftwareVersionCompatibleToMaestroDocument(maestroDocument, targetSoftwareVersion);
  }

  /**
   * For a Maestro document and software version, validate that the software version
   * can be used to compatibly handle the existing document.
   *
   * @param maestroDocument The Maestro document
   * @param downgradeToSoftwareVersion The given software version
   * @throws IncompatibleSoftwareVersionException
   */
  public static void validateSoftwareVersionCompatibleToMaestroDocument(
      MaestroDocument maestroDocument, MaestroSoftwareVersion downgradeToSoftwareVersion)
      throws IncompatibleSoftwareVersionException {
    // A null target throws IllegalArgumentException before anything else is checked.
    Preconditions.checkArgument(downgradeToSoftwareVersion != null);

    // An unreleased target is rejected before the document is examined. The exception reports the
    // current released version, not the document's minimum.
    if (!MaestroReleasedVersions.IsReleasedMaestroSoftwareVersion(downgradeToSoftwareVersion)) {
      MaestroSoftwareVersion currentVersion =
          MaestroReleasedVersions.getCurrentMaestroReleasedVersion();
      String msg = String.format(
          "Software versions are incompatible. Minimum software version: %s; "
              + "downgrade-to software version: %s.",
          currentVersion.getVersionString(), downgradeToSoftwareVersion);
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
          new TableauErrorCode(-1613956819),
          TableauErrorSource.Content, TableauStatusCode.FAILED_PRECONDITION);

      m_logger.error("{} ({})", msg, serverStatusInfo);
      throw new IncompatibleSoftwareVersionException(serverStatusInfo, currentVersion,
          downgradeToSoftwareVersion);
    }

    maestroDocument.setVersionNumbersAndEntryNamesIfMissing();
    MaestroSoftwareVersion minimumVersion =
        MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(maestroDocument);

    // Only a target strictly below the document's minimum fails. A target equal to the minimum
    // passes.
    if (downgradeToSoftwareVersion.compareTo(minimumVersion) < 0) {
      String msg = String.format("Software versions are incompatible. "
          + "Minimum software version for document:%s; downgrade-to software version: %s.",
          minimumVersion.getVersionString(), downgradeToSoftwareVersion);
      ServerStatusInfo serverStatusInfo = new ServerStatusInfo(
          new TableauErrorCode(1248796720),
          TableauErrorSource.Content, TableauStatusCode.FAILED_PRECONDITION);

      m_logger.error("{} ({})", msg, serverStatusInfo);
      throw new IncompatibleSoftwareVersionException(serverStatusInfo, minimumVersion,
          downgradeToSoftwareVersion);
    }
  }

  /**
   * Determines the minimum software version needed to support the provided document features.
   */
  public static String getMinimumSoftwareVersionFromFeatures(Set<DocumentFeature> docFeatures) {
    // Start from 2018.1.1; no earlier version is considered
    MaestroSoftwareVersion softwareVersion = MaestroReleasedVersions.MAESTRO_2018_1_1;
    // Folds each feature's first supported version into the running result. An empty set yields
    // the version string of MAESTRO_2018_1_1.
    for (DocumentFeature docFeature : docFeatures) {
      softwareVersion = MaestroSoftwareVersion
          .getMinimumSoftwareVersion(softwareVersion, docFeature.getFirstSoftwareVersionSupportedIn());
    }

    return softwareVersion.getVersionString();
  }

  public static void validateDocumentFeaturesCompatibleWithSoftwareVersion(
      MaestroDocument maestroDocument, MaestroSoftwareVersion softwareVersion)
      throws UnsupportedDocumentFeaturesException {
    Set<DocumentFeature> documentsFeaturesKnownToSoftwareVersion =
        DocumentFeatureManager.getAllDocumentFeaturesSupportedInSoftwareVersion(softwareVersion);
    // Checks the features recorded in metadata, not ones rebuilt from content. Metadata must
    // already be present here, or this throws a NullPointerException.
    MaestroDocumentVersionValidator.validateDocumentFeatures(
        maestroDocument.getMetadata().getDocumentFeaturesUsedInDocument(),
        documentsFeaturesKnownToSoftwareVersion,
        softwareVersion);
  }

  /**
   * Returns a Map of nodeIds to their name which indicates that using the given software version
   * will not support the features the document specifies.
   *
   * maestroDocument - The document to check the support on
   * softwareVersion - The software version to check against
   * languageCode - The language code to return strings in
   *
   * returns: Map of nodeIds to names with unsupported features, empty if all nodes have supported
   *          features.
   */
  public static Map<String, String> getNodeIDsToNodeNamesIncompatibleWithSoftwareVersion(
      MaestroDocument maestroDocument, MaestroSoftwareVersion softwareVersion,
      String languageCode)
      throws MaestroDocumentException {
    // The document is first downgraded to its own minimum version, and its features are rebuilt
    // from that result. Only then are they compared with the given version. Node IDs in the
    // returned map come from the downgraded document.
    MaestroDocument downgradedDocument = downgradeMaestroDocumentToSoftwareVersion(
        maestroDocument,
        MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(maestroDocument));
    Set<DocumentFeature> documentsFeaturesKnownToSoftwareVersion =
        DocumentFeatureManager.getAllDocumentFeaturesSupportedInSoftwareVersion(softwareVersion);
    Set<DocumentFeature> downgradedDocFeatures =
        DocumentFeatureManagerUtils.buildDocumentFeaturesForMaestroDocument(
            downgradedDocument);

    // Copied into a HashSet because the node scan below does a contains lookup for every node.
    Set<DocumentFeature> unsupportedDocumentFeatures = new HashSet<>(
        MaestroDocumentVersionValidator.getIncompatibleDocumentFeatures(
            downgradedDocFeatures, documentsFeaturesKnownToSoftwareVersion, softwareVersion));

    return getNodeIdsToFeatureNamesFromDocumentFeatures(downgradedDocument,
        unsupportedDocumentFeatures, languageCode);
  }

  private static Map<String, String> getNodeIdsToFeatureNamesFromDocumentFeatures(
      MaestroDocument maestroDocument,
      Set<DocumentFeature> unsupportedDocumentFeatures, String languageCode) {
    List<Node> nodes = NodeUtils.getAllNodesFromDocument(maestroDocument.getLoomDoc());
    Map<String, String> nodeIdsToFeatureName = new HashMap<>();
    // Stays null until the first WriteToDatabase node that is not already reported needs it. The
    // per-node map is built at most once per call, and never if no such node exists.
    Map<String, Set<DocumentFeature>> directlyRegisteredFeatures = null;
    for (Node node : nodes) {
      DocumentFeature docFeature = DocumentFeatureManager.getNodeDocumentFeature(node);
      // Every node must map to a document feature. One node without a feature throws
      // IllegalArgumentException and aborts the whole lookup.
      Preconditions.checkArgument(docFeature != null);
      if (unsupportedDocumentFeatures.contains(docFeature)) {
        String featureName = getFeatureNameForLanguage(docFeature, languageCode);
        nodeIdsToFeatureName.put(node.getId(), featureName);
      } else if (nodeCanHaveDirectlyRegisteredFeatures(node)) {
        if (directlyRegisteredFeatures == null) {
          directlyRegisteredFeatures =
              DocumentFeatureManagerUtils.getDirectlyRegisteredNodeFeatures(maestroDocument);
        }

        // Directly registered features are handled individually
        Set<DocumentFeature> nodeFeatures = directlyRegisteredFeatures.get(node.getId());
        if (nodeFeatures != null) {
          for (DocumentFeature feature : nodeFeatures) {
            if (unsupportedDocumentFeatures.contains(feature)) {
              String featureName = getFeatureNameForLanguage(feature, languageCode);
              nodeIdsToFeatureName.put(node.getId(), featureName);
              // A node is reported at most once, with the first unsupported feature found. If
              // several are unsupported, the set's iteration order decides which name is returned.
              break;
            }
          }
        }
      }
    }

    return nodeIdsToFeatureName;
  }

  private static boolean nodeCanHaveDirectlyRegisteredFeatures(Node node) {
    // Only WriteToDatabase nodes are checked for directly registered features.
    return node instanceof WriteToDatabase;
  }

  private static String getFeatureNameForLanguage(DocumentFeature docFeature, String languageCode) {
    String featureId = docFeature.getId();
    // The id prefix selects the message source. Directly registered features use
    // DocumentFeatureMessages, and all others use DocumentFeatureManager.
    if (featureId.startsWith("directlyregistered.")) {
      // Directly registered features get their messages from DocumentFeatureMessages
      Map<String, String> baseMessages =
          DocumentFeatureMessages.getLocalizedBaseMessages(featureId);

      String featureName = baseMessages.get(languageCode);
      // Falls back to en_US when the requested language has no entry. Returns null if en_US is
      // missing too.
      if (featureName == null) {
        featureName = baseMessages.get("en_US");
      }
      return featureName;
    } else {
      Map<String, String> baseMessages =
          DocumentFeatureManager.getBaseMessages(featureId);

      String featureName = baseMessages.get(languageCode);
      // Same fallback as above, with null when neither language has a message.
      if (featureName == null) {
        featureName = baseMessages.get("en_US");
      }
      return featureName;
    }
  }

  /**
   * Returns the minimum software version needed to support the features of a Maestro document.
   */
  public static String getMinimumSoftwareVersion(MaestroDocument maestroDocument) {
    // Works on a clone, so filling in missing version numbers and entry names does not modify the
    // caller's document.
    MaestroDocument maestroDoc = LoomLoader.cloneMaestroDoc(maestroDocument);
    maestroDoc.setVersionNumbersAndEntryNamesIfMissing();
    Set<DocumentFeature> docFeatures =
        DocumentFeatureManagerUtils.buildDocumentFeaturesForMaestroDocument(maestroDoc);
    Set<DocumentFeature> usedDocFeatures = maestroDoc.getMetadata().getDocumentFeaturesUsedInDocument();
    // Add the features recorded in the metadata to the built document features
    if (usedDocFeatures != null && usedDocFeatures.size() > 0) {
      // This is the union of features built from content and features recorded in metadata. A
      // feature still listed in metadata raises the minimum even if the build no longer finds it.
      docFeatures.addAll(usedDocFeatures);
    }
    return getMinimumSoftwareVersionFromFeatures(docFeatures);
  }

  public static MaestroDocument upgradeMaestroDocumentToSoftwareVersion(
      MaestroDocument maestroDocument, String versionString) throws MaestroDocumentException {
    maestroDocument.setVersionNumbersAndEntryNamesIfMissing();
    // A null or empty version string selects the current released version.
    MaestroSoftwareVersion targetSoftwareVersion = MaestroReleasedVersions.getCurrentMaestroReleasedVersion();
    if (!StringUtils.isEmpty(versionString)) {
      targetSoftwareVersion =
          MaestroReleasedVersions.getMaestroSoftwareVersionByVersionString(
              versionString);
    }

    // An unrecognised version string fails here with IllegalArgumentException.
    Preconditions.checkArgument(targetSoftwareVersion != null);
    return MaestroDocumentVersioner.upgradeMaestroDocumentToSoftwareVersion(maestroDocument,
        targetSoftwareVersion);
  }

  public static MaestroDocument downgrade(MaestroDocument document) throws MaestroDocumentException {
    // Downgrades to the document's own minimum version and then rebuilds the feature list in the
    // result's metadata.
    MaestroDocument downgradedDocument = downgradeMaestroDocumentToSoftwareVersion(
        document, MaestroDocumentVersioner.getMinimumSoftwareVersion(document));
    // Without this step, the metadata would still list the features found before the downgrade.
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(downgradedDocument);
    return downgradedDocument;
  }

  public static MaestroDocument downgradeMaestroDocumentToSoftwareVersion(
      MaestroDocument maestroDocument, String versionString) throws MaestroDocumentException {
    MaestroSoftwareVersion targetSoftwareVersion =
        MaestroReleasedVersions.getMaestroSoftwareVersionByVersionString(versionString);

    // An unrecognised version string fails here before any downgrade work is done.
    Preconditions.checkArgument(targetSoftwareVersion != null);
    return MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(maestroDocument,
        targetSoftwareVersion);
  }

  public static MaestroDocument forceDowngradeMaestroDocumentToSoftwareVersion(
      MaestroDocument maestroDocument, String versionString) throws MaestroDocumentException {
    MaestroSoftwareVersion targetSoftwareVersion =
        MaestroReleasedVersions.getMaestroSoftwareVersionByVersionString(versionString);

    Preconditions.checkArgument(targetSoftwareVersion != null);
    // An unrecognised version string fails just before this call with IllegalArgumentException.
    return MaestroDocumentVersioner.forceDowngradeMaestroDocumentToSoftwareVersion(maestroDocument,
        targetSoftwareVersion);
  }

  /**
   * Upgrades a MaestroDocument loaded in memory to the given version.
   *
   * @param maestroDocument The MaestroDocument loaded in memory
   * @param softwareVersion MaestroDocument will be upgraded to this version or the current
   *                        version if this is null
   * @return The upgraded document
   * @throws MaestroDocumentException
   */
  public static MaestroDocument upgradeMaestroDocumentToSoftwareVersion(
      MaestroDocument maestroDocument, MaestroSoftwareVersion softwareVersion) throws MaestroDocumentException {

    maestroDocument.setVersionNumbersAndEntryNamesIfMissing();
    MaestroSoftwareVersion targetSoftwareVersion =
        softwareVersion != null ? softwareVersion : MaestroReleasedVersions.getCurrentMaestroReleasedVersion();

    Set<DocumentFeature> supportedDocumentFeatures = DocumentFeatureManager
        .getAllDocumentFeaturesSupportedInSoftwareVersion(targetSoftwareVersion);
    // Directly registered features are taken out of the supported set. The operator works only
    // with the remaining features, and directly registered ones are looked up per node elsewhere.
    supportedDocumentFeatures = DocumentFeatureManagerUtils
        .removeDirectlyRegisteredDocumentFeatures(supportedDocumentFeatures);
    return MaestroDocumentOperator.upgrade(maestroDocument, supportedDocumentFeatures);
  }

  /**
   * Downgrades a MaestroDocument to version provided. This may cause loss of information
   * as new features are downgraded to older versions.
   *
   * @param maestroDocument The MaestroDocument loaded in memory
   * @param softwareVersion MaestroDocument will be downgraded to this version
   * @return The downgraded document
   * @throws MaestroDocumentException
   */
  public static MaestroDocument downgradeMaestroDocumentToSoftwareVersion(
      MaestroDocument maestroDocument, MaestroSoftwareVersion softwareVersion) throws MaestroDocumentException {

    maestroDocument.setVersionNumbersAndEntryNamesIfMissing();
    Set<DocumentFeature> usedDocFeatures =
        getRelevantSupportedDocumentFeatures(maestroDocument, softwareVersion);
    // The operator is given the supported features relevant to the document, not the features the
    // document uses.
    return MaestroDocumentOperator.downgrade(maestroDocument, usedDocFeatures);
  }

  private static Set<DocumentFeature> getRelevantSupportedDocumentFeatures(
      MaestroDocument maestroDocument, MaestroSoftwareVersion softwareVersion) {
    Set<DocumentFeature> supportedDocumentFeatures = DocumentFeatureManager
        .getAllDocumentFeaturesSupportedInSoftwareVersion(softwareVersion);
    supportedDocumentFeatures = DocumentFeatureManagerUtils
        .removeDirectlyRegisteredDocumentFeatures(supportedDocumentFeatures);
    // The supported set is narrowed again to the features that matter for this document before the
    // operator sees it.
    return DocumentFeatureManagerUtils.removeIrrelevantDocumentFeatures(maestroDocument,
        supportedDocumentFeatures);
  }

  /**
   * Downgrading without following the features support policy.
   *
   * @param maestroDocument The MaestroDocument loaded in memory
   * @param softwareVersion MaestroDocument will be downgraded to this version
   * @return The force downgraded document
   * @throws MaestroDocumentException
   */
  public static MaestroDocument forceDowngradeMaestroDocumentToSoftwareVersion(
      MaestroDocument maestroDocument, MaestroSoftwareVersion softwareVersion)
      throws MaestroDocumentException {
    // downgrade to minimum required version in the first place
    MaestroDocument normalDowngraded =
        MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(
            maestroDocument,
            MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(
                maestroDocument));

    // Supported features are worked out from the normally downgraded copy, not from the caller's
    // document.
    Set<DocumentFeature> usedDocFeatures =
        getRelevantSupportedDocumentFeatures(normalDowngraded, softwareVersion);
    // Force downgrade runs only after the document is already at its own minimum version.
    MaestroDocument forceDowngraded = MaestroDocumentOperator
        .forceDowngrade(normalDowngraded, softwareVersion, usedDocFeatures);

    // Normal downgrade of the force downgraded document back to the minimum version possible
    MaestroDocument normalDowngradeAgain =
        MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(forceDowngraded,
            MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(forceDowngraded));

    // Metadata features are recomputed from the final document, so they describe what was actually
    // kept.
    MaestroDocumentVersioner
        .addDocumentFeaturesToMaestroDocumentMetadata(normalDowngradeAgain);

    return normalDowngradeAgain;
  }

  public static MaestroSoftwareVersion getCurrentMaestroReleasedVersion() {
    return MaestroReleasedVersions.getCurrentMaestroReleasedVersion();
  }

  public static MaestroSoftwareVersion getMaestroSoftwareVersionByVersionString(
      String versionString) {
    return MaestroReleasedVersions.getMaestroSoftwareVersionByVersionString(versionString);
  }

  public static MaestroDocument getAndUpgradeDoc(String fileName,
      MaestroSoftwareVersion upgradeToSoftwareVersion, EnumSet<ReadOptions> readOptions)
      throws MaestroDocumentException {
    // Reads without an edit session.
    return getAndUpgradeDoc(fileName, upgradeToSoftwareVersion, readOptions, null);
  }

  public static MaestroDocument getAndUpgradeDoc(String fileName,
      MaestroSoftwareVersion upgradeToSoftwareVersion, EnumSet<ReadOptions> readOptions,
      FlowEditSession session)
      throws MaestroDocumentException {
    MaestroDocument originalDocument =
        MaestroDocumentHandler.read(fileName, null, readOptions, session);
    return upgradeMaestroDocument(originalDocument, upgradeToSoftwareVersion);
  }

  /**
   * Takes in a MaestroDocument loaded in memory and upgrades it to the given
   * software version
   *
   * @param originalDocument The MaestroDocument to upgrade
   * @param upgradeToSoftwareVersion Software version to upgrade to, if null it
   *                                 gets upgraded to current version
   * @return The upgraded Maestro Document
   * @throws MaestroDocumentException
   */
  public static MaestroDocument upgradeMaestroDocument(MaestroDocument originalDocument,
      MaestroSoftwareVersion upgradeToSoftwareVersion) throws MaestroDocumentException {
    // Initialize upgrade versions
    String minimumSoftwareVersionStr =
        MaestroDocumentVersioner.getMinimumSoftwareVersion(originalDocument);
    MaestroSoftwareVersion minimumSoftwareVersion =
        MaestroDocumentVersioner.getMaestroSoftwareVersionByVersionString(
            minimumSoftwareVersionStr);
    // A null target means the current released version.
    MaestroSoftwareVersion finalUpgradeToSoftwareVersion = upgradeToSoftwareVersion != null
        ? upgradeToSoftwareVersion
        : MaestroDocumentVersioner.getCurrentMaestroReleasedVersion();
    // The upgrade target is never below the document's own minimum. A request for an older version
    // is raised to the minimum instead of failing.
    if (minimumSoftwareVersion.compareTo(finalUpgradeToSoftwareVersion) > 0) {
      finalUpgradeToSoftwareVersion = minimumSoftwareVersion;
    }

    MaestroDocument upgradedDocument = MaestroDocumentVersioner
        .upgradeMaestroDocumentToSoftwareVersion(originalDocument, finalUpgradeToSoftwareVersion);

    // Metadata is refreshed from the upgraded document, not carried over from the original.
    MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(upgradedDocument);

    return upgradedDocument;
  }
}
