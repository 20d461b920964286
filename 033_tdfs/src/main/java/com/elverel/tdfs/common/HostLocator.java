/*
 * Keeps an in-memory view of the filestore hosts (all hosts, read-write hosts, and a map keyed by
 * host name) and answers questions about the local node's state from it. In standalone mode the
 * view is built once from settings, plus a node-state file under the filestore root. Otherwise
 * initialize schedules a task that opens a long-lived ZooKeeper connection and a PathChildrenCache
 * on the hosts node; the cache's events either rebuild the lists or mark every host read-only.
 * resetHostList reads each host child's data over a short-lived connection and swaps the new lists
 * in under m_hostsLock. The getters call initialize while no cache is set, so a query can block on
 * ZooKeeper reads.
 */
package com.elverel.tdfs.common;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.elverel.tabadmin.agent.zookeeper.auth.ZooKeeperClientCertificates;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;
import com.elverel.tdfs.thrift.interfaces.filestore.NodeState;

import jakarta.annotation.PreDestroy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class determines the set of filestore nodes in this cluster and their
 * current capabilities, such as read-only or read-write availability.
 */
@Component
public class HostLocator {

    /**
     * Name of the file in the filestore root whose entire text is parsed as a NodeState constant
     * name by readNodeStateFromDisk.
     */
    public static final String STATE_FILE_NAME = "fs-node-state";
    /**
     * Single daemon thread created by initExecutorService; it runs the periodic watcher rebuild
     * scheduled in initialize.
     */
    private ScheduledExecutorService m_executor;
    // List of all filestore hosts in the cluster
    private List<FileStoreHostInfo> m_hostList = null;
    // List of read-write filestore hosts in the cluster
    private List<FileStoreHostInfo> m_readWriteHostList = null;
    /**
     * Filled by computeHostMap from m_hostList under m_hostsLock, and looked up with the
     * configured host name exactly as given.
     */
    private Map<String, FileStoreHostInfo> m_hostMap = new HashMap<String, FileStoreHostInfo>();

    // The PathChildernCache instance used for getting events on host state
    // changes.
    private PathChildrenCache m_cache = null;

    /**
     * Long-lived connection backing m_cache; each scheduled run closes the previous one before
     * opening its replacement.
     */
    private ZkConnection m_zkConnection;
    /**
     * Set once the standalone lists are built, so later initialize calls don't reread the state
     * file.
     */
    private boolean m_staticConfigModeInitialized;
    /**
     * Guards the swap of the lists and map, the one-time scheduling in initialize, and the closing
     * of the cache in stop.
     */
    private final Object m_hostsLock = new Object();
    private final IFileStoreSettings m_fileStoreSettings;
    private final IZkConnectionProvider m_zkConnectionProvider;
    private final ZkFolderPath m_zkFolderPath;
    /**
     * Becomes non-null once the watcher task is scheduled; it is checked under m_hostsLock so that
     * only one task gets scheduled.
     */
    private ScheduledFuture<?> m_hostwatcherThreadFuture;
    /**
     * Only a positive result is cached; while it is false, every isReady call checks ZooKeeper
     * again.
     */
    private boolean m_isReady; // Tracks that Zk node was created

    private static Logger s_logger = LoggerFactory.getLogger(HostLocator.class);

    private static final String CREATE_ZK_CLIENT_CERTS_ERROR = "Unable to create ZooKeeperClientCertificates instance";

    @Autowired
    public HostLocator(IFileStoreSettings fileStoreSettings, IZkConnectionProvider zkConnectionProvider,
            ZkFolderPath zkFolderPath) {
        m_fileStoreSettings = fileStoreSettings;
        m_zkConnectionProvider = zkConnectionProvider;
        m_zkFolderPath = zkFolderPath;

        // Only logs here; the flag takes effect in isReady, which then reports not ready without
        // contacting ZooKeeper.
        if (!m_fileStoreSettings.isHa2FileStoreEnabled()) {
            s_logger.info(
                    "HA2 Filestore is disabled by flag, skipping initialization of host locator zookeeper connection.");
        }
    }

