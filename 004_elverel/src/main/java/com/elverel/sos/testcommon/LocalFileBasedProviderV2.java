/*
 * Replaces the parent's copy-based injection finish with a move into place and reports the
 * provider as file based. Here onFinishInjection does not need a prior onInject: for an unknown
 * key it registers a fresh temporary path, then moves the source there and scans the destination.
 */
package com.elverel.sos.testcommon;

import com.google.common.base.Throwables;
import com.elverel.sos.SosUtils;
import com.elverel.sos.interfaces.ISosSiteContext;
import com.elverel.sos.interfaces.PathVisitResult;
import com.elverel.sos.interfaces.SosItemIdentifier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

/**
 * File-based version of the local provider: injected data is moved into place rather than copied.
 */
public class LocalFileBasedProviderV2 extends LocalProviderV2 {

  public LocalFileBasedProviderV2() {
    super("localFileBasedV2");
  }

  public LocalFileBasedProviderV2(String name) {
    super(name);
  }

  @Override
  protected void onInit() {
    try {
      // Uses its own temporary root for virtual folders, apart from the one the parent would
      // create.
      m_virtualFolderRoot = Files.createTempDirectory("localFileBasedProvider");
    } catch (Exception e) {
      throw new RuntimeException("failed to create virtual folder root");
    }
  }
  
  @Override
  public boolean isFileBased() {
    return true;
  }
  
  @Override
  protected PathVisitResult onFinishInjection(
      ISosSiteContext siteContext,
      String type,
      String id,
      File src
      ) {
    if (!hasContent(src)) {
      return new PathVisitResult(src.toPath(), 0, 0, 0);
    }
    String key = resolve(siteContext, type, id);
    TestDataItem existing = m_data.get(key);
    Path present = existing == null ? null : existing.m_path;
    if (present == null) {
      // The source's directory flag is passed on so the new path is of the same kind as what gets
      // moved into it.
      present = createTemporaryPath(src.isDirectory(), getFileNamePrefix());
      m_data.put(key, new TestDataItem(
        present, 
        type, 
        new SosItemIdentifier(siteContext, id)
      ));
    }
    try {
      move(src, present);
    } catch (Exception ex) {
      throw Throwables.propagate(ex);
    }
    // The destination is scanned because the move leaves nothing at src.
    return SosUtils.scanPath(present);
  }
  
  @Override
  protected String getFileNamePrefix() {
    return "localFileBasedProvider";
  }
  
  private static void move(File src, Path destPath) throws Exception {
    // FileUtils.moveDirectory and moveFile both fail if the destination already exists.
    if (src.isDirectory()) {
      FileUtils.moveDirectory(src, destPath.toFile());
    } else {
      FileUtils.moveFile(src, destPath.toFile());
    }
  }
}
