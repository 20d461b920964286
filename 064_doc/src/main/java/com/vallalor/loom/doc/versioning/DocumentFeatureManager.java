/*
 * Indexes, once when the class loads, the feature entities the migrator managers register: by id,
 * and for class-versioned entities also by version class. It also indexes the directly registered
 * features by id. Lookups by id, by node, property or connection class, or by document part
 * version go through these maps. Every hit is a newly created DocumentFeature, so a caller
 * lowering its minimum compatible version changes no shared state. An id found among the entities
 * wins over a directly registered feature with the same id.
 */
package com.vallalor.loom.doc.versioning;

import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.versioning.migrator.ClassVersion;
import com.vallalor.loom.doc.versioning.migrator.DirectlyRegisteredDocumentFeatures;
import com.vallalor.loom.doc.versioning.migrator.DocumentFeatureEntity;
import com.vallalor.loom.doc.versioning.migrator.DocumentFeatureMessages;
import com.vallalor.loom.doc.versioning.migrator.NumericalVersion;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * All the document features the product knows: one per version of each entity the migrator
 * managers register, and the directly registered ones. Each lookup returns a new DocumentFeature,
 * so callers may set its minimum compatible version.
 */
public final class DocumentFeatureManager {
    /**
     * Keeps registration order, which gives getMaestroDocDocumentFeature's scan its first match; a
     * later entity with the same id replaces an earlier one.
     */
    private static final Map<String, DocumentFeatureEntity> ENTITIES_BY_ID = new LinkedHashMap<>();
    /**
     * Only entities whose version is a ClassVersion appear here. A later entity with the same
     * class replaces an earlier one.
     */
    private static final Map<Class<?>, DocumentFeatureEntity> ENTITIES_BY_CLASS = new LinkedHashMap<>();
    private static final Map<String, DocumentFeature> DIRECTLY_REGISTERED = new LinkedHashMap<>();

    static {
        for (DocumentFeatureEntity entity : MigratorManagerRegistry.getRegisteredDocumentFeatureEntities()) {
            ENTITIES_BY_ID.put(entity.getId(), entity);
            if (entity.getVersion() instanceof ClassVersion) {
                ENTITIES_BY_CLASS.put(((ClassVersion) entity.getVersion()).getVersionClass(), entity);
            }
        }
        for (DocumentFeature feature : DirectlyRegisteredDocumentFeatures.getDocumentFeatures()) {
            DIRECTLY_REGISTERED.put(feature.getId(), feature);
        }
    }

    private DocumentFeatureManager() {
    }

    /** Every feature the given product version supports (first supported in it or earlier). */
    public static Set<DocumentFeature> getAllDocumentFeaturesSupportedInSoftwareVersion(
        MaestroSoftwareVersion softwareVersion) {
        Set<DocumentFeature> features = new HashSet<>();
        for (DocumentFeatureEntity entity : ENTITIES_BY_ID.values()) {
            // A feature first supported in the asked version itself counts, since compareTo then
            // gives 0.
            if (entity.getFirstSoftwareVersionSupportedIn().compareTo(softwareVersion) <= 0) {
                features.add(entity.createDocumentFeature());
            }
        }
        for (String id : DIRECTLY_REGISTERED.keySet()) {
            // Goes through getDocumentFeatureById so each result is a fresh copy. For an id that
            // is also known as an entity, the entity's feature is the one compared.
            DocumentFeature feature = getDocumentFeatureById(id);
            if (feature.getFirstSoftwareVersionSupportedIn().compareTo(softwareVersion) <= 0) {
                // The set compares by id, so an id already added from the entities is not added
                // twice.
                features.add(feature);
            }
        }
        return features;
    }

    /** The feature with the given id, or null when the product does not know it. */
    public static DocumentFeature getDocumentFeatureById(String id) {
        DocumentFeatureEntity entity = ENTITIES_BY_ID.get(id);
        if (entity != null) {
            return entity.createDocumentFeature();
        }
        DocumentFeature direct = DIRECTLY_REGISTERED.get(id);
        // The copy takes the stored feature's first supported version as its minimum, whatever
        // minimum the stored feature holds, and shares the stored message list.
        return direct == null ? null : new DocumentFeature(direct.getId(), direct.getName(),
            direct.getFirstSoftwareVersionSupportedIn(), direct.getNotSupportedMessages());
    }

    /** The feature group of the feature, or null for a directly registered or unknown one. */
    public static DocumentFeatureGroup getDocumentFeatureGroup(String id) {
        DocumentFeatureEntity entity = ENTITIES_BY_ID.get(id);
        return entity == null ? null : entity.getDocumentFeatureGroup();
    }

    /** The group and version the feature stands for, or null. */
    public static DocumentFeatureVersion getDocumentFeatureVersion(String id) {
        DocumentFeatureEntity entity = ENTITIES_BY_ID.get(id);
        return entity == null ? null : entity.getDocumentFeatureVersion();
    }

    /** The registered entity of the feature, or null. */
    public static DocumentFeatureEntity getDocumentFeatureEntity(String id) {
        return ENTITIES_BY_ID.get(id);
    }

    /** The feature of the node's class and version, or null for an unregistered class. */
    public static DocumentFeature getNodeDocumentFeature(Node node) {
        // Looks up the node's exact runtime class, so a subclass of a registered class gives null.
        return featureOfClass(node.getClass());
    }

    public static DocumentFeature getNodePropertyDocumentFeature(NodeProperty nodeProperty) {
        return featureOfClass(nodeProperty.getClass());
    }

    public static DocumentFeature getConnectionDocumentFeature(DataConnection<?> connection) {
        return featureOfClass(connection.getClass());
    }

    private static DocumentFeature featureOfClass(Class<?> versionClass) {
        DocumentFeatureEntity entity = ENTITIES_BY_CLASS.get(versionClass);
        return entity == null ? null : entity.createDocumentFeature();
    }

    /** The feature of a document part's format version, or null for a version the product does not know. */
    public static DocumentFeature getMaestroDocDocumentFeature(DocumentFeatureGroup group, int majorVersion,
                                                               int minorVersion) {
        NumericalVersion version = new NumericalVersion(majorVersion, minorVersion);
        for (DocumentFeatureEntity entity : ENTITIES_BY_ID.values()) {
            // Returns the first entity, in registration order, whose group matches and whose
            // version equals major.minor.
            if (entity.getDocumentFeatureGroup() == group && version.equals(entity.getVersion())) {
                return entity.createDocumentFeature();
            }
        }
        return null;
    }

    /** The feature's name in each language, by language code. */
    public static Map<String, String> getBaseMessages(String id) {
        DocumentFeatureEntity entity = ENTITIES_BY_ID.get(id);
        // An id without an entity, such as a directly registered feature, takes its messages from
        // DocumentFeatureMessages.
        return entity == null ? DocumentFeatureMessages.getBaseMessages(id) : entity.getBaseMessages();
    }
}
