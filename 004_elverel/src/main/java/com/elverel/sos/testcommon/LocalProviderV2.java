/*
 * Stores provider data as temporary files or directories on the local disk and serves virtual
 * folders from a separate temporary root. A key is registered at inject time, so onFinishInjection
 * can only fill a key that onInject has already claimed, while onGetWorkingDest hands out
 * unregistered scratch paths. Downloads and finished injections go through copy, which rebuilds a
 * directory tree level by level. Virtual folders are built under root/key/random instance
 * directories, which onDeleteVirtualFolder later lists and removes.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.SosUtils;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

/**
 * Test implementation of Abstract Provider V2 backed by the local file system.
 */
public class LocalProviderV2 extends TestAbstractProviderV2 {

  /**
   * Root for all virtual folder instances; set by onInit, and the file-based subclass sets its
   * own.
   */
  Path m_virtualFolderRoot;

  public LocalProviderV2() {
    super("localv2");
  }

  public LocalProviderV2(String name) {
    super(name);
  }

  protected void onInit() {
    try {
      m_virtualFolderRoot = Files.createTempDirectory("localProviderV2");
    } catch (Exception e) {
      throw new RuntimeException("failed to create virtual folder root");
    }
  }

  @Override
  protected PathVisitResult onDownload(ISosSiteContext siteContext, String type, String id, File dest) {
    // A null from get means the item is unknown and is passed on as a null result, not an error.
    File data = get(siteContext, type, id);
    if (data == null) {
      return null;
    }
    Path destPath = dest.toPath();
    Path dataPath = data.toPath();
    try {
      // Parent directories are created because copy does not create them; the destination itself
      // must not exist yet.
      Files.createDirectories(destPath.getParent());
      copy(dataPath, destPath);
    } catch (Exception e) {
      throw Throwables.propagate(e);
    }
    return new PathVisitResult(dest.toPath(), 0, 1, dest.length());
  }

