/*
 * Turns a map of numbered versions into a fixed entity list in the constructor, then answers
 * version questions by scanning that list from front to back. Subclasses supply the group, an id
 * prefix and the map. The map's iteration order becomes the list order, so an insertion-ordered
 * map is needed to keep the oldest first. In the first two lookups a later match replaces an
 * earlier one. In the third, the first match is returned.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The format versions of one of the document's parts (flow, display settings, metadata). A
 * part changes version by its version number; what a version may hold is checked by the part's
 * operator.
 */
public abstract class MaestroDocMigratorManager extends MigratorManager {
    private final DocumentFeatureGroup featureGroup;
    private final List<DocumentFeatureEntity> documentFeatureEntities;

    /**
     * @param versions the part's versions, oldest first: major.minor to the product version that
     *                 first supports it
     */
    protected MaestroDocMigratorManager(DocumentFeatureGroup featureGroup, String idPrefix,
                                        Map<NumericalVersion, MaestroSoftwareVersion> versions) {
        this.featureGroup = featureGroup;
        List<DocumentFeatureEntity> entities = new ArrayList<>();
        versions.forEach((version, softwareVersion) -> {
            // The id is the prefix, a dot and the version's toString. For example, prefix metadata
            // and version 1.1 give metadata.1.1, and the same id looks up the messages.
            String id = idPrefix + "." + version;
            entities.add(new MaestroDocDocumentFeatureEntity(id, featureGroup, version, softwareVersion,
                DocumentFeatureMessages.getBaseMessages(id)));
        });
        this.documentFeatureEntities = Collections.unmodifiableList(entities);
    }

    @Override
    public DocumentFeatureGroup getDocumentFeatureGroup() {
        return featureGroup;
    }

    @Override
    public List<DocumentFeatureEntity> getDocumentFeatureEntities() {
        return documentFeatureEntities;
    }

    /** The newest version among the supported features, not older than the given lowest one. */
    public NumericalVersion getNewestSupportedVersion(Set<DocumentFeature> supportedFeatures, NumericalVersion lowest) {
        // Keeps overwriting across the whole list, so the last supported entity at or above lowest
        // wins. With 1.0 and 1.1 both supported and lowest 1.0, the result is 1.1. A null lowest
        // removes the floor, and the result is null when nothing matches.
        NumericalVersion newest = null;
        for (DocumentFeatureEntity entity : documentFeatureEntities) {
            NumericalVersion version = ((MaestroDocDocumentFeatureEntity) entity).getVersion();
            boolean supported = supportedFeatures.stream().anyMatch(feature -> feature.getId().equals(entity.getId()));
            if (supported && (lowest == null || lowest.lessOrEqual(version))) {
                newest = version;
            }
        }
        return newest;
    }

    /** The oldest version that the given product version or a later one supports. */
    public NumericalVersion getOldestVersionFrom(MaestroSoftwareVersion softwareVersion) {
        // Seeded from the first entity, so an empty list throws and the first version is returned
        // when no entity's product version is at or below the given one. Otherwise the last such
        // entity in list order wins.
        NumericalVersion oldest = ((MaestroDocDocumentFeatureEntity) documentFeatureEntities.get(0)).getVersion();
        for (DocumentFeatureEntity entity : documentFeatureEntities) {
            if (entity.getFirstSoftwareVersionSupportedIn().compareTo(softwareVersion) <= 0) {
                oldest = ((MaestroDocDocumentFeatureEntity) entity).getVersion();
            }
        }
        return oldest;
    }

    /** The product version that first supports the given version of the part, or null. */
    public MaestroSoftwareVersion getSoftwareVersion(NumericalVersion version) {
        for (DocumentFeatureEntity entity : documentFeatureEntities) {
            // Matching uses NumericalVersion.equals, so any instance with the same major and minor
            // numbers finds the entry.
            if (entity.getVersion().equals(version)) {
                return entity.getFirstSoftwareVersionSupportedIn();
            }
        }
        return null;
    }
}
