/*
 * Declares the calls the flow engine makes into a native module: session setup and teardown,
 * authentication and token refresh, query execution, metadata and schema browsing, connection
 * handling, licensing and diagnostics. Only initSession, authenticate,
 * authenticateAndSetupWorkgroupConnection, getLatestAccessToken, removeSession and
 * removeAllConnections are abstract. Every other method has a default body that does nothing or
 * returns null, 0, false, an empty list or an empty result object, so an implementation overrides
 * only the calls it backs. Nearly every method takes the FlowEditSession that identifies the
 * caller's session, and initSession returns the id of that session.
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
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.vallalor.minerva.protobuf.SplitCalcsRequest;
import com.elverel.minerva.utils.AutoLoginToTableauServerResponse;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.minerva.utils.ConnectorList;
import com.elverel.minerva.utils.HyperFileValidationResult;
import com.elverel.minerva.utils.Constraint;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.Keychain;
import com.elverel.minerva.utils.ModularConnectionDialog;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.OAuthCredential;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.TableField;
import com.elverel.minerva.utils.TextScanMetadata;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Interface to invoke native API methods exposed by Minerva native module
 */
public interface INativeApi {

  /* Minerva methods */

  /**
   * Starts a new session, if needed, and initializes the session with the application name sent as an argument.
   * @return the sessionId
   */
  String initSession(final FlowEditSession flowEditSession, String applicationName, final String applicationVersion) throws MinervaRuntimeException;

  /**
   * Authenticates with the given credentials (which may be incomplete) and return the rest of the attributes.
   */
  AuthenticateResultPresModel authenticate(final FlowEditSession flowEditSession,
                                           final AuthenticateParamsPresModel params) throws MinervaRuntimeException;

  /**
   * Authenticates with the given credentials (which may be incomplete), sets up the workgroup connection and returns the authentication result.
   */
  AuthenticateResultPresModel authenticateAndSetupWorkgroupConnection(final FlowEditSession flowEditSession,
                                                                      final AuthenticateAndSetupWorkgroupConnectionParamsPresModel authenticateAndSetupWorkboookConnectionParamsPresModel) throws MinervaRuntimeException;

  /**
   * Returns a refreshed OAuth access token for the specified connection. The refreshed access token is updated in
   * the cache maintained by the native api for future use.
   *
   * @param flowEditSession the current flow session
   * @param connectionId    the connection id associated with the connection for which a refreshed access token is required
   * @param server          the server url
   * @param site            the site url
   * @param userID          the user's id
   * @param refreshToken    the refresh token for the specified connection
   * @return a refreshed access token for the specified connection
   */
  String getLatestAccessToken(final FlowEditSession flowEditSession,
                              final String connectionId,
                              final String server,
                              final String site,
                              final String userID,
                              final String refreshToken)
      throws MinervaRuntimeException;

  /**
   * Delete the session with the given id
   */
  void removeSession(final FlowEditSession flowEditSession) throws MinervaRuntimeException;

  /**
   * Retrieve the appropriate splitCalcs based on the collatedData and delimiter
   */
  default List<String> generateSplitCalcs(final FlowEditSession flowEditSession,
                                          final List<String> collatedData,
                                          final String name,
                                          final String delimiter,
                                          final SplitCalcsRequest.CustomSplitOnSeperators customMode,
                                          final int customSplitNumber)
  {
     // The default returns null rather than an empty list, so a caller of an implementation that
     // does not override this gets null; the delimiter, custom mode and split count are ignored.
     return null;
  }

  /**
   * The default returns null and derives no date formats from collatedData or columnName.
   */
  default List<String> extractDateFormats(final FlowEditSession flowEditSession,
                                          final List<String> collatedData,
                                          final String columnName)
  {
      return null;
  }

