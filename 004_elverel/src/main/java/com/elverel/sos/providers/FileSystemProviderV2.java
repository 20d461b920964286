/*
 * Exposes the shared logic of AbstractFileSystemProviderV2 as a Spring component. Its only
 * distinct behaviour is the pair of names handed to the parent constructor.
 */
package com.elverel.sos.providers;

import com.vallalor.core.config.IAppConfig;
import com.elverel.sos.interfaces.ISiteDeletion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * SOS provider for storing assets on the filesystem, supporting SOS 2.0.<br>
 */
@Component
public class FileSystemProviderV2 extends AbstractFileSystemProviderV2 implements ISiteDeletion {

  private static final Logger S_LOGGER = LoggerFactory.getLogger(FileSystemProviderV2.class);

  private static final String PROVIDER_NAME = "fileSystemv2";

  private static final String NAME_IN_CONFIG = "fileSystem";

  /**
   * Constructor.
   */
  @SuppressWarnings("unused")
  @Autowired
  public FileSystemProviderV2(final IAppConfig app) {
    // Unlike EFSProvider, the two names differ: the provider is named "fileSystemv2" while its
    // config name is "fileSystem".
    super(PROVIDER_NAME, NAME_IN_CONFIG, app);
  }
}
