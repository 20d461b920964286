/*
 * Serves file-store, ZooKeeper coordination, TLS and client settings by reading keys from the
 * injected IAppConfig, with the key names kept in the constants so other code can use the same
 * keys. No getter caches a value: each call asks the config again. Optional keys fall back to
 * fixed defaults through getProperty(...).orElse, while the password getters and the folder reap
 * hold-off getter throw when the value is unusable. Beyond configuration, one instance also
 * carries mutable runtime state, a reap hold-off timestamp and the node state, shared by every
 * caller holding the same instance.
 */
package com.elverel.tdfs.common;

import com.google.common.base.Strings;
import com.vallalor.core.config.IAppConfig;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileStoreSettings implements IFileStoreSettings {

  public static final String HA2_FILESTORE_ENABLED_CONFIG_PARAM = "ha2.filestore.enabled";
  public static final String ZK_CONN_STRING_CONFIG_PARAM = "coordinationservice.hosts";
  public static final String ZK_OPERATION_RETRY_LIMIT_CONFIG_PARAM = "coordinationservice.operationretrylimit";
  public static final String ZK_OPERATION_RETRY_DELAY_CONFIG_PARAM = "coordinationservice.operationretrydelay";
  public static final String ZK_CONNECTION_TIMEOUT_CONFIG_PARAM = "coordinationservice.operationtimeout";
  /**
   * Read by getZookeeperMaxWaitTimeConnectionTimeoutInSec as a count of seconds; when the config
   * yields no value the getter falls back to 5 * 60 = 300.
   */
  public static final String ZK_MAX_WAIT_TIME_CONFIG_PARAM =
      "coordinationservice.connectionTimeoutInSecs";
  public static final String ZK_SESSION_TIMEOUT_CONFIG_PARAM = "coordinationservice.sessiontimeout";
  public static final String ZK_FILESTORE_USERNAME = "filestore.zookeeper.username";
  public static final String ZK_FILESTORE_PASSWORD = "filestore.zookeeper.password";

  public static final String FILESTORE_HOST_NAME = "filestore.hostname";

  public static final String FILESTORE_MAX_ENTRIES_IN_FILES_TO_FETCH =
      "filestore.maxentriesinfilestofetch";
  public static final String FILESTORE_ROOT_CONFIG_PARAM = "filestore.root";
  public static final String FILESTORE_PORT_CONFIG_PARAM = "filestore.port";
  public static final String FILESTORE_STATUS_PORT_CONFIG_PARAM = "filestore.status.port";
  public static final String FILESTORE_TRANSFER_REPORT_INTERVAL =
      "filestore.transferreportintervalms";
  public static final String FILESTORE_REAP_HOLDOFF_INTERVAL = "filestore.reapholdoffms";
  /**
   * Enforced by getFolderReapHoldoffIntervalMilliSeconds: 1000 * 60 * 5 = 300000, so a configured
   * 299999 is rejected and 300000 is accepted.
   */
  public static final long FILESTORE_REAP_HOLDOFF_MINVAL = 1000 * 60 * 5; // 5 minutes in millisec

  public static final String FILESTORE_INUSE_REAP_HOLDOFF_INTERVAL = "filestore.inusereapholdoffms";
  public static final String FILESTORE_FILE_TYPES = "filestore.filetypes";
  public static final String FILESTORE_ALLFILE_HOLDOFF_INTERVAL =
      "filestore.allfileprocessingholdoffms";
  public static final String FILESTORE_REAP_EMPTY_FOLDERS_HOLDOFF_INTERVAL =
      "filestore.reapemptyfoldersholdoffms";
  public static final String FILESTORE_SOMEFILE_HOLDOFF_INTERVAL =
      "filestore.somefileprocessingholdoffms";
  public static final String FILESTORE_REAP_FAILED_TRANSFERS_HOLDOFF_INTERVAL =
      "filestore.reapfailedtransfersholdoffms";
  public static final String FILESTORE_MAX_SERVER_TIME_OFFSET = "filestore.maxservertimeoffsetms";
  public static final String FILESTORE_ORPHAN_HOST_REGISTRATION_REAP_INTERVAL =
      "filestore.orphanhostregistrationreapintervalms";

  public static final String FILESTORE_EMPTY_FOLDERS_REPEAR_ENABLED_PARAM =
      "filestore.empty_folders_reaper.enabled";
  public static final String FILESTORE_FILEHANDLECACHE_ENABLED_PARAM =
      "filestore.filehandlecache.enabled";
  public static final String FILESTORE_FILEHANDLECACHE_MAX_HANDLES_PER_FILE_PARAM =
      "filestore.filehandlecache.maxidlehandlesperfile";
  public static final String FILESTORE_FILEHANDLECACHE_MAX_TOTAL_PARAM =
      "filestore.filehandlecache.maxtotalhandles";
  public static final String FILESTORE_FILEHANDLECACHE_MIN_ECICTABLE_IDEL_TIME_PARAM =
      "filestore.filehandlecache.minevictableidletimems";
  public static final String FILESTORE_FILEHANDLECACHE_MAX_WAIT_PARAM =
      "filestore.filehandlecache.maxwaittimeonborrowms";

  public static final String WORKER_HOSTS_CFG_STRING = "worker.hosts";
  public static final String STANDALONE_MODE = "mode.standalone.enabled";

  // timeout for status client, initialized as 30 sec + 2 sec buffer
  public static final int DEFAULT_STATUS_CLIENT_TIMEOUT_MS = 30 * 1000 + 2 * 1000;

  /**
   * Handed out by getZookeeperFileStoreRoot; unlike the other settings it is fixed in code and not
   * looked up in the config.
   */
  public static final String ZK_ROOT_NODE = "tdfs";

  // filestore client settings
  public static final String FILESTORE_CLIENT_POOL_MAX_IDLE_PER_HOST =
      "filestore.clientpool.maxidleperhost";
  public static final String FILESTORE_CLIENT_POOL_MAX_TOTAL_PER_HOST =
      "filestore.clientpool.maxtotalperhost";
  public static final String FILESTORE_CLIENT_POOL_MAX_TOTAL =
      "filestore.clientpool.maxtotal";
  public static final String FILESTORE_CLIENT_TIMEOUT_INMILLISEC =
      "filestore.client.timeoutms";
  public static final String FILESTORE_CLIENT_SOCKET_TIMEOUT_INMILLISEC =
      "filestore.client.sockettimeoutms";
  public static final String FILESTORE_CLIENT_CONNECT_TIMEOUT_INMILLISEC =
      "filestore.client.connecttimeoutms";
  public static final String FILESTORE_CLIENT_CONNECTION_RETRY_DELAY_INMILLISEC =
      "filestore.client.connectionretrydelayms";
  public static final String FILESTORE_CLIENT_CONNECTION_RETRY_COUNT =
      "filestore.client.connectionretrycount";
  public static final String FILESTORE_CLIENT_RANDOM_HOST_SELECTION_PARAM =
      "filestore.client.randomhostselectionenabled";
  public static final String FILESTORE_CLIENT_UPLOAD_CHUNKSIZE_PARAM =
      "filestore.client.uploadchunksize";
  public static final String FILESTORE_CLIENT_DOWNLOAD_CHUNKSIZE_PARAM =
      "filestore.client.downloadchunksize";
  public static final String FILESTORE_CLIENT_PREFERRED_UPLOAD_HOST =
      "filestore.client.preferreduploadtohost";
  private static final Logger S_LOGGER = LoggerFactory.getLogger(FileStoreSettings.class);

  // zookeeper TLS settings
  private static final String ZOOKEEPER_MTLS_FEATURE_FLAG = "features.ZkMTLS";
  /**
   * The TLS keys are reached only through the getters near the end of the class, which return null
   * for absent paths, cipher suites and protocols but throw for absent passwords.
   */
  private static final String ZOOKEEPER_SERVER_CERTIFICATE = "zookeeper.server.certificate";
  private static final String ZOOKEEPER_CLIENT_KEYSTORE_FILEPATH =
      "zookeeper.client.keystore.filepath";
  private static final String ZOOKEEPER_CLIENT_KEYSTORE_PASSWORD =
      "zookeeper.client.keystore.password";
  private static final String ZOOKEEPER_TRUSTSTORE_FILEPATH = "zookeeper.truststore.filepath";
  private static final String ZOOKEEPER_TRUSTSTORE_PASSWORD = "zookeeper.truststore.password";
  private static final String ZOOKEEPER_CIPHERSUITES = "zookeeper.ssl.ciphersuites";
  private static final String ZOOKEEPER_QUORUM_CIPHERSUITES = "zookeeper.ssl.quorum.ciphersuites";
  private static final String ZOOKEEPER_ENABLED_PROTOCOLS = "zookeeper.ssl.enabledProtocols";
  private static final String ZOOKEEPER_QUORUM_ENABLED_PROTOCOLS =
      "zookeeper.ssl.quorum.enabledProtocols";

  /**
   * Absolute time up to which reaping is held off, starting at 0; the AtomicLong makes each get
   * and set visible across threads without locking.
   */
  private final AtomicLong m_holdOffReapUntilTime = new AtomicLong();

  /**
   * Runtime state kept in memory, not in the config; starts as ReadWrite and changes only through
   * setNodeState.
   */
  private NodeState m_nodeState = NodeState.ReadWrite;

  private final IAppConfig m_app;

  /**
   * Only the config reference is kept and nothing is read here, so a missing or invalid key
   * surfaces on the first call to its getter, not at construction.
   */
  @Autowired
  public FileStoreSettings(IAppConfig app) {
    m_app = app;
  }

  @Override
  public String getFileStoreRoot() {
    return m_app.getString(FILESTORE_ROOT_CONFIG_PARAM);
  }

  @Override
  public int getFileStorePort() {
    return m_app.getInt(FILESTORE_PORT_CONFIG_PARAM);
  }

  public int getFileStoreStatusPort() {
    return m_app.getInt(FILESTORE_STATUS_PORT_CONFIG_PARAM);
  }

  @Override
  public String getZookeeperConnectionString() {
    return m_app.getString(ZK_CONN_STRING_CONFIG_PARAM);
  }

  @Override
  public int getZookeeperOperationRetryLimit() {
    return m_app.getInt(ZK_OPERATION_RETRY_LIMIT_CONFIG_PARAM);
  }

  @Override
  public int getZookeeperOperationRetryDelay() {
    return m_app.getInt(ZK_OPERATION_RETRY_DELAY_CONFIG_PARAM);
  }

  @Override
  public int getZookeeperConnectionTimeout() {
    return m_app.getInt(ZK_CONNECTION_TIMEOUT_CONFIG_PARAM);
  }

  @Override
  public int getZookeeperMaxWaitTimeConnectionTimeoutInSec() {
    // Only this ZooKeeper timing value has a default; the retry limit, retry delay, operation
    // timeout and session timeout go through getInt with no fallback.
    return m_app.getProperty(ZK_MAX_WAIT_TIME_CONFIG_PARAM, Integer.class).orElse(5 * 60);
  }

  @Override
  public int getZookeeperSessionTimeout() {
    return m_app.getInt(ZK_SESSION_TIMEOUT_CONFIG_PARAM);
  }

  @Override
  public String getZookeeperUser() {
    return m_app.getString(ZK_FILESTORE_USERNAME);
  }

  @Override
  public String getZookeeperPassword() {
    // Null or an empty string ends in IllegalStateException, so the caller gets an exception
    // instead of an empty password.
    String zookeeperPassword = m_app.getString(ZK_FILESTORE_PASSWORD);
    if (Strings.isNullOrEmpty(zookeeperPassword)) {
      throw new IllegalStateException("Filestore zookeeper password was not set");
    }
    return zookeeperPassword;
  }

  /**
   * String.toLowerCase() uses the default locale; for example NODE1 is returned as node1.
   */
  @Override
  public String getFileStoreHostName() {
    // Convert to lower-case.
    return m_app.getString(FILESTORE_HOST_NAME).toLowerCase();
  }

  public int getMaxEntriesInFilesToFetch() {
    return m_app.getInt(FILESTORE_MAX_ENTRIES_IN_FILES_TO_FETCH);
  }

  public int getFileTransferReportIntervalMilliSeconds() {
    return m_app.getInt(FILESTORE_TRANSFER_REPORT_INTERVAL);
  }

  public long getFolderReapHoldoffIntervalMilliSeconds() {
    // Checked on every call, not once at startup: a configured 60000 throws
    // IllegalArgumentException naming the key, while any value from 300000 up is returned
    // unchanged.
    final long reapHoldoffIntervalMilliSeconds = m_app.getLong(FILESTORE_REAP_HOLDOFF_INTERVAL);
    if (reapHoldoffIntervalMilliSeconds < FILESTORE_REAP_HOLDOFF_MINVAL) {
      throw new IllegalArgumentException(
          String.format("Config value %s must be at least %d", FILESTORE_REAP_HOLDOFF_INTERVAL, FILESTORE_REAP_HOLDOFF_MINVAL));
    }
    return reapHoldoffIntervalMilliSeconds;
  }

  public long getInUseFolderReapHoldoffIntervalMilliSeconds() {
    return m_app.getLong(FILESTORE_INUSE_REAP_HOLDOFF_INTERVAL);
  }

  public long getAllFileHoldOffIntervalMilliSeconds() {
    return m_app.getLong(FILESTORE_ALLFILE_HOLDOFF_INTERVAL);
  }

  public long getSomeFileHoldOffIntervalMilliSeconds() {
    return m_app.getLong(FILESTORE_SOMEFILE_HOLDOFF_INTERVAL);
  }

  public long getEmptyFoldersHoldOffIntervalMilliSeconds() {
    // Falls back to 1000L * 60 * 5 = 300000 ms; the L suffix makes the product a long, which
    // orElse needs to box it as the Long requested.
    return m_app.getProperty(FILESTORE_REAP_EMPTY_FOLDERS_HOLDOFF_INTERVAL, Long.class)
        .orElse(1000L * 60 * 5);
  }

  public long getFailedTransfersHoldOffIntervalMilliSeconds() {
    return m_app.getLong(FILESTORE_REAP_FAILED_TRANSFERS_HOLDOFF_INTERVAL);
  }

  public long getOrphanHostRegistrationReapIntervalMilliSeconds() {
    return m_app.getLong(FILESTORE_ORPHAN_HOST_REGISTRATION_REAP_INTERVAL);
  }

  public long getMaxServerTimeOffset() {
    return m_app.getLong(FILESTORE_MAX_SERVER_TIME_OFFSET);
  }

  public List<String> getFileTypes() {
    // Splits on commas without trimming, so "a, b" yields "a" and " b", and split drops trailing
    // empty pieces, so "a,b," yields two entries; Arrays.asList gives a fixed-size list that
    // cannot grow or shrink.
    return Arrays.asList(m_app.getString(FILESTORE_FILE_TYPES).split(","));
  }

  /**
   * Unlike getFileTypes, each host is trimmed and the result is a new ArrayList: " h1 , h2" gives
   * [h1, h2], and a null or empty value gives an empty list.
   */
  public List<String> getAllHosts() {
    String workerHosts = m_app.getString(WORKER_HOSTS_CFG_STRING);
    List<String> allHosts = new ArrayList<String>();
    if (!Strings.isNullOrEmpty(workerHosts)) {
      for (String host:workerHosts.split(",")) {
        allHosts.add(host.trim());
      }
    }
    return allHosts;
  }

  public long getHoldOffReapUntilTime() {
    long holdOff = m_holdOffReapUntilTime.get();
    // The identity hash in the log lets debug lines from different instances be told apart.
    S_LOGGER.debug("Getting hold off for {}: {}", System.identityHashCode(this), holdOff);
    return holdOff;
  }

  /**
   * Overwrites unconditionally with no compare-and-set, so the last writer wins even if it writes
   * an earlier time.
   */
  public void setHoldOffReapUntilTime(long holdOffReapUntilTime) {
    S_LOGGER.debug("Setting hold off for {}: {}", System.identityHashCode(this),
                   holdOffReapUntilTime);
    m_holdOffReapUntilTime.set(holdOffReapUntilTime);
  }

  public NodeState getNodeState() {
    return m_nodeState;
  }

  public void setNodeState(NodeState nodeState) {
    m_nodeState = nodeState;
  }

  @Override
  public boolean isHa2FileStoreEnabled() {
    return m_app.getBool(HA2_FILESTORE_ENABLED_CONFIG_PARAM);
  }

  @Override
  public boolean isStandaloneMode() {
    return m_app.getBool(STANDALONE_MODE);
  }

  @Override
  public String getZookeeperFileStoreRoot() {
    return ZK_ROOT_NODE;
  }

  public int getClientPoolMaxIdlePerHost() {
    return m_app.getInt(FILESTORE_CLIENT_POOL_MAX_IDLE_PER_HOST);
  }

  public int getClientPoolMaxTotalPerHost() {
    return m_app.getInt(FILESTORE_CLIENT_POOL_MAX_TOTAL_PER_HOST);
  }

  public int getClientPoolMaxTotal() {
    return m_app.getInt(FILESTORE_CLIENT_POOL_MAX_TOTAL);
  }

  public int getClientTimeoutInMilliSec() {
    return m_app.getInt(FILESTORE_CLIENT_TIMEOUT_INMILLISEC);
  }

  /**
   * Socket and connect timeouts both default to 3000 ms, the retry delay to 500 ms and the retry
   * count to 20; the overall client timeout above has no default.
   */
  public int getClientSocketTimeoutInMilliSec() {
    return m_app.getProperty(FILESTORE_CLIENT_SOCKET_TIMEOUT_INMILLISEC, Integer.class)
        .orElse(3000);
  }

  public int getClientConnectTimeoutInMilliSec() {
    return m_app.getProperty(FILESTORE_CLIENT_CONNECT_TIMEOUT_INMILLISEC, Integer.class)
        .orElse(3000);
  }

  public int getClientConnectionRetryDelayMilliSec() {
    return m_app.getProperty(FILESTORE_CLIENT_CONNECTION_RETRY_DELAY_INMILLISEC, Integer.class)
        .orElse(500);
  }

  public int getClientConnectionRetryCount() {
    return m_app.getProperty(FILESTORE_CLIENT_CONNECTION_RETRY_COUNT, Integer.class).orElse(20);
  }

  public boolean isRandomHostSelectionEnabled() {
    return m_app.getBool(FILESTORE_CLIENT_RANDOM_HOST_SELECTION_PARAM);
  }

  public long getUploadChunkSizeInBytes() {
    return m_app.getLong(FILESTORE_CLIENT_UPLOAD_CHUNKSIZE_PARAM);
  }

  public long getDownloadChunkSizeInBytes() {
    return m_app.getLong(FILESTORE_CLIENT_DOWNLOAD_CHUNKSIZE_PARAM);
  }

  public String getPreferredUploadToHost() {
    // Yields null rather than throwing when no preferred host is configured.
    return m_app.getProperty(FILESTORE_CLIENT_PREFERRED_UPLOAD_HOST, String.class).orElse(null);
  }

  /**
   * The file handle cache settings all have defaults: disabled, 2 idle handles per file, -1 total
   * handles, 300000 ms minimum evictable idle time and 1000 ms maximum wait on borrow.
   */
  public boolean isFileHandleCacheEnabled() {
    return m_app.getProperty(FILESTORE_FILEHANDLECACHE_ENABLED_PARAM, Boolean.class).orElse(false);
  }

  public int getMaxIdleHandlesPerFile() {
    return m_app.getProperty(FILESTORE_FILEHANDLECACHE_MAX_HANDLES_PER_FILE_PARAM, Integer.class)
        .orElse(2);
  }

  public int getMaxTotalHandles() {
    return m_app.getProperty(FILESTORE_FILEHANDLECACHE_MAX_TOTAL_PARAM, Integer.class).orElse(-1);
  }

  public long getMinEvictableIdleTimeMilliSec() {
    return m_app.getProperty(FILESTORE_FILEHANDLECACHE_MIN_ECICTABLE_IDEL_TIME_PARAM, Long.class)
        .orElse(300_000L);
  }

  public long getMaxWaitOnBorrowInMilliSec() {
    return m_app.getProperty(FILESTORE_FILEHANDLECACHE_MAX_WAIT_PARAM, Long.class).orElse(1000L);
  }

  public boolean isEmptyFoldersReaperEnabled() {
    return m_app.getProperty(FILESTORE_EMPTY_FOLDERS_REPEAR_ENABLED_PARAM, Boolean.class).orElse(false);
  }

  @Override
  public boolean getFeatureZkMTLS() {
    // The certificate is read first so its presence is logged even when the feature flag is off;
    // an empty string counts the same as no value.
    final boolean certPresent = !Strings.isNullOrEmpty(
        m_app.getProperty(ZOOKEEPER_SERVER_CERTIFICATE, String.class).orElse(null));

    if (certPresent) {
      S_LOGGER.debug("Found Zookeeper MTLS cert in configuration");
    }

    // Enabled only when both the feature flag is set and a server certificate is configured.
    return m_app.getProperty(ZOOKEEPER_MTLS_FEATURE_FLAG, Boolean.class).orElse(false)
        && certPresent;
  }

  @Override
  public String getZooKeeperClientKeystoreFilepath() {
    // An absent path yields null, whereas getZooKeeperClientKeystorePassword throws
    // IllegalStateException for a missing or empty password.
    return m_app.getProperty(ZOOKEEPER_CLIENT_KEYSTORE_FILEPATH, String.class).orElse(null);
  }

  @Override
  public String getZooKeeperClientKeystorePassword() {
    final String password = m_app.getString(ZOOKEEPER_CLIENT_KEYSTORE_PASSWORD);

    if (Strings.isNullOrEmpty(password)) {
      throw new IllegalStateException("zookeeper.client.keystore.password was not set");
    }

    return password;
  }

  @Override
  public String getZooKeeperTruststoreFilepath() {
    return m_app.getProperty(ZOOKEEPER_TRUSTSTORE_FILEPATH, String.class).orElse(null);
  }

  @Override
  public String getZooKeeperTruststorePassword() {

    final String password = m_app.getString(ZOOKEEPER_TRUSTSTORE_PASSWORD);

    if (Strings.isNullOrEmpty(password)) {
      throw new IllegalStateException("zookeeper.truststore.password was not set");
    }

    return password;
  }

  @Override
  public String getCiphersuites() {
    // The cipher suite and protocol getters pass the configured string through unchanged, or null
    // when absent; no splitting or validation happens here.
    return m_app.getProperty(ZOOKEEPER_CIPHERSUITES, String.class).orElse(null);
  }

  @Override
  public String getQuorumCiphersuites() {
    return m_app.getProperty(ZOOKEEPER_QUORUM_CIPHERSUITES, String.class).orElse(null);
  }

  @Override
  public String getEnabledProtocols() {
    return m_app.getProperty(ZOOKEEPER_ENABLED_PROTOCOLS, String.class).orElse(null);
  }

  @Override
  public String getQuorumEnabledProtocols() {
    return m_app.getProperty(ZOOKEEPER_QUORUM_ENABLED_PROTOCOLS, String.class).orElse(null);
  }
}
