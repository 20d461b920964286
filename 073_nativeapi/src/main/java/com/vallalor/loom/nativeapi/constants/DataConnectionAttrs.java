/*
 * Defines string constants for connection attribute keys and for a few attribute values, grouped
 * by topic in the comments. The class has no methods and no state besides these constants, so code
 * elsewhere names a key through a field instead of retyping the literal. Each field is a
 * compile-time constant, so its text is copied into referring classes at build time, and a changed
 * value takes effect in a class only once that class is rebuilt. Two key styles coexist, with and
 * without a leading colon, and a few keys use camel case or an underscore, so each text must be
 * used exactly as written.
 */
package com.vallalor.loom.nativeapi.constants;

public class DataConnectionAttrs {

	public static final String attrClass = "class";

	// Attribute names
	// These might not be the actual names in the manifest/attribute map
	// Make sure they're valid, where applicable

	public static final String attrDatasourceFilename =      ":datasource-filename";
	/**
	 * Bitness is stored as a string-keyed attribute like every entry here; this class defines no
	 * type or allowed values for it.
	 */
	public static final String attrDriverBitness =           ":driver-bitness";

	/**
	 * The filename and name keys in this block start with a colon, while attrFilename and
	 * attrOriginalFilename below do not, so ':workbook-filename' and 'filename' never match.
	 */
	public static final String attrBookmarkFilename =        ":bookmark-filename";
	public static final String attrWorkbookFilename =        ":workbook-filename";
	public static final String attrWorkbookName =            ":workbook-name";
	public static final String attrFlowName =                ":flow-name";

	public static final String attrName =                    "name";
	/**
	 * Uses the short form ':origname' with a colon, while attrOriginalFilename below is
	 * 'origfilename' with none; each must be spelled as here.
	 */
	public static final String attrOriginalName =            ":origname";
	public static final String attrDriver =                  "driver";
	public static final String attrDirectory =               "directory";
	public static final String attrFilename =                "filename";
	public static final String attrOriginalFilename =        "origfilename";
	public static final String attrPort =                    "port";
	public static final String attrProxyClass =              "proxy-class";
	public static final String attrServer =                  "server";
	public static final String attrPrivateConnectHostname =  "private-connect-hostname";
	public static final String attrService =                 "service";
	public static final String attrJDBCUrl =                 "jdbcurl";
	public static final String attrJDBCProperties =          "jdbcproperties";
	public static final String attrDialect =                 "dialect";
	public static final String attrDialectName =             ":dialect-name";
	public static final String attrDialectXML =              ":dialect-xml";
	public static final String attrSchema =                  "schema";
	public static final String attrRowLocator =              "row-locator";
	public static final String attrDefaultSchema =           ":default-schema";
	/**
	 * The field is attrDatabase, but the key text is 'dbname', while attrUpdatedDatabase uses
	 * 'updated-database'. Look this one up through the constant, not by the word 'database'.
	 */
	public static final String attrDatabase =                "dbname";
	public static final String attrSelectedDatabase =        "selected-dbname";
	public static final String attrUpdatedDatabase =         "updated-database";
	public static final String attrTableOptions =            "table-options";
	public static final String attrTablename =               "tablename";
	public static final String attrUsername =                "username";
	/**
	 * Camel case, unlike the hyphenated keys around it. Keys compare as exact strings, so
	 * 'username-alias' would be a different key.
	 */
	public static final String attrUsernameAlias =           "usernameAlias";
	public static final String attrServerUserId =            "server-userid";
	public static final String attrServerUserLuid =          "server-user-luid";
	public static final String attrServerViewerId =          "server-viewerid";
	/**
	 * Written with an underscore, 'key_id', the only key in this class spelled that way.
	 */
	public static final String attrKeyId =                   "key_id";
	public static final String attrPassword =                "password";
	public static final String attrWrappedSymmetricKey =    "wrapped-symmetric-key";
	public static final String attrAuthentication =          "authentication";
	public static final String attrServiceAccountFilePath =  ":service-account-file-path";
	public static final String attrServiceAccountJson =            "service-account-json";
	public static final String attrWorkgroupAuthMode =       "workgroup-auth-mode";
	/**
	 * The custom auth mode and custom user keys carry a colon while attrWorkgroupAuthMode does
	 * not. attrImpersonateUser's text is ':workgroup-auth-user', which does not follow its field
	 * name.
	 */
	public static final String attrWorkgroupAuthModeCustom = ":server-auth-custom";
	public static final String attrWorkgroupAuthUserCustom = ":server-user-custom";
	public static final String attrImpersonateUser =         ":workgroup-auth-user";
	public static final String attrReferencesUser =          "references-user";
	public static final String attrReferencesTransientData = "transient-data";
	public static final String attrLocalData =               "local-data";
	public static final String attrLocalDataEngine =         "local-dataengine";
	public static final String attrDataUpdateTime =          "update-time";
	public static final String attrSmartSliceXML =           "smart-slice-xml";
	public static final String attrEnumerateWithPermissions = "enum-with-permissions";

