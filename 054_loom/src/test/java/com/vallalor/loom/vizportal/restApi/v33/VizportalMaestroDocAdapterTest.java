/*
 * Checks createConnectionListPayload on a document with two connections and an auth map with three
 * entries. The payload is expected to hold one connection element per document connection that has
 * authentication info, in the order the test's maps list them. Server, port and credentials come
 * from the attributes and the keychain, and an impersonation option becomes an auth mode plus a
 * service account.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.minerva.utils.Keychain;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.vizportal.AuthenticationOption;
import com.vallalor.loom.vizportal.ConnectionAuthenticationInfo;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The flow publish request's connection list: which credentials are embedded for which sign-in option. */
class VizportalMaestroDocAdapterTest {

    /**
     * Builds a SqlConnection whose attribute map feeds the payload. Its id is the same key used in
     * the doc map, the auth map and the keychain entry.
     */
    private static SqlConnection connection(String id, Map<String, String> attributes) {
        SqlConnection connection = new SqlConnection().setConnectionAttributes(attributes);
        connection.setId(id);
        return connection;
    }

    @Test
    void embedsKeychainPasswordAndMarksWifImpersonation() {
        Map<String, DataConnection> doc = new LinkedHashMap<>();
        doc.put("pg", connection("pg", Map.of("server", "db.local", "port", "5432", "username", "ann")));
        doc.put("bq", connection("bq", Map.of("class", "bigquery", "username", "svc")));
        Map<String, ConnectionAuthenticationInfo> auth = new LinkedHashMap<>();
        auth.put("pg", new ConnectionAuthenticationInfo(new AuthenticationOption("embedded_password", null, null), false));
        auth.put("bq", new ConnectionAuthenticationInfo(
                new AuthenticationOption("wif_impersonate", null, "robot@proj"), false));
        // An auth entry with no matching document connection; the size check of 2 shows that it
        // adds no element.
        auth.put("gone", new ConnectionAuthenticationInfo(new AuthenticationOption("prompt_user", null, null), false));
        // Only pg has a keychain entry, and its password is expected on pg's credentials.
        List<Keychain> keychain = List.of(new Keychain("pg", Map.of("password", "s3cret")));

        List<ConnectionType> connections = new VizportalMaestroDocAdapter()
                .createConnectionListPayload(doc, keychain, auth).getConnection();

        assertEquals(2, connections.size());
        ConnectionType pg = connections.get(0);
        assertEquals("db.local", pg.getServerAddress());
        // The port attribute string 5432 is expected back as a BigInteger.
        assertEquals(BigInteger.valueOf(5432), pg.getServerPort());
        assertEquals("s3cret", pg.getConnectionCredentials().getPassword());
        assertEquals("ann", pg.getConnectionCredentials().getName());
        assertTrue(pg.getConnectionCredentials().isEmbed());
        // A plain embedded password sets no workgroup auth mode. The wif_impersonate option on bq
        // is expected to give the long mode name and to carry its third argument as the service
        // account.
        assertNull(pg.getWorkgroupAuthMode());
        ConnectionType bq = connections.get(1);
        assertEquals("workload-identity-federation-impersonation", bq.getWorkgroupAuthMode());
        assertEquals("robot@proj", bq.getAuthFederationServiceAccount());
        assertEquals("bigquery", bq.getDbClass());
        // For the impersonated connection, embed is left unset (null, not false) and no password
        // is carried.
        assertNull(bq.getConnectionCredentials().isEmbed());
        assertNull(bq.getConnectionCredentials().getPassword());
    }
}