  /**
   * Retrieves the first chunk of query results asynchronously and returns a request ID which is used for polling for
   * the results.
   */
  default long selectAsync(final FlowEditSession flowEditSession,
                           final String modelName,
                           final File tdsFile,
                           final String tdsXml,
                           final IOnStartCallback onStartCallback,
                           final INextResultCallback resultCallback,
                           final int chunk,
                           final ByteString serializedModel,
                           final String relationXml)
      throws IOException, MinervaRuntimeException {

    // The default returns 0 as the request id and calls neither onStartCallback nor
    // resultCallback, so code polling with that id or waiting on a callback receives nothing from
    // the default.
    return 0L;
  }

  /**
   * Takes both relationXml and unusedRelationXml, plus extension parameters that the default
   * ignores.
   */
  default WaitForAsyncRequestResultPresModel selectIntoAsync(
      final FlowEditSession flowEditSession,
      final SelectIntoParamsPresModel selectIntoParams,
      final String relationXml,
      final IOnStartCallback onStartCallback,
      final IHighWatermarkCallback resultCallback,
      final int resultSetSchemaQueryLimit,
      final ByteString serializedModel,
      final boolean useTdsCache,
      final String unusedRelationXml,
      final Map<String, String> extensionParams)
          throws IOException, MinervaRuntimeException {
    // Unlike most defaults this returns a new, non-null result model, so callers can read it
    // without a null check; no callback is invoked.
    return new WaitForAsyncRequestResultPresModel();
  }

  /**
   * The default ignores requestId and cancels nothing.
   */
  default void cancelQuery(final FlowEditSession flowEditSession,
                               final long requestId) throws MinervaRuntimeException {

  }

  /**
   * Drop the given table from the given db
   */
  default void dropTable(final FlowEditSession flowEditSession,
                         final String db,
                         final String table)
      throws MinervaRuntimeException {
  }

  /**
   * The default reports 0 as the health value.
   */
  default int getMinervaHealth() throws MinervaRuntimeException {
    return 0;
  }

  /**
   * The default starts no recording, so a later stopPerfRecording also has nothing to return.
   */
  default void startPerfRecording(final FlowEditSession flowEditSession) throws MinervaRuntimeException {
  }

  /**
   * Returns null, so callers get no recording output from the default.
   */
  default String stopPerfRecording(final FlowEditSession flowEditSession) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default returns null rather than a response model, so callers see no crash-dump
   * information.
   */
  default NewCrashDumpExistsResponsePresModel newCrashDumpExists() throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default ignores the request and handles no dumps.
   */
  default void handleAvailableCrashDumps(HandleCrashDumpRequestPresModel handleCrashDumpRequestPresModel) throws MinervaRuntimeException {

  }

  /**
   * The default returns null and ignores the request parameters.
   */
  default AppVersionInfoPresModel getAppVersionInfo(GetAppVersionInfoParamsPresModel paramsPresModel) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default returns null, so no desktop information is available.
   */
  default GetTableauDesktopInfoResultPresModel getTableauDesktopInfo() throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default returns null instead of a login response, so no automatic login happens.
   */
  default AutoLoginToTableauServerResponse attemptAutoLoginToTableauServer(FlowEditSession flowEditSession) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default ignores every token and identity argument and sets up no connection.
   */
  default void setUpWorkgroupConnection(final FlowEditSession flowEditSession,
                                        final String accessToken,
                                        final String refreshToken,
                                        final String server,
                                        final String site,
                                        final String userID,
                                        final String username,
                                        final String userIDClaim,
                                        final String userIDSerialized) throws MinervaRuntimeException {

  }

  /**
   * The default does nothing, so there is nothing for it to remove.
   */
  default void removeWorkgroupConnection(FlowEditSession flowEditSession) throws MinervaRuntimeException {

  }

  /**
   * Each licensing call from here through getLicenseState returns null by default, whatever
   * parameters it receives.
   */
  default ActivateLicenseResultPresModel activateLicense(final ActivateLicenseParamsPresModel activateLicensePresModel) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The license key argument is ignored by the default.
   */
  default DeactivateLicenseResultPresModel deactivateLicense(final String licenseKey) throws MinervaRuntimeException {
    return null;
  }

