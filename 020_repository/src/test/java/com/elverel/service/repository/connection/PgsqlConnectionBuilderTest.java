/*
 * Integration test against a local PostgreSQL. A database and role are recreated once before all
 * tests. settings() builds an app config that points at that server, and connect() builds a
 * connection as APPUSER to repo_conn. The tests check which user and database the connection lands
 * on, how the version validator classifies the live version, and that a wrong password fails.
 */
package com.elverel.service.repository.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.core.config.AppConfigPropertiesAdapter;
import com.vallalor.core.config.IAppConfig;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.service.repository.RepositoryFlavor;
import com.elverel.service.repository.user.StandardRepositoryUser;
import com.elverel.service.repository.util.PostgresMetadataReader;
import com.elverel.service.repository.util.PostgresMetadataValidator;
import com.elverel.service.repository.util.PostgresMetadataValidator.VersionValidationResult.Result;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Repository connections against the local PostgreSQL: a connection built from repository
 * settings logs in as the configured user, and the version check accepts and rejects as
 * configured.
 */
class PgsqlConnectionBuilderTest {
    private static LocalPostgres s_pg;

    @BeforeAll
    static void startPostgres() {
        s_pg = LocalPostgres.get();
        // Dropping first lets reruns start from scratch; the database goes before the role because
        // a role that owns a database cannot be dropped.
        s_pg.execute("postgres", "DROP DATABASE IF EXISTS repo_conn", "DROP ROLE IF EXISTS repo_app",
            "CREATE ROLE repo_app LOGIN PASSWORD 'app-secret'", "CREATE DATABASE repo_conn OWNER repo_app");
    }

    private static IAppConfig settings(String password, String... extra) {
        Properties p = new Properties();
        p.setProperty("pgsql.host", "127.0.0.1");
        p.setProperty("pgsql.port", String.valueOf(s_pg.getPort()));
        p.setProperty("saas.enabled", "false");
        p.setProperty("public.enabled", "false");
        p.setProperty("pgsql.ssl.enabled", "false");
        p.setProperty("pgsql.ssl.sslmode", "prefer");
        p.setProperty("pgsql.rdsProxyEnabled", "false");
        p.setProperty("jdbc.keepalive", "true");
        p.setProperty("jdbc.username", "repo_app");
        p.setProperty("jdbc.password", password);
        // Extra settings come as key, value pairs; an odd count makes extra[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extra.length; i += 2) {
            p.setProperty(extra[i], extra[i + 1]);
        }
        return new AppConfigPropertiesAdapter(p);
    }

    private static Connection connect(IAppConfig settings) throws SQLException {
        return new PgsqlConnectionBuilder(settings).withDatabase("repo_conn").withApplicationName("conn-test")
            .withUser(StandardRepositoryUser.APPUSER).buildConnection();
    }

    @Test
    void buildsAWorkingConnectionAndChecksTheVersion() throws SQLException {
        String runtime;
        try (Connection c = connect(settings("app-secret"))) {
            // The query shows the settings reached the server: APPUSER logged in as the
            // jdbc.username given, to the requested database, with the application name set.
            ResultSet rs = c.createStatement().executeQuery("SELECT current_user, current_database(), current_setting('application_name')");
            rs.next();
            assertEquals("repo_app", rs.getString(1));
            assertEquals("repo_conn", rs.getString(2));
            assertEquals("conn-test", rs.getString(3));
            runtime = new PostgresMetadataReader().getVersionAsString(c);
        }
        // For example, a runtime of 16.2 gives major 16, so the checks below use 16.0, 16.999 and
        // another major, 9.6.24.
        String major = runtime.split("\\.")[0];

        // Only the forbidden list is set for RDS; the allowed one is absent.
        PostgresMetadataValidator validator = new PostgresMetadataValidator(settings("app-secret",
            "external.service.pgsql.versions.forbidden.rds", "9.6.1, " + runtime));
        // For PACKAGED, the live version is ALLOWED against major.0, a .999 minor of the same
        // major is BAD_MINOR_VERSION, and another major is BAD_MAJOR_VERSION. Only RDS has a
        // forbidden list set, and there the runtime follows ", ", so entries must be matched after
        // trimming to give DENYLISTED.
        assertEquals(Result.ALLOWED, validator.validateVersion(RepositoryFlavor.PACKAGED, runtime, major + ".0").getResult());
        assertTrue(validator.validateVersion(RepositoryFlavor.PACKAGED, runtime, major + ".0").isValid());
        assertEquals(Result.BAD_MINOR_VERSION, validator.validateVersion(RepositoryFlavor.PACKAGED, runtime, major + ".999").getResult());
        assertEquals(Result.BAD_MAJOR_VERSION, validator.validateVersion(RepositoryFlavor.PACKAGED, runtime, "9.6.24").getResult());
        assertEquals(Result.DENYLISTED, validator.validateVersion(RepositoryFlavor.RDS, runtime, major + ".0").getResult());
    }

    @Test
    void aWrongPasswordIsRefused() {
        // close() runs inside the lambda, so a connection that does open is still released.
        assertThrows(SQLException.class, () -> connect(settings("not-the-secret")).close());
    }
}
