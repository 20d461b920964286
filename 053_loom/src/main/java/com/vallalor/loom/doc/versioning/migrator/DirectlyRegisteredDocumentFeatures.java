/*
 * Builds the list of directly registered document features. Each feature pairs an id with a target
 * release and with not-supported messages formatted for that release. Every factory follows the
 * same three steps: fetch localized base messages by the id, format them against the target
 * release, then construct the feature from the id, an empty string, the release and the formatted
 * messages. getDocumentFeatures calls each of the twenty-eight factories once and returns the
 * results in call order. Nothing is cached or shared between calls, so each call rebuilds every
 * feature and its messages.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DirectlyRegisteredDocumentFeatures {

    /**
     * Builds the first of three initial-SQL parameter features, all targeting the 2020_1_3
     * release. The three differ only in the id constant they use.
     */
    private static DocumentFeature createInitialSqlFlowNameParameterDocumentFeature() {
        // One version object feeds both the message formatting and the feature itself, so the
        // messages are always formatted against the same release the feature records.
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        // The id string alone decides which base messages come back. Pointing this line at a
        // different constant would pull another feature's messages.
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlFlowNameParameterId);
        // Formatting happens eagerly here, at construction time. Every call to getDocumentFeatures
        // therefore repeats both the lookup and the formatting for every feature.
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        // The same constant used on the lookup line must appear again here. Otherwise the feature
        // would carry one id but messages fetched for another.
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlFlowNameParameterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Second initial-SQL parameter feature. It has the same shape and release as the one above but
     * is keyed by its own id.
     */
    private static DocumentFeature createInitialSqlTableauAppParameterDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlTableauAppParameterId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlTableauAppParameterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Third initial-SQL parameter feature, also at 2020_1_3. getDocumentFeatures adds these three
     * one after another, at the head of its list.
     */
    private static DocumentFeature createInitialSqlTableauVersionParameterDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlTableauVersionParameterId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2020_1_3InitialSqlTableauVersionParameterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Bulk column type change feature for the input node, targeting 2023_1_1. It shares that
     * release with the relative date filter factory that follows.
     */
    private static DocumentFeature createInputNodeBulkChangeColumnTypeFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_1_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2023_1_1InputNodeBulkChangeColumnTypeId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2023_1_1InputNodeBulkChangeColumnTypeId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Relative date filter feature for the input node, also at 2023_1_1. Its id comes from the
     * second of the two 2023_1_1 constants.
     */
    private static DocumentFeature createInputNodeRelativeDateFilterFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_1_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2023_1_1InputNodeRelativeDateFilterId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2023_1_1InputNodeRelativeDateFilterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Worked example: the id directlyregistered.v2020_1_3.Lod fetches its base messages, which are
     * formatted against the 2020_1_3 release and stored in the feature together with that id.
     */
    private static DocumentFeature createLodDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2020_1_3LodId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2020_1_3LodId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Tile feature, targeting 2021_4_1. It shares that release with the parameters factory further
     * down, although the two are added far apart in the list.
     */
    private static DocumentFeature createTileDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2021_4_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2021_4_1TileId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2021_4_1TileId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Analytics feature, at the same 2020_1_3 release as the Lod and initial-SQL factories. Only
     * its id differs from theirs.
     */
    private static DocumentFeature createAnalyticsDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_1_3;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2020_1_3AnalyticsId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2020_1_3AnalyticsId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Builds the connector feature whose id carries the 2020_2_1 label. This is the only factory
     * that targets the 2020_2_1 release.
     */
    private static DocumentFeature createSalesforceConnectorDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_2_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2020_2_1SalesforceId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2020_2_1SalesforceId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Ogr connector feature. This is the only factory at 2020_4_1, so its messages are the only
     * ones formatted against that release.
     */
    private static DocumentFeature createOgrConnectorDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2020_4_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2020_4_1OgrId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2020_4_1OgrId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Write feature at 2021_2_1. Its id ends in an extra parameter segment, but the factory treats
     * it exactly like every other id.
     */
    private static DocumentFeature createWriteToBigQueryDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2021_2_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2021_2_1WriteToBigQueryParameterId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2021_2_1WriteToBigQueryParameterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * First of three write features targeting 2022_1_1. The Java constant's name ends in
     * ParameterId, but its string value has no parameter segment.
     */
    private static DocumentFeature createWriteToGreenPlumDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2022_1_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToGreenPlumParameterId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToGreenPlumParameterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Second write feature at 2022_1_1, following the same lookup, format and construct steps with
     * its own id.
     */
    private static DocumentFeature createWriteToSapHanaDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2022_1_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToSapHanaParameterId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToSapHanaParameterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Third write feature at 2022_1_1. getDocumentFeatures adds all three in a row, straight after
     * the 2021_2_1 write feature.
     */
    private static DocumentFeature createWriteToVerticaDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2022_1_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToVerticaParameterId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2022_1_1WriteToVerticaParameterId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Parameters feature, targeting 2021_4_1 like the tile feature above.
     */
    private static DocumentFeature createParametersDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2021_4_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2021_4_1ParametersId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2021_4_1ParametersId, "", targetVersion, notSupportedMessages);
    }

    /**
     * System timestamp parameter feature at 2023_2_1. The method name says parameters, but it uses
     * the single SystemTimestampParameter constant.
     */
    private static DocumentFeature createTimestampParametersDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_2_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2023_2_1SystemTimestampParameter);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2023_2_1SystemTimestampParameter, "", targetVersion, notSupportedMessages);
    }

    /**
     * Lookup calc feature, sharing 2023_2_1 with the timestamp parameter factory above.
     */
    private static DocumentFeature createLookupCalcDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_2_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2023_2_1LookupCalcId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2023_2_1LookupCalcId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Last value calc feature at 2023_3_1. Three factories target this release: this one, the
     * running calc factory and the public SkipNRowsSP1 factory.
     */
    private static DocumentFeature createLastValueCalcDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_3_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2023_3_1LastValueCalcId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2023_3_1LastValueCalcId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Running calc feature at 2023_3_1, built the same way as the last value calc feature.
     */
    private static DocumentFeature createRunningCalcDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_3_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2023_3_1RunningCalcId);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2023_3_1RunningCalcId, "", targetVersion, notSupportedMessages);
    }

    /**
     * Unlike most factories here, this one is public, so outside code can build a SkipNRowsSP1
     * feature directly. Each call constructs a new instance, separate from the one placed in the
     * getDocumentFeatures list.
     */
    public static DocumentFeature createSkipNRowsSP1Feature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2023_3_1;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2023_3_1SkipNRowsSP1);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2023_3_1SkipNRowsSP1, "", targetVersion, notSupportedMessages);
    }

    /**
     * Public like the SP1 factory, so callers can build this feature directly without building the
     * whole list.
     */
    public static DocumentFeature createSkipNRowsSP2Feature() {
        // The target release is 2024_1_0, so anything reading this feature's version sees
        // 2024_1_0, regardless of the 2024_1_1 label carried in its id.
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2024_1_0;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2024_1_1SkipNRowsSP2);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2024_1_1SkipNRowsSP2, "", targetVersion, notSupportedMessages);
    }

    /**
     * Feature for an analytics function inside an IF or CASE, also targeting 2024_1_0. Its id
     * constant carries the 2024_1_1 label.
     */
    private static DocumentFeature createAnalyticsFunctionPresentWithinIfOrCaseDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2024_1_0;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2024_1_1AnalyticsFunctionPresentWithinIfOrCase);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2024_1_1AnalyticsFunctionPresentWithinIfOrCase, "", targetVersion, notSupportedMessages);
    }

    /**
     * Write-to-storage feature, the only factory at 2024_2_0. The method name says Output while
     * the constant's name says Write, but only the constant's value reaches the feature.
     */
    private static DocumentFeature createOutputToAmazonS3DocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2024_2_0;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2024_2_0WriteToAmazonS3);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2024_2_0WriteToAmazonS3, "", targetVersion, notSupportedMessages);
    }

    /**
     * Write feature at 2025_1_0. Its id is the first one with an uppercase V in the release label,
     * and that case is passed through unchanged to both the lookup and the feature.
     */
    private static DocumentFeature createWriteToDatabricksDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2025_1_0;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2025_1_0WriteToDatabricks);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2025_1_0WriteToDatabricks, "", targetVersion, notSupportedMessages);
    }

    /**
     * Spatial calcs feature at 2026_1_0. It shares that release with the spatial intersects join
     * factory that follows.
     */
    private static DocumentFeature createSpatialCalcsDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2026_1_0;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2026_1_0SpatialCalcs);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2026_1_0SpatialCalcs, "", targetVersion, notSupportedMessages);
    }

    /**
     * Spatial intersects join feature, also at 2026_1_0, with an uppercase-V id like its
     * neighbour.
     */
    private static DocumentFeature createSpatialIntersectsJoinDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2026_1_0;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2026_1_0SpatialIntersectsJoin);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2026_1_0SpatialIntersectsJoin, "", targetVersion, notSupportedMessages);
    }

    /**
     * CSV separator write feature at 2026_2_4. It shares that release with the load-side broken
     * bar separator factory below.
     */
    private static DocumentFeature createWriteToCsvSeparatorDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2026_2_4;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2026_2_4WriteToCsvSeparator);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2026_2_4WriteToCsvSeparator, "", targetVersion, notSupportedMessages);
    }

    /**
     * Broken bar separator feature for loading CSV, at 2026_2_4. It is the last factory and the
     * last entry in the list.
     */
    private static DocumentFeature createLoadCsvBrokenBarSeparatorDocumentFeature() {
        final MaestroSoftwareVersion targetVersion = MaestroReleasedVersions.MAESTRO_2026_2_4;
        Map<String, String> baseMessages = DocumentFeatureMessages.getLocalizedBaseMessages(DirectlyRegisteredDocumentFeatureIds.V2026_2_4LoadCsvBrokenBarSeparator);
        List<String> notSupportedMessages = DocumentFeatureMessages.formatMessages(baseMessages, targetVersion);
        return new DocumentFeature(DirectlyRegisteredDocumentFeatureIds.V2026_2_4LoadCsvBrokenBarSeparator, "", targetVersion, notSupportedMessages);
    }

    /**
     * Returns a new, mutable ArrayList of twenty-eight features, one per id constant. Callers can
     * change it without affecting later calls, because every call rebuilds the list and every
     * feature in it from scratch.
     */
    public static List<DocumentFeature> getDocumentFeatures() {
        final List<DocumentFeature> documentFeatures = new ArrayList<>();
        // The order of these calls alone sets the list order. That order is not sorted by release:
        // for example, the 2023_1_1 input-node features come before the 2020_1_3 Lod and analytics
        // features.
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createInitialSqlFlowNameParameterDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createInitialSqlTableauAppParameterDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createInitialSqlTableauVersionParameterDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createInputNodeBulkChangeColumnTypeFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createInputNodeRelativeDateFilterFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createLodDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createLookupCalcDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createLastValueCalcDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createRunningCalcDocumentFeature());
        // The tile and analytics features follow the calc features, well after the other 2020_1_3
        // features at the head of the list.
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createTileDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createAnalyticsDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createSalesforceConnectorDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createOgrConnectorDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createWriteToBigQueryDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createWriteToGreenPlumDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createWriteToSapHanaDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createWriteToVerticaDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createParametersDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createTimestampParametersDocumentFeature());
        // The two public SkipNRows factories are called here too. The list therefore holds its own
        // instances, separate from any a caller builds directly.
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createSkipNRowsSP1Feature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createSkipNRowsSP2Feature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createAnalyticsFunctionPresentWithinIfOrCaseDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createOutputToAmazonS3DocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createWriteToDatabricksDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createSpatialCalcsDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createSpatialIntersectsJoinDocumentFeature());
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createWriteToCsvSeparatorDocumentFeature());
        // The final add. A new feature needs both an id constant and a factory call added here,
        // otherwise getDocumentFeatures will not return it.
        documentFeatures.add(DirectlyRegisteredDocumentFeatures.createLoadCsvBrokenBarSeparatorDocumentFeature());
        return documentFeatures;
    }

}
