/*
 * Creates a new ZooKeeper connection on every request, from the injected filestore settings, one
 * shared digest auth provider and optional client certificates. Each ZkConnection blocks until
 * connected or throws, and the caller owns the returned connection.
 */
package com.elverel.tdfs.common;

import com.elverel.tabadmin.agent.zookeeper.auth.DigestAuthProvider;
import com.elverel.tabadmin.agent.zookeeper.auth.IZkAuthProvider;
import com.elverel.tabadmin.agent.zookeeper.auth.ZooKeeperClientCertificates;
import com.elverel.tdfs.filestore.settings.IFileStoreSettings;

import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ZkConnectionProvider implements IZkConnectionProvider {
    private static Logger s_logger = LoggerFactory.getLogger(ZkConnectionProvider.class);
    /**
     * Static so the holder class below can read it; it is set by the constructor.
     */
    private static IFileStoreSettings s_fileStoreSettings;
    
    @Autowired
    public ZkConnectionProvider(IFileStoreSettings fileStoreSettings) {
        s_fileStoreSettings = fileStoreSettings;
    }
    
    @Override
    public ZkConnection getConnection(ZooKeeperClientCertificates certs) {
        return new ZkConnection(s_fileStoreSettings, ZookeeperAuthHolder.INSTANCE, certs);
    }

    /**
     * Holder idiom: INSTANCE is created when getConnection first touches this class, after the
     * constructor has stored the settings, and is then reused for every connection. JVM class
     * initialization runs the creation once.
     */
    private static class ZookeeperAuthHolder {
        private static IZkAuthProvider createAuthProvider() {
            try{
                String user = s_fileStoreSettings.getZookeeperUser();
                // Logs the user name only; the password is passed straight to the provider.
                s_logger.debug("Initializing DigestAuthProvider with user " + user);
                return new DigestAuthProvider(user, s_fileStoreSettings.getZookeeperPassword());
            } catch (NoSuchAlgorithmException ex) {
                // Wrapped unchecked; thrown during class initialization, it reaches the caller of
                // getConnection as ExceptionInInitializerError.
                throw new RuntimeException(ex);
            }
        }
        
        private static final IZkAuthProvider INSTANCE = createAuthProvider();
    }
}
