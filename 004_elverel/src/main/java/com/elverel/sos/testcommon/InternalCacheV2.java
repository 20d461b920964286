/*
 * Keeps cached items in memory, grouped first by type and then by a key that resolve builds from
 * site luid, site id, type and id, each entry pointing at a file on disk. Gets, puts, deletes and
 * site deletion all lock on one shared object, while injections get fresh paths under a temporary
 * root that onInit must create first. Marking and waiting for progress do nothing and report
 * success, so callers never block here.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.sos.core.SiteDeletionStorageResult;
import com.elverel.sos.interfaces.AbstractCacheV2;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;

/**
 * In-memory implementation of AbstractCacheV2 for tests.
 */
public class InternalCacheV2 extends AbstractCacheV2 {
  /**
   * The outer key is the type name and the inner key the resolve string; an inner map is only
   * created on the first put for that type.
   */
  private final Map<String, Map<String, TestDataItem>> m_data = new HashMap<>();
  /**
   * Set only by onInit; onPrepareInjection fails with a NullPointerException if it runs before
   * that.
   */
  private Path m_root;
  
  private final Object m_lock = new Object();
  
  public InternalCacheV2() {
    this("testv2");
  }
  
  public InternalCacheV2(String name) {
    super(name);
  }
  
  @Override
  protected File onGet(ISosSiteContext siteContext, String type, String id) {
    synchronized (m_lock) {
      Map<String, TestDataItem> forType = m_data.get(type);
      // An unknown type and an unknown key both give null rather than an exception.
      if (forType == null) {
        return null;
      }
      String key = resolve(siteContext, type, id);
      if (forType.get(key) == null) {
        return null;
      }
      return forType.get(key).m_path.toFile();
    }
  }
  
  @Override
  protected void onPut(ISosSiteContext siteContext, String type, String id, File src) {
    synchronized (m_lock) {
      Map<String, TestDataItem> forType = m_data.get(type);
      if (forType == null) {
        forType = new HashMap<>();
        m_data.put(type, forType);
      }
      String key = resolve(siteContext, type, id);
      // A second put for the same site, type and id replaces the earlier entry.
      forType.put(key,  new TestDataItem(
        src.toPath(), 
        type, 
        new SosItemIdentifier(siteContext, id)
        ));
    }
  }
  
  @Override
  protected File onPrepareInjection(ISosSiteContext siteContext, String type, String id) {
    // Five random characters keep repeated injections of one item apart, e.g. key doc_42 may give
    // doc_42Xa9bQ under the root; no lock is taken since no map is touched.
    String key = resolve(siteContext, type, id);
    return m_root.resolve(
      key + RandomStringUtils.randomAlphanumeric(5)
      ).toFile();
  }
  
  @Override
  protected File onCompleteInjection(ISosSiteContext siteContext, String type, String id, File injected) {
    // Passes the injected file to the base put and hands back the same file.
    put(siteContext, type, id, injected); 
    return injected;
  }
  
  @Override
  protected void onDelete(ISosSiteContext siteContext, String type, String id) {
    synchronized (m_lock) {
      Map<String, TestDataItem> forType = m_data.get(type);
      if (forType == null) {
        return;
      }
      String key = resolve(siteContext, type, id);
      forType.remove(key);
    }
  }

  @Override
  protected boolean onMarkInProgress(ISosSiteContext siteContext, String type, String id) {
    return true;
  }

  @Override
  protected void onClearInProgress(ISosSiteContext siteContext, String type, String id) {
  }

  @Override
  protected boolean onWaitForProgress(ISosSiteContext siteContext, String type, String id, long timeout, TimeUnit unit)
      throws InterruptedException {
    return true;
  }
  
  @Override
  protected void onWaitForProgress(ISosSiteContext siteContext, String type, String id)
      throws InterruptedException {
  }

  @Override
  protected void onInit() {
    try {
      m_root = Files.createTempDirectory(getName() + "Temporary");
    } catch (IOException e) {
      throw Throwables.propagate(e);
    }
  }

  @Override
  protected SiteDeletionStorageResult onDeleteSite(ISosSiteContext siteContext) {
    List<SiteDeletionStorageResult> results;
    synchronized(m_lock) {
      results =  m_data
          .values()
          .stream()
          .map(map -> removeFromTypeMap(map, siteContext))
          .collect(Collectors.toList());
    }
    // Per-type totals are summed outside the lock, e.g. two types freeing 3 and 2 items give a
    // count of 5.
    long size = results.stream().mapToLong(r -> r.getSize().get()).sum();
    int count = results.stream().mapToInt(r -> r.getCount().get()).sum();
    int errors = results.stream().mapToInt(SiteDeletionStorageResult::getErrors).sum();
    return SiteDeletionStorageResult
      .builder()
      .withSize(size)
      .withCount(count)
      .withErrors(errors)
      .build();
  }

  private SiteDeletionStorageResult removeFromTypeMap(Map<String, TestDataItem> map, ISosSiteContext siteContext) {
    // Matching keys are collected first and removed afterwards, because removing entries while
    // streaming over entrySet would break the iteration. A key matches when it begins with the
    // site luid, so the context must carry one or get() throws.
    List<String> siteItems = map
        .entrySet()
        .stream()
        .filter(entry -> entry.getKey().startsWith(siteContext.getSiteLuid().get()))
        .map(entry -> entry.getKey())
        .collect(Collectors.toList());
    long size = 0;
    int count = 0;
    for (String item : siteItems) {
      TestDataItem removed = map.remove(item);
      // Size is read from the file on disk, so it must still exist; FileUtils.sizeOf throws for a
      // missing path.
      size += FileUtils.sizeOf(removed.m_path.toFile());
      count++;
    }
    return SiteDeletionStorageResult
      .builder()
      .withSize(size)
      .withCount(count)
      .build();
  }
  
  /**
   * Joins the parts that are present with underscores, e.g. luid L1, site id S2, type doc and id
   * 42 give L1_S2_doc_42, while a null context gives doc_42.
   */
  private String resolve(ISosSiteContext siteContext, String type, String id) {
    StringBuilder pathsb = new StringBuilder();
    if (siteContext != null && siteContext.getSiteLuid().isPresent()) {
      pathsb.append(siteContext.getSiteLuid().get() + "_");
    }
    if (siteContext != null && siteContext.getSiteId().isPresent()) {
      pathsb.append(siteContext.getSiteId().get() + "_");
    }
    pathsb.append(type + "_" + id);
    return pathsb.toString();
  }
}