	// Client to NativeAPI
	public static final String attrProtocolCustomizations =  ":protocol-customizations";
	/**
	 * Message size and batch size are stored as string-keyed attributes; this class gives them no
	 * unit, default or range.
	 */
	public static final String attrExternalProtocolMessageSize= ":external-protocol-message-size";
	public static final String attrTableInsertionBatchSize = ":table-insertion-batch-size";
	public static final String attrQueryTaggingEnabled=      "query-tagging-enabled";
	
	/**
	 * The key text is 'one-time-sql', not a form of the field name, so a search for the literal
	 * must use that text.
	 */
	public static final String attrInitialSQL =              "one-time-sql";
	/**
	 * Expected and minimum driver version are separate keys; nothing here relates or compares
	 * them.
	 */
	public static final String attrExpectedDriverVersion =   "expected-driver-version";
	public static final String attrMinimumDriverVersion =    "minimum-driver-version";
	public static final String attrNativeODBCProtocol =      "odbc-native-protocol";

	public static final String attrUsesJDBC =                "uses-jdbc";

	// Protocol parameters
	public static final String attrProcess =                 "process"; // String
	/**
	 * The trailing comments in this group give the kind of value stored under each key (Protocol,
	 * Keyword, boolean or String); the keys themselves are all strings.
	 */
	public static final String attrProtocolCloneParent =     ":protocol-clone-parent"; // Protocol
	public static final String attrProtocolId =              ":protocol-id"; // Keyword
	public static final String attrThreadSession =           ":thread-session"; // boolean
	public static final String attrTransientProtocol =       ":transient-protocol"; // boolean
	public static final String attrCacheConnection =         ":cache-connection"; // boolean
	public static final String attrDisableMetadataCache =    ":disable-metadata-cache"; // boolean
	public static final String attrTempTableBased =          ":temp-table-based"; // boolean
	public static final String attrStoredProcName =          ":stored-proc-name"; // String
	/**
	 * The only key in this group with no value kind noted, and the only one in PascalCase, so it
	 * must be matched with that capitalization.
	 */
	public static final String attrIsolationLevel =          "IsolationLevel";
	public static final String attrTemporary =               "temporary"; // boolean
	public static final String attrNoEviction =              "no-eviction"; // boolean

	// XML parsing
	public static final String attrConnection =              "connection";
	/**
	 * The field says increment column, but the stored key text is 'increment-key'.
	 */
	public static final String attrIncrementColumn =         "increment-key";

	// Connection locale mapping
	public static final String attrLocale =                  ":locale";
	public static final String attrAuthorLocale =            "author-locale";
	public static final String attrUserLanguage =            "user-language";

	// Encryption
	public static final String attrTableauRI =               "tableau-ri";
	/**
	 * Camel case 'encryptionMode'; valueEncryptionRequire further down is a value string, not a
	 * key.
	 */
	public static final String attrEncryptionMode =          "encryptionMode";

