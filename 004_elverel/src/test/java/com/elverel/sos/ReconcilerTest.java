/*
 * Runs Reconciler directly over a FileSystemProvider, a FileSystemCache and an in-memory folder
 * manager, which are the same instances the Registry uses. Two items are stored, but only one id
 * is placed in the type's known list. Reconcile must delete exactly the other one. The kept item
 * must stay both in the provider listing and readable through Access.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.SiteIsolationHelper;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.reconciler.ReconcileResult;
import com.elverel.sos.reconciler.Reconciler;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.vallalor.core.config.MapBackedAppConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReconcilerTest {
  /** The type's owner knows only the ids in {@link #m_known}. */
  static class NoteType extends Type {
    /**
     * Mutable and returned as-is by list(), so the id added after putBytes is what the reconciler
     * can see through the type.
     */
    final List<String> m_known = new ArrayList<>();

    NoteType() {
      super("note");
    }

    @Override
    public List<String> list() {
      return m_known;
    }
  }

  @Test
  void reconcilerRemovesItemsTheTypeDoesNotKnow(@TempDir Path dir) {
    Map<String, Object> settings = new HashMap<>();
    settings.put("sos.provider.fileSystem.dir", dir.resolve("store").toString());
    settings.put("sos.cache.fileSystem.timeout", "10000");
    settings.put("sos.cache.fileSystem.dir", dir.resolve("cache").toString());
    settings.put("sos.virtualfoldermanager.type", "memory");
    settings.put("public.enabled", "false");
    settings.put("saas.enabled", "false");
    settings.put("sos.type.note.primary", "fileSystem");
    settings.put("sos.type.note.cache", "fileSystem");
    MapBackedAppConfig app = new MapBackedAppConfig(settings);
    NoteType type = new NoteType();
    // Provider, cache and folder manager are kept in variables because Reconciler is given these
    // same instances that the Registry was built with.
    FileSystemProvider provider = new FileSystemProvider(app);
    FileSystemCache cache = new FileSystemCache(app);
    MemoryVirtualFolderManager folders = new MemoryVirtualFolderManager();
    RegistryHelper helper = new RegistryHelper(app, null, Optional.of(List.<Type>of(type)),
        Optional.of(List.<AbstractProviderV2>of(provider)), Optional.of(List.<AbstractCacheV2>of(cache)),
        Optional.of(List.<IVirtualFolderManager>of(folders)));
    helper.init();
    IAccess access = new Registry(helper).getAccess("note");

    String kept = access.putBytes("kept".getBytes(StandardCharsets.UTF_8));
    // The second item is never added to m_known, which makes it the single item the type does not
    // own.
    String orphan = access.putBytes("orphan".getBytes(StandardCharsets.UTF_8));
    type.m_known.add(kept);

    // The Date argument is now plus 60_000 ms, one minute after both puts. The remaining numbers
    // and flags are passed as they are, with a single dummy site context.
    ReconcileResult result = new Reconciler(type, List.of(provider), cache, folders).reconcile(
        List.of(SiteIsolationHelper.getDummySiteContext()), 100, new Date(System.currentTimeMillis() + 60_000),
        1, 100, false, false);

    // One deletion: the orphan. The kept item must survive.
    assertEquals(1, result.getNumDeleted());
    assertEquals(List.of(kept), provider.list("note", null).getItems().stream()
        .map(SosItemIdentifier::getId).collect(Collectors.toList()));
    // Reading through Access as well shows the kept item is whole, not merely still listed.
    assertArrayEquals("kept".getBytes(StandardCharsets.UTF_8), access.getBytes(kept));
  }
}
