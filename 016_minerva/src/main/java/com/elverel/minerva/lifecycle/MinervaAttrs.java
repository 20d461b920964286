/*
 * Defines the keys of the attribute map that configures Minerva, and checks the types of values in
 * such a map. Two private lists mark which keys must hold boolean values and which must hold
 * integer values. typeCheck walks a supplied map and rejects the first entry whose value fails the
 * check for its list. Keys in neither list are accepted with any value, so a new boolean or
 * numeric key also needs to be added to the matching list.
 */
package com.elverel.minerva.lifecycle;

import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.utils.TypeCheck;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MinervaAttrs {
	/**
	 * Of the security keys, only USE_ENCRYPTION and USE_GRPC_HELPER_AUTH are type-checked, as
	 * booleans; the certificate, token, channel and hostname keys pass unchecked.
	 */
	public static final String USE_ENCRYPTION = "minerva.encryption.enable";
	public static final String ROOT_CERTIFICATE_FILE = "minerva.encryption.root_certificate_file";
	public static final String CERTIFICATE_FILE = "minerva.encryption.certificate_file";
	public static final String CERTIFICATE_PASSWORD = "minerva.encryption.certificate_password";
	public static final String AUTHENTICATION_TOKEN = "minerva.service_authentication.token";
	public static final String ENCRYPTED_CHANNEL_REQUIRED = "security.client.encrypted_channel_required";
	public static final String FLOW_MINERVA_ENCRYPTED_CHANNEL_DISABLED = "security.client.flowminerva.encrypted_channel_disabled";
	public static final String MINERVA_ENCRYPTED_CHANNEL_DISABLED = "security.client.minerva.encrypted_channel_disabled";
	public static final String TLS_HOSTNAME_VALIDATION = "security.client.tls_hostname_validation";
	public static final String USE_GRPC_HELPER_AUTH = "minerva.use_grpc_helper_auth";

	/**
	 * When non-empty, PARENT_PID must pass the integer check and VERBOSE the boolean check; the
	 * hyper URL and credentials are not checked.
	 */
	public static final String PARENT_PID = "minerva.parent_pid";
	public static final String VERBOSE = "minerva.verbose";
	public static final String HYPER_URL = "hyper.url";
	public static final String HYPER_CONNECTION_INIT_USER = "hyper.connection.init_user";
	public static final String HYPER_CONNECTION_INIT_PASSWORD = "hyper.connection.init_password";

	/**
	 * LOG_ROTATE is checked as a boolean and LOG_ROTATE_INTERVAL and LOG_TRUNCATE_SIZE as
	 * integers; the directory, id, detail and level keys accept any string.
	 */
	public static final String FLOW_PROCESSOR_LOG_DIR ="flowprocessor.log.dir";
	public static final String LOG_ID = "native_api.logid";
	public static final String LOG_DETAIL = "flowprocessor.native_api.log.detail";
	public static final String LOG_LEVEL = "flowprocessor.native_api.log.level";
	public static final String LOG_ROTATE = "log.rotate";
	public static final String LOG_ROTATE_INTERVAL = "log.rotate_interval";
	public static final String LOG_TRUNCATE_SIZE = "log.truncate_size_mb";

	public static final String PROCESS_TYPE = "process_type";
	public static final String IS_SAAS = "saas.enabled";
	public static final String MINERVA_USER_LANGUAGE = "minerva.user.language";
	public static final String MINERVA_REPOSITORY_LANGUAGE= "minerva.repository.language";
	public static final String MINERVA_DEFAULT_WORKING_DIR= "minerva.default.working.dir";
	public static final String MINERVA_DESKTOP_REPOSITORY_DIR = "minerva.desktop.repository.dir";
	public static final String MINERVA_FLOW_PROCESSOR_REPOSITORY_DIR = "minerva.flowprocessor.repository.dir";
	public static final String SERVICE_CRASHDUMP_DIR = "service.crashdump.dir";
	public static final String SERVICE_CRASHDUMP_TEMP_DIR = "service.crashdump.temp.dir";
	public static final String TELEMETRY_ENABLED = "minerva.telemetry.enabled";
	public static final String COLUMBO_PORT = "tabadminagent.columbo.port";
	public static final String MINERVA_SERVICE_NAME = "minerva.service_name";
	public static final String SERVICE_DISCOVERY_PORT_TYPE = "minerva.discovery.port_type";
	public static final String USE_HEADER_BASED_SESSION_AFFINITY = "minerva.use_header_based_session_affinity";
	/**
	 * In this block only IS_SAAS and TELEMETRY_ENABLED are boolean-checked and only
	 * PAYLOAD_TARGET_SIZE is numeric-checked.
	 */
	public static final String PAYLOAD_TARGET_SIZE = "minerva.payloadTargetSize";

	// CPU Limit
	public static final String CPU_LIMIT = "native_api.cpu_limit_enabled";
	/**
	 * The enable and mini dump flags are boolean-checked, while the percentage and maximum
	 * duration are integer-checked.
	 */
	public static final String CPU_LIMIT_PERCENTAGE = "native_api.cpu_limit_percentage";
	public static final String CPU_LIMIT_MAX_DURATION_MINUTES = "native_api.cpu_limit_max_duration_minutes";
	public static final String CPU_LIMIT_WRITE_MINI_DUMP = "native_api.cpu_limit_write_mini_dump";

	// Memory Limit
	public static final String MEMORY_LIMIT = "native_api.memory_limit_enabled";
	/**
	 * Both size limits are in the numeric list; the enable flag and both dump flags are in the
	 * boolean list.
	 */
	public static final String MEMORY_LIMIT_PER_PROCESS_GB = "native_api.memory_limit_per_process_gb";
	public static final String MEMORY_LIMIT_ALL_PROCESS_GB = "native_api.memory_limit_all_processes_gb";
	public static final String MEMORY_LIMIT_WRITE_MINI_DUMP = "native_api.memory_limit_write_mini_dump";
	public static final String MEMORY_LIMIT_WRITE_FULL_DUMP = "native_api.memory_limit_enable_full_dump";

	// Generic Resource Management
	public static final String CHECK_INTERVAL_SECONDS = "native_api.check_interval_seconds";
	/**
	 * All four resource management keys are in the numeric list.
	 */
	public static final String RESOURCE_MANAGER_PORT = "native_api.resource_manager_port";
	public static final String LOGGING_MULTIPLE = "native_api.logging_multiple";
	public static final String INITIAL_DELAY_SECONDS = "native_api.initial_delay_seconds";

	/**
	 * Licensing and service mode keys are in neither list, so typeCheck accepts any value for
	 * them.
	 */
	public static final String CHECK_LICENSE_APP="checklicense.app";
	public static final String LICENSE_FILE = "licensing.file";
	public static final String LICENSE_APP_LM_REREAD = "licensing.app.lmreread";
	public static final String SERVICE_APP_MODE="service.app.mode";

	public static final String PROTOCOL_SERVER_EXE_PATH = "native_api.protocolserver.exe_path";

	// Data source Run As
	public static final String DATA_SOURCE_RUN_AS_PRINCIPAL ="native_api.datasource_runas_principal";
	public static final String DATA_SOURCE_RUN_AS_KEYTAB_PATH ="native_api.datasource_runas_keytab_path";

	// Use JDBC
	public static final String USE_JDBC = "UseJdbc";
	/**
	 * JDBC_SERVER_DEBUG is boolean-checked, but USE_JDBC is not checked.
	 */
	public static final String JDBC_SERVER_DEBUG = "JdbcServerDebug";

	// Key/Pair Strings for FF (Feature Flag)
	public static final String OAUTH_SERVICE_ENABLED="features.OAuthService";
	/**
	 * All four feature flag keys are boolean-checked.
	 */
	public static final String RUN_AS_AUTH_LINUX = "features.RunAsAuthLinux";
	public static final String HYPER_TDE_USE_NAMED_PIPES= "features.Hyper_TDEUseNamedPipes";
	public static final String MINERVA_BOUNDED_INIT_WAIT = "features.Minerva_BoundedInitWait";

	public static final String REDIRECTION_PORT_ONLY = "redirection_only_take_port_from_server";

	/**
	 * Keys whose non-empty values must pass TypeCheck.isBoolean; List.contains scans the list once
	 * for each map entry.
	 */
	private static List<String> s_booleanList = Arrays.asList(USE_ENCRYPTION, USE_GRPC_HELPER_AUTH, VERBOSE, IS_SAAS, 
		TELEMETRY_ENABLED, JDBC_SERVER_DEBUG, OAUTH_SERVICE_ENABLED, RUN_AS_AUTH_LINUX, HYPER_TDE_USE_NAMED_PIPES, 
		MINERVA_BOUNDED_INIT_WAIT, LOG_ROTATE, CPU_LIMIT, MEMORY_LIMIT, CPU_LIMIT_WRITE_MINI_DUMP, MEMORY_LIMIT_WRITE_MINI_DUMP, 
		MEMORY_LIMIT_WRITE_FULL_DUMP, REDIRECTION_PORT_ONLY);

	/**
	 * Keys whose non-empty values must pass TypeCheck.isInterger; no key is in both lists, so at
	 * most one check applies to any entry.
	 */
	private static List<String> s_numericList = Arrays.asList(PARENT_PID, LOG_ROTATE_INTERVAL, LOG_TRUNCATE_SIZE,
		CPU_LIMIT_PERCENTAGE, CPU_LIMIT_MAX_DURATION_MINUTES, MEMORY_LIMIT_PER_PROCESS_GB, MEMORY_LIMIT_ALL_PROCESS_GB,
		CHECK_INTERVAL_SECONDS, RESOURCE_MANAGER_PORT, LOGGING_MULTIPLE, INITIAL_DELAY_SECONDS, PAYLOAD_TARGET_SIZE);

	/**
	 * Throws MinervaRuntimeException with INVALID_ARGUMENT at the first mismatch, leaving later
	 * entries unchecked, and returns normally if every entry passes or the map is empty. Which bad
	 * entry gets reported follows the iteration order of the map's entry set. For example,
	 * {minerva.verbose=} passes because an empty value skips both checks.
	 */
	public static void typeCheck(Map<String, String> attrMap) {
		for (Map.Entry<String,String> attr : attrMap.entrySet()) {
			if (s_booleanList.contains(attr.getKey()) && !attr.getValue().isEmpty() && !TypeCheck.isBoolean(attr.getValue())) {
				throw new MinervaRuntimeException(
					String.format("%s should be a Boolean but it is %s", attr.getKey(), attr.getValue()),
					new ServerStatusInfo(new TableauErrorCode(1282897374),
							TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT));
			}
			// Runs independently of the boolean test above; because the lists share no key, at
			// most one of the two conditions can hold for an entry.
			if (s_numericList.contains(attr.getKey()) && !attr.getValue().isEmpty() && !TypeCheck.isInterger(attr.getValue())) {
				throw new MinervaRuntimeException(
					String.format("%s should be a Numeric but it is %s", attr.getKey(), attr.getValue()),
					new ServerStatusInfo(new TableauErrorCode(-467980443),
							TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT));
			}
		}
	}
}
