/*
 * Exposes the shared file-system provider logic of AbstractFileSystemProviderV2 as a Spring
 * component. It adds no behaviour of its own beyond the two names it passes to the parent
 * constructor.
 */
package com.elverel.sos.providers;

import com.vallalor.core.config.IAppConfig;
import com.elverel.sos.interfaces.ISiteDeletion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * EFSProvider A sibling of FileSystemProvider to support AWS EFS, supporting SOS 2.0.
 */
@Component
public class EFSProvider extends AbstractFileSystemProviderV2 implements ISiteDeletion {

  private static final Logger S_LOGGER = LoggerFactory.getLogger(EFSProvider.class);

  private static final String PROVIDER_NAME = "efs";

  private static final String NAME_IN_CONFIG = "efs";

  /**
   * Constructor.
   */
  @SuppressWarnings("unused")
  @Autowired
  public EFSProvider(final IAppConfig app) {
    // Both the provider name and the config name are "efs".
    super(PROVIDER_NAME, NAME_IN_CONFIG, app);
  }
}