    // SSL Connection attributes
    public static final String attrSSLMode =                 "sslmode";
    /**
     * attrSSLCertFile is 'sslfile', not 'sslcertfile'; the client cert and client key keys that
     * follow use hyphens instead.
     */
    public static final String attrSSLCert =                 "sslcert";
    public static final String attrSSLCertFile =             "sslfile";
    public static final String attrSSLClientCert =           "ssl-client-cert";
    public static final String attrSSLClientCertFile =       "ssl-client-cert-file";
    public static final String attrSSLClientKey =            "ssl-client-key";
    public static final String attrSSLClientKeyFile =        "ssl-client-key-file";

    // Yes/no attribute values
    public static final String valueYesAttr = "yes";
    /**
     * Yes and no are lowercase words, so comparing a stored value against these matches only if
     * the case is the same, unless the caller ignores case.
     */
    public static final String valueNoAttr = "no";
    
    // Teradata
    public static final String attrDisableUnicode =          "disable-unicode";

    // JDBC connection attributes
    public static final String attrQueryBandSpecification =  "query-band-spec";
    /**
     * Colon-prefixed, unlike attrQueryBandSpecification in the same group.
     */
    public static final String attrMaxRespSize =             ":max-resp-size";

    /**
     * A value string placed among attribute keys; the class does not tie it to any one key.
     */
    public static final String valueStandard =               "standard";

    public static final String attrServerDSFriendlyName =     "server-ds-friendly-name";
    public static final String attrUsesShadowExtract =        ":uses-shadow-extract";
    public static final String attrAddDefaultCollationToColumns = ":add-default-collation-to-columns";
    public static final String attrFederatedConnection =      "federated-connection";
    /**
     * ':subclass' has a colon, so it is a separate key from attrClass's bare 'class'.
     */
    public static final String attrSubclass =                 ":subclass";

    public static final String attrConnectBufferSize =       ":connect-buffer-size";

    // Admin View
    public static final String attrAllowAdminViewConnection = ":AllowAdminViewConnection";

    // OLAP related attributes
    public static final String attrFetchSizeCustom =             "fetch-size-custom";
    public static final String attrMaxVarcharSize =              "max-varchar-size";
    public static final String attrDataAcceleration =            "data-acceleration";

    // Federation Engine related attributes
    public static final String attrCombineFederationFeatures =           "combine-federation-features";
    /**
     * Grouped with attrCombineFederationFeatures. Both stored texts end in 'capabilities', though
     * the field names say Features.
     */
    public static final String valueIntersectFederationFeatures =        "intersect-federation-capabilities";
    public static final String valueUseFederationEngineFeatures       =  "federation-engine-capabilities";

    // Union all composed sql connection
    public static final String attrNamedConnection = "named-connection";
    /**
     * ':leaf-connection-name' and attrXmlSafeLeafConnectionName's 'leaf-connection-name' differ
     * only by the leading colon, yet they are distinct keys, so a value set under one is not found
     * under the other.
     */
    public static final String attrLeafConnectionName = ":leaf-connection-name";
    public static final String attrXmlSafeLeafConnectionName = "leaf-connection-name";

    // TabQuery OGR file
    // workbook-wide GridShift folder used by GDAL
    public static final String attrGridShiftFolder = "ogr-grid-shift-folder";

    // Snowflake Warehouse
    public static final String attrWarehouse = "warehouse";

    // Federated keychain
    public static final String attrFederatedKeychain = "federated-keychain";
    public static final String attrFederatedKeychainKey = "federated-keychain-key";

    // CloudQuery
    public static final String attrPublishedDsAttrs = ":published-ds-attributes";
    public static final String attrWorkbookDsRefresher = ":workbook-ds-refresher";