  default ActivateLicenseATRResultPresModel activateLicenseAtr(final ActivateLicenseATRParamsPresModel activateLicenseATRParamsPresModel) throws MinervaRuntimeException {
    return null;
  }

  default ActivateTrialResultPresModel activateTrial() throws MinervaRuntimeException {
    return null;
  }

  default RegisterLicenseResultPresModel registerLicense(final RegisterLicenseParamsPresModel registerLicenseParamsPresModel) throws MinervaRuntimeException {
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
   * The default returns null; the connector type group and the disabled class names are not
   * applied.
   */
  default ConnectorList getConnectors(final FlowEditSession flowEditSession,
                                      final int connectorTypeGroup,
                                      final List<String> disabledConnectionsClassNames) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default returns null for the schema search, and onStartCallback is never called.
   */
  default List<String> slowSearchSchemas(
      final FlowEditSession flowEditSession,
      final String keychainId,
      final String searchTerm,
      final MetadataSearchType type,
      final IOnStartCallback onStartCallback) throws MinervaRuntimeException  {
    return null;
  }

  /**
   * As with the schema search, the default returns null and calls no callback.
   */
  default List<Table> slowSearchTables(
      final FlowEditSession flowEditSession,
      final String keychainId,
      final String searchTerm,
      final String searchSchema,
      final MetadataSearchType type,
      final IOnStartCallback onStartCallback) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default returns null rather than an empty credential list.
   */
  default List<OAuthCredential> listOAuthCredentialsDesktop(
      final FlowEditSession flowEditSession
  ) throws MinervaRuntimeException {
    return null;
  }

  /**
   * The default has nothing to cancel and does nothing.
   */
  default void cancelAuthenticationDesktop(FlowEditSession flowEditSession) throws MinervaRuntimeException {

  }

  /**
   * The default returns null rather than any keychain entries.
   */
  default List<Keychain> getKeychain(
      final FlowEditSession flowEditSession
  ) throws MinervaRuntimeException {
    return null;
  }

  /**
   * This and the browsing calls through getConnectionAttributes declare no checked exception; the
   * default returns null.
   */
  default ColumnMetadata getColumnMetadata(
      final FlowEditSession flowEditSession,
      final String keychainId,
      final Map<String, String> connectionAttributes,
      final String searchColumn,
      final String searchTable) {
    return null;
  }

  /**
   * The default returns null, and onStartCallback is not invoked.
   */
  default List<String> listWarehouses(
    final FlowEditSession flowEditSession,
    final String keychainId,
    final IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * The default returns null, and onStartCallback is not invoked.
   */
  default List<String> listDatabases(
    final FlowEditSession flowEditSession,
    final String keychainId,
    final IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * The default returns null regardless of the database and warehouse filters.
   */
  default List<String> listSchemas(
      final FlowEditSession flowEditSession,
      final String keychainId,
      final String searchDb,
      final String searchWarehouse,
      final IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * The default returns null regardless of the database, schema and warehouse filters.
   */
  default List<Table> listTables(
    final FlowEditSession flowEditSession,
    final String keychainId,
    final String searchDb,
    final String searchSchema,
    final String searchWarehouse,
    final IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * The default returns null rather than an empty attribute map.
   */
  default Map<String, String> getConnectionAttributes(
      final FlowEditSession flowEditSession,
      final String keychainId,
      final String searchDb,
      final String searchSchema,
      final String searchWarehouse) {
    return null;
  }

  /**
   * The default returns null and does not read the file at inputFileFullPath.
   */
  default TextScanMetadata getTextFileMetadata(final LoadCsv loadCsv,
                                               final String inputFileFullPath,
                                               final FlowEditSession flowEditSession) {
    return null;
  }

  /**
   * Unlike the other list calls, the default returns an empty list, not null.
   */
  default List<HyperFileValidationResult> validateHyperFile(FlowEditSession flowEditSession, List<String> filePaths) throws MinervaRuntimeException {
    // List.of() is immutable, so callers can iterate the result but not add to it.
    return List.of();
  }

  /**
   * The default returns null for the dialog definition.
   */
  default ModularConnectionDialog getConnectorDialogDefinition(final GetConnectionSettingsParamsPresModel getConnectionSettingsParamsPresModel, final FlowEditSession flowEditSession) {
    return null;
  }

  /**
   * The default returns null and ignores the attribute values and customSQL.
   */
  default VariablePromptDialog getPromptDialogVariablesInfo(final FlowEditSession flowEditSession,
                                                            final String modName,
                                                            final Map<String, String> attributeValues,
                                                            final String customSQL) {
    return null;
  }
  /**
   * Get currently selected values in connection dialog for given connection
   */
  default GetConnectionSettingsResultPresModel getConnectionSettings(final GetConnectionSettingsParamsPresModel getConnectionSettingsParamsPresModel, final FlowEditSession flowEditSession) {
    // The default returns null, so there are no current settings for the caller to read.
    return null;
  }

  /**
   * Removes all connections in the session
   */
  void removeAllConnections(final FlowEditSession flowEditSession);

  /**
   * The default removes nothing; only removeAllConnections must be supplied by every
   * implementation.
   */
  default void removeConnection(final FlowEditSession flowEditSession, String connectionId) {

  }

  /**
   * The default reports false, so a data source is treated as having no user reference.
   */
  default boolean doesDataSourceHaveUserReference(final FlowEditSession flowEditSession,
                                                  final String modName,
                                                  final Map<String, String> attributeValues) {
    return false;
  }

  /**
   * The default returns null, and onStartCallback is not invoked.
   */
  default List<TableField> listTableFields(final String modName,
                                           final String searchTerm,
                                           final String customSql,
                                           final Map<String, String> connectionAttributes,
                                           final FlowEditSession flowEditSession,
                                           final IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * The default returns null and calls no callback.
   */
  default Constraint listConstraints(final FlowEditSession flowEditSession,
                                       final String keychainId,
                                       final String searchDb,
                                       final String searchTable,
                                       final String customSQL,
                                       final IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * The default returns null rather than a function list.
   */
  default List<ExpressionFunction> listFedEngineFunctions(final FlowEditSession flowEditSession,
                                                          final IOnStartCallback onStartCallback) {
    return null;
  }

  /**
   * The default returns null and does not connect.
   */
  default ConnectToServerResultPresModel connectToServer(
      FlowEditSession flowEditSession,
      String connectionTypeName,
      Map<String, String> connectionAttributes
  ) {
    return null;
  }

  /**
   * The default returns null and shows no dialog.
   */
  default ConnectToServerResultPresModel connectDialog(
      FlowEditSession flowEditSession,
      ConnectDialogParamsPresModel connectDialogParamsPresModel
  ) {
    return null;
  }

  /**
   * Clones a connection into a new connection with the given settings.
   * @param flowEditSession the flow edit session
   * @param originalConnnectionId the original connection that should get cloned.
   * @param newConnectionId the connection under which the cloned connection gets registered.
   * @param clonedNewConnectionSettings the settings for the new (cloned) connection.
   * @return Either the information to describe the cloned connection or the error message if cloning fails.
   */
  default ConnectToServerResultPresModel cloneConnection(
      FlowEditSession flowEditSession,
      String originalConnnectionId,
      String newConnectionId,
      Map<String, String> clonedNewConnectionSettings
  ) {
    // The default returns null; no connection is cloned and newConnectionId is not registered.
    return null;
  }

  /**
   * Like cloneConnection, but the variables XML and relation XML may each be null, as their names
   * state; the default returns null.
   */
  default ConnectToServerResultPresModel cloneConnectionWithVariableRelationXml(
      FlowEditSession flowEditSession,
      String originalConnnectionId,
      String newConnectionId,
      Map<String, String> clonedNewConnectionAttributes,
      String variablesXmlContentOrNull,
      String relationXmlContentOrNull
  ) {
    return null;
  }

  /**
   * The default ignores the attributes and updates no session.
   */
  default void updateSessionAttributes(FlowEditSession flowEditSession, Map<String, String> sessionAttributes) {
  }
}
