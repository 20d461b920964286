/*
 * Keeps a fixed set of feature flag names and hands out copies of it through getAllFlags. A static
 * initializer fills the set once, when the class is first initialized. No method changes the set
 * after that, so every copy returned has the same contents. Callers get their own HashSet for
 * membership checks and iteration, while the shared one stays private.
 */
package com.vallalor.loom.nativeapi;

import java.util.HashSet;
import java.util.Set;

/**
 * Has only static members; the flag set is its only state, so nothing here needs an instance.
 */
public class ConnectivityFeatureFlags
{
	/**
	 * Private and shared by all callers: the static block is its only writer, and getAllFlags is
	 * its only reader. A HashSet keeps no insertion order, so the order of the lines below means
	 * nothing to users of the set.
	 */
	private static final Set<String> FEATURE_FLAGS = new HashSet<>();

	/**
	 * Runs once, when the JVM initializes the class, which finishes before any call to getAllFlags
	 * can run, so callers never see a partly filled set. Adding a name twice leaves a single
	 * entry, since HashSet drops duplicates.
	 */
	static
	{
		// Names are stored as exact, case-sensitive strings, so a caller checking with contains
		// must spell them the same way, including capitals such as ODBC and JDBC.
		FEATURE_FLAGS.add("Minerva_EnableArrowFormat");
		FEATURE_FLAGS.add("QueryPipeline_UseArrowForExternalQueryCache");
		FEATURE_FLAGS.add("DatabricksWriteToDBX");
		FEATURE_FLAGS.add("DisableEscapeUnderscoreInCatalogForSnowflake");
		FEATURE_FLAGS.add("DisableEscapeUnderscoreInCatalogForDatabrick");
		FEATURE_FLAGS.add("DisableEscapeUnderscoreInCatalogAllODBC");
		FEATURE_FLAGS.add("GBQPrivateServiceConnectUris");
		FEATURE_FLAGS.add("CastingTruncateDatetimeSnowflakeDialect");
		FEATURE_FLAGS.add("SalesforceCustomSOQLNestedRelationships");
		FEATURE_FLAGS.add("SalesforceCustomSOQLSiblingParentRelationships");
		FEATURE_FLAGS.add("RefreshDataSourceOAuthPrompt");
		FEATURE_FLAGS.add("StripBracketedIpLiteralInConnectionAllowlist");
		FEATURE_FLAGS.add("CheckConnectionAllowlistForOracleSapBwVectorWise");
		FEATURE_FLAGS.add("ImpalaExternalOAuth");
		// Some names extend another with a suffix, as here. Each is its own entry, and matching
		// one never matches the other, because set lookup compares whole strings.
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
		FEATURE_FLAGS.add("PrestoODBCUseSystemTrustStore");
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
		FEATURE_FLAGS.add("HANAInputParametersPrep");
		FEATURE_FLAGS.add("PrestoJDBCDriverRollback");
		FEATURE_FLAGS.add("SqlServerMultiSubnetFailover");
		FEATURE_FLAGS.add("AzureDataLakeGen2Scopes");
		FEATURE_FLAGS.add("OAuthClientIDSecretVnext");
		FEATURE_FLAGS.add("SimbaSqlServerOEMDriver");
		FEATURE_FLAGS.add("SimbaSparkOEMDriver");
		FEATURE_FLAGS.add("SupportDatetimeInBigQuery");
		FEATURE_FLAGS.add("BigQueryIsDistinctBaseDialectForStringOrUnknown");
		FEATURE_FLAGS.add("AmazonS3Connector");
		FEATURE_FLAGS.add("AmazonS3ConnectorRuntime");
		FEATURE_FLAGS.add("AmazonS3TextProperties");
		FEATURE_FLAGS.add("AmazonS3RowLimitedSchemaDownloader");
		FEATURE_FLAGS.add("GoogleLookerMetadata");
		FEATURE_FLAGS.add("SnowflakeSingleUseRefreshToken");
		FEATURE_FLAGS.add("RedshiftV2ExperimentEnabled");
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
		FEATURE_FLAGS.add("TeradataODBCDriverRollback");
		FEATURE_FLAGS.add("MultiReaderMaterialiseUnionThrows");
		FEATURE_FLAGS.add("EsriJDBCDriverRollback");
		FEATURE_FLAGS.add("TableAnalyzerCheckSignatureInvariant");
		FEATURE_FLAGS.add("RedshiftODBCExtras");
		FEATURE_FLAGS.add("InvalidateCachedCredential");
		FEATURE_FLAGS.add("EnforcePostgresDataAccelerationLoadPathNeutralization");
		FEATURE_FLAGS.add("ValidateODBCDriverParameter");
		FEATURE_FLAGS.add("ProtocolPoolSkipNoEvictionOnClose");
		FEATURE_FLAGS.add("ForceRefreshSingleUseAccessToken");
		FEATURE_FLAGS.add("RedshiftPrivateConnectHostnameField");
		FEATURE_FLAGS.add("BlockMySQLPluginDir");
		FEATURE_FLAGS.add("DenodoJDBCDriverRollback");
		FEATURE_FLAGS.add("SalesforceSingleUseRefreshToken");
	}

	// Returns a copy so callers cannot modify the registered flags
	public static Set<String> getAllFlags() {
		// Builds a new HashSet from the shared one on every call, so changes a caller makes to its
		// set never reach FEATURE_FLAGS or other callers. The copy's iteration order is
		// unspecified. Each call copies every entry, so a caller checking many names can keep one
		// returned set rather than call again.
		return new HashSet<>(FEATURE_FLAGS);
	}
}
