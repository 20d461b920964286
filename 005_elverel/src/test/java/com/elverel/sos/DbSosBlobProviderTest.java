/*
 * Runs a "note" item through Access with DbSosBlobProvider as the primary store and NoopCache. A
 * local Postgres database is created and loaded with the schema from a classpath resource. A
 * Spring context built from DbConfig, RepositoryDataDaoJpa and DbSosBlobProvider then supplies the
 * provider and its JPA setup. The test covers put, get, list and delete, then stores a two-file
 * folder and requires that listFilesInFolder leaves no new directory in the system temp directory.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.model.repository.jpa.RepositoryDataDaoJpa;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.core.config.MapBackedAppConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AdviceMode;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import jakarta.persistence.EntityManagerFactory;

class DbSosBlobProviderTest {
  static class NoteType extends Type {
    NoteType() {
      super("note");
    }

    @Override
    public List<String> list() {
      // Always returns an empty list.
      return List.of();
    }
  }

  /** Registered by the test only (no @Configuration), so the program's package scans skip it. */
  @EnableTransactionManagement(mode = AdviceMode.ASPECTJ)
  static class DbConfig {
    @Bean
    IAppConfig app() {
      Map<String, Object> settings = new HashMap<>();
      // The provider is configured only through app, with a page size of "100". No file-system
      // directory is set.
      settings.put("sos.provider.dbblob.pageSize", "100");
      settings.put("sos.virtualfoldermanager.type", "memory");
      settings.put("public.enabled", "false");
      settings.put("saas.enabled", "false");
      settings.put("sos.type.note.primary", "dbblob");
      return new MapBackedAppConfig(settings);
    }

    @Bean
    DataSource dataSource() {
      // The database name, user and password match those passed to createDatabase in the test, so
      // the database must be created before this data source is used.
      return new DriverManagerDataSource(LocalPostgres.get().jdbcUrl("sosblob"), "sosblob", "sosblob-pw");
    }

    /**
     * The bean name and the persistence unit name are both "workgroup", and entities are scanned
     * from com.elverel.model.repository.
     */
    @Bean(name = "workgroup")
    LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
      LocalContainerEntityManagerFactoryBean bean = new LocalContainerEntityManagerFactoryBean();
      bean.setPersistenceUnitName("workgroup");
      bean.setDataSource(dataSource);
      bean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
      bean.setPackagesToScan("com.elverel.model.repository");
      return bean;
    }

    @Bean
    JpaTransactionManager transactionManager(EntityManagerFactory emf) {
      // Built on the EntityManagerFactory produced by the "workgroup" factory bean, so JPA work in
      // the provider and DAO runs in its transactions.
      return new JpaTransactionManager(emf);
    }
  }

  @Test
  void putGetListDeleteThroughAccessWithDbBlobProvider(@TempDir Path dir) throws Exception {
    LocalPostgres pg = LocalPostgres.get();
    // The database and schema are set up before the context refreshes, so they exist once the
    // beans start using them.
    pg.createDatabase("sosblob", "sosblob", "sosblob-pw");
    // Read from the classpath root. getResourceAsStream returns null when the resource is missing,
    // which would fail at readAllBytes.
    String schema = new String(DbSosBlobProviderTest.class.getResourceAsStream("/db/sos_repository_data.sql").readAllBytes(),
        StandardCharsets.UTF_8);
    // SET ROLE runs the schema statements as sosblob, so the objects they create belong to that
    // role.
    pg.execute("sosblob", "SET ROLE sosblob", schema);
    try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
      // Registering the classes themselves makes Spring create and wire the DAO and the provider
      // on refresh.
      ctx.register(DbConfig.class, RepositoryDataDaoJpa.class, DbSosBlobProvider.class);
      ctx.refresh();
      IAppConfig app = ctx.getBean(IAppConfig.class);
      DbSosBlobProvider provider = ctx.getBean(DbSosBlobProvider.class);
      RegistryHelper helper = new RegistryHelper(app, null, Optional.of(List.<Type>of(new NoteType())),
          Optional.of(List.<AbstractProviderV2>of(provider)), Optional.of(List.<AbstractCacheV2>of(new NoopCache())),
          Optional.of(List.<IVirtualFolderManager>of(new MemoryVirtualFolderManager())));
      helper.init();
      IAccess access = new Registry(helper).getAccess("note");

      String id = access.putBytes("kept in postgres".getBytes(StandardCharsets.UTF_8));
      assertArrayEquals("kept in postgres".getBytes(StandardCharsets.UTF_8), access.getBytes(id));
      assertEquals(List.of(id), provider.list("note", null).getItems().stream().map(SosItemIdentifier::getId)
          .collect(Collectors.toList()));
      access.delete(id);
      assertEquals(0, provider.list("note", null).getItems().size());
      // After delete, getBytes through Access returns null rather than throwing.
      assertNull(access.getBytes(id));

      // Listing a stored folder's files leaves no downloaded copy in the temp directory.
      Path folder = Files.createDirectories(dir.resolve("folder"));
      // Two files go into one folder, so listing must cover more than a single entry.
      Files.write(folder.resolve("a.txt"), "first".getBytes(StandardCharsets.UTF_8));
      Files.write(folder.resolve("b.txt"), "second".getBytes(StandardCharsets.UTF_8));
      String folderId = access.putFolder(folder.toFile());
      // The snapshot is taken after putFolder, so only directories created by listFilesInFolder
      // count.
      Set<Path> before = tempEntries();
      access.listFilesInFolder(folderId);
      Set<Path> left = tempEntries();
      left.removeAll(before);
      assertTrue(left.isEmpty(), "listing left downloaded copies in " + left);
    }
  }

  /**
   * Collects directories only, across the whole temp directory. Any new directory that appears
   * during the listing, whatever its name, makes the test fail.
   */
  private static Set<Path> tempEntries() throws IOException {
    try (Stream<Path> entries = Files.list(Paths.get(System.getProperty("java.io.tmpdir")))) {
      return entries.filter(Files::isDirectory).collect(Collectors.toSet());
    }
  }
}
