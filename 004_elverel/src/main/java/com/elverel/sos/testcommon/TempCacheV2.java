package com.elverel.sos.testcommon;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.elverel.instrumentation.Instrumented;
import com.elverel.sos.DeleteListResult;
import com.elverel.sos.SosUtils;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.ISosSiteContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.stereotype.Component;

/**
 * An {@link AbstractCacheV2} implementation that stores nothing; injections
 * and virtual folders are placed under a temporary directory.
 * 
 * This class ignores calls to {@link #onPut} etc.
 */
@Component
public class TempCacheV2 extends AbstractCacheV2 {

  public static final String NAME = "tempv2";

  public static final String VIRTUAL_FOLDER = "vf";

  /**
   * Root location of the cache
   */
  private Path m_root;
  private Path m_virtualFolderRoot;

  public TempCacheV2() {
    super(NAME);
  }

  @Override
  protected void onInit() {
    try {
      // A random suffix gives each instance its own root, e.g. "tempv2" followed by 10
      // alphanumerics.
      m_root =
          Paths.get(System.getProperty("java.io.tmpdir")).resolve(
              getName() + RandomStringUtils.randomAlphanumeric(10));
      m_virtualFolderRoot = m_root.resolve(VIRTUAL_FOLDER);
      // This also creates m_root, since m_root is the parent of the virtual folder root.
      Files.createDirectories(m_virtualFolderRoot);

    } catch (IOException e) {
      throw Throwables.propagate(e);
    }
  }

  @Override
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    return null;// We don't cache so we always return null
  }

  @Override
  protected void onPut(ISosSiteContext siteContext, String type, String id, File in) {
    // This is a no-op cache, so we ignore puts
  }

  @Override
  protected void onDelete(ISosSiteContext siteContext, String type, String id) {
    // This is a no-op cache, so nothing is ever stored so nothing needs to be
    // deleted
  }

  @Override
  protected File onPrepareInjection(ISosSiteContext siteContext, String type,
      String id) {
    // A null or empty type or id is rejected with IllegalArgumentException before any path is
    // built.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type),
        "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id),
        "id is null or empty");

    // The injection path sits directly under m_root with a random suffix, so repeat calls for the
    // same type/id do not collide. Nothing is created on disk here.
    return m_root.resolve(
        type + "_" + id + "_" + RandomStringUtils.randomAlphanumeric(10)).toFile();
  }

  /**
   * The injected file is returned as is, so the caller keeps using the temporary location.
   */
  @Override
  protected File onCompleteInjection(ISosSiteContext siteContext, String type,
      String id, File actual) {
    // Effectively a noop since we're no-op cache and won't actually store
    // anything
    return actual;
  }

  /**
   * Always reports success, so concurrent callers for the same item are never kept out.
   */
  @Override
  protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
    // Noop
    return true; 
  }

  @Override
  protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
    // Noop
  }

  /**
   * Returns true at once, since nothing is ever marked.
   */
  @Override
  protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id,
      long timeout, TimeUnit unit) throws InterruptedException {
    // Noop
    return true;
  }

  @Override
  protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id)
      throws InterruptedException {
    // Noop
  }

  @Override
  protected void onRetainInjection(ISosSiteContext siteContext, String type,
      String id, File injected) {

    // Same as cancelInjection (just logs we're cleaning up injected)
    m_logger.debug("cleanup inject {}/{} from {}", type, id, injected);
    // Retain is handled the same as cancel, because this cache keeps nothing.
    onCancelInjection(siteContext, type, id, injected);
  }

  @Override
  @Instrumented("sos.cache.noop.constructVirtualFolder.{type}")
  protected File onGetVirtualFolderInjectionLocation(ISosSiteContext siteContext,
      String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    
    // Each call gets a fresh random subfolder under vf/type/id. onDeleteVirtualFolder works on the
    // type/id folder that holds these subfolders.
    return resolveVirtualFolder(siteContext, type, id).resolve(RandomStringUtils.randomAlphanumeric(10)).toFile();
  }

  @Override
  @Instrumented("sos.cache.fileSystem.onBuildVirtualFolder.{type}")
  protected void onBuildVirtualFolder(File location, Map<Path, File> fileList,
      boolean useLinks) {
    try {
      SosUtils.constructFolder(location, fileList, useLinks);
    }catch (IOException ex) {
      throw new RuntimeException("failed on building virtual folder in location:"+
          location,ex);
    }   
  }

  @Override
  @Instrumented("sos.cache.noop.deleteVirtualFolder.{type}")
  protected DeleteListResult onDeleteVirtualFolder(ISosSiteContext siteContext, 
      String type, String id) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(type), "type is null or empty");
    Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "id is null or empty");
    Path folderPath = resolveVirtualFolder(siteContext, type, id);
    
    return SosUtils.countAndDeleteVirtualFolderInstances(folderPath.toFile(), "type: " + type + " id:" + id);
  }

  /**
   * Resolves virtual folder location 
   * @param siteContext current site context 
   * @param type   cache type
   * @param id  item id
   * @return  virtual folder location
   */
  private Path resolveVirtualFolder(ISosSiteContext siteContext,String type, String id ) {
    // type and id are used as path segments exactly as given.
    return m_virtualFolderRoot.resolve(type).resolve(id);
  }
}
