/*
 * Names the string keys of the startup settings map and checks the values of typed keys before
 * tabminerva is launched. MinervaProcess.loadParameters adds its own defaults to the map and then
 * calls typeCheck. typeCheck walks every entry and throws a MinervaRuntimeException with an
 * invalid-argument status for the first value that does not match its expected kind. Keys absent
 * from both lists, and empty values, pass without checks.
 */
package com.vallalor.minerva.lifecycle;

import com.vallalor.minerva.exceptions.MinervaRuntimeException;
import com.vallalor.minerva.utils.TypeCheck;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MinervaAttrs {

    /**
     * Each constant is a key in MinervaStartupParams.serverParameters; the values are always
     * strings, so booleans and numbers travel as text and are checked only by typeCheck.
     */
    public static final String UseEncryption = "minerva.encryption.enable";
    public static final String RootCertificateFile = "minerva.encryption.root_certificate_file";
    public static final String CertificateFile = "minerva.encryption.certificate_file";
    public static final String CertificatePassword = "minerva.encryption.certificate_password";
    /**
     * loadParameters turns service authentication on only when this key is present; without it, it
     * forces both encryption and service authentication off, whatever the map held for
     * UseEncryption.
     */
    public static final String AuthenticationToken = "minerva.service_authentication.token";
    public static final String EncryptedChannelRequired = "security.client.encrypted_channel_required";
    public static final String FlowminervaEncryptedChannelDisabled = "security.client.flowminerva.encrypted_channel_disabled";
    public static final String MinervaEncryptedChannelDisabled = "security.client.minerva.encrypted_channel_disabled";
    public static final String TlsHostnameValidation = "security.client.tls_hostname_validation";
    public static final String UseGrpcHelperAuth = "minerva.use_grpc_helper_auth";
    /**
     * Its presence, not its value, makes loadParameters set minerva.monitor_parent.enable to true.
     */
    public static final String ParentPid = "minerva.parent_pid";
    public static final String Verbose = "minerva.verbose";
    /**
     * When present, loadParameters also copies its value into a HyperServerConnection entry.
     */
    public static final String HyperUrl = "hyper.url";
    public static final String HyperConnectionInitUser = "hyper.connection.init_user";
    public static final String HyperConnectionInitPassword = "hyper.connection.init_password";
    public static final String FlowProcessorLogDir = "flowprocessor.log.dir";
    public static final String LogId = "native_api.logid";
    public static final String LogDetail = "flowprocessor.native_api.log.detail";
    public static final String LogLevel = "flowprocessor.native_api.log.level";
    public static final String LogRotate = "log.rotate";
    public static final String LogRotateInterval = "log.rotate_interval";
    public static final String LogTruncateSize = "log.truncate_size_mb";
    public static final String ProcessType = "process_type";
    public static final String IsSAAS = "saas.enabled";
    public static final String MinervaUserLanguage = "minerva.user.language";
    public static final String MinervaRepositoryLanguage = "minerva.repository.language";
    public static final String MinervaDefaultWorkingDir = "minerva.default.working.dir";
    public static final String MinervaDesktopRepositoryDir = "minerva.desktop.repository.dir";
    public static final String MinervaFlowProcessorRepositoryDir = "minerva.flowprocessor.repository.dir";
    public static final String ServiceCrashdumpDir = "service.crashdump.dir";
    public static final String ServiceCrashdumpTempDir = "service.crashdump.temp.dir";
    public static final String TelemetryEnabled = "minerva.telemetry.enabled";
    public static final String ColumboPort = "tabadminagent.columbo.port";
    public static final String MinervaServiceName = "minerva.service_name";
    public static final String ServiceDiscoveryPortType = "minerva.discovery.port_type";
    public static final String UseHeaderBasedSessionAffinity = "minerva.use_header_based_session_affinity";
    public static final String PayloadTargetSize = "minerva.payloadTargetSize";

    // Resource Management
    public static final String CPULimit = "native_api.cpu_limit_enabled";
    public static final String CPULimitPercentage = "native_api.cpu_limit_percentage";
    public static final String CPULimitMaxDurationMinutes = "native_api.cpu_limit_max_duration_minutes";
    public static final String CPULimitWriteMiniDump = "native_api.cpu_limit_write_mini_dump";
    public static final String MemoryLimit = "native_api.memory_limit_enabled";
    public static final String MemoryLimitPerProcessGB = "native_api.memory_limit_per_process_gb";
    public static final String MemoryLimitAllProcessGB = "native_api.memory_limit_all_processes_gb";
    public static final String MemoryLimitWriteMiniDump = "native_api.memory_limit_write_mini_dump";
    public static final String MemoryLimitWriteFullDump = "native_api.memory_limit_enable_full_dump";
    public static final String CheckIntervalSeconds = "native_api.check_interval_seconds";
    public static final String ResourceManagerPort = "native_api.resource_manager_port";
    public static final String LoggingMultiple = "native_api.logging_multiple";
    public static final String InitialDelaySeconds = "native_api.initial_delay_seconds";

    public static final String CheckLicenseApp = "checklicense.app";
    public static final String LicenseFile = "licensing.file";
    public static final String LicenseAppLMReread = "licensing.app.lmreread";

    public static final String ServiceAppMode = "service.app.mode";
    public static final String ProtocolServerExePath = "native_api.protocolserver.exe_path";
    public static final String DataSourceRunAsPrincipal = "native_api.datasource_runas_principal";
    public static final String DataSourceRunAsKeytabPath = "native_api.datasource_runas_keytab_path";

    public static final String UseJdbc = "UseJdbc";
    public static final String JdbcServerDebug = "JdbcServerDebug";
    public static final String OAuthServiceEnabled = "features.OAuthService";
    public static final String RunAsAuthLinux = "features.RunAsAuthLinux";
    /**
     * If spawnHyper is set and this key is missing, loadParameters fills it with false before the
     * type check.
     */
    public static final String HyperTdeUseNamedPipes = "features.Hyper_TDEUseNamedPipes";
    public static final String RedirectionPortOnly = "redirection_only_take_port_from_server";

    /**
     * Keys whose non-empty values must pass TypeCheck.isBoolean; membership is an exact,
     * case-sensitive string match done by a linear scan.
     */
    private static List<String> BooleanList = Arrays.asList(
        UseEncryption,
        UseGrpcHelperAuth,
        Verbose,
        IsSAAS,
        TelemetryEnabled,
        JdbcServerDebug,
        OAuthServiceEnabled,
        RunAsAuthLinux,
        HyperTdeUseNamedPipes,
        LogRotate,
        CPULimit,
        MemoryLimit,
        CPULimitWriteMiniDump,
        MemoryLimitWriteMiniDump,
        MemoryLimitWriteFullDump,
        RedirectionPortOnly
    );

    /**
     * Keys whose non-empty values must pass TypeCheck.isInterger, so the parent pid and the
     * resource manager port are checked the same way as the counts and sizes.
     */
    private static List<String> NumericList = Arrays.asList(
        ParentPid,
        LogRotateInterval,
        LogTruncateSize,
        CPULimitPercentage,
        CPULimitMaxDurationMinutes,
        MemoryLimitPerProcessGB,
        MemoryLimitAllProcessGB,
        CheckIntervalSeconds,
        ResourceManagerPort,
        LoggingMultiple,
        InitialDelaySeconds,
        PayloadTargetSize
    );

    /**
     * A null map, or a null value under a key in either list, throws NullPointerException, while a
     * null value under any other key passes unnoticed. Entries are checked in the map's iteration
     * order, so when several values are bad, which one is reported depends on that order, and for
     * a HashMap that is not insertion order.
     */
    public static void typeCheck(Map<String, String> attrMap) {
        for (Map.Entry<String, String> attr:  attrMap.entrySet()) {
            // An empty value counts as unset and is allowed; for example, log.rotate mapped to an
            // empty string passes, while a non-empty value passes only if TypeCheck.isBoolean
            // accepts it.
            if (BooleanList.contains(attr.getKey()) && !attr.getValue().isEmpty() && !TypeCheck.isBoolean(attr.getValue())) {
                throw new MinervaRuntimeException(
                    String.format("%s should be a Boolean but it is %s", attr.getKey(), attr.getValue()),
                        new ServerStatusInfo(new TableauErrorCode(1282897374), TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT));
            }
            // The message echoes key and value, for example "minerva.parent_pid should be a
            // Numeric but it is abc" when isInterger rejects abc.
            if (NumericList.contains(attr.getKey()) && !attr.getValue().isEmpty() && !TypeCheck.isInterger(attr.getValue())) {
                throw new MinervaRuntimeException(
                    String.format("%s should be a Numeric but it is %s", attr.getKey(), attr.getValue()),
                        new ServerStatusInfo(new TableauErrorCode(-467980443), TableauErrorSource.Client, TableauStatusCode.INVALID_ARGUMENT));
            }
        }
    }
}