    // BigQuery
    public static final String attrBigQueryParallelFetchTasks = "bq-fetch-tasks";
    public static final String attrBigQueryFetchRows =          "bq-fetch-rows";
    public static final String attrBigQueryLargeFetchRows =     "bq-large-fetch-rows";
    public static final String attrBigQueryResponseRows =       "bq-response-rows";
    /**
     * The project and dataset fields end in FetchSize, but their texts end in 'fetch-rows', like
     * the other 'bq-' keys.
     */
    public static final String attrBigQueryProjectFetchSize =   "bq-project-fetch-rows";
    public static final String attrBigQueryDatasetFetchSize =   "bq-dataset-fetch-rows";

    // These are *values* for the attributes above and not attributes themselves
    public static final String valueAuthNone =         "auth-none";
    public static final String valueAuthUsernameOnly = "auth-user";
    public static final String valueAuthUserPass =     "auth-user-pass";
    /**
     * A second text, 'username-password', next to 'auth-user-pass'; a check against one of them
     * never matches the other.
     */
    public static final String valueAuthUserPassAlt =  "username-password";
    public static final String valueAuthPasswordOnly = "auth-pass";
    /**
     * 'oauth' has no 'auth-' prefix, unlike most values in this group.
     */
    public static final String valueAuthOAuth =        "oauth";
    public static final String valueAuthIntegrated =   "auth-integrated";
    public static final String valueAuthOAuthServiceAccount = "auth-oauth-service-account";

    // These are also attribute values (not the attributes themselves)
    public static final String valueEncryptionRequire = "require";
    public static final String valueSSLPrefer = "prefer";
    /**
     * Both valueEncryptionRequire and valueSSLRequire are 'require', so a stored 'require' equals
     * either constant and the two cannot be told apart by value.
     */
    public static final String valueSSLRequire = "require";

    // SQL Server
    public static final String attrConnectionType = "connection-type";
    public static final String attrOrderByLimit = "order-by-limit";
    
    public static final String attrSourceCharset = "source-charset";
    /**
     * 'authentication-type' is a different key from attrAuthentication's 'authentication'.
     */
    public static final String attrAuthType = "authentication-type";
    public static final String attrKerberosRealm = "kerberos-realm";
    public static final String attrKerberosHost = "kerberos-host";
    public static final String attrKerberosService = "kerberos-service";
    public static final String attrGssTokenName = "gss-token-name";
    
    // ORACLE
    public static final String attrFederatedAuthType = "federated-auth-type";
    
    // Athena
    public static final String attrTableauServerUser = ":tableau-server-user";
    
    /**
     * Camel case after the colon, ':databaseVariables', unlike the hyphenated colon keys
     * elsewhere.
     */
    public static final String attrDatabaseVariables =   ":databaseVariables";
    
    public static final String attrDeferConnectPromptValidation = "defer-connect-prompt-validation";

    // Generic ODBC
    public static final String attrODBCDBMSName = "odbc-dbms-name";
    /**
     * The HWND and prompt keys carry a colon; attrODBCDBMSName and the pooling key in this group
     * do not.
     */
    public static final String attrODBCHWND = ":odbc-hwnd";
    public static final String attrODBCPrompt = ":odbc-prompt";
    public static final String attrODBCSuppressConnectionPooling = "odbc-use-connection-pooling";

    // Connection State Checking Interval for all JDBC and ODBC
    public static final String attrConnectionStateCheckInterval = ":state-check-interval";

    // Spark
    public static final String attrNativeQuery = "use-native-query";
    public static final String attrHTTPPath = "http-path";
    public static final String attrTransportType = "transport-type";
    public static final String attrUseSASL = "use-sasl";
    public static final String attrSAMLIdP = "saml-idp";
    
    // Text files
    public static final String attrBlendingLocalMappingTablesPrefSize = "blending-local-mapping-tables-pref-size";
    public static final String attrPreferINDJoinSemantics = "prefer-ind-semantics";
    public static final String attrLeaveCTypesUntrimmed = "ctype-leave-untrimmed";
    public static final String attrAliasFile = "alias-file";

    // Virtual connection properties
    public static final String attrBypassDataCache = "bypass-data-cache";
    public static final String attrUseDataset = "use-dataset";
    public static final String attrMinTempTableSizeWithEvaluatedFilter = "min-temp-table-size-with-evaluated-filter";

