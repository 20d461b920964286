/*
 * Hands out a new ZkConnection on every call, built from the injected filestore settings, the
 * given client certificates and one digest auth provider that every connection shares. The
 * settings live in a static field set by the constructor. The holder class builds the auth
 * provider from that field's ZooKeeper user and password when getConnection first uses it, so the
 * constructor must have run before then.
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
     * Lazy-initialization of the ZooKeeper authentication provider.
     * The provider instance is shared by all connections.
     */
    private static final class ZookeeperAuthHolder
    {
        // Holder idiom for lazy-initialize
        private static IZkAuthProvider createAuthProvider()
        {
            try
            {
                String user = s_fileStoreSettings.getZookeeperUser();
                s_logger.debug("Initializing DigestAuthProvider with user " + user);
                return new DigestAuthProvider(user, s_fileStoreSettings.getZookeeperPassword());
            }
            catch (NoSuchAlgorithmException ex)
            {
                // Because this runs during class initialization, the exception surfaces as
                // ExceptionInInitializerError on first use, and later uses of the holder fail with
                // NoClassDefFoundError.
                throw new RuntimeException(ex);
            }
        }

        private static final IZkAuthProvider INSTANCE = createAuthProvider();
    }

}
