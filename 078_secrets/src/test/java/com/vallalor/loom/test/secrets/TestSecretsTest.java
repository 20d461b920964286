/*
 * Checks that TestSecrets reads database credentials from the properties store named by the
 * secrets.store.file system property, after its static DBZ_API_KEY field is set through
 * reflection. It expects read-write postgres values under their mapped store keys, a read-only
 * presto user of test with no password, and an IllegalStateException for an unknown database.
 */
package com.vallalor.loom.test.secrets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestSecretsTest {
  @TempDir
  Path dir;

  @Test
  void databaseCredentialsComeFromTheStoreUnderTheirMappedKey() throws Exception {
    // JUnit's temporary directory gives each run its own store file and deletes it afterwards.
    Path store = dir.resolve("store.properties");
    Files.writeString(store, "SERV_PREP_CONNECTIVITY/W2DB_postgres_onprem.username=pg\n"
        + "SERV_PREP_CONNECTIVITY/W2DB_postgres_onprem.password=secret\n");
    System.setProperty("secrets.store.file", store.toString());
    // The key normally comes from the CI environment.
    Field key = TestSecrets.class.getDeclaredField("DBZ_API_KEY");
    key.setAccessible(true);
    key.set(null, "local-key");
    try {
      TestSecrets.Credentials pg = TestSecrets.getReadWriteDatabaseCredentials("postgres");
      assertEquals("pg", pg.username);
      assertEquals("secret", pg.password);

      TestSecrets.Credentials presto = TestSecrets.getReadOnlyDatabaseCredentials("presto");
      assertEquals("test", presto.username);
      assertNull(presto.password);

      assertThrows(IllegalStateException.class, () -> TestSecrets.getReadWriteDatabaseCredentials("mysql"));
    } finally {
      // Both are JVM-wide state, so they are reset even when an assertion fails; this keeps later
      // tests from seeing this store or key.
      key.set(null, null);
      System.clearProperty("secrets.store.file");
    }
  }
}
