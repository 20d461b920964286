/*
 * Declares the connection operations available to callers: reading connection settings,
 * connecting, cloning, editing and removing connections, listing and searching server objects,
 * handling workgroup sign-in and tokens, and a few app-level queries. Most methods take a
 * FlowEditSession, which scopes the call to one editing session. getAppVersionInfo,
 * newCrashDumpExists and handleAvailableCrashDumps take no session. The four methods that create
 * or change a connection all return ConnectToServerResultPresModel.
 */
package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.nativeapi.presmodels.AppVersionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectDialogParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionInfoPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetAppVersionInfoParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.GetConnectionSettingsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.HandleCrashDumpRequestPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.ListServerObjectsResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.NewCrashDumpExistsResponsePresModel;
import com.vallalor.loom.nativeapi.presmodels.VariablePromptDialogParamsPresModel;
import com.vallalor.minerva.protobuf.MetadataSearchType;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.AutoLoginToTableauServerResponse;
import com.elverel.minerva.utils.ConnectorList;
import com.elverel.minerva.utils.IOnStartCallback;
import com.elverel.minerva.utils.Keychain;
import com.elverel.minerva.utils.Table;
import com.elverel.minerva.utils.promptvariable.VariablePromptDialog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface ConnectionService {

	GetConnectionSettingsResultPresModel getConnectionSettings(SqlConnection sqlConnection, FlowEditSession flowEditSession);

	/**
	 * This method and cloneConnection are the only connection-building calls that receive the
	 * caller's Locale; connectDialog and editConnection do not.
	 */
	ConnectToServerResultPresModel connectToServer(ConnectToServerParamsPresModel params, FlowEditSession flowEditSession, Locale locale);

	ConnectToServerResultPresModel connectDialog(ConnectDialogParamsPresModel params, FlowEditSession flowEditSession);

	/**
	 * The connection to clone is named by its id, and its class and attributes arrive as a plain
	 * string-to-string map rather than as a pres model.
	 */
	ConnectToServerResultPresModel cloneConnection(String connectionId, String connectionClass, Map<String, String> connectionAttributes,
			FlowEditSession flowEditSession, Locale locale);

	/**
	 * The listing request and the connection description arrive as two separate pres models.
	 */
	ListServerObjectsResultPresModel listServerObjects(ListServerObjectsParamsPresModel listObjectsParams, ConnectionInfoPresModel connectionInfo,
			FlowEditSession flowEditSession);

	ConnectToServerResultPresModel editConnection(ConnectToServerParamsPresModel params, FlowEditSession flowEditSession);

	/**
	 * Removal is by connection id within one session, while removeAllConnections takes only the
	 * session and no id filter.
	 */
	void removeConnection(String connectionId, FlowEditSession flowEditSession);
	
	void removeAllConnections(FlowEditSession session);

	List<Keychain> getKeychain(FlowEditSession flowEditSession);

	/**
	 * This is the only method in the interface with a throws clause. It takes the server URL, site
	 * id and session id plus two client-secret strings, and returns the token as a plain String.
	 */
	String getLatestAccessToken(FlowEditSession flowEditSession, String serverUrl, String siteId, String sessionId, String clientSecret, String clientSecret2)
			throws MinervaRuntimeException;

	/**
	 * Each credential piece arrives as a separate string, including both the access token and the
	 * refresh token. removeWorkgroupConnection below identifies nothing beyond the session.
	 */
	void setUpWorkgroupConnection(FlowEditSession flowEditSession, String serverUrl, String siteId, String userId, String sessionId, String clientSecret, String providerName, String accessToken, String refreshToken);

	void removeWorkgroupConnection(FlowEditSession flowEditSession);

	AutoLoginToTableauServerResponse attemptAutoLoginToTableauServer(FlowEditSession flowEditSession);

	/**
	 * Both slow searches take a MetadataSearchType and an IOnStartCallback. The schema search
	 * returns only names as strings, while the table search below also narrows by schemaName and
	 * returns Table objects.
	 */
	List<String> slowSearchSchemas(FlowEditSession flowEditSession, String connectionId, String tableName,
			MetadataSearchType searchType, IOnStartCallback onStartCallback);

	List<Table> slowSearchTables(FlowEditSession flowEditSession, String connectionId, String schemaName, String tableName,
			MetadataSearchType searchType, IOnStartCallback onStartCallback);

	VariablePromptDialog getPromptDialogVariablesInfo(VariablePromptDialogParamsPresModel varsParams, FlowEditSession flowEditSession);

	/**
	 * Needs no FlowEditSession, unlike the connection methods above.
	 */
	AppVersionInfoPresModel getAppVersionInfo(GetAppVersionInfoParamsPresModel params);

	/**
	 * Retrieve {@code ConnectorList} given all or part of the desired connector names and connector type
	 * @param flowEditSession for making API calls that operate on a flow doc and are flow-edit-session-aware
	 * @param connectionType the connection type
	 * @param connectorNames all or part of the connector names
	 * @return {@code ConnectorList} given the connector names
	 */
	ConnectorList getConnectors(FlowEditSession flowEditSession, int connectionType, List<String> connectorNames);

	/**
	 * Reports whether a new crash dump file is found.
	 */
	NewCrashDumpExistsResponsePresModel newCrashDumpExists();

	/**
	 * Handles newCrashDump returned from {@code newCrashDumpExists()}
	 */
	void handleAvailableCrashDumps(HandleCrashDumpRequestPresModel handleCrashDumpRequestPresModel);
}