    /**
     * Returns true when the filestore is ready to be used. For standalone mode,
     * no other tasks are needed before the filestore can be used. For HA mode,
     * the HostLocator needs to know if the top level zookeeper node has been
     * created before it can use the filestore and report filestore node states
     * to zookeeper since creating child nodes requires a parent node be already
     * created.
     */
    public boolean isReady() {
        // Standalone nodes don't need to create a ZK node so they're always
        // ready.
        if (m_fileStoreSettings.isStandaloneMode()) {
            return true;
        }

        if (!m_fileStoreSettings.isHa2FileStoreEnabled()) {
            return false;
        }

        if (m_isReady) {
            return true;
        }

        // checkExists returns a null Stat when the hosts node is missing, so the answer stays
        // false and the next call retries; connection failures are rethrown unchecked.
        ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
        try (ZkConnection zkConnection = m_zkConnectionProvider.getConnection(zkCerts)) {
            m_isReady = (zkConnection.getClient().checkExists().forPath(m_zkFolderPath.getHostsNodeZK()) != null);
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }

        return m_isReady;
    }

    /**
     * In standalone mode, builds the lists once. Otherwise, once a cache exists, each call does a
     * synchronous reread. Before that, the first caller under the lock reads the lists, creates
     * the executor if needed and schedules the watcher. Calls made after scheduling but before the
     * first cache is set do nothing.
     */
    public void initialize() {
        if (m_fileStoreSettings.isStandaloneMode()) {
            if (!m_staticConfigModeInitialized) {
                initializeStaticConfigMode();
            }
            return;
        }

        // A set cache means the watcher is running, so only a fresh read of the host list is
        // needed.
        if (m_cache != null) {
            resetHostList();
            return;
        }

        // Rechecked under the lock so that concurrent first callers schedule a single task.
        synchronized (m_hostsLock) {
            if (m_hostwatcherThreadFuture == null) {
                // A synchronous read gives callers lists before the first scheduled run finishes.
                resetHostList();
                if (m_executor == null) {
                    initExecutorService();
                }
                // Runs at once, then every 30 minutes, rebuilding the long-lived connection and
                // cache each time. A failed run is only logged, since a throw would make the
                // executor suppress all later runs.
                m_hostwatcherThreadFuture = m_executor.scheduleAtFixedRate(() -> {
                    try {
                        s_logger.info("Starting a new HostLocator.");
                        if (m_zkConnection != null) {
                            m_zkConnection.close();
                        }
                        ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
                        m_zkConnection = m_zkConnectionProvider.getConnection(zkCerts);
                        // The true flag caches each child's data along with it; the watched path
                        // is the hosts node, so an event arrives per host child.
                        final PathChildrenCache cache = new PathChildrenCache(m_zkConnection.getClient(),
                                m_zkFolderPath.getHostsNodeZK(), true);
                        // Failures in resetHostList are logged inside the listener rather than
                        // thrown out of it.
                        cache.getListenable().addListener((client, event) -> {
                            switch (event.getType()) {
                            case CHILD_ADDED:
                            case CHILD_UPDATED:
                            case CHILD_REMOVED:
                            case CONNECTION_RECONNECTED:
                                s_logger.info("received event from zookeeper, reset the host list,eventtype:{}",
                                        event.getType());
                                try {
                                    resetHostList();
                                } catch (Exception e) {
                                    s_logger.error("Failed to acquire host list from zookeeper", e);
                                }
                                break;
                            // Without a session, host states can't be confirmed, so every host is
                            // treated as read-only until a later event rereads the list.
                            case CONNECTION_LOST:
                            case CONNECTION_SUSPENDED:
                                s_logger.info(
                                        "lost the connection to zookeeper, set all hosts to readonly,eventtype:{}",
                                        event.getType());
                                setHostListToReadOnly();
                            default:
                                break;
                            }
                        });

                        // Rereads the list with the new connection before the new cache starts
                        // delivering events.
                        resetHostList();

                        cache.start();

                        // The getters and initialize treat a non-null m_cache as "started", so the
                        // previous cache is closed before the new one is published.
                        if (m_cache != null) {
                            m_cache.close();
                        }

                        m_cache = cache;

                        s_logger.info("Started HostLocator.");
                    } catch (Exception ex) {
                        s_logger.error("Error in starting host locator.", ex);
                    }
                }, 0, 30, TimeUnit.MINUTES);
            }
        }
    }

