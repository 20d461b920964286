/*
 * Runs one archive-and-restore cycle for the "note" type through a Registry backed by
 * FileSystemProvider and NoopCache. The test stores one item and adds its id to KnownIdsType. It
 * then archives the store, deletes the item and restores from the archive. It checks the counts,
 * checks that the bytes come back under the same id, and checks that the restore leaves no new
 * "ArchiverRestoreTemp" entries in the system temp directory.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiverTest {
  /** A type that knows its ids, as the program's types learn them from their owners. */
  static class KnownIdsType extends Type {
    /**
     * The test fills this mutable list after construction, and list() returns this same object, so
     * ids added later show in any later list() call.
     */
    final List<String> m_ids = new java.util.ArrayList<>();

    KnownIdsType() {
      super("note");
    }

    @Override
    public List<String> list() {
      // Returns the live list rather than a copy, so the id added after putBytes is visible by the
      // time archive runs.
      return m_ids;
    }
  }

  @Test
  void archiveThenRestoreBringsBackDeletedItems(@TempDir Path dir) throws IOException {
    Map<String, Object> settings = new HashMap<>();
    // The store sits under the JUnit temp directory, so each run starts empty and the one stored
    // item is the only one there.
    settings.put("sos.provider.fileSystem.dir", dir.resolve("store").toString());
    settings.put("sos.virtualfoldermanager.type", "memory");
    settings.put("public.enabled", "false");
    settings.put("saas.enabled", "false");
    // Binds the "note" type to the provider named "fileSystem". Unlike the other tests, no
    // sos.type.note.cache key is set.
    settings.put("sos.type.note.primary", "fileSystem");
    MapBackedAppConfig app = new MapBackedAppConfig(settings);
    KnownIdsType type = new KnownIdsType();
    // The null argument is the site-context service, since site isolation plays no part here.
    // init() is called before the Registry is built.
    RegistryHelper helper = new RegistryHelper(app, null, Optional.of(List.<Type>of(type)),
        Optional.of(List.<AbstractProviderV2>of(new FileSystemProvider(app))), Optional.of(List.<AbstractCacheV2>of(new NoopCache())),
        Optional.of(List.<IVirtualFolderManager>of(new MemoryVirtualFolderManager())));
    helper.init();
    Registry registry = new Registry(helper);
    IAccess access = registry.getAccess("note");
    String id = access.putBytes("archived".getBytes(StandardCharsets.UTF_8));
    // The id exists only once putBytes returns, so it can only be registered with the type
    // afterwards.
    type.m_ids.add(id);

    // The archive goes to its own "archive" directory beside "store", so deleting from the store
    // cannot touch the archived copy.
    ArchiveResult archived = registry.getArchiver().archive(dir.resolve("archive").toString(), "localhost");
    assertEquals(1, archived.getNumArchived());
    // Deleting before restore means the restored count and the bytes read next can only come from
    // the archive.
    access.delete(id);

    // Taking a snapshot first means only entries created during restore count, and leftovers from
    // earlier runs are ignored.
    Set<Path> before = restoreTempDirs();
    RestoreResult restored = registry.getArchiver().restore(dir.resolve("archive").toString());
    assertEquals(1, restored.getNumRestored());
    assertArrayEquals("archived".getBytes(StandardCharsets.UTF_8), access.getBytes(id));
    Set<Path> left = restoreTempDirs();
    left.removeAll(before);
    assertTrue(left.isEmpty(), "restore left staged copies in " + left);
  }

  /**
   * Lists only the direct children of java.io.tmpdir whose names start with "ArchiverRestoreTemp".
   * The stream from Files.list holds an open directory handle, so try-with-resources closes it.
   */
  private static Set<Path> restoreTempDirs() throws IOException {
    try (Stream<Path> entries = Files.list(Paths.get(System.getProperty("java.io.tmpdir")))) {
      return entries.filter(p -> p.getFileName().toString().startsWith("ArchiverRestoreTemp")).collect(Collectors.toSet());
    }
  }
}
