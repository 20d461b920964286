/*
 * Compares the features a document uses with the features a product version knows, and reports
 * those that are not known. validateDocumentFeatures gets the difference from
 * getIncompatibleDocumentFeatures. If that difference is not empty, it throws an
 * UnsupportedDocumentFeaturesException carrying the offending features and the software version.
 * The class has no state and cannot be instantiated.
 */
package com.vallalor.loom.doc.versioning;

import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Checks the features a document uses against the features a product version knows.
 */
public final class MaestroDocumentVersionValidator {

    private MaestroDocumentVersionValidator() {
    }

    /** The used features the product version does not know. */
    public static Set<DocumentFeature> getIncompatibleDocumentFeatures(Set<DocumentFeature> usedFeatures,
                                                                       Set<DocumentFeature> knownFeatures,
                                                                       MaestroSoftwareVersion softwareVersion) {
        // A LinkedHashSet keeps the incompatible features in the iteration order of usedFeatures,
        // so the exception lists them in that order.
        Set<DocumentFeature> incompatible = new LinkedHashSet<>();
        // A null usedFeatures gives an empty result. knownFeatures is only touched when there is
        // at least one used feature to look up.
        if (usedFeatures != null) {
            for (DocumentFeature feature : usedFeatures) {
                if (!knownFeatures.contains(feature)) {
                    incompatible.add(feature);
                }
            }
        }
        return incompatible;
    }

    /** Fails when the document uses a feature the product version does not know. */
    public static void validateDocumentFeatures(Set<DocumentFeature> usedFeatures, Set<DocumentFeature> knownFeatures,
                                                MaestroSoftwareVersion softwareVersion)
        throws UnsupportedDocumentFeaturesException {
        Set<DocumentFeature> incompatible = getIncompatibleDocumentFeatures(usedFeatures, knownFeatures, softwareVersion);
        if (!incompatible.isEmpty()) {
            // The status marks a failed precondition coming from the content, and the incompatible
            // set is handed over as computed.
            throw new UnsupportedDocumentFeaturesException(new ServerStatusInfo(new TableauErrorCode(-291480561),
                TableauErrorSource.Content, TableauStatusCode.FAILED_PRECONDITION), incompatible, softwareVersion);
        }
    }
}