    /**
     * Mutates the shared FileStoreHostInfo objects in place, so getNodeState for the local host
     * also returns ReadOnly until resetHostList replaces them. The read-write list is cleared in
     * place as well, so a reference obtained from getReadWriteHostList turns empty.
     */
    private void setHostListToReadOnly() {
        synchronized (m_hostsLock) {
            if (m_readWriteHostList != null) {
                m_readWriteHostList.clear();
            }
            if (m_hostList != null) {
                for (FileStoreHostInfo hostInfo : m_hostList) {
                    hostInfo.setNodeState(NodeState.ReadOnly);
                }
            }
        }
        s_logger.info("Reset all hosts to readonly state.");
    }

    /**
     * Retrieves the information about the list of the hosts in the cluster and
     * their nodes' state from the zookeeper location.
     */
    public void resetHostList() {
        if (m_fileStoreSettings.isStandaloneMode()) {
            // In standalone mode, hosts list gets set during initailize()
            return;
        }

        s_logger.info("Start update host states.");
        ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
        try (ZkConnection zkConnection = m_zkConnectionProvider.getConnection(zkCerts);) {
            CuratorFramework client = zkConnection.getClient();

            // Throws when the hosts node is missing; the error is rethrown unchecked at the end of
            // this method.
            List<String> hostNames = client.getChildren().forPath(m_zkFolderPath.getHostsNodeZK());
            // With no children, the previous lists are left as they were.
            if (hostNames == null || hostNames.size() <= 0) {
                return;
            }

            List<FileStoreHostInfo> hosts = new ArrayList<FileStoreHostInfo>(hostNames.size());
            List<FileStoreHostInfo> readWriteHosts = new ArrayList<FileStoreHostInfo>(hostNames.size());
            for (int i = 0; i < hostNames.size(); i++) {
                s_logger.info("Update host state, host:{}", hostNames.get(i));
                String hostPath = String.format("%s/%s", m_zkFolderPath.getHostsNodeZK(), hostNames.get(i));
                byte[] serializedFltHostInfoData = client.getData().forPath(hostPath);

                // A null result means empty host state; that host is left out of both lists.
                FileStoreHostInfo fInfo = FileStoreHostInfo.fromByteArray(serializedFltHostInfoData);
                if (fInfo == null) {
                    s_logger.info("Host state is empty, host:{}", hostNames.get(i));
                } else {
                    // The local host, matched case-insensitively, goes to the front of both lists,
                    // and other hosts are appended in child order; with no configured name, every
                    // host is appended. For example, children [b, a, c] with local name "A" give
                    // [a, b, c].
                    if (Strings.isNullOrEmpty(m_fileStoreSettings.getFileStoreHostName())
                            || !fInfo.getHostName().equalsIgnoreCase(m_fileStoreSettings.getFileStoreHostName())) {
                        hosts.add(fInfo);
                        if (fInfo.getNodeState() == NodeState.ReadWrite) {
                            readWriteHosts.add(fInfo);
                        }
                        continue;
                    }
                    hosts.add(0, fInfo);
                    if (fInfo.getNodeState() == NodeState.ReadWrite) {
                        readWriteHosts.add(0, fInfo);
                    }
                }
            }

            // The lists are built outside the lock and only their references are swapped, so
            // readers never see a half-filled list.
            synchronized (m_hostsLock) {
                m_hostList = hosts;
                m_readWriteHostList = readWriteHosts;
                computeHostMap();
            }
            s_logger.info("Finished update hosts' states. Hosts: ({}), readWriteHosts: ({})",
                    String.join(",", hosts.stream().map(x -> x.getHostName()).collect(Collectors.toList())),
                    String.join(",",
                            readWriteHosts.stream().map(x -> x.getHostName()).collect(Collectors.toList())));
        } catch (Exception e) {
            // A failure on any host aborts the whole refresh, leaving the previous lists in place.
            throw Throwables.propagate(e);
        }
    }

