/*
 * Holds the string ids of the directly registered document features.
 * DirectlyRegisteredDocumentFeatures passes each one as a DocumentFeature id and as the key for
 * its localized messages, so changing a string changes which messages are found. Each follows the
 * form directlyregistered, then a version segment, then a feature name.
 */
package com.vallalor.loom.doc.versioning.migrator;

public class DirectlyRegisteredDocumentFeatureIds {
    public static final String V2020_1_3AnalyticsId = "directlyregistered.v2020_1_3.Analytics";
    public static final String V2020_1_3InitialSqlFlowNameParameterId = "directlyregistered.v2020_1_3.InitialSql.FlowNameParameter";
    public static final String V2020_1_3InitialSqlTableauAppParameterId = "directlyregistered.v2020_1_3.InitialSql.TableauAppParameter";
    public static final String V2020_1_3InitialSqlTableauVersionParameterId = "directlyregistered.v2020_1_3.InitialSql.TableauVersionParameter";
    public static final String V2020_1_3LodId = "directlyregistered.v2020_1_3.Lod";
    public static final String V2020_2_1SalesforceId = "directlyregistered.v2020_2_1.Salesforce";
    public static final String V2020_4_1OgrId = "directlyregistered.v2020_4_1.Ogr";
    public static final String V2021_2_1WriteToBigQueryParameterId = "directlyregistered.v2021_2_1.WriteToBigQuery.TableauAppParameter";
    public static final String V2021_4_1ParametersId = "directlyregistered.v2021_4_1.Parameters";
    public static final String V2021_4_1TileId = "directlyregistered.v2021_4_1.Tile";
    /**
     * These three constant names end in ParameterId, but their strings do not, so refer to them
     * through the constant rather than a string built from the name.
     */
    public static final String V2022_1_1WriteToGreenPlumParameterId = "directlyregistered.v2022_1_1.WriteToGreenplum";
    public static final String V2022_1_1WriteToSapHanaParameterId = "directlyregistered.v2022_1_1.WriteToSapHana";
    public static final String V2022_1_1WriteToVerticaParameterId = "directlyregistered.v2022_1_1.WriteToVertica";
    public static final String V2023_1_1InputNodeBulkChangeColumnTypeId = "directlyregistered.v2023_1_1.InputNodeBulkChangeColumnType";
    public static final String V2023_1_1InputNodeRelativeDateFilterId = "directlyregistered.v2023_1_1.InputNodeRelativeDateFilter";
    public static final String V2023_2_1LookupCalcId = "directlyregistered.v2023_2_1.LookupCalc";
    public static final String V2023_3_1LastValueCalcId = "directlyregistered.v2023_3_1.LastValueCalc";
    public static final String V2023_3_1RunningCalcId = "directlyregistered.v2023_3_1.RunningCalc";
    /**
     * From here on several constants drop the Id suffix, but they hold the same kind of value as
     * the rest.
     */
    public static final String V2023_2_1SystemTimestampParameter = "directlyregistered.v2023_2_1.SystemTimestampParameter";
    public static final String V2023_3_1SkipNRowsSP1 = "directlyregistered.v2023_3_1.SkipNRowsSP1";
    /**
     * The version in this id is not the target version: the feature factory pairs this id, and the
     * next one, with MAESTRO_2024_1_0.
     */
    public static final String V2024_1_1SkipNRowsSP2 = "directlyregistered.v2024_1_1.SkipNRowsSP2";
    public static final String V2024_1_1AnalyticsFunctionPresentWithinIfOrCase = "directlyregistered.v2024_1_1.AnalyticsFunctionPresentWithinIfOrCase";
    public static final String V2024_2_0WriteToAmazonS3 = "directlyregistered.v2024_2_0.WriteToAmazonS3";
    /**
     * These last three use a capital V in the version segment; since the string is the message
     * key, keep its case as it stands when editing.
     */
    public static final String V2025_1_0WriteToDatabricks = "directlyregistered.V2025_1_0.WriteToDatabricks";
    public static final String V2026_1_0SpatialCalcs = "directlyregistered.V2026_1_0.SpatialCalcs";
    public static final String V2026_1_0SpatialIntersectsJoin = "directlyregistered.V2026_1_0.SpatialIntersectsJoin";
}
