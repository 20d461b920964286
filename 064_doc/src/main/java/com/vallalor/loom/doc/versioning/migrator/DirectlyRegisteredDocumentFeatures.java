/*
 * Builds the list of directly registered document features, one per id in
 * DirectlyRegisteredDocumentFeatureIds. Each factory method pairs an id with the released version
 * it is tied to, fetches the localized base messages stored under that id, formats them with that
 * version into the not-supported messages, and wraps the result in a new DocumentFeature.
 * getDocumentFeatures calls every factory in a fixed order and returns the results. It keeps no
 * state, so each call rebuilds all features and their messages.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has only static members. The two SkipNRows factories are public, so one feature can be built
 * without the full list; the rest are reached only through getDocumentFeatures.
 */
public class DirectlyRegisteredDocumentFeatures {
    /**
     * Target 2020.1.3. The factories all share one shape: the version is fixed first because
     * formatMessages needs it, and one local id drives both the message lookup and the
     * DocumentFeature id, so within a method the two cannot drift apart.
     */
    private static DocumentFeature createInitialSqlFlowNameParameterDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlFlowNameParameterId;
        // Looks up the base messages registered under this id; the next step turns this map into
        // the list the feature stores.
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        // formatMessages combines the map with targetVersion to produce the not-supported messages
        // kept on the feature.
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        // Nothing is cached, so two calls return two distinct DocumentFeature objects.
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Second of three InitialSql features, all tied to MAESTRO_2020_1_3; only the id differs from
     * the factory above.
     */
    private static DocumentFeature createInitialSqlTableauAppParameterDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlTableauAppParameterId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Third InitialSql feature. Its version and shape match the two above, but its distinct id
     * gives it its own message lookup.
     */
    private static DocumentFeature createInitialSqlTableauVersionParameterDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlTableauVersionParameterId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Tied to MAESTRO_2023_1_1, along with the relative date filter feature below; its messages
     * come from the BulkChangeColumnType id.
     */
    private static DocumentFeature createInputNodeBulkChangeColumnTypeFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_1_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2023_1_1InputNodeBulkChangeColumnTypeId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Same 2023.1.1 target as the bulk column type feature; each input-node feature keeps its own
     * id and message set.
     */
    private static DocumentFeature createInputNodeRelativeDateFilterFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_1_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2023_1_1InputNodeRelativeDateFilterId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * LOD feature at 2020.1.3, the earliest target in this file, which it shares with the
     * InitialSql and Analytics features.
     */
    private static DocumentFeature createLodDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2020_1_3LodId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Example trace: messages are fetched under directlyregistered.v2021_4_1.Tile and formatted
     * with MAESTRO_2021_4_1, a target the Parameters feature also uses.
     */
    private static DocumentFeature createTileDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2021_4_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2021_4_1TileId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Analytics feature at 2020.1.3. getDocumentFeatures adds it after Tile, so list position does
     * not follow version.
     */
    private static DocumentFeature createAnalyticsDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2020_1_3AnalyticsId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Salesforce connector at MAESTRO_2020_2_1, the only feature in this file with that target.
     */
    private static DocumentFeature createSalesforceConnectorDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_2_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2020_2_1SalesforceId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Ogr connector at MAESTRO_2020_4_1, likewise the sole user of that version here.
     */
    private static DocumentFeature createOgrConnectorDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_4_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2020_4_1OgrId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * WriteToBigQuery feature at 2021.2.1. The id's last segment is TableauAppParameter, and its
     * messages are looked up under that full string.
     */
    private static DocumentFeature createWriteToBigQueryDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2021_2_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2021_2_1WriteToBigQueryParameterId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * First of three features tied to MAESTRO_2022_1_1, with SapHana and Vertica. The id string
     * ends in WriteToGreenplum with a lowercase p, unlike the method and constant names.
     */
    private static DocumentFeature createWriteToGreenPlumDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2022_1_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToGreenPlumParameterId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * SapHana feature, with the same 2022.1.1 target and shape as the Greenplum factory.
     */
    private static DocumentFeature createWriteToSapHanaDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2022_1_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToSapHanaParameterId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Vertica feature, the last of the 2022.1.1 group.
     */
    private static DocumentFeature createWriteToVerticaDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2022_1_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToVerticaParameterId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Parameters feature at 2021.4.1. It shares Tile's target but has a separate id and message
     * set.
     */
    private static DocumentFeature createParametersDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2021_4_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2021_4_1ParametersId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * The id constant here, V2023_2_1SystemTimestampParameter, has no Id suffix. Its target,
     * 2023.2.1, is shared with LookupCalc.
     */
    private static DocumentFeature createTimestampParametersDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_2_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2023_2_1SystemTimestampParameter;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Lookup calc at 2023.2.1. In the list it is added right after the LOD feature, not next to
     * the timestamp feature.
     */
    private static DocumentFeature createLookupCalcDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_2_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2023_2_1LookupCalcId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * LastValue calc at 2023.3.1, a target shared with the running calc and the first SkipNRows
     * feature.
     */
    private static DocumentFeature createLastValueCalcDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_3_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2023_3_1LastValueCalcId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Running calc at 2023.3.1; getDocumentFeatures adds it directly after LastValueCalc.
     */
    private static DocumentFeature createRunningCalcDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_3_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2023_3_1RunningCalcId;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Public, so callers can build this feature on its own. Each call returns a new
     * DocumentFeature with freshly formatted messages. Target 2023.3.1.
     */
    public static DocumentFeature createSkipNRowsSP1Feature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_3_1;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2023_3_1SkipNRowsSP1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Also public. The id says v2024_1_1 but the target is MAESTRO_2024_1_0, and formatMessages
     * receives the target, not the id's version text.
     */
    public static DocumentFeature createSkipNRowsSP2Feature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2024_1_0;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2024_1_1SkipNRowsSP2;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Same split as SkipNRowsSP2: the id segment is v2024_1_1 while the target is
     * MAESTRO_2024_1_0.
     */
    private static DocumentFeature createAnalyticsFunctionPresentWithinIfOrCaseDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2024_1_0;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2024_1_1AnalyticsFunctionPresentWithinIfOrCase;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * The method name says Output while the id constant says WriteTo. The id is
     * directlyregistered.v2024_2_0.WriteToAmazonS3, with target 2024.2.0.
     */
    private static DocumentFeature createOutputToAmazonS3DocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2024_2_0;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2024_2_0WriteToAmazonS3;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Databricks feature at 2025.1.0. Its id uses a capital V in the version segment, and that
     * exact string is the message key.
     */
    private static DocumentFeature createWriteToDatabricksDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2025_1_0;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2025_1_0WriteToDatabricks;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Spatial calcs at 2026.1.0, the latest target here, shared only with the spatial intersects
     * join.
     */
    private static DocumentFeature createSpatialCalcsDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2026_1_0;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2026_1_0SpatialCalcs;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Last factory, with the same 2026.1.0 target and capital-V id form as spatial calcs.
     */
    private static DocumentFeature createSpatialIntersectsJoinDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2026_1_0;
        final String documentFeatureId = DirectlyRegisteredDocumentFeatureIds.V2026_1_0SpatialIntersectsJoin;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(documentFeatureId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(documentFeatureId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Returns a new mutable ArrayList on every call, so a caller may change it without affecting
     * later calls. It holds 26 features, one per id, in the add order below, which groups by
     * feature kind rather than by version. Each call repeats every message lookup and formatting
     * step.
     */
    public static List<DocumentFeature> getDocumentFeatures() {
        List<DocumentFeature> documentFeatures = new ArrayList<>();
        documentFeatures.add(createInitialSqlFlowNameParameterDocumentFeature());
        documentFeatures.add(createInitialSqlTableauAppParameterDocumentFeature());
        documentFeatures.add(createInitialSqlTableauVersionParameterDocumentFeature());
        documentFeatures.add(createInputNodeBulkChangeColumnTypeFeature());
        documentFeatures.add(createInputNodeRelativeDateFilterFeature());
        documentFeatures.add(createLodDocumentFeature());
        documentFeatures.add(createLookupCalcDocumentFeature());
        documentFeatures.add(createLastValueCalcDocumentFeature());
        documentFeatures.add(createRunningCalcDocumentFeature());
        documentFeatures.add(createTileDocumentFeature());
        documentFeatures.add(createAnalyticsDocumentFeature());
        documentFeatures.add(createSalesforceConnectorDocumentFeature());
        documentFeatures.add(createOgrConnectorDocumentFeature());
        documentFeatures.add(createWriteToBigQueryDocumentFeature());
        documentFeatures.add(createWriteToGreenPlumDocumentFeature());
        documentFeatures.add(createWriteToSapHanaDocumentFeature());
        documentFeatures.add(createWriteToVerticaDocumentFeature());
        documentFeatures.add(createParametersDocumentFeature());
        documentFeatures.add(createTimestampParametersDocumentFeature());
        // Both SkipNRows features are added here as well as being public, so a caller that builds
        // one directly and also uses this list gets two separate objects.
        documentFeatures.add(createSkipNRowsSP1Feature());
        documentFeatures.add(createSkipNRowsSP2Feature());
        documentFeatures.add(createAnalyticsFunctionPresentWithinIfOrCaseDocumentFeature());
        documentFeatures.add(createOutputToAmazonS3DocumentFeature());
        documentFeatures.add(createWriteToDatabricksDocumentFeature());
        documentFeatures.add(createSpatialCalcsDocumentFeature());
        documentFeatures.add(createSpatialIntersectsJoinDocumentFeature());
        return documentFeatures;
    }
}
