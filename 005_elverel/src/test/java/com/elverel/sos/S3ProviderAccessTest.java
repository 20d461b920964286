/*
 * Runs "note" items through Access with S3ProviderV2 against an S3 server on loopback. Before all
 * tests, the server process is started on a free port, the "sos-bucket" bucket is created with
 * retries, and AWS credentials and region are set as system properties. The test stores bytes and
 * a nested folder under one fixed site, reads both back, compares the provider's listing, and
 * deletes them. After all tests the process is destroyed.
 */
package com.elverel.sos;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elverel.sos.core.NoopCacheV2;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.AbstractProviderV2;
import com.elverel.sos.interfaces.SosItemIdentifier;
import com.elverel.sos.interfaces.type.ISupportsListAll;
import com.elverel.siteisolation.ISiteContextProviderService;
import com.elverel.sos.virtualfolders.IVirtualFolderManager;
import com.vallalor.core.config.MapBackedAppConfig;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Items through {@link Access} with the S3 provider, against an S3 server on loopback: moto's
 * server ({@code moto_server}, the Python package the build machine ships).
 */
class S3ProviderAccessTest {
  private static final String SITE = "0f6b1c2e-5d4a-4b3c-9e8f-7a6b5c4d3e2f";
  private static Process s_server;
  private static String s_endpoint;

  static class NoteType extends Type implements ISupportsListAll {
    NoteType() {
      super("note");
    }

    @Override
    public List<String> list() {
      // Always returns an empty list; listAll is empty too.
      return List.of();
    }

    @Override
    public Collection<SosItemIdentifier> listAll() {
      return List.of();
    }
  }

  @BeforeAll
  static void startS3() throws Exception {
    int port;
    // Binding port 0 lets the OS choose a free port. The socket is closed so the server can bind
    // that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    String command = "moto_server";
    // A pyenv shim is preferred when it is executable; otherwise the bare command is resolved
    // through PATH.
    Path pyenv = Path.of(System.getProperty("user.home"), ".pyenv", "shims", "moto_server");
    if (Files.isExecutable(pyenv)) {
      command = pyenv.toString();
    }
    // Errors are merged into output and both are discarded, so the child process never fills an
    // unread pipe.
    s_server = new ProcessBuilder(command, "-H", "127.0.0.1", "-p", Integer.toString(port))
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    s_endpoint = "http://127.0.0.1:" + port;
    HttpClient http = HttpClient.newHttpClient();
    // A PUT on endpoint plus "/sos-bucket" creates the bucket in path style, which lets the loop
    // double as a readiness check.
    HttpRequest createBucket = HttpRequest.newBuilder(URI.create(s_endpoint + "/sos-bucket"))
        .PUT(HttpRequest.BodyPublishers.noBody()).timeout(Duration.ofSeconds(5)).build();
    // A 200 response ends the loop. Each IOException is retried after a 200 ms pause until i
    // exceeds 100, so the 102nd failed attempt rethrows, after 101 pauses of about 20 seconds in
    // total.
    for (int i = 0; ; i++) {
      try {
        if (http.send(createBucket, HttpResponse.BodyHandlers.discarding()).statusCode() == 200) {
          break;
        }
      } catch (java.io.IOException e) {
        if (i > 100) {
          throw e;
        }
      }
      Thread.sleep(200);
    }
    // Set after the bucket exists and before the test builds S3ProviderV2. These are the
    // system-property names the AWS SDK reads for credentials and region.
    System.setProperty("aws.accessKeyId", "test");
    System.setProperty("aws.secretAccessKey", "test");
    System.setProperty("aws.region", "us-east-1");
  }

  @AfterAll
  static void stopS3() {
    // The null check covers a startS3 that failed before the process was assigned.
    if (s_server != null) {
      s_server.destroy();
    }
  }

  @Test
  void putGetListDeleteThroughAccessWithS3Provider(@TempDir Path dir) throws Exception {
    Map<String, Object> settings = new HashMap<>();
    settings.put("sos.provider.s3.endpoint", s_endpoint);
    settings.put("sos.provider.s3.bucket", "sos-bucket");
    settings.put("sos.provider.s3.folder", "/data/sos/");
    settings.put("sos.provider.s3.maxConnections", "4");
    settings.put("sos.provider.s3.pageSize", "100");
    settings.put("sos.virtualfoldermanager.type", "memory");
    settings.put("public.enabled", "false");
    settings.put("saas.enabled", "false");
    settings.put("sos.type.note.primary", "s3v2");
    // The cache name comes from NoopCacheV2.NAME, so it matches the NoopCacheV2 instance passed to
    // RegistryHelper.
    settings.put("sos.type.note.cache", NoopCacheV2.NAME);
    settings.put("sos.type.note.siteIsolationEnabled", "true");
    MapBackedAppConfig app = new MapBackedAppConfig(settings);
    S3ProviderV2 provider = new S3ProviderV2(app);
    // The service always reports site 7 and SITE, so every item in this test belongs to one site.
    RegistryHelper helper = new RegistryHelper(app, new ISiteContextProviderService() {
          @Override
          public Optional<Integer> getCurrentSiteId() {
            return Optional.of(7);
          }

          @Override
          public Optional<String> getCurrentSiteLuid() {
            return Optional.of(SITE);
          }
        }, Optional.of(List.<Type>of(new NoteType())),
        Optional.of(List.<AbstractProviderV2>of(provider)), Optional.of(List.<AbstractCacheV2>of(new NoopCacheV2())),
        Optional.of(List.<IVirtualFolderManager>of(new MemoryVirtualFolderManager())));
    helper.init();
    // The finally block shuts the provider down even when an assertion fails.
    try {
      IAccess access = new Registry(helper).getAccess("note");

      String id = access.putBytes("hello s3".getBytes(StandardCharsets.UTF_8));
      // a folder item: its files under the item's key, read back through the manifest
      File folder = Files.createDirectories(dir.resolve("in/sub")).toFile();
      Files.writeString(folder.toPath().resolve("a.txt"), "A");
      Files.writeString(dir.resolve("in/b.txt"), "B");
      String folderId = access.putFolder(dir.resolve("in").toFile());

      assertArrayEquals("hello s3".getBytes(StandardCharsets.UTF_8), access.getBytes(id));
      // The returned directory must reproduce the stored folder's relative layout.
      File back = access.getFolder(folderId);
      assertEquals("A", Files.readString(back.toPath().resolve("sub/a.txt")));
      assertEquals("B", Files.readString(back.toPath().resolve("b.txt")));

      List<String> listed = provider.list("note", null).getItems().stream()
          .map(SosItemIdentifier::getId).sorted().collect(Collectors.toList());
      // Both id lists are sorted, so the comparison ignores the provider's listing order.
      assertEquals(List.of(id, folderId).stream().sorted().collect(Collectors.toList()), listed);

      access.delete(id);
      access.delete(folderId);
      // After delete, getFile returns null for the plain item. The empty listing then shows the
      // folder item is gone too.
      assertNull(access.getFile(id));
      assertEquals(0, provider.list("note", null).getItems().size());
    } finally {
      provider.shutdown();
    }
  }
}