  @Override
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    String key = resolve(siteContext, type, id);
    if (!m_data.containsKey(key)) {
      return null;
    }
    Path srcPath = m_data.get(key).m_path;
    if (srcPath == null) {
      return null;
    }
    return srcPath.toFile();
  }
  
  @Override
  protected File onInject(ISosSiteContext siteContext, String type, String id,
      boolean folder) {
    String key = resolve(siteContext, type, id);
    if (m_data.containsKey(key)) {
      // Each key can be injected only once; a second call for the same site, type and id fails
      // before any path is created.
      throw new IllegalArgumentException(type + "/" + id + " already exists");
    }
    
    Path tempDir = createTemporaryPath(folder, getFileNamePrefix());
    // The key is registered before any content exists, so onGet and onResolveFolderLocation
    // already return this path.
    m_data.put(key, new TestDataItem(
      tempDir, 
      type, 
      new SosItemIdentifier(siteContext, id)
    ));
    return tempDir.toFile();
  }

  @Override
  protected File onGetWorkingDest(ISosSiteContext siteContext, String type, String id, boolean folder) {
    // Unlike onInject, the path is not recorded, so nothing can find it through the key map.
    Path tempDir = createTemporaryPath(folder, getFileNamePrefix());
    return tempDir.toFile();
  }
  
  @Override
  protected PathVisitResult onFinishInjection(
      ISosSiteContext siteContext, 
      String type, 
      String id, 
      File src
      ) {
    // Empty input gives a zero result and leaves the registered path untouched.
    if (!hasContent(src)) {
      return new PathVisitResult(src.toPath(), 0, 0, 0);
    }
    String key = resolve(siteContext, type, id);
    if (!m_data.containsKey(key)) {
      throw new RuntimeException("the data does not exist in SOS. ");
    }
    Path present = m_data.get(key).m_path;
    try {
      // Copies rather than moves, so the source stays in place and is the path scanned for the
      // result.
      copy(src.toPath(), present);
    } catch (Exception ex) {
      throw Throwables.propagate(ex);
    }
    return SosUtils.scanPath(src.toPath());
  }

  @Override
  protected void onBuildVirtualFolder(File location,
                                      Map<Path, File> fileList, boolean useLinks) {
    try {
      if (!location.exists()) {
        Files.createDirectories(location.toPath());
      }
      for (Map.Entry<Path, File> fileEntry : fileList.entrySet()) {
        // Each map key is a path relative to the location, and its parent directories are made
        // first, e.g. key a/b/c.txt creates a/b.
        Path path = location.toPath().resolve(fileEntry.getKey()).getParent();
        Files.createDirectories(path);
        if (useLinks) {
          // A hard link shares content with the source file; both links and copies fail if the
          // target already exists.
          Files.createLink(location.toPath().resolve(fileEntry.getKey()), fileEntry.getValue().toPath());
        }
        else {
          Files.copy(fileEntry.getValue().toPath(), location.toPath().resolve(fileEntry.getKey()));
        }
      }
    }
    catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext, String type, String id) {
    String key = resolve(siteContext, type, id);
    // Six random letters under the key directory give each build its own instance, e.g.
    // root/doc_42/kQwzTr.
    return m_virtualFolderRoot
      .resolve(key)
      .resolve(RandomStringUtils.randomAlphabetic(6))
      .toFile();
  }

  @Override
  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, String type, String id) {
    String key = resolve(siteContext, type, id);
    File folderPath = m_virtualFolderRoot
        .resolve(key)
        .toFile();
    // A missing, non-directory or empty key folder counts as nothing deleted, with no errors.
    if (!folderPath.exists() || !folderPath.isDirectory() || folderPath.list().length == 0) {
      return new DeleteListResult(0, 0, 0, getName());
    }
    else {
      String[] virtualFolderList = folderPath.list();
      int deletedCount = 0;
      int deletedSize = 0;
      int deleteErrors = 0;
      for (String folder : virtualFolderList) {
        try {
          File instance = folderPath.toPath().resolve(folder).toFile();
          // Only directories are taken as instances; a stray file counts as an error and is left
          // in place.
          if (!instance.isDirectory()) {
            deleteErrors++;
          }
          else {
            deletedSize += FileUtils.sizeOfDirectory(instance);
            FileUtils.forceDelete(instance);
            deletedCount++;
          }
        } catch (IOException ex) {
          deleteErrors++;
        }
      }
      // The key folder is removed only after every instance has gone, so a failed instance keeps
      // its parent.
      if (deleteErrors == 0) {
        try {
          FileUtils.deleteDirectory(folderPath);
        } catch (IOException ex) {
          deleteErrors++;
        }
      }
      return new DeleteListResult(deletedCount, deletedSize, deleteErrors, getName());
    }
  }
  
  @Override
  protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    String key = resolve(siteContext, type, id);
    if (!m_data.containsKey(key)) {
      return null;
    }
    Path srcPath = m_data.get(key).m_path;
    if (srcPath == null) {
      return null;
    }
    return srcPath.toString();
  }
  
  @Override
  protected String onGenerateFileLocation(ISosSiteContext siteContext, String type, String id) {
    // Joins the site luid, type and id with no separator; the context must not be null.
    return siteContext.getSiteLuid() + type + id;
  }

  protected String getFileNamePrefix() {
    return "LocalProvider";
  }
  
  private static void copy(Path dataPath, Path destPath) throws Exception {
    // A file is copied directly; for a directory, preVisitDirectory copies each level before its
    // files, starting with the root itself, so destPath must not exist.
    if (!Files.isDirectory(dataPath)) {
      Files.copy(dataPath, destPath);
    } else {
      Files.walkFileTree(dataPath, new SimpleFileVisitor<Path>() {
        @Override
        public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
            throws IOException {
              Path srcSub = dataPath.relativize(dir);
              Path destSub = destPath.resolve(srcSub);
              Files.copy(dir, destSub);
              return FileVisitResult.CONTINUE;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
            throws IOException {
              Path srcSub = dataPath.relativize(file);
              Path destSub = destPath.resolve(srcSub);
              Files.copy(file, destSub);
              return FileVisitResult.CONTINUE;
        }
      });
    }
  }
}
