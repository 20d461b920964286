package com.elverel.tdfs.common;

import com.elverel.tabadmin.agent.zookeeper.auth.IZkAuthProvider;
import com.elverel.tabadmin.agent.zookeeper.auth.ZooKeeperClientCertificates;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.imps.CuratorFrameworkState;
import org.apache.curator.retry.RetryNTimes;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects to Zookeeper and maintains a client connection for clients to use to create, read, write zookeeper nodes via Curator. 
 * 
 * The client connection is created with default ZK ACLs, authorization, and connection string. The default ACLs specify that creator of a
 * node will have full privileges on it. The default auth info specifies the user name and password used for the ACL. The default ZK ensemble specifies a 
 * multi-host connection string (to get as many ZK servers to try as possible so that if one ZK server/node goes down, others can continue serving requests).
 */
public class ZkConnection implements AutoCloseable{
    private static Logger s_logger = LoggerFactory.getLogger(ZkConnection.class);

    private CuratorFramework m_client = null;
    private IFileStoreSettings m_fileStoreSettings;
    private IZkAuthProvider m_auth;
    public ZkConnection(IFileStoreSettings fileStoreSettings, IZkAuthProvider auth) {
        this(fileStoreSettings, auth, null);
    }
    public ZkConnection(IFileStoreSettings fileStoreSettings, IZkAuthProvider auth, ZooKeeperClientCertificates certs) {
        m_fileStoreSettings = fileStoreSettings;
        m_auth = auth;

        // Retries an operation up to the configured limit, sleeping the configured delay in
        // milliseconds between tries.
        final RetryPolicy retryPolicy = new RetryNTimes(
                m_fileStoreSettings.getZookeeperOperationRetryLimit(),
                m_fileStoreSettings.getZookeeperOperationRetryDelay());
        
        CuratorFrameworkFactory.Builder builder = CuratorFrameworkFactory.builder()
            .connectString(m_fileStoreSettings.getZookeeperConnectionString())
            .sessionTimeoutMs(m_fileStoreSettings.getZookeeperSessionTimeout())
            .connectionTimeoutMs(m_fileStoreSettings.getZookeeperConnectionTimeout())
            .retryPolicy(retryPolicy)
            .aclProvider(auth.getAclProvider())
            .authorization(auth.getScheme(), auth.getAuthBytes());

        // Apply ZooKeeperClientCertificates if they are provided
        if (null != certs) {
            // Certificates must be applied to the builder before build(); the built client does
            // not pick them up afterwards.
            certs.apply(builder);
        }
        m_client = builder.build();

        // The constructor blocks until the ensemble is reached. An interrupt counts as not
        // connected, so it ends in the timeout exception.
        boolean connected = false;
        m_client.start();
        try {
            // The wait is in seconds, unlike the session and connection timeouts, which are in
            // milliseconds.
            connected = m_client.blockUntilConnected(
                    m_fileStoreSettings.getZookeeperMaxWaitTimeConnectionTimeoutInSec(), 
                    TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            s_logger.warn("Waiting for the zookeeper connection was Interrupted");
        }
        if (!connected) {
            m_client.close();
            throw new RuntimeException(
                            String.format("Timed out waiting for Coordination Service ensemble '%s'",
                                    m_fileStoreSettings.getZookeeperConnectionString()));
        }
    }


    public CuratorFramework getClient() throws InterruptedException {
        // The constructor already started the client, so this normally returns at once. Otherwise
        // it polls every 500 ms.
        while (m_client.getState() != CuratorFrameworkState.STARTED) {
            // while the client is not connected, sleep and 
            // wait for it to connect
            Thread.sleep(500);
        }
        return m_client;
    }
    
    public IZkAuthProvider getAuthProvider() {
        return m_auth;
    }

    public void deleteIfExists(String path) throws Exception {
        try {
            if (m_client.checkExists().forPath(path) != null) {
                // Removes the whole subtree, not just the node.
                m_client.delete().deletingChildrenIfNeeded().forPath(path);
            }
        } catch(KeeperException.NoNodeException e) {
            // Node was deleted by someone else after check existed. Fine
        }
    }
    
    public void createIfNotExists(String path) throws Exception {
        try {
            if(m_client.checkExists().forPath(path) == null) {
                // Missing parent nodes are created as persistent nodes too.
                m_client.create().creatingParentsIfNeeded().withMode(CreateMode.PERSISTENT).forPath(path);
            }
        } catch(KeeperException.NodeExistsException e) {
            // Node was created by someone else after check existed. Fine
        }
    }
    
    public void setACLsIfExists(String path) throws Exception {
        try {
            // This method is to handle the case of when ZooKeeper already exists without the same security as present here
            // This does not set/fix children.
            if(m_client.checkExists().forPath(path) != null) {
                // Sets the default ACL on this node only.
                m_client.setACL().withACL(getAuthProvider().getAclProvider().getDefaultAcl()).forPath(path);
            }
        } catch(KeeperException.NoNodeException e) {
            // Node was deleted by someone else after check existed. Fine
        }
    }
    
    /**
     * A missing node gives null; other ZooKeeper errors are thrown.
     */
    public byte[] getData(String path) throws Exception {
        try {
            return m_client.getData().forPath(path);
        } catch (KeeperException.NoNodeException e) {
            return null;
        }
    }
    
    /**
     * A missing path is ignored unless throwIfPathDoesNotExist is true.
     */
    public void setData(String path, byte[] data, boolean throwIfPathDoesNotExist) throws Exception {
        try {
            m_client.setData().forPath(path, data);
        } catch(KeeperException.NoNodeException ne) {
            if(throwIfPathDoesNotExist) {
                throw ne;
            }
        }
    }
    
    /**
     * A missing parent gives null, not an empty list.
     */
    public List<String> getChildren(String path) throws Exception {
        try {
            return m_client.getChildren().forPath(path);
        } catch (KeeperException.NoNodeException e) {
            return null;
        }
    }
    
    /**
     * Every error is logged and turned into null, so null does not prove the node is absent.
     */
    public Stat getStatForPath(String path) throws Exception {
        try {
            return m_client.checkExists().forPath(path);
        } catch (KeeperException.NoNodeException e) {
            if (s_logger.isDebugEnabled()) {
                s_logger.debug(String.format("No node found for path: %s", path), e);
            }
        } catch(Exception e) {
            s_logger.warn("Encountered a problem querying zookeeper for stats", e);
        }
        return null;
    }
    @Override
    public void close() throws Exception {
        if (m_client != null) {
            m_client.close();
        }
    }
}
