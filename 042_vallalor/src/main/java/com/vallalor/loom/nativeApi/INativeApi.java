/*
 * Declares the operations a native data-access backend offers to the flow editor: crash dumps,
 * sign-in and workgroup connections, licensing, connector and metadata browsing, connection setup
 * and cloning, sample-based calculation helpers, sessions and asynchronous queries. Nearly every
 * operation carries the caller's FlowEditSession, which ties calls to state opened by initSession
 * and released by removeSession. Only six methods are abstract; every other one has a default body
 * that does nothing and returns null, false, zero, an empty list or a fresh result object, so an
 * implementation overrides just what it supports.
 */
package com.vallalor.loom.nativeApi;

import com.google.protobuf.ByteString;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseATRResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ActivateTrialResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.AppVersionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateAndSetupWorkgroupConnectionParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectDialogParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.DeactivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetAppVersionInfoParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetConnectionSettingsParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetConnectionSettingsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetTableauDesktopInfoResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.HandleCrashDumpRequestPresModel;
import com.vallalor.loom.nativeapi.presmodels.LookupMultipleEntitlementsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.NewCrashDumpExistsResponsePresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegistrationInfoResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ResyncLicensesResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.SelectIntoParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.WaitForAsyncRequestResultPresModel;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.vallalor.minerva.protobuf.SplitCalcsRequest;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.AutoLoginToTableauServerResponse;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.minerva.utils.ConnectorList;
import com.elverel.minerva.utils.Constraint;
import com.elverel.minerva.utils.HyperFileValidationResult;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.minerva.utils.Keychain;
import com.elverel.minerva.utils.ModularConnectionDialog;
import com.elverel.minerva.utils.OAuthCredential;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.TableField;
import com.elverel.minerva.utils.TextScanMetadata;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Implementations must supply authenticate, authenticateAndSetupWorkgroupConnection,
 * getLatestAccessToken, removeAllConnections, initSession and removeSession; everything else falls
 * back to the inert defaults below.
 */
public interface INativeApi {

  /**
   * Callers must treat null as the default answer here and in the other null-returning defaults,
   * because an implementation that does not override a method still compiles and silently yields
   * null.
   */
  default NewCrashDumpExistsResponsePresModel newCrashDumpExists() throws MinervaRuntimeException {
    return null;
  }

  /**
   * Default does nothing, so requests to handle crash dumps are dropped unless overridden.
   */
  default void handleAvailableCrashDumps(HandleCrashDumpRequestPresModel handleCrashDumpRequestPresModel) throws MinervaRuntimeException {}

  default AppVersionInfoPresModel getAppVersionInfo(GetAppVersionInfoParamsPresModel params) throws MinervaRuntimeException {
    return null;
  }

  default GetTableauDesktopInfoResultPresModel getTableauDesktopInfo() throws MinervaRuntimeException {
    return null;
  }

  /**
   * Abstract, as is authenticateAndSetupWorkgroupConnection below; both return the same result
   * type, so callers can handle either sign-in path the same way.
   */
  AuthenticateResultPresModel authenticate(FlowEditSession flowEditSession, AuthenticateParamsPresModel params) throws MinervaRuntimeException;

  /**
   * A null return is the only signal that no automatic login was attempted or produced a response.
   */
  default AutoLoginToTableauServerResponse attemptAutoLoginToTableauServer(FlowEditSession flowEditSession) throws MinervaRuntimeException {
    return null;
  }

  AuthenticateResultPresModel authenticateAndSetupWorkgroupConnection(FlowEditSession flowEditSession, AuthenticateAndSetupWorkgroupConnectionParamsPresModel params) throws MinervaRuntimeException;

  /**
   * All nine values are Strings, so swapping two of them still compiles; callers and
   * implementations must agree on this exact order.
   */
  default void setUpWorkgroupConnection(
      FlowEditSession flowEditSession,
      String accessToken,
      String refreshToken,
      String server,
      String site,
      String userID,
      String username,
      String clientID,
      String deviceID
  ) throws MinervaRuntimeException {}

  default void removeWorkgroupConnection(FlowEditSession flowEditSession) throws MinervaRuntimeException {}

  /**
   * Abstract and session-scoped; the server, site, user and token id arguments pick which stored
   * credential the implementation refreshes.
   */
  String getLatestAccessToken(FlowEditSession flowEditSession, String server, String site, String userId, String username, String securityTokenId) throws MinervaRuntimeException;

  /**
   * Default ignores the request id, so a query started through an implementation that does not
   * override this keeps running.
   */
  default void cancelQuery(FlowEditSession flowEditSession, long requestId) throws MinervaRuntimeException {}

  default void dropTable(FlowEditSession flowEditSession, String schema, String table) throws MinervaRuntimeException {}

