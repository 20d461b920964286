/*
 * Works out how far back a flow part can go: the lowest flow format version its content needs, and
 * the product version the Flow migrator manager maps to it. MaestroDocumentOperator uses that
 * lowest flow version as the floor when it picks the flow part's target version.
 */
package com.vallalor.loom.doc.versioning.operator;

import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.versioning.DocumentFeatureGroup;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.vallalor.loom.doc.versioning.MigratorManagerRegistry;
import com.vallalor.loom.doc.versioning.migrator.FlowDocMigratorManager;
import com.vallalor.loom.doc.versioning.migrator.NumericalVersion;

/**
 * What the flow part's content allows of its format version.
 */
public final class FlowDocOperator {

    private FlowDocOperator() {
    }

    /** The oldest flow format version that can hold the flow: 1.8 when it has data connections. */
    public static NumericalVersion getLowestFlowVersion(LoomDoc loomDoc) {
        // A null map and an empty map both count as no data connections, so the floor stays at
        // 1.0.
        if (loomDoc.getDataConnections() != null && !loomDoc.getDataConnections().isEmpty()) {
            return FlowDocMigratorManager.DATA_CONNECTIONS_VERSION;
        }
        return new NumericalVersion(1, 0);
    }

    /** The oldest product version the flow part can be downgraded to. */
    public static MaestroSoftwareVersion getLowestDowngradeSoftwareVersion(LoomDoc loomDoc) {
        MaestroSoftwareVersion softwareVersion = manager().getSoftwareVersion(getLowestFlowVersion(loomDoc));
        // When the manager maps no product version to the flow version, MAESTRO_2018_1_1 is
        // returned instead of null.
        return softwareVersion == null ? MaestroReleasedVersions.MAESTRO_2018_1_1 : softwareVersion;
    }

    static FlowDocMigratorManager manager() {
        // The cast relies on the registry holding a FlowDocMigratorManager for the Flow group; any
        // other type throws ClassCastException.
        return (FlowDocMigratorManager) MigratorManagerRegistry.getMigratorManager(DocumentFeatureGroup.Flow);
    }
}
