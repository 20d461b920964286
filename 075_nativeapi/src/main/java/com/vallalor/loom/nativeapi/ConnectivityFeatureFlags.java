/*
 * Holds a fixed, hard-coded collection of string flag names and hands out copies of it. A static
 * initializer loads the names into one private static set. The JVM runs that initializer once,
 * when the class is first initialized, so the set is fully populated before getAllFlags can read
 * it. Nothing after the initializer writes to the set. Callers only ever receive a fresh HashSet
 * copy, so changing a returned set never alters the shared one or what later callers see. No call
 * order is required, because the class has no instance state and never exposes the set directly.
 */
package com.vallalor.loom.nativeapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Used only through its static members; the implicit public constructor would create instances
 * that carry no state of their own.
 */
public class ConnectivityFeatureFlags {
    /**
     * Shared master set of flag names. It is a plain HashSet, not a synchronized or unmodifiable
     * one. It stays consistent across threads because all its writes happen in the static
     * initializer, and the JVM's class-initialization rules make that work visible to every thread
     * before any thread can use the class. Membership is by String equality, so names are
     * case-sensitive and a duplicate add leaves the set unchanged.
     */
    private static final Set<String> FEATURE_FLAGS = new HashSet<>();
    static {
        // Each add inserts one exact name. The order of these calls has no effect, since HashSet
        // keeps no insertion order. Iterating the set or its copies gives an unspecified order
        // that code must not rely on.
        FEATURE_FLAGS.add("Minerva_EnableArrowFormat");
        FEATURE_FLAGS.add("QueryPipeline_UseArrowForExternalQueryCache");
        FEATURE_FLAGS.add("DatabricksWriteToDBX");
        FEATURE_FLAGS.add("DisableEscapeUnderscoreInCatalogForSnowflake");
        FEATURE_FLAGS.add("DisableEscapeUnderscoreInCatalogForDatabrick");
        FEATURE_FLAGS.add("DisableEscapeUnderscoreInCatalogAllODBC");
        FEATURE_FLAGS.add("GBQPrivateServiceConnectUris");
        FEATURE_FLAGS.add("CastingTruncateDatetimeSnowflakeDialect");
        FEATURE_FLAGS.add("BlockMySQLPluginDir");
        FEATURE_FLAGS.add("SalesforceCustomSOQLNestedRelationships");
        FEATURE_FLAGS.add("SalesforceCustomSOQLSiblingParentRelationships");
        FEATURE_FLAGS.add("RefreshDataSourceOAuthPrompt");
        FEATURE_FLAGS.add("GoogleDriveOAuthServiceOnPublic");
        FEATURE_FLAGS.add("StripBracketedIpLiteralInConnectionAllowlist");
        FEATURE_FLAGS.add("CheckConnectionAllowlistForOracleSapBwVectorWise");
        FEATURE_FLAGS.add("DisableProviderDispatch");
        FEATURE_FLAGS.add("ImpalaExternalOAuth");
        FEATURE_FLAGS.add("ImpalaExternalOAuthStartup");
        FEATURE_FLAGS.add("UpdateConnectionAuthMigration");
        FEATURE_FLAGS.add("SavedCredentialsViewerIdPerf");
        FEATURE_FLAGS.add("LimitTabProtoSrvResponse");
        FEATURE_FLAGS.add("LimitTabProtoSrvODBCRows");
        FEATURE_FLAGS.add("CreateArrowFormat");
        FEATURE_FLAGS.add("CreateArrowFormatFromODBC");
        FEATURE_FLAGS.add("CreateArrowFormatFromJDBC");
        FEATURE_FLAGS.add("RedshiftNewMetadataAPI");
        FEATURE_FLAGS.add("RedshiftStrictSQLTablesSchemaEnumeration");
        FEATURE_FLAGS.add("RedshiftExternalDBs");
        FEATURE_FLAGS.add("ProtosrvSessionActorInfo");
        FEATURE_FLAGS.add("ProtosrvHTTPRequestId");
        FEATURE_FLAGS.add("WriteToExcelCompactSharedStrings");
        FEATURE_FLAGS.add("SparkDriverRollback");
        FEATURE_FLAGS.add("RedshiftDriverFallbackV1");
        FEATURE_FLAGS.add("RedshiftDriverRollback");
        FEATURE_FLAGS.add("MySQLDriverRollback");
        FEATURE_FLAGS.add("MySQLDriver9Fallback8");
        FEATURE_FLAGS.add("AlibabaADBDriverRollback");
        FEATURE_FLAGS.add("AuroraDriverRollback");
        FEATURE_FLAGS.add("MariaDBDriverRollback");
        FEATURE_FLAGS.add("MongoDBDriverRollback");
        FEATURE_FLAGS.add("GoogleCloudSQLDriverRollback");
        FEATURE_FLAGS.add("GetDataRefreshTimePerf");
        FEATURE_FLAGS.add("SoftProtocolGroupLimits");
        FEATURE_FLAGS.add("PostgresDriverRollback");
        FEATURE_FLAGS.add("AtScaleDriverRollback");
        FEATURE_FLAGS.add("IncortaDriverRollback");
        FEATURE_FLAGS.add("CDataSharepointDriverRollback");
        FEATURE_FLAGS.add("ImpalaDriverRollback");
        FEATURE_FLAGS.add("ProtocolGroupNoSemaphore");
        FEATURE_FLAGS.add("HANAInputParametersBridge");
        FEATURE_FLAGS.add("PrestoJDBCDriverRollback");
        FEATURE_FLAGS.add("SqlServerMultiSubnetFailover");
        FEATURE_FLAGS.add("AzureDataLakeGen2Scopes");
        FEATURE_FLAGS.add("ShortOAuthRedirectForCloudFile");
        FEATURE_FLAGS.add("OAuthClientIDSecretVnext");
        FEATURE_FLAGS.add("SimbaSqlServerOEMDriver");
        FEATURE_FLAGS.add("SimbaSparkOEMDriver");
        FEATURE_FLAGS.add("SupportDatetimeInBigQuery");
        FEATURE_FLAGS.add("BigQueryIsDistinctBaseDialectForStringOrUnknown");
        FEATURE_FLAGS.add("AmazonS3Connector");
        FEATURE_FLAGS.add("AmazonS3ConnectorRuntime");
        FEATURE_FLAGS.add("AmazonS3TextProperties");
        FEATURE_FLAGS.add("AmazonS3TextPropertiesWildcardUnion");
        FEATURE_FLAGS.add("AmazonS3Locale");
        FEATURE_FLAGS.add("AmazonS3RowLimitedSchemaDownloader");
        FEATURE_FLAGS.add("AmazonS3OAuth");
        FEATURE_FLAGS.add("DisableEPSAmazonS3");
        FEATURE_FLAGS.add("DisableEPSGoogleAnalytics4");
        FEATURE_FLAGS.add("DisableEPSDeltaSharing");
        FEATURE_FLAGS.add("GoogleLookerMetadata");
        FEATURE_FLAGS.add("SnowflakeSingleUseRefreshToken");
        FEATURE_FLAGS.add("RedshiftV2ExperimentEnabled");
        FEATURE_FLAGS.add("ODBCDriverConnectNoRetryOnSuccessWithInfo");
        FEATURE_FLAGS.add("CustomConnectorsOnCloud");
        FEATURE_FLAGS.add("PrestoODBCDriverRollback");
        FEATURE_FLAGS.add("OneDriveSharePointOnlineExternalOAuth");
        FEATURE_FLAGS.add("DBTMetadata");
        FEATURE_FLAGS.add("AthenaFourHourRoleSession");
        FEATURE_FLAGS.add("SnowflakeOAuthClientCredentials");
        FEATURE_FLAGS.add("SnowflakeDriverRollback");
        FEATURE_FLAGS.add("SnowflakeDriverNextRing");
        FEATURE_FLAGS.add("ThrowOnODBCIntegerTruncation");
        FEATURE_FLAGS.add("MultipleODBCErrorsClassification");
        FEATURE_FLAGS.add("CustomConnectorsDiagnose");
        FEATURE_FLAGS.add("SnowflakeKeypairAuthKeychainRefine");
        FEATURE_FLAGS.add("GoogleBigQueryJDBCGeospatialSupport");
        FEATURE_FLAGS.add("SavedKeychainSyncOnWebEdit");
        FEATURE_FLAGS.add("SnowflakeKeypairAuthRoleAlignment");
        FEATURE_FLAGS.add("ProtocolMatchIncludeSiteLuidExcel");
        FEATURE_FLAGS.add("GenericJDBCInitialSQL");
        FEATURE_FLAGS.add("GenericODBCInitialSQL");
        FEATURE_FLAGS.add("VerticaODBCDriverRollback");
        FEATURE_FLAGS.add("SnowflakeKeyPairAuthWebAuthoringSupport");
        FEATURE_FLAGS.add("SingleStoreODBCDriverRollback");
        FEATURE_FLAGS.add("ClouderaHiveDriverRollback");
        FEATURE_FLAGS.add("ExasolODBCDriverRollback");
        FEATURE_FLAGS.add("ExasolInjectNoCertCheck");
        FEATURE_FLAGS.add("TrinoJDBCDriverRollback");
        FEATURE_FLAGS.add("StarburstTacoRollback");
        FEATURE_FLAGS.add("TeradataODBCDriverRollback");
        FEATURE_FLAGS.add("PostConnectDialog");
        FEATURE_FLAGS.add("SnowflakePostConnectDialog");
        FEATURE_FLAGS.add("MultiReaderMaterialiseUnionThrows");
        FEATURE_FLAGS.add("ODBCNormalizeOctetLengthForWideChar");
        FEATURE_FLAGS.add("EsriJDBCDriverRollback");
        FEATURE_FLAGS.add("MongoDBJDBCDriverRollback");
        FEATURE_FLAGS.add("MongoDBTacoRollback");
        FEATURE_FLAGS.add("MongoDBConnectorDisabled");
        FEATURE_FLAGS.add("SalesforceExternalOAuth");
        FEATURE_FLAGS.add("SalesforceRequireOAuth");
        FEATURE_FLAGS.add("WorkloadIdentityFederationCore");
        FEATURE_FLAGS.add("WorkloadIdentityFederation");
        FEATURE_FLAGS.add("WifCredentialsCache");
        FEATURE_FLAGS.add("TableAnalyzerCheckSignatureInvariant");
        FEATURE_FLAGS.add("TabProtosrvSynchronizedShutdown");
        FEATURE_FLAGS.add("InvalidateCachedCredential");
        FEATURE_FLAGS.add("RedshiftODBCExtras");
        FEATURE_FLAGS.add("TacoSignatureUseJarsigner");
        FEATURE_FLAGS.add("ValidateODBCDriverParameter");
        FEATURE_FLAGS.add("EnforcePostgresDataAccelerationLoadPathNeutralization");
        FEATURE_FLAGS.add("JdbcCreateConnectionAsync");
        FEATURE_FLAGS.add("SnowflakeExternalMetricInfo");
        FEATURE_FLAGS.add("ProtocolPoolSkipNoEvictionOnClose");
        FEATURE_FLAGS.add("ForceRefreshSingleUseAccessToken");
        FEATURE_FLAGS.add("AthenaDriverRollback");
        FEATURE_FLAGS.add("RedshiftPrivateConnectHostnameField");
        FEATURE_FLAGS.add("DenodoJDBCDriverRollback");
        FEATURE_FLAGS.add("SalesforceSingleUseRefreshToken");
        FEATURE_FLAGS.add("SemiStructPassiveStoreFileAccessCheck");
        FEATURE_FLAGS.add("PdfFileAccessCheck");
        FEATURE_FLAGS.add("ExcelFileAccessCheck");
        // To register a new name, append another add inside this static block. A name typed twice
        // is silently absorbed, so a repeated entry neither fails nor grows the set: adding the
        // same string on two lines still yields a set whose size counts it once.
        FEATURE_FLAGS.add("StatTransferFileAccessCheck");
    }

    /**
     * Returns a snapshot of every registered name, and callers may add, remove or clear entries in
     * the result freely. For example, removing one name from the returned set and then calling
     * this again still returns the full set, because each call builds a new set.
     */
    public static Set<String> getAllFlags() {
        // The HashSet copy constructor copies the element references into a new set sized to hold
        // them. The String elements themselves are shared, but they are immutable, so a shallow
        // copy is enough to keep the master set unchanged. Each call costs time and memory in
        // proportion to the number of names.
        return new HashSet<>(ConnectivityFeatureFlags.FEATURE_FLAGS);
    }
}