  /**
   * Licensing calls take no FlowEditSession. Through MinervaClientApiProxy, a
   * SessionNotFoundException from them is rethrown without a retry, because that proxy only
   * retries when an argument is a FlowEditSession.
   */
  default ActivateLicenseResultPresModel activateLicense(ActivateLicenseParamsPresModel params) throws MinervaRuntimeException {
    return null;
  }

  default DeactivateLicenseResultPresModel deactivateLicense(String productKey) throws MinervaRuntimeException {
    return null;
  }

  default ActivateLicenseATRResultPresModel activateLicenseAtr(ActivateLicenseATRParamsPresModel params) throws MinervaRuntimeException {
    return null;
  }

  default ActivateTrialResultPresModel activateTrial() throws MinervaRuntimeException {
    return null;
  }

  default RegisterLicenseResultPresModel registerLicense(RegisterLicenseParamsPresModel params) throws MinervaRuntimeException {
    return null;
  }

  default ResyncLicensesResultPresModel resyncLicenses() throws MinervaRuntimeException {
    return null;
  }

  default RegistrationInfoResultPresModel getLastRegistrationInfo() throws MinervaRuntimeException {
    return null;
  }

  default LookupMultipleEntitlementsResultPresModel lookupMultipleEntitlements() throws MinervaRuntimeException {
    return null;
  }

  default GetLicenseStateResultPresModel getLicenseState() throws MinervaRuntimeException {
    return null;
  }

  /**
   * Default returns null, not an empty ConnectorList, so connector lists must be null-checked.
   */
  default ConnectorList getConnectors(FlowEditSession flowEditSession, int connectorTypeGroup, List<String> disabledConnectionsClassNames) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default never invokes onStartCallback, so callers cannot rely on it firing before a result
   * arrives.
   */
  default List<String> slowSearchSchemas(FlowEditSession flowEditSession, String connectionId, String searchTerm, MetadataSearchType searchType, IOnStartCallback onStartCallback) throws MinervaRuntimeException {
    return null;
  }

  default List<Table> slowSearchTables(FlowEditSession flowEditSession, String connectionId, String schema, String searchTerm, MetadataSearchType searchType, IOnStartCallback onStartCallback) throws MinervaRuntimeException {
    return null;
  }

  default List<OAuthCredential> listOAuthCredentialsDesktop(FlowEditSession flowEditSession) throws MinervaRuntimeException {
    return null;
  }

  default void cancelAuthenticationDesktop(FlowEditSession flowEditSession) throws MinervaRuntimeException {}

  default List<Keychain> getKeychain(FlowEditSession flowEditSession) throws MinervaRuntimeException {
    return null;
  }

  /**
   * Unlike most methods above, this and several metadata calls below declare no checked exception.
   */
  default ColumnMetadata getColumnMetadata(FlowEditSession flowEditSession, String connectionId, Map<String, String> connectionAttributes, String tableName, String columnName) {
    return null;
  }

  /**
   * listWarehouses, listDatabases, listSchemas and listTables step down one level each, and each
   * later call takes the names chosen at the earlier levels.
   */
  default List<String> listWarehouses(FlowEditSession flowEditSession, String connectionId, IOnStartCallback onStartCallback) {
    return null;
  }

  default List<String> listDatabases(FlowEditSession flowEditSession, String connectionId, IOnStartCallback onStartCallback) {
    return null;
  }

  default List<String> listSchemas(FlowEditSession flowEditSession, String connectionId, String warehouse, String database, IOnStartCallback onStartCallback) {
    return null;
  }

  default List<Table> listTables(
      FlowEditSession flowEditSession,
      String connectionId,
      String warehouse,
      String database,
      String schema,
      IOnStartCallback onStartCallback
  ) {
    return null;
  }

  /**
   * Takes the same warehouse, database and schema coordinates as listTables, but no start
   * callback.
   */
  default Map<String, String> getConnectionAttributes(
      FlowEditSession flowEditSession,
      String connectionId,
      String warehouse,
      String database,
      String schema
  ) {
    return null;
  }

  default TextScanMetadata getTextFileMetadata(LoadCsv loadCsv, String sourceFileName, FlowEditSession flowEditSession) {
    return null;
  }

  /**
   * Default returns List.of(), an immutable empty list rather than null, so adding to the result
   * throws UnsupportedOperationException.
   */
  default List<HyperFileValidationResult> validateHyperFile(FlowEditSession flowEditSession, List<String> filePaths) throws MinervaRuntimeException {
    return List.of();
  }

  /**
   * Shares its parameter type with getConnectionSettings, and both take the session as the last
   * argument rather than the first.
   */
  default ModularConnectionDialog getConnectorDialogDefinition(GetConnectionSettingsParamsPresModel params, FlowEditSession flowEditSession) {
    return null;
  }

