/*
 * Runs a "note" item through Access with TdfsProvider as the primary store and FileSystemCache as
 * the cache. An in-process ZooKeeper and a FileStoreNodeStandIn rooted in a temp directory are
 * started first. The node is registered in ZooKeeper, and a FileStoreService client is built over
 * a HostLocator and a client pool. After a put, the test reads the bytes straight from the node's
 * folder on disk, then checks the provider's listing before and after delete. Resources close in
 * reverse order: pool, then locator.stop() in finally, then node, then ZooKeeper.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.config.ServiceRegistrationHolder;
import com.elverel.service.discovery.ServiceDiscoveryClient;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.elverel.tdfs.client.FileDownloader;
import com.elverel.tdfs.client.FileStoreClientPool;
import com.elverel.tdfs.client.FileStoreService;
import com.elverel.tdfs.client.FileStoreServiceHelper;
import com.elverel.tdfs.common.FileStorePath;
import com.elverel.tdfs.common.FileStoreSettings;
import com.elverel.tdfs.common.HostLocator;
import com.elverel.tdfs.common.InProcessZooKeeper;
import com.elverel.tdfs.common.TdfsTestSettings;
import com.elverel.tdfs.common.ZkConnection;
import com.elverel.tdfs.common.ZkConnectionProvider;
import com.elverel.tdfs.common.ZkFolderPath;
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

import stubs.tdfs.FileStoreNodeStandIn;

/** Items of a type through {@link Access} with the TDFS provider, stored on a file-store node (stand-in). */
class TdfsProviderAccessTest {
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
  void putGetListDeleteThroughAccessWithTdfsProvider(@TempDir Path dir) throws Exception {
    // The node root must exist before the node and the file-store settings are built on it.
    Path nodeRoot = Files.createDirectories(dir.resolve("node"));
    try (InProcessZooKeeper zk = new InProcessZooKeeper();
         FileStoreNodeStandIn node = new FileStoreNodeStandIn(nodeRoot, 0, 0)) {
      // The settings combine the ZooKeeper connect string, the node root, the loopback host and
      // the node's status port under the key "filestore.status.port".
      FileStoreSettings tdfs = TdfsTestSettings.create(zk.getConnectString(), nodeRoot.toString(), "127.0.0.1",
          "filestore.status.port", node.getStatusPort());
      // This connection is used only to register the node and is closed right after. The
      // HostLocator opens its own through a fresh ZkConnectionProvider.
      try (ZkConnection connection = new ZkConnectionProvider(tdfs).getConnection(null)) {
        node.register(connection, new ZkFolderPath(tdfs), "127.0.0.1");
      }
      // The locator is created only after the node is registered.
      HostLocator locator = new HostLocator(tdfs, new ZkConnectionProvider(tdfs), new ZkFolderPath(tdfs));
      FileStorePath paths = new FileStorePath(tdfs);
      // Java closes the pool before the finally block runs, so locator.stop() follows the pool's
      // close and comes before node and ZooKeeper close.
      try (FileStoreClientPool pool = new FileStoreClientPool(tdfs)) {
        // One locator, FileStorePath and pool are shared by the service, its helper and the
        // downloader.
        FileStoreService client = new FileStoreService(tdfs, locator, paths,
            new FileStoreServiceHelper(tdfs, paths, locator), new FileDownloader(locator, pool, tdfs), pool);

        // No sos.provider key is set: TdfsProvider is built from the client, not from app, and app
        // configures only the cache and type wiring.
        Map<String, Object> settings = new HashMap<>();
        settings.put("sos.cache.fileSystem.timeout", "10000");
        settings.put("sos.cache.fileSystem.dir", dir.resolve("cache").toString());
        settings.put("sos.virtualfoldermanager.type", "memory");
        settings.put("public.enabled", "false");
        settings.put("saas.enabled", "false");
        settings.put("sos.type.note.primary", "tdfs");
        settings.put("sos.type.note.cache", "fileSystem");
        MapBackedAppConfig app = new MapBackedAppConfig(settings);
        TdfsProvider provider = new TdfsProvider(client, new ServiceDiscoveryClient(),
            ServiceRegistrationHolder.createGenericHolder());
        RegistryHelper helper = new RegistryHelper(app, null, Optional.of(List.<Type>of(new NoteType())),
            Optional.of(List.<AbstractProviderV2>of(provider)), Optional.of(List.<AbstractCacheV2>of(new FileSystemCache(app))),
            Optional.of(List.<IVirtualFolderManager>of(new MemoryVirtualFolderManager())));
        helper.init();
        IAccess access = new Registry(helper).getAccess("note");

        String id = access.putBytes("hello tdfs".getBytes(StandardCharsets.UTF_8));
        // on the node, laid out by the file store's paths
        Path stored = Path.of(client.getFolderForInjection(id, "note")).resolve(id);
        assertArrayEquals("hello tdfs".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(stored));
        assertEquals(List.of(id), provider.list("note", null).getItems().stream()
            .map(SosItemIdentifier::getId).collect(Collectors.toList()));

        access.delete(id);
        // Compared as a list of ids, so an empty listing gives List.of().
        assertEquals(List.of(), provider.list("note", null).getItems().stream()
            .map(SosItemIdentifier::getId).collect(Collectors.toList()));
      } finally {
        locator.stop();
      }
    }
  }
}
