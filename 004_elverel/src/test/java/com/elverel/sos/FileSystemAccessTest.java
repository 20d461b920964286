/*
 * Exercises put, get, list and delete of a "note" item through Access, with FileSystemProvider as
 * the primary store and FileSystemCache as the cache. Besides going through Access, the test
 * checks the real file path that DefaultPathResolver computes under the store root. It also lists
 * the provider directly, so the assertions see the store itself rather than the cache.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.ListResultV2;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.vallalor.core.config.MapBackedAppConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemAccessTest {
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

  @Test
  void putGetListDeleteThroughAccessWithFileSystemProviderAndCache(@TempDir Path dir) throws Exception {
    Map<String, Object> settings = new HashMap<>();
    settings.put("sos.provider.fileSystem.dir", dir.resolve("store").toString());
    // The cache has its own settings prefix and directory, apart from the provider's "store"
    // directory, so files in "store" are the provider's alone.
    settings.put("sos.cache.fileSystem.timeout", "10000");
    settings.put("sos.cache.fileSystem.dir", dir.resolve("cache").toString());
    settings.put("sos.virtualfoldermanager.type", "memory");
    settings.put("public.enabled", "false");
    settings.put("saas.enabled", "false");
    settings.put("sos.type.note.primary", "fileSystem");
    // Primary and cache both use the name "fileSystem", but they are different objects, each built
    // from its own key prefix.
    settings.put("sos.type.note.cache", "fileSystem");
    MapBackedAppConfig app = new MapBackedAppConfig(settings);
    // Kept in a variable so the test can call list on the provider directly, bypassing Access and
    // the cache.
    FileSystemProvider provider = new FileSystemProvider(app);
    RegistryHelper helper = new RegistryHelper(app, null, Optional.of(List.<Type>of(new NoteType())),
        Optional.of(List.<AbstractProviderV2>of(provider)), Optional.of(List.<AbstractCacheV2>of(new FileSystemCache(app))),
        Optional.of(List.<IVirtualFolderManager>of(new MemoryVirtualFolderManager())));
    helper.init();
    IAccess access = new Registry(helper).getAccess("note");

    String id = access.putBytes("hello sos".getBytes(StandardCharsets.UTF_8));
    assertArrayEquals("hello sos".getBytes(StandardCharsets.UTF_8), access.getBytes(id));
    // hashed layout: <root>/note/XX/YY/<id>
    Path stored = new DefaultPathResolver().resolve("note", id, dir.resolve("store"));
    assertTrue(Files.isRegularFile(stored), stored.toString());

    ListResultV2 listed = provider.list("note", null);
    // Exactly one id is expected, which holds because the temp store held nothing before this put.
    assertEquals(List.of(id), listed.getItems().stream().map(SosItemIdentifier::getId).collect(Collectors.toList()));

    access.delete(id);
    // After delete the file must be gone from the store itself, not just absent through Access.
    assertFalse(Files.exists(stored));
    assertEquals(0, provider.list("note", null).getItems().size());
  }
}
