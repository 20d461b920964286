/*
 * Keeps an in-memory list of filestore hosts and their node states. In standalone mode the list is
 * built once from local settings and a state file on disk; otherwise it is read from the children
 * of a ZooKeeper hosts node. In ZooKeeper mode, initialize schedules a single-thread task that
 * every 30 minutes closes the previous watch cache and connection, opens new ones and rereads the
 * list. Cache events and reconnects trigger further rereads, while a suspended or lost connection
 * marks every known host ReadOnly. The getters call initialize while no cache is stored, then
 * return the shared lists and map, which writers change under m_hostsLock.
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
import org.apache.curator.framework.recipes.cache.CuratorCache;
import org.apache.curator.framework.recipes.cache.CuratorCacheListener;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.framework.state.ConnectionStateListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HostLocator
{
    /**
     * Name of the file under the filestore root whose whole UTF-8 text readNodeStateFromDisk
     * parses as a NodeState constant name.
     */
    public static final String STATE_FILE_NAME = "fs-node-state";

    /**
     * Single daemon thread that runs the periodic host watcher; built by initExecutorService the
     * first time initialize schedules the watcher.
     */
    private ScheduledExecutorService m_executor;

    /**
     * All known hosts, with the local host moved to the front when its name matches; each read
     * replaces the list whole, while setHostListToReadOnly only changes the states of the objects
     * in it.
     */
    private List<FileStoreHostInfo> m_hostList = null;
    /**
     * Hosts from the last read whose state was ReadWrite, in the same order as m_hostList; cleared
     * in place when the ZooKeeper connection is suspended or lost.
     */
    private List<FileStoreHostInfo> m_readWriteHostList = null;
    /**
     * Host name to info lookup, filled by computeHostMap from m_hostList; entries are only put, so
     * a name stays mapped after it leaves the list.
     */
    private Map<String, FileStoreHostInfo> m_hostMap = new HashMap<String, FileStoreHostInfo>();
    /**
     * Watch cache on the hosts node; null until a scheduled run finishes, and the getters treat
     * null as the signal to call initialize.
     */
    private CuratorCache m_cache = null;
    /**
     * Connection that backs m_cache; it is swapped together with the cache under m_hostsLock and
     * closed on the next refresh or in stop.
     */
    private ZkConnection m_zkConnection;

    /**
     * Set once initializeStaticConfigMode has published the single-host list, so later standalone
     * initialize calls do nothing.
     */
    private volatile boolean m_staticConfigModeInitialized;
    /**
     * Held while the host lists and map are replaced or demoted, while the cache and connection
     * pair is swapped, and while the watcher is scheduled.
     */
    private final Object m_hostsLock = new Object();
    private final IFileStoreSettings m_fileStoreSettings;
    private final IZkConnectionProvider m_zkConnectionProvider;
    private final ZkFolderPath m_zkFolderPath;
    /**
     * Non-null once initialize has scheduled the watcher, so later calls return instead of
     * scheduling a second one.
     */
    private ScheduledFuture<?> m_hostwatcherThreadFuture;
    /**
     * Remembers a positive isReady result, so ZooKeeper is queried only until the hosts node has
     * been seen once.
     */
    private volatile boolean m_isReady;

    private static Logger s_logger = LoggerFactory.getLogger(HostLocator.class);

    private static final String CREATE_ZK_CLIENT_CERTS_ERROR = "Unable to create ZooKeeperClientCertificates instance";

    /**
     * Only stores the dependencies; no connection or thread is started here, so that work happens
     * later in initialize or isReady.
     */
    @Autowired
    public HostLocator(IFileStoreSettings fileStoreSettings, IZkConnectionProvider zkConnectionProvider, ZkFolderPath zkFolderPath)
    {
        m_fileStoreSettings = fileStoreSettings;
        m_zkConnectionProvider = zkConnectionProvider;
        m_zkFolderPath = zkFolderPath;
        // With HA2 filestore off, only a log line is written and the object stays usable; isReady
        // and initialize check standalone mode before anything else.
        if (!m_fileStoreSettings.isHa2FileStoreEnabled())
        {
            s_logger.info("HA2 Filestore is disabled by flag, skipping initialization of host locator zookeeper connection.");
            return;
        }

    }

    /**
     * Checks whether the hosts node exists in ZooKeeper.
     * @return true in standalone mode or once the hosts node exists; false if HA2 filestore is disabled.
     */
     public boolean isReady()
     {
         // Standalone mode is checked before the HA2 flag, so a standalone node reports ready even
         // when HA2 is disabled.
         if ( m_fileStoreSettings.isStandaloneMode() ) {
             return true;
         }

         if ( !m_fileStoreSettings.isHa2FileStoreEnabled() ) {
             return false;
         }

         // Until the node exists, each call opens and closes a short-lived connection; after that
         // the volatile flag returns true without I/O, and checked exceptions come back wrapped in
         // RuntimeException.
         if ( !m_isReady ) {
             ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
             try (ZkConnection zkConnection = m_zkConnectionProvider.getConnection(zkCerts)) {
                 m_isReady = (zkConnection.getClient().checkExists().forPath(m_zkFolderPath.getHostsNodeZK()) != null);
             } catch (Exception e) {
                 Throwables.throwIfUnchecked(e);
                 throw new RuntimeException(e);
             }
         }
         return m_isReady;
      }

    /**
     * Entry point that every getter calls. Standalone mode builds the static list once. With a
     * stored cache, the list is only reread over a fresh connection. Otherwise the list is read
     * now and the watcher is scheduled under the lock, so concurrent callers schedule it at most
     * once.
     */
    public void initialize()
    {
        if (m_fileStoreSettings.isStandaloneMode())
        {
            if (!m_staticConfigModeInitialized)
            {
                initializeStaticConfigMode();
            }
            return;
        }

        if (m_cache != null)
        {
            resetHostList();
            return;
        }

        synchronized (m_hostsLock)
        {
            // Between scheduling and the first successful run, m_cache is still null and getters
            // keep calling initialize; this check makes those calls return instead of
            // rescheduling.
            if (m_hostwatcherThreadFuture != null)
            {
                return;
            }

            // If this first read throws, nothing is scheduled and the exception propagates, so a
            // later call tries again from here.
            resetHostList();

            if (m_executor == null)
            {
                initExecutorService();
            }

            // Runs immediately, then every 30 minutes. Each run replaces the cache and connection.
            // A failed run is only logged, since per scheduleAtFixedRate a throw would suppress
            // all later runs.
            m_hostwatcherThreadFuture = m_executor.scheduleAtFixedRate(() ->
            {
                //register callback to listen the host state list change
                CuratorCache oldCache = null;
                ZkConnection oldConnection = null;

                try
                {
                    s_logger.info("Starting a new HostLocator.");

                    // Save old references for cleanup
                    synchronized (m_hostsLock)
                    {
                        // References are detached under the lock and closed outside it; while they
                        // are detached, m_cache is null, and getters fall into initialize, which
                        // returns at the scheduled-watcher check.
                        oldCache = m_cache;
                        oldConnection = m_zkConnection;
                        m_cache = null;
                        m_zkConnection = null;
                    }

                    // Clean up old cache
                    if (oldCache != null)
                    {
                        try
                        {
                            // Only IllegalStateException is caught here; any other failure goes to
                            // the outer catch, which skips this run's rebuild and leaves m_cache
                            // null until a later run succeeds.
                            oldCache.close();
                            s_logger.debug("Closed old CuratorCache.");
                        }
                        catch (IllegalStateException e)
                        {
                            // Expected if cache client was already closed - not an error
                            s_logger.warn("Old cache client already closed (expected during refresh): {}", e.getMessage());
                        }
                    }

                    // Clean up old connection
                    if (oldConnection != null)
                    {
                        oldConnection.close();
                        s_logger.debug("Closed old ZooKeeper connection.");
                    }

                    // Create new ZooKeeper connection
                    ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
                    // This connection stays open for the life of the new cache, unlike the
                    // try-with-resources connections used by resetHostList() and isReady.
                    ZkConnection newConnection = m_zkConnectionProvider.getConnection(zkCerts);

                    // Create a new CuratorCache with the fresh connection
                    CuratorCache newCache = CuratorCache.build(
                        newConnection.getClient(),
                        m_zkFolderPath.getHostsNodeZK());
                    // The cache covers the hosts node and its descendants, so a create, change or
                    // delete under it triggers a full reread over the new connection; read
                    // failures are logged and not rethrown.
                    newCache.listenable().addListener(CuratorCacheListener.builder()
                        .forChanges((oldNode, newNode) -> {
                            s_logger.info("received change event from zookeeper, reset the host list");
                            try
                            {
                                resetHostList(newConnection.getClient());
                            }
                            catch (Exception e)
                            {
                                s_logger.error("Failed to acquire host list from zookeeper", e);
                            }
                        })
                        .forCreates(data -> {
                            s_logger.info("received create event from zookeeper, reset the host list");
                            try
                            {
                                resetHostList(newConnection.getClient());
                            }
                            catch (Exception e)
                            {
                                s_logger.error("Failed to acquire host list from zookeeper", e);
                            }
                        })
                        .forDeletes(data -> {
                            s_logger.info("received delete event from zookeeper, reset the host list");
                            try
                            {
                                resetHostList(newConnection.getClient());
                            }
                            catch (Exception e)
                            {
                                s_logger.error("Failed to acquire host list from zookeeper", e);
                            }
                        })
                        .build());

                    // SUSPENDED and LOST demote every host to ReadOnly and empty the read-write
                    // list, so getReadWriteHostList returns an empty list until RECONNECTED
                    // triggers a reread; all other states are ignored.
                    newConnection.getClient().getConnectionStateListenable().addListener(
                        (ConnectionStateListener) (client, state) -> {
                            if (state == ConnectionState.LOST || state == ConnectionState.SUSPENDED)
                            {
                                s_logger.info("lost the connection to zookeeper, set all hosts to readonly, state:{}", state);
                                setHostListToReadOnly();
                            }
                            else if (state == ConnectionState.RECONNECTED)
                            {
                                s_logger.info("reconnected to zookeeper, reset the host list");
                                try
                                {
                                    resetHostList(newConnection.getClient());
                                }
                                catch (Exception e)
                                {
                                    s_logger.error("Failed to acquire host list from zookeeper after reconnect", e);
                                }
                            }
                        });

                    // Start the new cache that watches the ZK path
                    newCache.start();
                    s_logger.debug("Started new CuratorCache.");

                    // Read the initial list synchronously to populate it immediately.
                    resetHostList(newConnection.getClient());

                    // Store the new cache and connection
                    synchronized (m_hostsLock)
                    {
                        // The pair is published only after the cache has started and the first
                        // read has succeeded, so a non-null m_cache always has one successful read
                        // behind it.
                        m_cache = newCache;
                        m_zkConnection = newConnection;
                    }
                    s_logger.info("Started HostLocator.");
                }
                catch (Exception ex)
                {
                    // After a failure, getters keep calling initialize, and it returns at the
                    // scheduled-watcher check without reading until a later run stores a cache.
                    s_logger.error("Error in starting host locator.", ex);
                }
            }, 0, 30, TimeUnit.MINUTES);
        }
    }

    /**
     * Changes the current host objects in place rather than replacing the lists, so m_hostMap
     * entries and any list a caller already holds also show ReadOnly, and isHostReadOnly reports
     * true for the local host.
     */
    private void setHostListToReadOnly()
    {
        synchronized (m_hostsLock)
        {
            if (m_readWriteHostList != null)
            {
                m_readWriteHostList.clear();
            }
            if (m_hostList != null)
            {
                for(FileStoreHostInfo hostInfo :m_hostList) {
                    hostInfo.setNodeState(NodeState.ReadOnly);
                }
            }
        }
        s_logger.info("Reset all hosts to readonly state.");
    }

    /**
     * With no client given, resetHostList(CuratorFramework) opens a short-lived connection just
     * for this read; in standalone mode it returns without reading.
     */
    public void resetHostList()
    {
        resetHostList(null);
    }

    /**
     * Reads the host list from ZooKeeper and updates the local cache.
     * @param providedClient An existing CuratorFramework client to use. If null, a new connection will be created.
     */
    private void resetHostList(CuratorFramework providedClient)
    {
        if (m_fileStoreSettings.isStandaloneMode())
        {
            // No Zookeeper connection in standalone mode so don't reset host list
            return;
        }

        s_logger.info("Start update host states.");
        // update the host states
        if (providedClient != null)
        {
            // Use the existing client
            try
            {
                updateHostListFromZookeeper(providedClient);
            }
            catch (Exception e)
            {
                // Unchecked exceptions pass through unchanged and checked ones from Curator are
                // wrapped, so callers such as the cache listeners must catch RuntimeException.
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            }
        }
        else
        {
            // No client provided - create a new connection
            ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
            try (ZkConnection zkConnection = m_zkConnectionProvider.getConnection(zkCerts))
            {
                updateHostListFromZookeeper(zkConnection.getClient());
            }
            catch (Exception e)
            {
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Reads each child of the hosts path, deserializes it and builds fresh lists, which replace
     * the shared ones in one locked step. A null or empty child list returns without touching the
     * current lists, and children whose data deserializes to null are skipped. The host whose name
     * matches the configured name, ignoring case, goes to index 0; for example, children b, me, c
     * with me local give [me, b, c].
     */
    private void updateHostListFromZookeeper(CuratorFramework client) throws Exception
    {
        List<String> hostNames = client.getChildren().forPath(m_zkFolderPath.getHostsNodeZK());

        if (hostNames != null && hostNames.size() > 0)
        {
            List<FileStoreHostInfo> hosts = new ArrayList<FileStoreHostInfo>(hostNames.size());
            List<FileStoreHostInfo> readWriteHosts = new ArrayList<FileStoreHostInfo>(hostNames.size());
            for (int i = 0; i < hostNames.size(); i++)
            {
                s_logger.info("Update host state, host:{}", hostNames.get(i));
                // Child names are bare, so each full path is rebuilt by joining the hosts path and
                // the name with a slash.
                String hostPath = String.format("%s/%s", m_zkFolderPath.getHostsNodeZK(), hostNames.get(i));
                byte[] serializedFltHostInfoData = client.getData().forPath(hostPath);
                FileStoreHostInfo fInfo = FileStoreHostInfo.fromByteArray(serializedFltHostInfoData);
                if (fInfo == null)
                {
                    s_logger.info("Host state is empty, host:{}", hostNames.get(i));
                }
                else if (!Strings.isNullOrEmpty(m_fileStoreSettings.getFileStoreHostName())
                    && fInfo.getHostName().equalsIgnoreCase(m_fileStoreSettings.getFileStoreHostName()))
                {
                    hosts.add(0, fInfo);
                    if (fInfo.getNodeState() == NodeState.ReadWrite)
                    {
                        readWriteHosts.add(0, fInfo);
                    }
                }
                else
                {
                    hosts.add(fInfo);
                    if (fInfo.getNodeState() == NodeState.ReadWrite)
                    {
                        readWriteHosts.add(fInfo);
                    }
                }
            }
            synchronized (m_hostsLock)
            {
                m_hostList = hosts; //all hosts
                m_readWriteHostList = readWriteHosts; //read write hosts;
                // computeHostMap reads m_hostList, so it must run after the assignment above.
                computeHostMap();
            }

            // The local lists are logged, so the message shows this read even if another update
            // replaces the fields meanwhile.
            s_logger.info("Finished update hosts' states. Hosts: ({}), readWriteHosts: ({})",
                String.join(",", hosts.stream().map(x -> x.getHostName()).collect(Collectors.toList())),
                String.join(",", readWriteHosts.stream().map(x -> x.getHostName()).collect(Collectors.toList())));
        }
    }

    /**
     * Builds a one-host list from the configured name and port. The node state comes from the
     * state file and falls back to ReadWrite when the file is absent or unparsable, and the host
     * joins the read-write list only in that state. An I/O error from the file read propagates
     * with the flag still unset, so the next initialize retries.
     */
    private void initializeStaticConfigMode()
    {
        FileStoreHostInfo fsHostInfo = new FileStoreHostInfo();
        fsHostInfo.setHostName(m_fileStoreSettings.getFileStoreHostName());
        fsHostInfo.setPort(m_fileStoreSettings.getFileStorePort());
        fsHostInfo.setUpdatedTimestamp(System.currentTimeMillis());
        NodeState nodeStateFromDisk = readNodeStateFromDisk();
        fsHostInfo.setNodeState(nodeStateFromDisk == null ? NodeState.ReadWrite : nodeStateFromDisk);

        ArrayList<FileStoreHostInfo> hostList = new ArrayList<>(1);
        ArrayList<FileStoreHostInfo> readWriteHostList = new ArrayList<>(1);
        hostList.add(fsHostInfo);
        if (fsHostInfo.getNodeState() == NodeState.ReadWrite)
        {
            readWriteHostList.add(fsHostInfo);
        }

        synchronized (m_hostsLock)
        {
            m_hostList = hostList;
            m_readWriteHostList = readWriteHostList;
            computeHostMap();
        }

        m_staticConfigModeInitialized = true;
        s_logger.debug("HostLocator::initializeStaticConfigMode");
    }

    /**
     * Reads the node state from the 'fs-node-state' file in the root of the file store disk.
     *
     * @return null if the state file does not exist or its content could not be parsed, the saved NodeState otherwise.
     */
    public NodeState readNodeStateFromDisk()
    {
        NodeState savedNodeState = null;
        String fileStoreRoot = m_fileStoreSettings.getFileStoreRoot();

        File stateFile = FileUtils.getFile(fileStoreRoot, STATE_FILE_NAME);
        if (stateFile.exists())
        {
            try
            {
                String nodeStateString = FileUtils.readFileToString(stateFile, "UTF-8");
                // valueOf is case-sensitive and the text is not trimmed, so the content must equal
                // a constant name exactly; text with a trailing newline also yields null through
                // the catch below.
                savedNodeState = NodeState.valueOf(nodeStateString);
            }
            catch (IllegalArgumentException ie)
            {
                s_logger.warn("Failed to parse " + STATE_FILE_NAME + " in " + fileStoreRoot, ie);
            }
            catch (Exception e)
            {
                // Failures other than a bad name, such as an I/O error, are rethrown unchecked
                // rather than treated as a missing state.
                Throwables.throwIfUnchecked(e);
                throw new RuntimeException(e);
            }
        }
        else
        {
            s_logger.debug("{} not found in {}. This is expected if the FileStore node is new.", STATE_FILE_NAME, fileStoreRoot);
        }

        return savedNodeState;
    }

    /**
     * Both callers hold m_hostsLock while this runs; a host whose name repeats overwrites the
     * earlier entry, and a null or empty list leaves the map as it was.
     */
    private void computeHostMap()
    {
        if (m_hostList != null && m_hostList.size() > 0)
        {
            for(FileStoreHostInfo fltFInfo: m_hostList)
            {
                m_hostMap.put(fltFInfo.getHostName(), fltFInfo);
            }
        }
    }

    /**
     * Returns the shared list itself, which stays null until a read finds at least one host child.
     */
    public List<FileStoreHostInfo> getHostList()
    {
        if (m_cache == null)
        {
            initialize();
        }
        return m_hostList;
    }

    /**
     * Get list of read-write hosts.
     * Returns an empty list if no read-write host list is known yet.
     */
    public List<FileStoreHostInfo> getReadWriteHostList()
    {
        if (m_cache == null)
        {
            initialize();
        }
        return m_readWriteHostList == null ? Collections.emptyList() : m_readWriteHostList;
    }

    /**
     * Looks up the configured host name in m_hostMap by exact, case-sensitive key; returns null
     * when this host has no entry.
     */
    public FileStoreHostInfo getCurrentHostInfo()
    {
        if (m_cache == null)
        {
            initialize();
        }
        return m_hostMap.get(m_fileStoreSettings.getFileStoreHostName());
    }

    /**
     * Any state other than ReadWrite counts as read-only, and the exception from getNodeState
     * propagates when this host is unknown.
     */
    public boolean isHostReadOnly()
    {
        return getNodeState() != NodeState.ReadWrite;
    }

    /**
     * Unlike getCurrentHostInfo, this throws instead of returning null when the local host has no
     * entry.
     */
    public NodeState getNodeState()
    {
        if (m_cache == null)
        {
            initialize();
        }
        FileStoreHostInfo thisNodeInfo = m_hostMap.get(m_fileStoreSettings.getFileStoreHostName());
        if (thisNodeInfo != null)
        {
            return thisNodeInfo.getNodeState();
        }
        else
        {
            throw new RuntimeException("Node does not have an initialized filestore");
        }
    }

    /**
     * shutdown stops future runs but lets a running one finish. The cache is then closed under the
     * lock and the connection outside it, and each field is nulled in finally, so a second stop
     * does nothing. Because m_hostwatcherThreadFuture stays set, a later initialize returns
     * without scheduling.
     */
    @PreDestroy
    public void stop() throws Exception
    {
        if (m_executor != null && !m_executor.isShutdown())
        {
            m_executor.shutdown();
        }

        synchronized (m_hostsLock)
        {
            if (m_cache != null)
            {
                try
                {
                    m_cache.close();
                }
                catch (IllegalStateException e)
                {
                    // Cache may already be closed during shutdown
                    s_logger.warn("Cache client already closed during shutdown: {}", e.getMessage());
                }
                finally
                {
                    m_cache = null;
                }
            }
        }

        if (m_zkConnection != null)
        {
            try
            {
                m_zkConnection.close();
            }
            finally
            {
                m_zkConnection = null;
            }
        }
    }

    /**
     * Does nothing in standalone mode. Otherwise, if opening the probe connection throws, the
     * error is logged and rethrown unchecked with m_executor still null, so the next initialize
     * tries again.
     */
    @VisibleForTesting
    public void initExecutorService()
    {
        try
        {
            if (!m_fileStoreSettings.isStandaloneMode())
            {
                // Open a connection first so that connection failures surface before the executor is created
                ZooKeeperClientCertificates zkCerts = getZkClientCertificates(m_fileStoreSettings);
                try (ZkConnection connection = m_zkConnectionProvider.getConnection(zkCerts))
                {
                    m_executor = Executors.newSingleThreadScheduledExecutor(
                            new ThreadFactoryBuilder()
                            .setNameFormat("FilestoreHostLocatorThread")
                            .setDaemon(true)
                            .build()
                    );
                }
                s_logger.info("Created host locator executor.");
            }
        }
        catch (Exception ex)
        {
            s_logger.error("Error in creating host locator", ex);
            Throwables.throwIfUnchecked(ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns null when the mTLS flag is off, and callers pass that null on to getConnection. With
     * the flag on, non-empty keystore and truststore paths are needed to build the certificates. A
     * keystore path that is empty or missing on disk makes the method return null even after
     * building them. An IllegalStateException is logged and also yields null.
     */
    public static ZooKeeperClientCertificates getZkClientCertificates(IFileStoreSettings fileStoreSettings)
    {
        ZooKeeperClientCertificates zkCerts = null;
        if (fileStoreSettings.getFeatureZkMTLS())
        {
            s_logger.info("Trying to create ZookeeperClientCertificates");
            try
            {
                String keystoreFilepath = fileStoreSettings.getZooKeeperClientKeystoreFilepath();
                String keystorePassword = fileStoreSettings.getZooKeeperClientKeystorePassword();
                String truststoreFilepath = fileStoreSettings.getZooKeeperTruststoreFilepath();
                String truststorePassword = fileStoreSettings.getZooKeeperTruststorePassword();
                String ciphersuites = fileStoreSettings.getCiphersuites();
                String quorumCiphersuites = fileStoreSettings.getQuorumCiphersuites();
                String enabledProtocols = fileStoreSettings.getEnabledProtocols();
                String quorumEnabledProtocols = fileStoreSettings.getQuorumEnabledProtocols();

                if(Strings.isNullOrEmpty(keystoreFilepath) || Strings.isNullOrEmpty(truststoreFilepath))
                {
                    s_logger.error("Unable to create ZooKeeperClientCertificates instance: missing or invalid keystore or truststore filepath");
                }
                else
                {
                    zkCerts = new ZooKeeperClientCertificates(
                        keystoreFilepath,
                        keystorePassword,
                        truststoreFilepath,
                        truststorePassword,
                        ciphersuites,
                        quorumCiphersuites,
                        enabledProtocols,
                        quorumEnabledProtocols);
                }
                if (Strings.isNullOrEmpty(keystoreFilepath) || !Files.exists(Paths.get(keystoreFilepath)))
                {
                    s_logger.error("Keystore path does not exist: {}", keystoreFilepath);
                    return null;
                }
            }
            catch(IllegalStateException e)
            {
                s_logger.error(CREATE_ZK_CLIENT_CERTS_ERROR, e);
            }
        }
        return zkCerts;
    }

}