    /**
     * Initializes filestore  as a standalone node using individual settings 
     */
    private void initializeStaticConfigMode() {
        // Builds a single entry from settings. Its state comes from disk, or is ReadWrite when
        // there is no file or the file can't be parsed.
        FileStoreHostInfo fsHostInfo = new FileStoreHostInfo();
        fsHostInfo.setHostName(m_fileStoreSettings.getFileStoreHostName());
        fsHostInfo.setPort(m_fileStoreSettings.getFileStorePort());
        fsHostInfo.setUpdatedTimestamp(System.currentTimeMillis());

        NodeState nodeStateFromDisk = readNodeStateFromDisk();
        fsHostInfo.setNodeState(nodeStateFromDisk == null ? NodeState.ReadWrite : nodeStateFromDisk);

        ArrayList<FileStoreHostInfo> hostList = new ArrayList<FileStoreHostInfo>(1);
        ArrayList<FileStoreHostInfo> readWriteHostList = new ArrayList<>(1);
        hostList.add(fsHostInfo);
        if (fsHostInfo.getNodeState() == NodeState.ReadWrite) {
            readWriteHostList.add(fsHostInfo);
        }

        synchronized (m_hostsLock) {
            m_hostList = hostList;
            m_readWriteHostList = readWriteHostList;
            computeHostMap();
        }

        m_staticConfigModeInitialized = true;
        s_logger.debug("HostLocator::initializeStaticConfigMode");
    }

    /**
     * Reads current filestore node state from disk
     * 
     * @return current node state or null
     */
    public NodeState readNodeStateFromDisk() {
        // The file text must equal a constant name exactly: valueOf is case-sensitive and the text
        // is not trimmed, so "ReadOnly\n" fails to parse, gets logged, and yields null. Other read
        // errors are rethrown unchecked.
        NodeState savedNodeState = null;
        String fileStoreRoot = m_fileStoreSettings.getFileStoreRoot();
        File stateFile = FileUtils.getFile(fileStoreRoot, STATE_FILE_NAME);

        if (stateFile.exists()) {
            try {
                String nodeStateString = FileUtils.readFileToString(stateFile, "UTF-8");
                savedNodeState = NodeState.valueOf(nodeStateString);
            } catch (IllegalArgumentException ie) {
                s_logger.warn("Failed to parse " + STATE_FILE_NAME + " in " + fileStoreRoot, ie);
            } catch (Exception e) {
                throw Throwables.propagate(e);
            }
        } else {
            s_logger.debug("{} not found in {}. This is expected if the FileStore node is new.", STATE_FILE_NAME,
                    fileStoreRoot);
        }

        return savedNodeState;
    }

    /**
     * Callers hold m_hostsLock. A null or empty list leaves the map unchanged, and a repeated host
     * name overwrites the earlier entry.
     */
    private void computeHostMap() {
        if (m_hostList != null && m_hostList.size() > 0) {
            for (FileStoreHostInfo fltFInfo : m_hostList) {
                m_hostMap.put(fltFInfo.getHostName(), fltFInfo);
            }
        }
    }

    public List<FileStoreHostInfo> getHostList() {
        if (m_cache == null) {
            initialize();
        }
        // Can be null in ZooKeeper mode if no host data has been read yet, for example while the
        // hosts node has no children.
        return m_hostList;
    }

    public List<FileStoreHostInfo> getReadWriteHostList() {
        if (m_cache == null) {
            initialize();
        }
        return m_readWriteHostList == null ? Collections.emptyList() : m_readWriteHostList;
    }

    public FileStoreHostInfo getCurrentHostInfo() {
        if (m_cache == null) {
            initialize();
        }
        // Null when the configured host name has no entry in the map.
        return m_hostMap.get(m_fileStoreSettings.getFileStoreHostName());
    }

    /**
     * Returns true if current FileStore node can only perform Read actions, or
     * false if current node can also perform Write actions
     */
    public boolean isHostReadOnly() {
        // Any state other than ReadWrite counts as read-only; throws whenever getNodeState does.
        return getNodeState() != NodeState.ReadWrite;
    }
    
    /**
     * Returns the NodeState of current FileStore node
     */
    public NodeState getNodeState() {
        if (m_cache == null) {
            initialize();
        }

        FileStoreHostInfo thisNodeInfo = m_hostMap.get(m_fileStoreSettings.getFileStoreHostName());
        if (thisNodeInfo != null) {
            return thisNodeInfo.getNodeState();
        } else {
            // Reached when the local host has no entry, for example before any host data has been
            // read.
            throw new RuntimeException("Node does not have an initialized filestore");
        }
    }