    // Virtual connection output preferences
    public static final String attrOutputToHyperFile = "output-to-hyper-file";
    public static final String attrOutputToCsvFile = "output-to-csv-file";
    public static final String attrFastOutputToCsvFile = "fast-output-to-csv-file";
    public static final String attrOutputFieldSeparator = "output-field-separator";
    public static final String attrOutputToJsonFile = "output-to-json-file";

    // Roles and roles-specific properties for Prep Protocol.
    public static final String attrPrepRunId = "prep-run-id";
    public static final String attrPrepProtocolRole = "prep-protocol-role"; // Keyword
    public static final String attrPrepOutputOperationtype = "prep-output-type"; // Keyword

    // Possible values for attrPrepProtocolRole
    public static final String valuePrepProtocolRoleReader = ":prep-protocol-reader";
    /**
     * Role values carry a colon prefix, while the output operation type values below are camel
     * case with none.
     */
    public static final String valuePrepProtocolRoleWriter = ":prep-protocol-writer";

    // Possible values for attrPrepOutputOperationtype
    public static final String valuePrepOutputOperationTypeCreate = "outputOperationTypeCreate";
    public static final String valuePrepOutputOperationTypeAppend = "outputOperationTypeAppend";
    public static final String valuePrepOutputOperationTypeTruncate = "outputOperationTypeTruncate";

    public static final String attrMaintainCharacterCaseExcel = "maintain-character-case-excel";

    public static final String attrIsAlreadyNormalized = ":is-already-normalized";

    // Prep Write to DB attributes
    public static final String attrPrepWriteToDBCommitSizeInBytes = "prep-write-to-db-commize-size";
    public static final String attrPrepWriteToDBDropExistingTables = "prep-write-to-db-drop-table";

    // Metadata/Resolution attributes
    public static final String attrUserGroups = ":user-groups";
    /**
     * Three numbered keys, 'vendor1' to 'vendor3'; the class gives them no meaning or order beyond
     * their texts.
     */
    public static final String attrVendor1 = "vendor1";
    public static final String attrVendor2 = "vendor2";
    public static final String attrVendor3 = "vendor3";
    
    public static final String attrFormattedName = "formatted-name";
    
    // Connector attributes
    public static final String attrConnectorVersion = ":connector-version";
    /**
     * 'site-luid' has no colon, unlike the connector version and plugin path keys beside it.
     */
    public static final String attrSiteLuid = "site-luid";
    public static final String attrConnectorPluginPath = ":connector-plugin-path";

    // Resource attributes
    public static final String attrResourceId = "resourceId";
    public static final String attrCollationForStrings = "collationForStrings";
    public static final String attrResourceName = "resourceName";
    /**
     * The resource keys above use camel case ('resourceId', 'collationForStrings',
     * 'resourceName'), while the credential and connection id keys use hyphens.
     */
    public static final String attrCredentialId = "credential-id";
    public static final String attrConnectionId = "connection-id";

    // Constant for connectionattribute service-account
    public static final String attrServiceAccount = "service-account";	
	
	// Constant for connectionattribute use-allowlist
    public static final String attrUseAllowlist = ":use-allowlist";
    
    // Constant for connectionattribute application-intent
    public static final String attrApplicationIntent = "application-intent";

    //Constant for connectionattribute multi-subnet-failover
    public static final String attrMultiSubnetFailover = "multi-subnet-failover";

    //Remote repo connection attributes
    public static final String attrModelId = "model-id";
    public static final String attrRelationshipsBetweenComposedDatasources = "relationships-between-composed-datasources";
    public static final String attrDataSourceTree = "data-source-tree";
    public static final String attrNamePersistenceMap = "name-persistence-map";
    public static final String attrComposedConnectionName = "composed-connection-name";
    public static final String attrFailedComposedDataSourceRepoUrl = "failed-composed-data-source-repo-url";
    public static final String attrGenesisDataSourceId = "genesis-data-source-id";
}
