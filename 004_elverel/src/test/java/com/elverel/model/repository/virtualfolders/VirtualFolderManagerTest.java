/*
 * Runs one create, list, update and delete scenario against two IVirtualFolderManager
 * implementations: the in-memory one, and the database one that Spring wires to a local PostgreSQL
 * database through JPA. Both must give the same answers, so the scenario is a shared static method
 * that receives the manager. The database test first creates the database and loads its schema,
 * then builds a context holding only DbConfig, the two DAOs, the helper and the manager.
 */
package com.elverel.model.repository.virtualfolders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.model.repository.virtualfolders.jpa.VirtualFolderDaoJpa;
import com.elverel.model.repository.virtualfolders.jpa.VirtualFolderEntryDaoJpa;
import com.elverel.sos.MemoryVirtualFolderManager;
import com.elverel.sos.virtualfolders.FileRequestMetadata;
import com.elverel.sos.virtualfolders.FileResponseMetadata;
import com.elverel.sos.virtualfolders.FolderRequestMetadata;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.sos.virtualfolders.VirtualFolderAlreadyExistsException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import jakarta.persistence.EntityManagerFactory;

class VirtualFolderManagerTest {
  /** Registered by the test only (no @Configuration), so the program's package scans skip it. */
  @EnableTransactionManagement
  static class DbConfig {
    @Bean
    DataSource dataSource() {
      return new DriverManagerDataSource(LocalPostgres.get().jdbcUrl("sosvf"), "sosvf", "sosvf-pw");
    }

    /**
     * The bean and its persistence unit are both named workgroup, and only the virtual folder
     * entity package is scanned, so this factory maps just those entities.
     */
    @Bean(name = "workgroup")
    LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) {
      LocalContainerEntityManagerFactoryBean bean = new LocalContainerEntityManagerFactoryBean();
      bean.setPersistenceUnitName("workgroup");
      bean.setDataSource(dataSource);
      bean.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
      bean.setPackagesToScan("com.elverel.model.repository.virtualfolders.entity");
      return bean;
    }

    @Bean
    JpaTransactionManager transactionManager(EntityManagerFactory emf) {
      return new JpaTransactionManager(emf);
    }
  }

  private static void createListDelete(IVirtualFolderManager manager) {
    // One folder, vf1, for site 3 with two files, one of them in a subfolder.
    FolderRequestMetadata folder = FolderRequestMetadata.builder().withId("vf1").withSiteId(3).withSiteLuid("0f6e1a52-3b0c-4a7e-9d51-2a1f0c3e4b55")
        .withFiles(List.of(
            FileRequestMetadata.builder().withId("item-a").withRelativePath(Paths.get("a.txt")).build(),
            FileRequestMetadata.builder().withId("item-b").withRelativePath(Paths.get("sub/b.txt")).build()))
        .build();
    manager.createVirtualFolder("flow", folder);
    // Creating the same id again under the same type must throw rather than overwrite the folder.
    assertThrows(VirtualFolderAlreadyExistsException.class, () -> manager.createVirtualFolder("flow", folder));

    assertEquals(List.of("vf1"), manager.listVirtualFolderIds("flow").stream().map(x -> x.getId()).collect(Collectors.toList()));
    // The paths are sorted so the check does not depend on the order the manager returns files in.
    assertEquals(List.of("a.txt", "sub/b.txt"), manager.getVirtualFolder("flow", "vf1", 3).getFiles().stream()
        .map(FileResponseMetadata::getRelativePath).map(Path::toString).sorted().collect(Collectors.toList()));

    // The update passes item-a in its first list and nothing in the second; afterwards only item-b
    // is listed for the folder.
    manager.updateVirtualFolder("flow", "vf1", 3, "0f6e1a52-3b0c-4a7e-9d51-2a1f0c3e4b55",
        List.of(FileRequestMetadata.builder().withId("item-a").withRelativePath(Paths.get("a.txt")).build()), List.of());
    assertEquals(List.of("item-b"), manager.listFileIdsInVirtualFolder("flow", "vf1", 3));

    // delete reports true for an existing folder, and the type then lists no folders.
    assertTrue(manager.deleteVirtualFolder("flow", "vf1", 3));
    assertTrue(manager.listVirtualFolderIds("flow").isEmpty());
  }

  @Test
  void inMemory() {
    createListDelete(new MemoryVirtualFolderManager());
  }

  @Test
  void inDatabase() throws Exception {
    LocalPostgres pg = LocalPostgres.get();
    // The database name, owner role and password must match what DbConfig's data source connects
    // with.
    pg.createDatabase("sosvf", "sosvf", "sosvf-pw");
    String schema = new String(VirtualFolderManagerTest.class.getResourceAsStream("/db/sos_virtual_folders.sql").readAllBytes(), StandardCharsets.UTF_8);
    // SET ROLE makes the schema's objects owned by the sosvf role the application connects as.
    pg.execute("sosvf", "SET ROLE sosvf", schema);
    try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext()) {
      // Registering classes by hand and then calling refresh builds a context with only these
      // beans; try-with-resources closes it, shutting down the entity manager factory.
      ctx.register(DbConfig.class, VirtualFolderDaoJpa.class, VirtualFolderEntryDaoJpa.class,
          DatabaseVirtualFolderHelper.class, DatabaseVirtualFolderManager.class);
      ctx.refresh();
      // getBean by type needs exactly one IVirtualFolderManager bean in the context.
      createListDelete(ctx.getBean(IVirtualFolderManager.class));
    }
  }
}
