/*
 * Bridges the application's native-API contract onto a single shared MinervaClient: each public
 * method builds a request from a FlowEditSession plus plain arguments, makes the remote call, and
 * turns the reply into a presentation model or returns it as is. Most calls run inside
 * ActivityHelper.callLogAndRethrow with an activity named for the operation, so failures are
 * logged and rethrown. Licensing calls instead catch LicenseException and report it as an error
 * field on the result. initSession must run first, because it stores the user agent and service
 * config that getSessionAttributes adds to every later session. Every other call builds a fresh
 * MinervaSession from the FlowEditSession through getMinervaSession. Feature flags, read on each
 * call, choose between query data-source forms and toggle several connection and query options.
 */
package com.vallalor.loom.nativeApi;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.protobuf.ByteString;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.loom.activityLogging.ActivityHelper;
import com.vallalor.loom.common.ConfigUtils;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.MinervaHyperServiceConfig;
import com.vallalor.loom.doc.exceptions.LoomIOException;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.ExpressionFunction;
import com.vallalor.loom.lang.files.FileUtils;
import com.vallalor.loom.license.builders.GetLicenseStateResultPresModelBuilder;
import com.vallalor.loom.nativeApi.logging.MinervaActivityBuilder;
import com.vallalor.loom.nativeapi.enums.LicensingErrorCode;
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
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionSettingsPresModel;
import com.vallalor.loom.nativeapi.presmodels.DeactivateLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.EntitlementInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetAppVersionInfoParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetConnectionSettingsParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetLicenseStateResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetTableauDesktopInfoResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.HandleCrashDumpRequestPresModel;
import com.vallalor.loom.nativeapi.presmodels.LicensingErrorPresModel;
import com.vallalor.loom.nativeapi.presmodels.LookupMultipleEntitlementsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.NewCrashDumpExistsResponsePresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegisterLicenseResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.RegistrationInfoResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ResyncLicensesResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.SelectIntoParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.TableauDesktopVersionPresModel;
import com.vallalor.loom.nativeapi.presmodels.WaitForAsyncRequestResultPresModel;
import com.vallalor.loom.nodeLoaders.TextProperties;
import com.elverel.minerva.exceptions.LicenseException;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.grpc.MinervaSession;
import com.vallalor.minerva.protobuf.Capabilities;
import com.vallalor.minerva.protobuf.ConnectorTypeGroup;
import com.vallalor.minerva.protobuf.EntitlementInfo;
import com.vallalor.minerva.protobuf.GetLicenseStateResponse;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.vallalor.minerva.protobuf.MinervaDataSource;
import com.vallalor.minerva.protobuf.MinervaDataSourceType;
import com.vallalor.minerva.protobuf.MinervaQuery;
import com.vallalor.minerva.protobuf.MinervaQueryType;
import com.vallalor.minerva.protobuf.QueryCachingType;
import com.vallalor.minerva.protobuf.SplitCalcsRequest;
import com.elverel.minerva.utils.AppVersionInfo;
import com.elverel.minerva.utils.AuthenticateResult;
import com.elverel.minerva.utils.AutoLoginToTableauServerResponse;
import com.elverel.minerva.utils.ColumnMetadata;
import com.elverel.minerva.utils.ConnectionInfo;
import com.elverel.minerva.utils.ConnectorList;
import com.elverel.minerva.utils.Constraint;
import com.elverel.minerva.utils.Function;
import com.elverel.minerva.utils.HealthResponse;
import com.elverel.minerva.utils.IHighWatermarkCallback;
import com.elverel.minerva.utils.Keychain;
import com.elverel.minerva.utils.ModularConnectionDialog;
import com.elverel.minerva.utils.INextResultCallback;
import com.elverel.minerva.utils.OAuthCredential;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.minerva.utils.RunQueryResponse;
import com.elverel.minerva.utils.SelectAttrs;
import com.elverel.minerva.utils.SelectIntoAttrs;
import com.elverel.minerva.utils.SelectIntoResponse;
import com.elverel.minerva.utils.SessionAttrs;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.TableField;
import com.elverel.minerva.utils.TableauDesktopInfo;
import com.elverel.minerva.utils.TextScanMetadata;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;
import com.elverel.art.IActivity;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.MDC;

/**
 * One instance carries the per-initialisation state (user agent, service config, last session);
 * apart from that, each call derives everything it sends from its arguments and the
 * FlowEditSession it is given.
 */
public class MinervaClientApi implements INativeApi {
  /**
   * Taken from MinervaClient.getInstance() in the constructor, so every instance of this class
   * talks through the same client object.
   */
  private final MinervaClient minervaClient;
  /**
   * userAgent and serviceConfig are assigned only in initSession and read by getSessionAttributes
   * on every call; until initSession has run, both go into the session attribute map as null.
   */
  private String userAgent;
  private String serviceConfig;

  /**
   * Static and shared by all instances; replaceNulls uses it to warn when a connection-attribute
   * map has a null key or null values.
   */
  private static final StructuredLogger structuredLogger =
      StructuredLogger.getLogger(MinervaClientApi.class);

  /**
   * Assigned only at the end of a successful initSession, after the cache database has been
   * created, so a failure in either remote step leaves the previous value in place.
   */
  private MinervaSession session;

  public MinervaClientApi() {
    this.minervaClient = MinervaClient.getInstance();
  }

  @Override
  public String initSession(
      FlowEditSession flowEditSession, String serviceConfig, String userAgent)
      throws MinervaRuntimeException {
    // Stored before the remote call because getSessionAttributes, invoked inside the lambda below,
    // reads these fields to build the new session's attributes.
    this.serviceConfig = serviceConfig;
    this.userAgent = userAgent;

    IActivity activity =
        new MinervaActivityBuilder().activityName("init-session").build();

    // Session creation and cache-database creation run in one activity, in that order; the cache
    // database needs the session object the first call returns. The session id is returned only
    // after both succeed.
    return ActivityHelper.callLogAndRethrow(
        () -> {
          MinervaSession session =
              minervaClient.initSession(
                  getActor(flowEditSession), getSessionAttributes(flowEditSession));
          minervaClient.createCacheDatabase(session);

          this.session = session;
          return session.getId();
        },
        activity);
  }

  /**
   * Authenticates on behalf of the desktop client and copies the token and the OAuth matching
   * attributes into a presentation model; new HashMap gives the model its own mutable copy of the
   * attribute map.
   */
  @Override
  public AuthenticateResultPresModel authenticate(
      FlowEditSession flowEditSession, AuthenticateParamsPresModel params) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("authenticate-desktop")
            .session(flowEditSession)
            .build();

    AuthenticateResult authenticateResult =
        ActivityHelper.callLogAndRethrow(
            () ->
                minervaClient.authenticateDesktop(
                    getMinervaSession(flowEditSession),
                    params.provider,
                    params.connectionAttributes,
                    params.shouldReturnAccessToken),
            activity);

