/*
 * Builds the user:password credentials once and derives from them both the bytes a session
 * authenticates with and a single ACL entry granting every permission to that identity. Curator
 * reads the ACLs through the ACLProvider this class hands out.
 */
package com.elverel.tabadmin.agent.zookeeper.auth;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import org.apache.curator.framework.api.ACLProvider;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.ACL;
import org.apache.zookeeper.data.Id;
import org.apache.zookeeper.server.auth.DigestAuthenticationProvider;

/**
 * ZooKeeper digest authentication: the session authenticates as user:password, and every node it
 * creates grants all permissions to that user only.
 */
public class DigestAuthProvider implements IZkAuthProvider
{
    public static final String SCHEME = "digest";

    private final byte[] m_authBytes;
    private final List<ACL> m_acl;

    public DigestAuthProvider(String user, String password) throws NoSuchAlgorithmException
    {
        // The same credentials string feeds both the auth bytes and the digest, so a session using
        // these bytes matches the ACL placed on the nodes it creates.
        final String credentials = user + ":" + password;
        m_authBytes = credentials.getBytes(StandardCharsets.UTF_8);
        // generateDigest may throw NoSuchAlgorithmException, which the constructor passes on; the
        // one-entry list is immutable and shared by every caller.
        m_acl = Collections.singletonList(
                new ACL(ZooDefs.Perms.ALL, new Id(SCHEME, DigestAuthenticationProvider.generateDigest(credentials))));
    }

    @Override
    public String getScheme()
    {
        return SCHEME;
    }

    @Override
    public byte[] getAuthBytes()
    {
        // Returns a copy so that a caller cannot change the stored credentials.
        return m_authBytes.clone();
    }

    @Override
    public ACLProvider getAclProvider()
    {
        // Every path gets the same one-entry list, and each call builds a new provider over that
        // shared list.
        return new ACLProvider()
        {
            @Override
            public List<ACL> getDefaultAcl()
            {
                return m_acl;
            }

            @Override
            public List<ACL> getAclForPath(String path)
            {
                return m_acl;
            }
        };
    }
}
