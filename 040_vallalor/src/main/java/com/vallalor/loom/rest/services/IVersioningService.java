package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.exceptions.MaestroDocumentException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.rest.api.versioning.SoftwareVersionParams;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Contract for moving Maestro documents between software versions and for checking a document
 * against a version's feature set. Upgrade and downgrade methods return SoftwareVersionParams.
 * Methods that take a FlowEditSession work inside that session, while forceDowngrade, downgrade
 * and the compatibility checks act only on the MaestroDocument passed in. Incompatibility is
 * reported in two ways: validateDocCompatibleWithSoftwareVersion throws, and
 * getIncompatibleNodeIdAndFeatureNames returns a map from node id to feature name.
 */
public interface IVersioningService {
    // Upgrade a Maestro document and optionally save it
    SoftwareVersionParams getAndUpgradeDoc(String docId, String targetVersion, boolean saveUpgradedDoc, FlowEditSession session) throws LoomException;

    // Upgrade a Maestro document and optionally save it, and set the content if successful. Throw if unsuccessful
    SoftwareVersionParams getAndUpgradeSerializedDoc(String docId, String targetVersion, String maestroDocContent, boolean saveUpgradedDoc, FlowEditSession session) throws LoomException;

    // Downgrade a Maestro document and store it in the content variable
    SoftwareVersionParams downgradeAndSaveDoc(String inputDocFormat, String inputDocContent, MaestroDocument doc, String targetVersion, Boolean forceDowngrade, String inputUrl, String outputDocFormat, FlowEditSession session) throws IOException, LoomException;

    // Given a Maestro document, returns the minimum software version in which this document can be opened on
    MaestroSoftwareVersion getMinimumSoftwareVersion(MaestroDocument doc);

    /**
     * Checks whether document is compatible with the given software version and its corresponding feature set.
     * Exception thrown if document isn't compatible with the version. Document passes in as a reference, so it may mutate.
     *
     * @param doc document
     * @param softwareVersion software version string like 2020.1.0
     * @throws UnsupportedDocumentFeaturesException if the document uses features the version doesn't support
     */
    void validateDocCompatibleWithSoftwareVersion(final MaestroDocument doc,final String softwareVersion)
            throws UnsupportedDocumentFeaturesException;

    // Given a Maestro document and software version returns a map of node id and their features that are unavailable in the software version
    Map<String, String> getIncompatibleNodeIdAndFeatureNames(MaestroDocument doc, String featureSet, String softwareVersion);

    // Given a Software version returns the set of features compatible with the version
    Set<String> getCompatibleFeatureSet(final String softwareVersion);

    // Force a downgrade of doc to targetVersion
    SoftwareVersionParams forceDowngrade(MaestroDocument doc, String targetVersion) throws MaestroDocumentException;

    // Downgrade doc to targetVersion
    SoftwareVersionParams downgrade(MaestroDocument doc, String targetVersion) throws MaestroDocumentException;
}