    /**
     * shutdown lets a run that is already in progress finish but prevents further runs; the cache
     * is closed under the lock, then the long-lived connection.
     */
    @PreDestroy
    public void stop() throws Exception {
        if (m_executor != null && !m_executor.isShutdown()) {
            m_executor.shutdown();
        }

        if (m_cache != null) {
            synchronized (m_hostsLock) {
                if (m_cache != null) {
                    m_cache.close();
                    m_cache = null;
                }
            }
        }

        if (m_zkConnection != null) {
            m_zkConnection.close();
        }
    }

    // Exposing this method only for unit testing
    @VisibleForTesting
    public void initExecutorService() {
        // Creates nothing in standalone mode. Otherwise it opens and closes a connection first, so
        // an unreachable ZooKeeper makes this throw (ZkConnection's constructor throws on timeout)
        // before any executor exists.
        try {
            if (!m_fileStoreSettings.isStandaloneMode()) {
                ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
                try (ZkConnection connection = m_zkConnectionProvider.getConnection(zkCerts)) {
                    m_executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactoryBuilder()
                            .setNameFormat("FilestoreHostLocatorThread").setDaemon(true).build());
                }
                s_logger.info("Created host locator executor.");
            }
        } catch (Exception ex) {
            s_logger.error("Error in creating host locator", ex);
            throw Throwables.propagate(ex);
        }
    }

    /**
     * Create ZooKeeperClientCertificates from IFileStoreSettings
     * 
     * @param fileStoreSettings
     *            the filestore settings
     * @return ZooKeeperClientCertificates if zookeeper client mtls is enabled,
     *         null otherwise
     */
    public static ZooKeeperClientCertificates getZkClientCertificates(IFileStoreSettings fileStoreSettings) {
        // Null when the mTLS feature is off. When it is on, both the keystore and truststore paths
        // must be non-empty for certificates to be built; otherwise an error is logged.
        ZooKeeperClientCertificates zkCerts = null;
        if (fileStoreSettings.getFeatureZkMTLS()) {
            s_logger.info("Trying to create ZookeeperClientCertificates");
            try {
                String keystoreFilepath = fileStoreSettings.getZooKeeperClientKeystoreFilepath();
                String keystorePassword = fileStoreSettings.getZooKeeperClientKeystorePassword();
                String truststoreFilepath = fileStoreSettings.getZooKeeperTruststoreFilepath();
                String truststorePassword = fileStoreSettings.getZooKeeperTruststorePassword();
                String ciphersuites = fileStoreSettings.getCiphersuites();
                String quorumCiphersuites = fileStoreSettings.getQuorumCiphersuites();
                String enabledProtocols = fileStoreSettings.getEnabledProtocols();
                String quorumEnabledProtocols = fileStoreSettings.getQuorumEnabledProtocols();

                if (!Strings.isNullOrEmpty(keystoreFilepath) && !Strings.isNullOrEmpty(truststoreFilepath)) {
                    zkCerts = new ZooKeeperClientCertificates(keystoreFilepath, keystorePassword, truststoreFilepath,
                            truststorePassword, ciphersuites, quorumCiphersuites, enabledProtocols,
                            quorumEnabledProtocols);
                } else {
                    s_logger.error(CREATE_ZK_CLIENT_CERTS_ERROR
                            + ": missing or invalid keystore or truststore filepath");
                }
                // A keystore path that doesn't exist discards any certificates built above and
                // returns null, so ZkConnection then skips applying certificates.
                if (!Files.exists(Paths.get(keystoreFilepath))) {
                    s_logger.error("Keystore path does not exist: {}", keystoreFilepath);
                    return null;
                }
            } catch (IllegalStateException e) {
                // Only IllegalStateException is absorbed here; it is logged and the method returns
                // what zkCerts holds at that point.
                s_logger.error(CREATE_ZK_CLIENT_CERTS_ERROR, e);
            }
        }
        return zkCerts;
    }
}