    AuthenticateResultPresModel authenticateResultPresModel = new AuthenticateResultPresModel();
    authenticateResultPresModel.accessToken = authenticateResult.getAccessToken();
    authenticateResultPresModel.oAuthMatchingAttributes =
        new HashMap<>(authenticateResult.getoAuthMatchingAttributes());
    return authenticateResultPresModel;
  }

  /**
   * Same flow and result mapping as authenticate, but it calls the workgroup-setup endpoint and
   * passes params.isLBLMRequest where authenticate passes shouldReturnAccessToken.
   */
  @Override
  public AuthenticateResultPresModel authenticateAndSetupWorkgroupConnection(
      FlowEditSession flowEditSession, AuthenticateAndSetupWorkgroupConnectionParamsPresModel params) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("authenticate-and-setup-workgroup-connection-desktop")
            .session(flowEditSession)
            .build();

    AuthenticateResult authenticateResult =
        ActivityHelper.callLogAndRethrow(
            () ->
                minervaClient.authenticateAndSetupWorkgroupConnection(
                    getMinervaSession(flowEditSession),
                    params.provider,
                    params.connectionAttributes,
                    params.isLBLMRequest),
            activity);

    AuthenticateResultPresModel authenticateResultPresModel = new AuthenticateResultPresModel();
    authenticateResultPresModel.accessToken = authenticateResult.getAccessToken();
    authenticateResultPresModel.oAuthMatchingAttributes =
        new HashMap<>(authenticateResult.getoAuthMatchingAttributes());
    return authenticateResultPresModel;
  }

  /**
   * Forwards the provider, OAuth client, username, instance URL and role unchanged and returns
   * whatever token string the client gives back.
   */
  @Override
  public String getLatestAccessToken(
      FlowEditSession flowEditSession,
      String provider,
      String oauthClient,
      String username,
      String instanceUrl,
      String role) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("get-latest-access-token")
            .session(flowEditSession)
            .build();

    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.getLatestAccessToken(
                getMinervaSession(flowEditSession), provider, oauthClient, username, instanceUrl, role),
        activity);
  }

  /**
   * The session to remove is rebuilt from the FlowEditSession, so its id comes from
   * flowEditSession.getSessionId() and not from the stored session field.
   */
  @Override
  public void removeSession(FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("remove-session")
            .session(flowEditSession)
            .build();

    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.removeSession(getMinervaSession(flowEditSession));
          return null;
        },
        activity);
  }

  /**
   * Thin pass-through: sample strings and collation go to the client unchanged, and its list of
   * date formats is returned as is.
   */
  @Override
  public List<String> extractDateFormats(
      FlowEditSession session, List<String> samples, String collation) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("extract-date-formats")
            .session(session)
            .build();
    return ActivityHelper.callLogAndRethrow(
        () -> minervaClient.extractDateFormats(getMinervaSession(session), samples, collation),
        activity);
  }

  /**
   * Forwards the samples, the new field name, the delimiter, the split mode and the split count
   * unchanged and returns the calculations the client generates.
   */
  @Override
  public List<String> generateSplitCalcs(
      FlowEditSession session,
      List<String> samples,
      String name,
      String delimiter,
      SplitCalcsRequest.CustomSplitOnSeperators mode,
      int numberSplits) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("generate-split-calcs")
            .session(session)
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.generateSplitCalcs(
                getMinervaSession(session), samples, name, delimiter, mode, numberSplits),
        activity);
  }

  /**
   * Runs a query whose rows stream back through selectCallback in chunks of chunkSize. The return
   * value is the number of rows the client reports as sent, not a request id.
   */
  @Override
  public long selectAsync(
      FlowEditSession flowEditSession,
      String queryText,
      File tdsFile,
      String tdsContent,
      IOnStartCallback onStartCallback,
      INextResultCallback selectCallback,
      int chunkSize,
      ByteString lqProtobuf,
      String relationText)
      throws IOException, MinervaRuntimeException {
    getMinervaSession(flowEditSession);

    // A fresh options map is built on every call, so flag changes take effect on the next query.
    // The streaming key is added only when its flag is on and is otherwise left out.
    Map<String, String> selectAsyncOptions = new HashMap<>();
    if (FeatureFlags.isFeatureFlagEnabled("Minerva_UseQueryStreaming")) {
      selectAsyncOptions.put(SelectAttrs.UseServerStreaming, "true");
    }

    // Unlike streaming, the result-format option is always sent, as the string "true" or "false",
    // and spatial-name writing is always requested.
    String isUseArrowFormatEnabled =
        String.valueOf(FeatureFlags.isFeatureFlagEnabled("useArrowResultFormat"));
    selectAsyncOptions.put(SelectAttrs.UseArrowResultFormat, isUseArrowFormatEnabled);
    selectAsyncOptions.put("write_spatial_name", "true");

    RunQueryResponse response;

    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("run-query")
            .session(flowEditSession)
            .build();

    // The enableTdsReplacement flag picks the data source. When it is on, relationText becomes
    // relations XML on an existing connection, and a null relationText sends no relations XML.
    // When it is off, tdsContent is sent as an XML data-source string.
    if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
      response =
          ActivityHelper.callLogAndRethrow(
              () ->
                  minervaClient.runQuery(
                      getMinervaSession(flowEditSession),
                      getMinervaQuery(queryText, lqProtobuf, false),
                      getMinervaDataSource(relationText),
                      chunkSize,
                      selectAsyncOptions,
                      onStartCallback,
                      selectCallback),
              activity);
    } else {
      response =
          ActivityHelper.callLogAndRethrow(
              () ->
                  minervaClient.runQuery(
                      getMinervaSession(flowEditSession),
                      getMinervaQuery(queryText, lqProtobuf, false),
                      getMinervaDataSourceTds(tdsContent),
                      chunkSize,
                      selectAsyncOptions,
                      onStartCallback,
                      selectCallback),
              activity);
    }

    // Taken from the response once runQuery returns; a thrown failure propagates before this
    // point, so no row count is returned for a failed query.
    return response.rowsTransmitted;
  }

  /**
   * Runs a query whose result the client writes to an output target. It reports progress through
   * callback in batches of rowsPerBatch, returns the row count and output data-source text, and
   * can also save that text to a file.
   */
  @Override
  public WaitForAsyncRequestResultPresModel selectIntoAsync(
      FlowEditSession flowEditSession,
      SelectIntoParamsPresModel params,
      String tdsContent,
      IOnStartCallback onStartCallback,
      IHighWatermarkCallback callback,
      int rowsPerBatch,
      ByteString lqProtobuf,
      boolean shouldUseQueryCache,
      String relationText,
      Map<String, String> selectIntoOptions)
      throws IOException, MinervaRuntimeException {
    // The caller's options are copied into a new map, so adding the serial column name below never
    // changes the map the caller passed; a null map simply means no extra options.
    Map<String, String> selectIntoOptionsParam = new HashMap<>();
    if (selectIntoOptions != null) {
      selectIntoOptionsParam.putAll(selectIntoOptions);
    }

    // A non-null serial column name from params overrides any value for the same key that came in
    // through selectIntoOptions.
    if (params.serialColumnName != null) {
      selectIntoOptionsParam.put(SelectIntoAttrs.SerialColumnName, params.serialColumnName);
    }

    // A null command array becomes an empty list. A non-null array becomes a fixed-size list view
    // of that array, so the two cases differ in whether elements can be added later.
    List<String> preOutputCommands =
        (params.preOutputCommands == null) ? new ArrayList<>() : Arrays.asList(params.preOutputCommands);
    List<String> postOutputCommands =
        (params.postOutputCommands == null) ? new ArrayList<>() : Arrays.asList(params.postOutputCommands);

    SelectIntoResponse response;

    // No real connection id exists for this call, so the activity is tagged with the fixed id
    // "select-into-no-id" and with the output connection attributes.
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("run-select-into-query")
            .session(flowEditSession)
            .connectionId("select-into-no-id")
            .connectionSettings(params.connectionAttributes)
            .build();

    // Same data-source choice as in selectAsync: relations XML on an existing connection when the
    // flag is on, TDS XML text otherwise. Query caching here also depends on shouldUseQueryCache.
    if (FeatureFlags.isFeatureFlagEnabled("enableTdsReplacement")) {
      response =
          ActivityHelper.callLogAndRethrow(
              () ->
                  minervaClient.runSelectIntoQuery(
                      getMinervaSession(flowEditSession),
                      getMinervaQuery(params.inputAqlText, lqProtobuf, shouldUseQueryCache),
                      getMinervaDataSource(relationText),
                      rowsPerBatch,
                      selectIntoOptionsParam,
                      params.connectionAttributes,
                      params.relationAttributes,
                      preOutputCommands,
                      postOutputCommands,
                      onStartCallback,
                      callback),
              activity);
    } else {
      response =
          ActivityHelper.callLogAndRethrow(
              () ->
                  minervaClient.runSelectIntoQuery(
                      getMinervaSession(flowEditSession),
                      getMinervaQuery(params.inputAqlText, lqProtobuf, shouldUseQueryCache),
                      getMinervaDataSourceTds(tdsContent),
                      rowsPerBatch,
                      selectIntoOptionsParam,
                      params.connectionAttributes,
                      params.relationAttributes,
                      preOutputCommands,
                      postOutputCommands,
                      onStartCallback,
                      callback),
              activity);
    }

    // The result model holds the row count and the output data-source text whether or not a file
    // is written below.
    WaitForAsyncRequestResultPresModel resultPresModel = new WaitForAsyncRequestResultPresModel();
    resultPresModel.rowsTransmitted = response.rowsTransmitted;
    resultPresModel.outputTdsText = response.outputTdsText;

    // A null or empty path skips the file. Otherwise the file is created or overwritten with the
    // UTF-8 bytes of the output text. An IOException here reaches the caller even though the query
    // itself already finished.
    if (params.outputTdsFile != null && !params.outputTdsFile.isEmpty()) {
      File outputTdsFile = new File(params.outputTdsFile);
      try (FileOutputStream fos = new FileOutputStream(outputTdsFile)) {
        // Write the output TDS text to the file
        fos.write(response.outputTdsText.getBytes(StandardCharsets.UTF_8));
      }
    }

    return resultPresModel;
  }

  @Override
  public void cancelQuery(FlowEditSession flowEditSession, long requestId)
      throws MinervaRuntimeException {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("cancel-query")
            .session(flowEditSession)
            .build();
    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.cancelQuery(getMinervaSession(flowEditSession), requestId);
          return null;
        },
        activity);
  }

  @Override
  public void dropTable(FlowEditSession flowEditSession, String schema, String table)
      throws MinervaRuntimeException {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("drop-table")
            .session(flowEditSession)
            .build();
    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.dropTable(getMinervaSession(flowEditSession), schema, table);
          return null;
        },
        activity);
  }

  /**
   * Asks the client for its health report and returns only the process id from it.
   */
  @Override
  public int getMinervaHealth() throws MinervaRuntimeException {
    HealthResponse response = minervaClient.getMinervaHealth();
    return response.processId;
  }

  /**
   * Starts recording for the session built from the FlowEditSession; stopPerfRecording below ends
   * it and returns the client's string output.
   */
  @Override
  public void startPerfRecording(FlowEditSession session) {
    minervaClient.startPerfRecording(getMinervaSession(session));
    return;
  }

  @Override
  public String stopPerfRecording(FlowEditSession session) {
    return minervaClient.stopPerfRecording(getMinervaSession(session));
  }

  /**
   * Wraps the client's crash-dump check in a presentation model; no activity logging is done here.
   */
  @Override
  public NewCrashDumpExistsResponsePresModel newCrashDumpExists() {
    NewCrashDumpExistsResponsePresModel responsePresModel =
        new NewCrashDumpExistsResponsePresModel();
    responsePresModel.newCrashDumpExists = minervaClient.newCrashDumpExistsDesktop();
    return responsePresModel;
  }

  /**
   * Passes both flags from the request straight to the client, which decides whether to disable or
   * upload the pending dumps.
   */
  @Override
  public void handleAvailableCrashDumps(HandleCrashDumpRequestPresModel request) {
    minervaClient.handleAvailableCrashDumpsDesktop(request.disableCrashDumps, request.uploadCrashDumps);
  }

  /**
   * Copies each version field from the client's AppVersionInfo into the presentation model one to
   * one; params.forceNumber is the only input sent.
   */
  @Override
  public AppVersionInfoPresModel getAppVersionInfo(GetAppVersionInfoParamsPresModel params)
      throws MinervaRuntimeException {

    AppVersionInfoPresModel response = new AppVersionInfoPresModel();
    AppVersionInfo appVersionInfo = minervaClient.getAppVersionInfo(params.forceNumber);

    response.appAboutVersion = appVersionInfo.getAboutVersion();
    response.appBuildVersion = appVersionInfo.getBuildVersion();
    response.appBuildDate = appVersionInfo.getBuildDateVersion();
    response.appDocumentVersion = appVersionInfo.getDocumentVersion();
    response.appExternalVersion = appVersionInfo.getExternalVersion();
    response.appProductVersion = appVersionInfo.getProductVersion();

    return response;
  }

  /**
   * Any MinervaRuntimeException is caught and its message stored in errorMsg. In that case neither
   * the path nor the version model is set, and the model is still returned instead of the error
   * being thrown.
   */
  @Override
  public GetTableauDesktopInfoResultPresModel getTableauDesktopInfo() {
    GetTableauDesktopInfoResultPresModel response = new GetTableauDesktopInfoResultPresModel();
    try {
      TableauDesktopInfo tableauDesktopInfo = minervaClient.getTableauInfoDesktop();
      response.tableauPath = tableauDesktopInfo.getTableauPath();

      TableauDesktopVersionPresModel versionPresModel = new TableauDesktopVersionPresModel();
      versionPresModel.release = tableauDesktopInfo.getRelease();
      versionPresModel.year = tableauDesktopInfo.getYear();
      versionPresModel.datestamp = tableauDesktopInfo.getDatestamp();
      versionPresModel.timestamp = tableauDesktopInfo.getTimestamp();

      response.tableauVersion = versionPresModel;
    } catch (MinervaRuntimeException e) {
      response.errorMsg = e.getMessage();
    }
    return response;
  }

  /**
   * Returns the client's auto-login response object unchanged, without mapping it to a
   * presentation model.
   */
  @Override
  public AutoLoginToTableauServerResponse attemptAutoLoginToTableauServer(
      FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("attempt-auto-login-to-tableau-server-desktop")
            .session(flowEditSession)
            .build();

    return ActivityHelper.callLogAndRethrow(
        () -> minervaClient.AttemptAutoLoginToTableauServerDesktop(getMinervaSession(flowEditSession)),
        activity);
  }

  @Override
  public void setUpWorkgroupConnection(
      FlowEditSession flowEditSession,
      String accessToken,
      String refreshToken,
      String server,
      String site,
      String userID,
      String username,
      String clientID,
      String deviceID) {
    // Only the refresh token is defaulted to an empty string when null; the access token and the
    // other identifiers are forwarded unchanged.
    String nonNullRefreshToken = refreshToken == null ? "" : refreshToken;

    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("set-up-workgroup-connection-desktop")
            .session(flowEditSession)
            .build();

    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.setUpWorkgroupConnectionDesktop(
              getMinervaSession(flowEditSession),
              accessToken,
              nonNullRefreshToken,
              server,
              site,
              userID,
              username,
              clientID,
              deviceID);
          return null;
        },
        activity);
  }

  /**
   * Removes the desktop workgroup connection tied to the session rebuilt from the FlowEditSession.
   */
  @Override
  public void removeWorkgroupConnection(FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("remove-workgroup-connection-desktop")
            .session(flowEditSession)
            .build();

    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.removeWorkgroupConnectionDesktop(getMinervaSession(flowEditSession));
          return null;
        },
        activity);
  }

  /**
   * Every licensing method below follows this pattern: a LicenseException is converted into the
   * result's error field so the call returns normally, while any other exception still propagates
   * to the caller.
   */
  @Override
  public ActivateLicenseResultPresModel activateLicense(ActivateLicenseParamsPresModel request) {
    ActivateLicenseResultPresModel resultPresModel = new ActivateLicenseResultPresModel();
    try {
      minervaClient.activateLicenseDesktop(request.productKey);
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }
    return resultPresModel;
  }

  /**
   * Deactivation takes only the product key; on success the result model is returned with no error
   * set.
   */
  @Override
  public DeactivateLicenseResultPresModel deactivateLicense(String productKey) {
    DeactivateLicenseResultPresModel resultPresModel = new DeactivateLicenseResultPresModel();
    try {
      minervaClient.deactivateLicenseDesktop(productKey);
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }
    return resultPresModel;
  }

  /**
   * Activates against a server using the server URI, XSRF token and session token from the
   * request; failures follow the same LicenseException-to-error mapping.
   */
  @Override
  public ActivateLicenseATRResultPresModel activateLicenseAtr(
      ActivateLicenseATRParamsPresModel request) {
    ActivateLicenseATRResultPresModel resultPresModel = new ActivateLicenseATRResultPresModel();
    try {
      minervaClient.activateLicenseATRDesktop(request.serverUri, request.xsrfToken, request.sessionToken);
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }
    return resultPresModel;
  }

  @Override
  public ActivateTrialResultPresModel activateTrial() {
    ActivateTrialResultPresModel resultPresModel = new ActivateTrialResultPresModel();
    try {
      minervaClient.activateTrialDesktop();
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }
    return resultPresModel;
  }

  /**
   * Checks the registration map before it is sent. A null map, a null key, or a null value under
   * any key other than "opt_in" throws NullPointerException. A null "opt_in" value is set to an
   * empty string in place, so the caller's map is changed.
   */
  private HashMap<String, String> fixOptInRegistrationInfo(
      HashMap<String, String> registrationFields) {
    Preconditions.checkNotNull(registrationFields);
    // Entries are updated through entrySet, so the fix applies to the same map object that is
    // returned; for example {"opt_in": null, "name": "x"} comes back with "opt_in" set to "".
    for (Map.Entry<String, String> entry : registrationFields.entrySet()) {
      Preconditions.checkNotNull(entry.getKey(), "Registration field key cannot be null");
      if (entry.getValue() == null) {
        if ("opt_in".equals(entry.getKey())) {
          entry.setValue("");
        } else {
          Preconditions.checkNotNull(entry.getValue(), "Registration field value cannot be null");
        }
      }
    }
    return registrationFields;
  }

  @Override
  public RegisterLicenseResultPresModel registerLicense(RegisterLicenseParamsPresModel request) {
    RegisterLicenseResultPresModel resultPresModel = new RegisterLicenseResultPresModel();

    try {
      // The NullPointerException that the precondition checks may throw is not a LicenseException,
      // so it escapes this method instead of becoming an error in the result model.
      HashMap<String, String> fixedRegistrationFields =
          fixOptInRegistrationInfo(request.registrationFields);
      minervaClient.registerLicenseDesktop(fixedRegistrationFields);
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }

    return resultPresModel;
  }

  @Override
  public ResyncLicensesResultPresModel resyncLicenses() {
    ResyncLicensesResultPresModel resultPresModel = new ResyncLicensesResultPresModel();
    try {
      minervaClient.resyncLicensesDesktop();
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }
    return resultPresModel;
  }

  @Override
  public RegistrationInfoResultPresModel getLastRegistrationInfo() {
    RegistrationInfoResultPresModel resultPresModel = new RegistrationInfoResultPresModel();
    try {
      // The client's map is copied into a new HashMap. If a LicenseException is thrown,
      // registrationFields stays unset and only error is filled.
      resultPresModel.registrationFields = new HashMap<>(minervaClient.getLastRegistrationInfoDesktop());
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }
    return resultPresModel;
  }

  @Override
  public LookupMultipleEntitlementsResultPresModel lookupMultipleEntitlements() {
    // Builds an array of the same length as the client's list and fills it index by index, so
    // entitlement order matches the client's order; an empty list gives an empty array.
    LookupMultipleEntitlementsResultPresModel resultPresModel =
        new LookupMultipleEntitlementsResultPresModel();
    try {
      List<EntitlementInfo> entitlementInfoList = minervaClient.lookupMultipleEntitlements();
      EntitlementInfoPresModel[] entitlementInfoPresModels =
          new EntitlementInfoPresModel[entitlementInfoList.size()];
      for (int i = 0; i < entitlementInfoList.size(); i++) {
        EntitlementInfoPresModel entitlementInfoPresModel = new EntitlementInfoPresModel();
        EntitlementInfo entitlementInfo = entitlementInfoList.get(i);
        entitlementInfoPresModel.productKey = entitlementInfo.getProductKey();
        entitlementInfoPresModel.canDeactivateLicense = entitlementInfo.getCanDeactivateLicense();
        // The expiration date is taken in the client's ISO 8601 string form and is not parsed
        // here.
        entitlementInfoPresModel.licenseExpirationDate =
            entitlementInfo.getLicenseExpirationDateInIso8601Format();
        entitlementInfoPresModel.productName = entitlementInfo.getProductName();
        entitlementInfoPresModels[i] = entitlementInfoPresModel;
      }
      resultPresModel.entitlementInfos = entitlementInfoPresModels;
    } catch (LicenseException e) {
      resultPresModel.error = ConvertLicenseExceptionToPresModel(e);
    }
    return resultPresModel;
  }

  /** {@inheritDoc} */
  @Override
  public GetLicenseStateResultPresModel getLicenseState() {
    // The builder takes either the full license-state response or, on LicenseException, only the
    // converted error; both paths return a built model.
    GetLicenseStateResultPresModelBuilder builder = new GetLicenseStateResultPresModelBuilder();
    GetLicenseStateResultPresModel result;
    try {
      GetLicenseStateResponse getLicenseStateResponse = minervaClient.getLicenseState();
      result = builder.withLicenseStateResponse(getLicenseStateResponse).build();
    } catch (LicenseException e) {
      result = builder.setErrorCode(ConvertLicenseExceptionToPresModel(e)).build();
    }
    return result;
  }

  /**
   * Merges the dialog fields into one connection-attribute map and delegates to connectToServer.
   * The order of the puts sets precedence: later writes override connector attributes that came in
   * with the request.
   */
  @Override
  public ConnectToServerResultPresModel connectDialog(
      FlowEditSession flowEditSession, ConnectDialogParamsPresModel params) {

    Map<String, String> attributesUpdatedFromDlgParams = new HashMap<>();

    // Connector attributes go in first. A blank dialog field below leaves any connector value for
    // that key untouched, while a non-blank one replaces it; for example connector odbc-dsn "A"
    // with dialog DSN "B" ends as "B".
    if (params.connectionParams.connectorAttributes != null) {
      attributesUpdatedFromDlgParams.putAll(params.connectionParams.connectorAttributes);
    }

    if (StringUtils.isNotBlank(params.connectionParams.dSN)) {
      attributesUpdatedFromDlgParams.put("odbc-dsn", params.connectionParams.dSN);
    }
    if (StringUtils.isNotBlank(params.connectionParams.driver)) {
      attributesUpdatedFromDlgParams.put(
          "odbc-driver", params.connectionParams.driver);
    }

    // The DBMS name is always reset to an empty string, whatever the connector attributes held.
    attributesUpdatedFromDlgParams.put("odbc-dbms-name", "");

    if (StringUtils.isNotBlank(params.connectionParams.username)) {
      attributesUpdatedFromDlgParams.put("username", params.connectionParams.username);
    }
    if (StringUtils.isNotBlank(params.connectionParams.password)) {
      attributesUpdatedFromDlgParams.put("password", params.connectionParams.password);
    }
    if (StringUtils.isNotBlank(params.connectionParams.oDBCPrompt)) {
      attributesUpdatedFromDlgParams.put(":odbc-prompt", params.connectionParams.oDBCPrompt);
    }
    if (StringUtils.isNotBlank(params.connectionParams.oDBCStringExtras)) {
      attributesUpdatedFromDlgParams.put(
          "odbc-connect-string-extras", params.connectionParams.oDBCStringExtras);
    }
    // Class, flow name and one-time SQL are always written, as empty strings when the params are
    // null, so these keys are always present in the settings sent.
    String connectionClass = params.connectionClass != null ? params.connectionClass : "";
    String flowName = params.flowName != null ? params.flowName : "";
    String initialSql = params.initialSql != null ? params.initialSql : "";
    attributesUpdatedFromDlgParams.put("class", connectionClass);
    attributesUpdatedFromDlgParams.put(":flow-name", flowName);
    attributesUpdatedFromDlgParams.put("one-time-sql", initialSql);

    // OAuth attributes are merged after the dialog fields, so any key they share, including
    // "authentication", overrides values set above.
    if (params.connectionParams.oAuthAttributes != null
        && params.connectionParams.oAuthAttributes.size() > 0) {
      attributesUpdatedFromDlgParams.putAll(params.connectionParams.oAuthAttributes);
    }
    // The auth option is used only as a fallback: if connector or OAuth attributes already set
    // "authentication", the dialog's current option is ignored.
    if (!(attributesUpdatedFromDlgParams.containsKey("authentication"))
        && params.connectionParams.currentAuthOption != null) {
      attributesUpdatedFromDlgParams.put(
          "authentication",
          params.connectionParams.currentAuthOption.getCommandArgString());
    }

    return connectToServer(flowEditSession, params.connectionId, attributesUpdatedFromDlgParams);
  }

  /**
   * Opens a connection and always returns a result model; a MinervaRuntimeException becomes the
   * model's error instead of being thrown.
   */
  @Override
  public ConnectToServerResultPresModel connectToServer(
      FlowEditSession flowEditSession, String connectionId, Map<String, String> settings) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("connect-to-server")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(settings)
            .build();

    // replaceNulls changes the caller's map as well (null key removed, null values set to "") and
    // returns a new map, which is the one changed and sent from here on.
    Map<String, String> settingsWithoutNulls = replaceNulls(settings);
    // The allow-list key is always present, as "true" or "false" from its flag, and overrides any
    // value the caller passed.
    settingsWithoutNulls.put(
        ":use-allowlist",
        FeatureFlags.isFeatureFlagEnabled("prepOutboundConnectionsAllowList")
            ? "true"
            : "false");
    try {
      // The file-location check throws MinervaRuntimeException from inside the try, so a path that
      // is not allowed comes back as an error result without the connection ever being attempted.
      if (FeatureFlags.isFeatureFlagEnabled(
          "prepBlockConnectToServerIfFileLocationNotAllowed")) {
        checkIfFileLocationAllowed(flowEditSession, settingsWithoutNulls);
      }

      ConnectionInfo connectionInfo =
          ActivityHelper.callLogAndRethrow(
              () ->
                  minervaClient.connectToServer(
                      getMinervaSession(flowEditSession),
                      connectionId,
                      settingsWithoutNulls,
                      true,
                      null),
              activity);

      // On success the model is built from the connector's reported info, with the sent settings
      // used for the data-source class and database name.
      return convertConnectToServerResults(connectionId, connectionInfo, null, settingsWithoutNulls);
    } catch (MinervaRuntimeException e) {
      // On failure the sent settings, not connector-reported ones, become the result's connection
      // attributes.
      return convertConnectToServerResults(connectionId, null, e, settingsWithoutNulls);
    }
  }

  /**
   * Rejects connection settings that point at a file outside the session's allowed input
   * directories and also outside its allowed output temp directories. Settings with no file path
   * pass unchecked.
   */
  private void checkIfFileLocationAllowed(
      FlowEditSession flowEditSession, Map<String, String> connAttrs) {
    String canonicalFilePath = FileUtils.getCanonicalPathFromConnectionAttributes(connAttrs);
    if (StringUtils.isEmpty(canonicalFilePath)) {
      return;
    }

    // Both directory lists are copied into new ArrayLists before use, so the ConfigUtils checks
    // work on this method's own copies.
    List<String> allowedFlowInputDirs = new ArrayList<>(flowEditSession.getAllowedFlowInputDirs());
    List<String> allowedFlowOutputDirs = new ArrayList<>(flowEditSession.getAllowedFlowOutputTempDirs());

    // The path is allowed if either check passes; only when both fail is the error raised.
    if (!ConfigUtils.isInputFileLocationAllowed(canonicalFilePath, allowedFlowInputDirs)
        && !ConfigUtils.isOutputFileLocationAllowed(canonicalFilePath, allowedFlowOutputDirs)) {
      ServerStatusInfo serverStatusInfo =
          new ServerStatusInfo(
              new TableauErrorCode(1260182885),
              TableauErrorSource.Configuration,
              TableauStatusCode.PERMISSION_DENIED);
      Throwable rootCause =
          new LoomIOException(
              serverStatusInfo,
              "LoomIOAccessDeniedMsg",
              new Object[] {canonicalFilePath, ConfigUtils.getAppConfig().toStr()});
      // The LoomIOException carries the message key plus the rejected path and the app
      // configuration text as arguments, and is attached as the root cause of the thrown
      // MinervaRuntimeException.
      throw new MinervaRuntimeException(serverStatusInfo, rootCause);
    }
  }

  /**
   * Cloning without variable or relation XML is the same as the full variant called with two empty
   * strings.
   */
  @Override
  public ConnectToServerResultPresModel cloneConnection(
      FlowEditSession flowEditSession,
      String originalConnectionId,
      String newConnectionId,
      Map<String, String> modifiedSettings) {
    return cloneConnectionWithVariableRelationXml(
        flowEditSession, originalConnectionId, newConnectionId, modifiedSettings, "", "");
  }

  /**
   * Clones an existing connection under a new id with changed settings. Like connectToServer, it
   * always returns a result model and turns a MinervaRuntimeException into the model's error.
   */
  @Override
  public ConnectToServerResultPresModel cloneConnectionWithVariableRelationXml(
      FlowEditSession flowEditSession,
      String originalConnectionId,
      String newConnectionId,
      Map<String, String> modifiedSettings,
      String variablesXmlContent,
      String relationXmlContent) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("clone-connection")
            .session(flowEditSession)
            .connectionId(newConnectionId)
            .connectionSettings(modifiedSettings)
            .build();

    Map<String, String> modifiedSettingsWithoutNulls = replaceNulls(modifiedSettings);
    // "tablename" is always removed before cloning, so a table name in the changed settings is
    // never passed to the clone.
    modifiedSettingsWithoutNulls.remove("tablename");
    modifiedSettingsWithoutNulls.put(
        ":use-allowlist",
        FeatureFlags.isFeatureFlagEnabled("prepOutboundConnectionsAllowList")
            ? "true"
            : "false");

    try {
      // The client call takes the new id before the original id, the reverse of this method's
      // parameter order.
      ConnectionInfo connectionInfo =
          ActivityHelper.callLogAndRethrow(
              () ->
                  minervaClient.cloneConnection(
                      getMinervaSession(flowEditSession),
                      newConnectionId,
                      originalConnectionId,
                      modifiedSettingsWithoutNulls,
                      variablesXmlContent,
                      relationXmlContent,
                      null),
              activity);
      return convertConnectToServerResults(
          newConnectionId, connectionInfo, null, modifiedSettingsWithoutNulls);
    } catch (MinervaRuntimeException e) {
      return convertConnectToServerResults(newConnectionId, null, e, modifiedSettingsWithoutNulls);
    }
  }

  /**
   * Builds the connect result from either an exception or a ConnectionInfo. It is called with
   * exactly one of them set, and the settings map supplies the data-source class and database
   * name.
   */
  private ConnectToServerResultPresModel convertConnectToServerResults(
      String connectionId,
      ConnectionInfo connectionInfo,
      MinervaRuntimeException exception,
      Map<String, String> settings) {
    ConnectToServerResultPresModel connectToServerResult = new ConnectToServerResultPresModel();
    connectToServerResult.connectionId = connectionId;

    ConnectionSettingsPresModel connectionSettings = new ConnectionSettingsPresModel();
    connectionSettings.dSClass = settings.get("class");
    connectToServerResult.connectionSettings = connectionSettings;

    // On error the connection info is an empty model rather than null, so callers can read its
    // fields without a null check.
    if (exception != null) {
      ConnectionErrorPresModel errorPresModel =
          MinervaUtils.convertMinervaRuntimeExceptionToPresModel(exception);

      // connectionInfo is null when an exception occurs, so return the input settings.
      connectToServerResult.connectionAttributes = new HashMap<>(settings);
      connectToServerResult.error = errorPresModel;
      connectToServerResult.connectionInfo = new ConnectionInfoPresModel();
      return connectToServerResult;
    }

    ConnectionInfoPresModel connectionInfoPresModel = new ConnectionInfoPresModel();
    connectToServerResult.connectionInfo = connectionInfoPresModel;
    // With neither an exception nor a ConnectionInfo, the model keeps an empty connection info and
    // no connection attributes are set.
    if (connectionInfo == null) {
      return connectToServerResult;
    }

    connectionInfoPresModel.connectionTypeLabel = connectionInfo.getConnectionTypeLabel();
    connectionInfoPresModel.connectionDescriptionLabel = connectionInfo.getConnectionDescriptionLabel();
    connectionInfoPresModel.supportOutputInPrep = connectionInfo.getSupportPrepOut();
    connectionInfoPresModel.allowCustomSQL = connectionInfo.getAllowCustomSQL();
    connectionInfoPresModel.allowCustomSQLWithoutSchema = connectionInfo.getAllowCustomSQLWithoutSchema();
    connectionInfoPresModel.allowCustomDatabase = connectionInfo.getAllowCustomDatabase();
    connectionInfoPresModel.allowCustomSchema = connectionInfo.getAllowCustomSchema();
    connectionInfoPresModel.allowStoredProc = connectionInfo.getAllowStoredProc();
    connectionInfoPresModel.hasWarehouse = connectionInfo.getHasWarehouses();
    connectionInfoPresModel.hasDatabase = connectionInfo.getHasDatabases();
    connectionInfoPresModel.hasSchema = connectionInfo.getHasSchemas();
    connectionInfoPresModel.hasTables = connectionInfo.getHasTables();
    connectionInfoPresModel.hasIntegratedAuth = connectionInfo.getHasIntegratedAuth();
    connectionInfoPresModel.hasOAuth = connectionInfo.getHasOAuth();

    // The database name comes from the input settings, not from the connector
    connectionInfoPresModel.databaseName = settings.get("dbname");

    connectionInfoPresModel.allowRandomSampling = connectionInfo.getAllowRandomSampling();

    // For this one connection class the capability flags from the connector are overridden: a
    // warehouse level is always shown and table listing is turned off.
    if ("hyper-s3".equals(connectToServerResult.connectionSettings.dSClass)) {
      connectionInfoPresModel.hasWarehouse = true;
      connectionInfoPresModel.hasTables = false;
    }

    // On success the connection attributes come from the connector's own settings, which may
    // differ from the settings that were sent.
    connectToServerResult.connectionAttributes = new HashMap<>(connectionInfo.getConnectionSettings());

    return connectToServerResult;
  }

  /**
   * Protobuf forNumber gives null for a number with no matching ConnectorTypeGroup, and that null
   * is passed to the client as is.
   */
  @Override
  public ConnectorList getConnectors(
      FlowEditSession session,
      int connectorTypeGroup,
      List<String> disabledConnectionsClassNames) {
    IActivity activity =
        new MinervaActivityBuilder().activityName("get-connectors").session(session).build();

    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.getConnectors(
                getMinervaSession(session),
                ConnectorTypeGroup.forNumber(connectorTypeGroup),
                disabledConnectionsClassNames),
        activity);
  }

  @Override
  public List<String> slowSearchSchemas(
      FlowEditSession session,
      String connectionId,
      String searchTerm,
      MetadataSearchType searchType,
      IOnStartCallback onStartCallback) {
    // The activity's connection settings hold at most the data-source class found in the logging
    // context for this connection id, not the full attributes.
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("slow-search-schemas")
            .session(session)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();

    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.slowSearchSchemas(
                getMinervaSession(session), connectionId, searchTerm, searchType, onStartCallback),
        activity);
  }

  /**
   * Same pass-through as slowSearchSchemas, with the schema added to narrow the table search.
   */
  @Override
  public List<Table> slowSearchTables(
      FlowEditSession session,
      String connectionId,
      String schema,
      String searchTerm,
      MetadataSearchType searchType,
      IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("slow-search-tables")
            .session(session)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();

    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.slowSearchTables(
                getMinervaSession(session),
                connectionId,
                schema,
                searchTerm,
                searchType,
                onStartCallback),
        activity);
  }

  @Override
  public List<OAuthCredential> listOAuthCredentialsDesktop(FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-oauth-credentials-desktop")
            .session(flowEditSession)
            .build();
    return ActivityHelper.callLogAndRethrow(
        () -> minervaClient.listOAuthCredentialsDesktop(getMinervaSession(flowEditSession)),
        activity);
  }

  /**
   * The client's function list is converted to ExpressionFunction objects inside the activity, so
   * a conversion failure is logged and rethrown like a remote failure.
   */
  @Override
  public List<ExpressionFunction> listFedEngineFunctions(
      FlowEditSession flowEditSession, IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-hyper-functions")
            .session(flowEditSession)
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            convertToExpressionFunctions(
                minervaClient.listFedEngineFunctions(getMinervaSession(flowEditSession), null)),
        activity);
  }

  /**
   * Turns each remote function description into an ExpressionFunction and keeps the input order.
   * The function name fills both name arguments of the constructor.
   */
  private static List<ExpressionFunction> convertToExpressionFunctions(
      List<Function> fedEngineFunctions) {
    List<ExpressionFunction> expressionFunctions = new ArrayList<>(fedEngineFunctions.size());
    for (Function func : fedEngineFunctions) {
      // The parameter string is comma-separated type names, and blank pieces are dropped. For
      // example "int,string" gives two types, "int, ,string" still gives two, and "" gives no
      // parameters.
      ImmutableList<BasicType> paramTypes =
          ImmutableList.copyOf(
              Arrays.stream(func.getParameters().split(","))
                  .filter(StringUtils::isNotBlank)
                  .map(BasicType::fromLoomType)
                  .iterator());
      ExpressionFunction expressionFunction =
          new ExpressionFunction(
              func.getName(),
              func.getName(),
              func.getGroupName(),
              BasicType.fromType(func.getReturnType()),
              paramTypes,
              func.isAggregate(),
              func.isTableCalc(),
              func.isAnalytical(),
              func.isVarArgs());
      expressionFunctions.add(expressionFunction);
    }
    return expressionFunctions;
  }

  @Override
  public void cancelAuthenticationDesktop(FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("cancel-authentication-desktop")
            .session(flowEditSession)
            .build();

    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.cancelAuthenticationDesktop(getMinervaSession(flowEditSession));
          return null;
        },
        activity);
  }

  /**
   * Drops every connection held for the session rebuilt from the FlowEditSession; removeConnection
   * below drops just one by id.
   */
  @Override
  public void removeAllConnections(FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("remove-all-connections")
            .session(flowEditSession)
            .build();

    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.removeAllConnections(getMinervaSession(flowEditSession));
          return null;
        },
        activity);
  }

  @Override
  public void removeConnection(FlowEditSession flowEditSession, String connectionId) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("remove-connection")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();

    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.removeConnection(getMinervaSession(flowEditSession), connectionId);
          return null;
        },
        activity);
  }

  @Override
  public List<Keychain> getKeychain(FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("get-keychain")
            .session(flowEditSession)
            .build();
    return ActivityHelper.callLogAndRethrow(
        () -> minervaClient.getKeychain(getMinervaSession(flowEditSession)), activity);
  }

  @Override
  public ColumnMetadata getColumnMetadata(
      FlowEditSession flowEditSession,
      String connectionId,
      Map<String, String> connectionAttributes,
      String tableName,
      String columnName) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("get-column-metadata")
            .session(flowEditSession)
            .build();

    // Only the connection attributes go through replaceNulls here, which also changes the caller's
    // map; the table and column names are forwarded as given.
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.getColumnMetadata(
                getMinervaSession(flowEditSession),
                connectionId,
                replaceNulls(connectionAttributes),
                tableName,
                columnName),
        activity);
  }

  /**
   * The listing methods that follow share one pattern: activity tagged with the connection id and
   * its class from the logging context, then a direct pass-through of the hierarchy level
   * arguments.
   */
  @Override
  public List<String> listWarehouses(
      FlowEditSession flowEditSession, String connectionId, IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-warehouses")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.listWarehouses(getMinervaSession(flowEditSession), connectionId, onStartCallback),
        activity);
  }

  @Override
  public List<String> listDatabases(
      FlowEditSession flowEditSession, String connectionId, IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-databases")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.listDatabases(getMinervaSession(flowEditSession), connectionId, onStartCallback),
        activity);
  }

  @Override
  public List<String> listSchemas(
      FlowEditSession flowEditSession,
      String connectionId,
      String warehouse,
      String database,
      IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-schemas")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();

    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.listSchemas(
                getMinervaSession(flowEditSession), connectionId, warehouse, database, onStartCallback),
        activity);
  }

  @Override
  public List<Table> listTables(
      FlowEditSession flowEditSession,
      String connectionId,
      String warehouse,
      String database,
      String schema,
      IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-tables")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.listTables(
                getMinervaSession(flowEditSession),
                connectionId,
                warehouse,
                database,
                schema,
                onStartCallback),
        activity);
  }

  @Override
  public Map<String, String> getConnectionAttributes(
      FlowEditSession flowEditSession,
      String connectionId,
      String warehouse,
      String database,
      String schema) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("get-connection-attributes")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.getConnectionAttributes(
                getMinervaSession(flowEditSession), connectionId, warehouse, database, schema),
        activity);
  }

  @Override
  public ModularConnectionDialog getConnectorDialogDefinition(
      GetConnectionSettingsParamsPresModel params, FlowEditSession flowEditSession) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("get-connector-dialog-definition")
            .session(flowEditSession)
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.getConnectorDialogDefinition(
                getMinervaSession(flowEditSession), params.connectionAttributes),
        activity);
  }

  @Override
  public VariablePromptDialog getPromptDialogVariablesInfo(
      FlowEditSession flowEditSession,
      String connectionId,
      Map<String, String> connectionAttributes,
      String table) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("get-prompt-dialog-variables-info")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.getPromptDialogVariablesInfo(
                getMinervaSession(flowEditSession), connectionId, connectionAttributes, table),
        activity);
  }

  /**
   * The connection attributes are used only to tag the activity; the client is asked by connection
   * id alone.
   */
  @Override
  public boolean doesDataSourceHaveUserReference(
      FlowEditSession session, String connectionId, Map<String, String> connectionAttrs) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("does-data-source-have-user-reference")
            .session(session)
            .connectionId(connectionId)
            .connectionSettings(connectionAttrs)
            .build();
    return ActivityHelper.callLogAndRethrow(
        () -> minervaClient.doesDataSourceHaveUserReference(getMinervaSession(session), connectionId),
        activity);
  }

  @Override
  public List<TableField> listTableFields(
      String connectionId,
      String table,
      String customSql,
      Map<String, String> connectionAttributes,
      FlowEditSession flowEditSession,
      IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-table-fields")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(connectionAttributes)
            .build();
    // The database comes from the "dbname" connection attribute, or an empty string when it is
    // absent. A null table or custom SQL is sent as an empty string.
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.listTableFields(
                getMinervaSession(flowEditSession),
                connectionId,
                connectionAttributes.getOrDefault("dbname", ""),
                Objects.toString(table, ""),
                Objects.toString(customSql, ""),
                onStartCallback),
        activity);
  }

  @Override
  public Constraint listConstraints(
      FlowEditSession flowEditSession,
      String connectionId,
      String database,
      String table,
      String customSQL,
      IOnStartCallback onStartCallback) {
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("list-constraints")
            .session(flowEditSession)
            .connectionId(connectionId)
            .connectionSettings(getDsClassFromMdc(connectionId))
            .build();
    // Unlike listTableFields, the database is passed in directly; table and custom SQL are still
    // turned into empty strings when null.
    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.listConstraints(
                getMinervaSession(flowEditSession),
                connectionId,
                database,
                Objects.toString(table, ""),
                Objects.toString(customSQL, ""),
                onStartCallback),
        activity);
  }

  /**
   * Maps the exception's licensing error code one to one onto the presentation enum and keeps the
   * exception message as the error text.
   */
  LicensingErrorPresModel ConvertLicenseExceptionToPresModel(LicenseException e) {
    LicensingErrorPresModel errorPresModel = new LicensingErrorPresModel();
    errorPresModel.errorMessage = e.getMessage();
    switch (e.getLicensingErrorCode()) {
      case General:
        errorPresModel.errorCode = LicensingErrorCode.general;
        break;
      case Internal:
        errorPresModel.errorCode = LicensingErrorCode.internal;
        break;
      case Setup:
        errorPresModel.errorCode = LicensingErrorCode.setup;
        break;
      case Connect:
        errorPresModel.errorCode = LicensingErrorCode.connect;
        break;
      case ActivationExpired:
        errorPresModel.errorCode = LicensingErrorCode.activationExpired;
        break;
      case ActivationInvalidKey:
        errorPresModel.errorCode = LicensingErrorCode.activationInvalidKey;
        break;
      case TrialAlreadyActivated:
        errorPresModel.errorCode = LicensingErrorCode.trialAlreadyActivated;
        break;
      case Registration:
        errorPresModel.errorCode = LicensingErrorCode.registration;
        break;
      case ServiceInstalled:
        errorPresModel.errorCode = LicensingErrorCode.serviceInstalled;
        break;
      case ServiceNotPresent:
        errorPresModel.errorCode = LicensingErrorCode.serviceNotPresent;
        break;
      case Unlicensed:
        errorPresModel.errorCode = LicensingErrorCode.unlicensed;
        break;
      // A code without its own case, for example one added to the exception enum later, is
      // reported as a general error instead of failing.
      default:
        // treat unknown error code as general error
        errorPresModel.errorCode = LicensingErrorCode.general;
        break;
    }

    return errorPresModel;
  }

  /**
   * Builds the per-session attribute map sent with every request: user agent, service config, user
   * language, cache database name, and whether the hyper-service setting is on, rendered as "true"
   * or "false".
   */
  private Map<String, String> getSessionAttributes(FlowEditSession flowEditSession) {
    Map<String, String> sessionAttributes = new HashMap<>();
    sessionAttributes.put(SessionAttrs.UserAgentKey, userAgent);
    sessionAttributes.put(SessionAttrs.ServiceConfigKey, serviceConfig);
    sessionAttributes.put(SessionAttrs.UserLanguageKey, flowEditSession.getLanguage());
    sessionAttributes.put(SessionAttrs.HyperCacheDbName, flowEditSession.getCurrentSessionDbName());
    sessionAttributes.put(
        SessionAttrs.UseMinervaHyperService,
        String.valueOf(MinervaHyperServiceConfig.isEnabledForFlowOrchestrator()));
    return sessionAttributes;
  }

  private static ProtobufActor getActor(FlowEditSession flowEditSession) {
    // A missing workgroup session id is sent as an empty string; site LUID, user name and user
    // LUID are defaulted to empty strings through defaultString, since protobuf setters reject
    // null.
    String sessionId = flowEditSession.getWorkgroupSessionId();
    if (sessionId == null) {
      sessionId = "";
    }
    return ProtobufActor.newBuilder()
        .setSiteId(flowEditSession.getSiteId())
        .setSiteLuid(StringUtils.defaultString(flowEditSession.getSiteLuid()))
        .setSessionId(sessionId)
        .setUserId(flowEditSession.getUserId())
        .setUsername(StringUtils.defaultString(flowEditSession.getUserName()))
        .setUserLuid(StringUtils.defaultString(flowEditSession.getUserLuid()))
        .build();
  }

  /**
   * A new session object is built on each call from the FlowEditSession's actor, attributes and
   * id, and it always declares Arrow support. No session state is cached between calls.
   */
  private MinervaSession getMinervaSession(FlowEditSession flowEditSession) {
    MinervaSession session =
        new MinervaSession(getActor(flowEditSession), getSessionAttributes(flowEditSession));
    session.setId(flowEditSession.getSessionId());
    session.setCapability(Capabilities.newBuilder().setSupportArrow(true).build());

    return session;
  }

  /**
   * Caching needs both the caller's request and the MinervaQueryCacheEnabled flag; if either is
   * false, queries are marked transient.
   */
  private boolean isLogicalQueryCachingEnabled(boolean shouldUseQueryCache) {
    return shouldUseQueryCache && FeatureFlags.isFeatureFlagEnabled("MinervaQueryCacheEnabled");
  }

  private MinervaQuery getMinervaQuery(
      String queryText, ByteString queryBytes, boolean shouldUseQueryCache) {

    QueryCachingType cachingType =
        isLogicalQueryCachingEnabled(shouldUseQueryCache)
            ? QueryCachingType.QUERY_CACHE_NORMAL
            : QueryCachingType.QUERY_CACHE_TRANSIENT;

    // A null protobuf means the query is sent as XML text; otherwise the protobuf bytes are sent
    // and queryText is ignored.
    if (queryBytes == null) {
      return MinervaQuery.newBuilder()
          .setQueryTextType(MinervaQueryType.MINERVA_QUERY_TYPE_XML_STRING)
          .setQueryText(queryText)
          .setQueryCachingType(cachingType)
          .build();
    }

    return MinervaQuery.newBuilder()
        .setQueryTextType(MinervaQueryType.MINERVA_QUERY_TYPE_LQ_PROTOBUF)
        .setQueryProtobufBytes(queryBytes)
        .setQueryCachingType(cachingType)
        .build();
  }

  /**
   * Wraps TDS XML text as a data source; public and static so it can be used without an instance.
   */
  public static MinervaDataSource getMinervaDataSourceTds(String tds) {
    MinervaDataSource dataSource =
        MinervaDataSource.newBuilder()
            .setDataSourceType(MinervaDataSourceType.MINERVA_DATA_SOURCE_TYPE_XML_STRING)
            .setDataSource(tds)
            .build();
    return dataSource;
  }

  public static MinervaDataSource getMinervaDataSource(String relation) {
    // The null case is handled apart because protobuf setters reject null; a missing relation
    // gives an existing-connection source with no relations XML.
    if (relation == null) {
      return MinervaDataSource.newBuilder()
          .setDataSourceType(MinervaDataSourceType.MINERVA_DATA_SOURCE_TYPE_EXISTING_CONNECTION)
          .build();
    }
    MinervaDataSource dataSource =
        MinervaDataSource.newBuilder()
            .setDataSourceType(MinervaDataSourceType.MINERVA_DATA_SOURCE_TYPE_EXISTING_CONNECTION)
            .setRelationsXml(relation)
            .build();

    return dataSource;
  }

  @Override
  public TextScanMetadata getTextFileMetadata(
      LoadCsv loadCsv, String sourceFileName, FlowEditSession flowEditSession) {
    // Separator, qualifier, locale, character set and header row count are all taken from the
    // LoadCsv node's text properties.
    TextProperties textProperties = TextProperties.getTextProperties(loadCsv);
    // The row locator is read with the empty parameter scope and defaults to an empty string when
    // the attribute is absent.
    String rowLocator =
            loadCsv
                .getConnectionAttributes(ParameterScope.EMPTY)
                .getOrDefault("row-locator", "");

    // A relative file name is resolved against the process working directory by getAbsolutePath
    // before being sent.
    File sourceFile = new File(sourceFileName);
    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("get-text-file-metadata")
            .session(flowEditSession)
            .build();

    return ActivityHelper.callLogAndRethrow(
        () ->
            minervaClient.getTextFileMetadata(
                getMinervaSession(flowEditSession),
                sourceFile.getAbsolutePath(),
                textProperties.separator,
                textProperties.textQualifier,
                textProperties.locale,
                textProperties.charSet,
                textProperties.numHeaderRows,
                rowLocator),
        activity);
  }

  // Replace null with empty string, for any null attributes value
  private Map<String, String> replaceNulls(Map<String, String> settings) {
    // A null key is removed from the caller's map itself, and a warning is logged with no
    // attributes.
    if (settings.containsKey(null)) {
      structuredLogger.warn(EventType.fromString("null-connection-attributes-key"), "");
      settings.remove(null);
    }

    // Null values are set to "" through entry.setValue, which also changes the caller's map. This
    // has to happen before collecting, because Collectors.toMap throws on null values. For example
    // {"a": null, "b": "x"} becomes {"a": "", "b": "x"}.
    return settings.entrySet().stream()
        .map(
            entry -> {
              if (entry.getValue() == null) {
                structuredLogger.warn(
                    EventType.fromString("null-connection-attributes-value"),
                    StructuredLogAttributeMap.of(
                        "err", String.format("%s key has null value in connection attributes map", entry.getKey())));
                entry.setValue("");
              }
              return entry;
            })
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  @Override
  public void updateSessionAttributes(
      FlowEditSession flowEditSession, Map<String, String> sessionAttributes) {
    // The session is built before the activity starts; the given attributes are sent as they are,
    // without replaceNulls.
    MinervaSession minervaSession = getMinervaSession(flowEditSession);

    IActivity activity =
        new MinervaActivityBuilder()
            .activityName("update-session-attributes")
            .session(flowEditSession)
            .build();

    ActivityHelper.callLogAndRethrow(
        () -> {
          minervaClient.updateSessionAttributes(minervaSession, sessionAttributes);
          return null;
        },
        activity);
  }

  /**
   * Looks up the data-source class that the logging context holds for a connection. For id "abc"
   * the key is "connection_abc_class". It returns a map with only "class", or an empty map when
   * the id or the stored value is empty.
   */
  private Map<String, String> getDsClassFromMdc(String connectionId) {
    if (StringUtils.isEmpty(connectionId)) {
      return new HashMap<>();
    }
    String mdcKey = "connection_" + connectionId + "_class";
    String dsClass = MDC.get(mdcKey);
    if (StringUtils.isNotEmpty(dsClass)) {
      Map<String, String> settings = new HashMap<>();
      settings.put("class", dsClass);
      return settings;
    }

    return new HashMap<>();
  }
}
