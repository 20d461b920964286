/*
 * Checks site isolation for the "note" type with the fileSystemv2 provider and cache. The
 * anonymous ISiteContextProviderService reports whichever site current[0] holds, so the test
 * switches sites by writing that one array cell. It stores one item per site and checks that site
 * A cannot see site B's item. It then deletes site A through the registry's site handler, and
 * checks that A's item is gone while B's can still be read.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elverel.siteisolation.ISiteContextProviderService;
import com.elverel.sos.core.FileSystemCacheV2;
import com.elverel.sos.core.SiteDeletionResult;
import com.elverel.sos.core.SosSiteContext;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.interfaces.type.ISupportsListAll;
import com.elverel.sos.providers.FileSystemProviderV2;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.vallalor.core.config.MapBackedAppConfig;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SiteDeletionTest {
  /**
   * The two site luids differ only in their last character. Which one is current decides whether
   * the service reports site id 1 or 2.
   */
  private static final String SITE_A = "0f6b1c2e-5d4a-4b3c-9e8f-7a6b5c4d3e2a";
  private static final String SITE_B = "0f6b1c2e-5d4a-4b3c-9e8f-7a6b5c4d3e2b";

  /**
   * Implements ISupportsListAll with an empty listAll, alongside the empty list().
   */
  static class NoteType extends Type implements ISupportsListAll {
    NoteType() {
      super("note");
    }

    @Override
    public List<String> list() {
      return List.of();
    }

    @Override
    public Collection<SosItemIdentifier> listAll() {
      return List.of();
    }
  }

  @Test
  void itemsAreKeptPerSiteAndASitesDeletionRemovesOnlyItsItems(@TempDir Path dir) {
    Map<String, Object> settings = new HashMap<>();
    settings.put("sos.provider.fileSystem.dir", dir.resolve("store").toString());
    // The cache keys use the "fileSystemv2" prefix, matching the cache name given in
    // sos.type.note.cache.
    settings.put("sos.cache.fileSystemv2.timeout", "10000");
    settings.put("sos.cache.fileSystemv2.dir", dir.resolve("cache").toString());
    settings.put("sos.virtualfoldermanager.type", "memory");
    settings.put("public.enabled", "false");
    settings.put("saas.enabled", "false");
    settings.put("sos.type.note.primary", "fileSystemv2");
    settings.put("sos.type.note.cache", "fileSystemv2");
    settings.put("sos.type.note.siteIsolationEnabled", "true");
    MapBackedAppConfig app = new MapBackedAppConfig(settings);
    // A one-element array lets the anonymous class read a value the test keeps changing, since
    // captured locals must be effectively final.
    String[] current = {SITE_A};
    ISiteContextProviderService sites = new ISiteContextProviderService() {
      @Override
      public Optional<Integer> getCurrentSiteId() {
        // SITE_A maps to id 1 and any other luid to 2, so the ids stay consistent with the luids.
        return Optional.of(current[0].equals(SITE_A) ? 1 : 2);
      }

      @Override
      public Optional<String> getCurrentSiteLuid() {
        return Optional.of(current[0]);
      }
    };
    RegistryHelper helper = new RegistryHelper(app, sites, Optional.of(List.<Type>of(new NoteType())),
        Optional.of(List.<AbstractProviderV2>of(new FileSystemProviderV2(app))),
        Optional.of(List.<AbstractCacheV2>of(new FileSystemCacheV2(app))),
        Optional.of(List.<IVirtualFolderManager>of(new MemoryVirtualFolderManager())));
    helper.init();
    Registry registry = new Registry(helper);
    IAccess access = registry.getAccess("note");

    String idA = access.putBytes("site a".getBytes(StandardCharsets.UTF_8));
    // The site switches before the second put, so idB is stored under site B.
    current[0] = SITE_B;
    String idB = access.putBytes("site b".getBytes(StandardCharsets.UTF_8));
    // an item of site B is not seen from site A
    current[0] = SITE_A;
    // Looked up from site A, site B's item must come back as null.
    assertNull(access.getFile(idB));

    // The context passes id 1 with SITE_A, the same pair the service reports while SITE_A is
    // current.
    SiteDeletionResult result = registry.getSiteHandler().deleteSite(new SosSiteContext(1, SITE_A));
    assertEquals(0, result.getTotalErrors());

    // current[0] is still SITE_A here, so this checks that A's own item was removed.
    assertNull(access.getFile(idA));
    // Switching to site B shows that the deletion left B's item and its bytes whole.
    current[0] = SITE_B;
    assertArrayEquals("site b".getBytes(StandardCharsets.UTF_8), access.getBytes(idB));
  }
}
