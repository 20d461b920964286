/*
 * Checks the hosted on-disk layout for "extract" items. It names HostedServerPathResolver in the
 * provider settings, stores two small items through Access, and checks that the first one's file
 * sits under store/dataengine/hash at the path HostedIdToPathTransformer.folderIdToPath gives. It
 * then checks that FileSystemProvider.list returns both ids, so listing has to walk the same
 * layout that writing used.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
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
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostedLayoutListTest {
  static class ExtractType extends Type {
    ExtractType() {
      super("extract");
    }

    @Override
    public List<String> list() {
      // Always returns an empty list.
      return List.of();
    }
  }

  @Test
  void extractsStoredInTheHostedLayoutAreListedBack(@TempDir Path dir) {
    Map<String, Object> settings = new HashMap<>();
    settings.put("sos.provider.fileSystem.dir", dir.resolve("store").toString());
    // The resolver is named by its class name, so renaming the class keeps this setting in step.
    settings.put("sos.provider.fileSystem.pathResolver", HostedServerPathResolver.class.getName());
    settings.put("sos.cache.fileSystem.timeout", "10000");
    settings.put("sos.cache.fileSystem.dir", dir.resolve("cache").toString());
    settings.put("sos.virtualfoldermanager.type", "memory");
    settings.put("public.enabled", "false");
    settings.put("saas.enabled", "false");
    // Only the "extract" type is configured, matching the one Type passed to RegistryHelper.
    settings.put("sos.type.extract.primary", "fileSystem");
    settings.put("sos.type.extract.cache", "fileSystem");
    MapBackedAppConfig app = new MapBackedAppConfig(settings);
    FileSystemProvider provider = new FileSystemProvider(app);
    RegistryHelper helper = new RegistryHelper(app, null, Optional.of(List.<Type>of(new ExtractType())),
        Optional.of(List.<AbstractProviderV2>of(provider)), Optional.of(List.<AbstractCacheV2>of(new FileSystemCache(app))),
        Optional.of(List.<IVirtualFolderManager>of(new MemoryVirtualFolderManager())));
    helper.init();
    IAccess access = new Registry(helper).getAccess("extract");

    // Sorting the two new ids makes ids.get(0) fixed for the path check and lets the list
    // comparison ignore provider order.
    List<String> ids = Stream.of("a", "b").map(x -> access.putBytes(x.getBytes(StandardCharsets.UTF_8)))
        .sorted().collect(Collectors.toList());
    // <root>/dataengine/hash/XX/YY/ZZ/upload_<id>
    Path stored = dir.resolve("store/dataengine/hash").resolve(HostedIdToPathTransformer.folderIdToPath(ids.get(0)));
    assertTrue(Files.isRegularFile(stored), stored.toString());
    // Both sides are sorted, so the assertion holds whatever order the provider walks the hashed
    // directories in.
    assertEquals(ids, provider.list("extract", null).getItems().stream()
        .map(SosItemIdentifier::getId).sorted().collect(Collectors.toList()));
  }
}
