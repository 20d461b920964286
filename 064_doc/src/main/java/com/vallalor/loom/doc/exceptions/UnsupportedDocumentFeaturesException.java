/*
 * Reports the document features a product version lacks. The message gets the version text and a
 * sorted, comma-separated list of feature ids, while the getter returns the same set object the
 * caller passed in.
 */
package com.vallalor.loom.doc.exceptions;

import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.elverel.server.status.reporting.ServerStatusInfo;

import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nonnull;

/**
 * A flow document uses features the given product version does not support.
 */
public class UnsupportedDocumentFeaturesException extends MaestroDocumentException {
    private final Set<DocumentFeature> unsupportedDocumentFeatures;

    public UnsupportedDocumentFeaturesException(@Nonnull ServerStatusInfo serverStatusInfo,
                                                Set<DocumentFeature> unsupportedDocumentFeatures,
                                                MaestroSoftwareVersion softwareVersion) {
        // A null version becomes the text "null". The feature set must not be null, because
        // featureIds iterates over it.
        super(serverStatusInfo, String.valueOf(softwareVersion), featureIds(unsupportedDocumentFeatures));
        this.unsupportedDocumentFeatures = unsupportedDocumentFeatures;
    }

    private static String featureIds(Set<DocumentFeature> features) {
        // The TreeSet sorts the ids and drops repeats, so features with ids "b" and "a" give "a,
        // b", and an empty set gives an empty string.
        Set<String> ids = new TreeSet<>();
        features.forEach(feature -> ids.add(feature.getId()));
        return String.join(", ", ids);
    }

    public Set<DocumentFeature> getUnsupportedDocumentFeatures() {
        return unsupportedDocumentFeatures;
    }
}
