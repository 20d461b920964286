/*
 * Builds a FileStoreSettings from a fixed map of test properties inside a fresh Spring
 * StandardEnvironment. Callers pass the ZooKeeper connect string, the store root and the host
 * name, then optional key/value pairs that replace or add entries. The map is the first property
 * source, so it wins over the system properties and environment variables that StandardEnvironment
 * also carries.
 */
package com.elverel.tdfs.common;

import com.elverel.db.datasource.util.AppConfigSpringEnvironmentAdapter;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.StandardEnvironment;

/**
 * FileStoreSettings over test properties: ZooKeeper on this machine with the one digest user the
 * tests share (the connection provider keeps the first credentials it sees), short timeouts, small
 * chunks, no connect retries inside a socket.
 */
public final class TdfsTestSettings
{
    public static final String ZK_USER = "tdfs";
    public static final String ZK_PASSWORD = "tdfs-secret";

    private TdfsTestSettings()
    {
    }

    public static FileStoreSettings create(String zkConnectString, String root, String hostName, Object... overrides)
    {
        final Map<String, Object> p = new HashMap<>();
        p.put("ha2.filestore.enabled", "true");
        p.put("mode.standalone.enabled", "false");
        p.put("coordinationservice.hosts", zkConnectString);
        p.put("coordinationservice.operationretrylimit", "3");
        p.put("coordinationservice.operationretrydelay", "200");
        p.put("coordinationservice.operationtimeout", "5000");
        p.put("coordinationservice.sessiontimeout", "10000");
        p.put("coordinationservice.connectionTimeoutInSecs", "10");
        p.put("filestore.zookeeper.username", ZK_USER);
        p.put("filestore.zookeeper.password", ZK_PASSWORD);
        p.put("filestore.hostname", hostName);
        p.put("filestore.root", root);
        p.put("filestore.port", "0");
        p.put("filestore.status.port", "0");
        p.put("filestore.client.timeoutms", "30000");
        p.put("filestore.clientpool.maxidleperhost", "4");
        p.put("filestore.clientpool.maxtotalperhost", "4");
        p.put("filestore.clientpool.maxtotal", "16");
        p.put("filestore.client.connectionretrycount", "0");
        p.put("filestore.client.randomhostselectionenabled", "false");
        p.put("filestore.client.uploadchunksize", "4096");
        p.put("filestore.client.downloadchunksize", "3000");
        // Overrides are read in pairs, the even element as a String key and the next as its value
        // in text. For example ("filestore.client.uploadchunksize", 1024) replaces the default
        // with "1024" because it is put after the defaults. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < overrides.length; i += 2)
        {
            p.put((String) overrides[i], String.valueOf(overrides[i + 1]));
        }
        final StandardEnvironment env = new StandardEnvironment();
        // addFirst gives this source the highest precedence, so a system property with the same
        // key cannot change what the tests get.
        env.getPropertySources().addFirst(new MapPropertySource("test", p));
        return new FileStoreSettings(new AppConfigSpringEnvironmentAdapter(env));
    }
}
