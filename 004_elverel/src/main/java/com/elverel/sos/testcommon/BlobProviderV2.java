package com.elverel.sos.testcommon;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.nio.file.Path;

/**
 * Test provider that reports its folder locations as s3:// URIs.
 */
public class BlobProviderV2 extends TestAbstractProviderV2 {
  public BlobProviderV2() {
    super("blob");
  }

  public BlobProviderV2(String name) {
    super(name);
  }

  protected String onResolveFolderLocation(ISosSiteContext siteContext, String type, String id) {
    String key = resolve(siteContext, type, id);
    if (!m_data.containsKey(key)) {
      return null;
    }
    Path srcPath = m_data.get(key).m_path;
    if (srcPath == null) {
      return null;
    }
    return "s3://" + srcPath.toString();
  }
}