  default VariablePromptDialog getPromptDialogVariablesInfo(
      FlowEditSession flowEditSession,
      String connectionId,
      Map<String, String> connectionAttributes,
      String table
  ) {
    return null;
  }

  default GetConnectionSettingsResultPresModel getConnectionSettings(GetConnectionSettingsParamsPresModel params, FlowEditSession flowEditSession) {
    return null;
  }

  /**
   * Splits the sample values on the given delimiter, or in the given separator mode, into
   * numberSplits parts; the default ignores the inputs and returns null.
   */
  default List<String> generateSplitCalcs(
      FlowEditSession session,
      List<String> samples,
      String name,
      String delimiter,
      SplitCalcsRequest.CustomSplitOnSeperators mode,
      int numberSplits
  ) {
    return null;
  }

  /**
   * The collation string is passed through with the samples; the default returns null rather than
   * an empty list of formats.
   */
  default List<String> extractDateFormats(
      FlowEditSession session,
      List<String> samples,
      String collation
  ) {
    return null;
  }

  /**
   * Default reports 0, so callers cannot tell a default from a real health value of zero.
   */
  default int getMinervaHealth() throws MinervaRuntimeException {
    return 0;
  }

  default void updateSessionAttributes(FlowEditSession flowEditSession, Map<String, String> sessionAttributes) {}

  /**
   * Paired with stopPerfRecording on the same session; the default stop returns null, so no
   * recording result comes back.
   */
  default void startPerfRecording(FlowEditSession clientSession) throws MinervaRuntimeException {}

  default String stopPerfRecording(FlowEditSession clientSession) throws MinervaRuntimeException {
    return null;
  }

  /**
   * Abstract, while removeConnection below is a no-op by default, so only the remove-all path is
   * guaranteed to act.
   */
  void removeAllConnections(FlowEditSession session);

  default void removeConnection(FlowEditSession session, String connectionId) {}

  /**
   * Default answers false, which callers will read as no user reference.
   */
  default boolean doesDataSourceHaveUserReference(FlowEditSession session, String connectionId, Map<String, String> connectionAttrs) {
    return false;
  }

  /**
   * The FlowEditSession is the fifth argument here, not the first; MinervaClientApiProxy scans
   * every argument, so a retry can still find it.
   */
  default List<TableField> listTableFields(String connectionId, String table, String customSql, Map<String, String> connectionAttributes, FlowEditSession flowEditSession, IOnStartCallback onStartCallback) {
    return null;
  }

  default Constraint listConstraints(FlowEditSession flowEditSession, String connectionId, String database, String table, String customSQL, IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * initSession and removeSession are abstract, bounding the lifetime of the session that every
   * session-scoped call depends on.
   */
  String initSession(FlowEditSession clientSession, String appName, String appVersion) throws MinervaRuntimeException;

  void removeSession(FlowEditSession clientSession) throws MinervaRuntimeException;

  default List<ExpressionFunction> listFedEngineFunctions(FlowEditSession flowEditSession, IOnStartCallback onStartCallback) {
    return null;
  }

  default ConnectToServerResultPresModel connectDialog(FlowEditSession clientSession, ConnectDialogParamsPresModel params) {
    return null;
  }

  default ConnectToServerResultPresModel connectToServer(FlowEditSession flowEditSession, String connectionId, Map<String, String> settings) {
    return null;
  }

  /**
   * Default returns null, so no cloned connection is created under newConnectionId.
   */
  default ConnectToServerResultPresModel cloneConnection(FlowEditSession flowEditSession, String originalConnectionId, String newConnectionId, Map<String, String> modifiedSettings) {
    return null;
  }

  default ConnectToServerResultPresModel cloneConnectionWithVariableRelationXml(FlowEditSession flowEditSession, String originalConnectionId, String newConnectionId, Map<String, String> modifiedSettings, String variablesXmlContent, String relationXmlContent) {
    return null;
  }

  /**
   * Default returns 0L without running the query and never invokes onStartCallback or
   * selectCallback.
   */
  default long selectAsync(FlowEditSession flowEditSession, String queryText, File tdsFile, String tdsContent, IOnStartCallback onStartCallback, INextResultCallback selectCallback, int chunkSize, ByteString lqProtobuf, String relationText) throws IOException, MinervaRuntimeException {
    return 0L;
  }

  /**
   * Unlike the other defaults, this returns a new non-null result object, so callers get an empty
   * result rather than null.
   */
  default WaitForAsyncRequestResultPresModel selectIntoAsync(FlowEditSession flowEditSession, SelectIntoParamsPresModel params, String tdsContent, IOnStartCallback onStartCallback, IHighWatermarkCallback callback, int rowsPerBatch, ByteString lqProtobuf, boolean shouldUseQueryCache, String relationText, Map<String, String> selectIntoOptions) throws IOException, MinervaRuntimeException {
    return new WaitForAsyncRequestResultPresModel();
  }
}
