package com.elverel.sos;

import com.elverel.sos.interfaces.ISosSiteContext;

import java.nio.file.Path;

import javax.annotation.Nonnull;

/** A generic implementation for SOS provider which acts as a pointer to S3. */
public class BlobProvider extends AbstractProvider {

  public BlobProvider() {
    super("blob");
  }

  public BlobProvider(String name) {
    super(name);
  }

  @Override
  protected String onResolveFolderLocation(
      final @Nonnull ISosSiteContext siteContext,
      final @Nonnull String type, final @Nonnull String trackingId) {
    String key = resolve(type, trackingId);
    Path srcPath = m_data.get(key);
    return srcPath == null ? null : "s3://" + srcPath.toString();
  }
}
