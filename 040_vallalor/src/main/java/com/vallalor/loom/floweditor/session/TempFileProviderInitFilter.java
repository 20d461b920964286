/*
 * Servlet filter that, while the process-wide TempFileProvider is still the local instance,
 * creates a virtual folder for the request actor's site and installs a TempFileProvider rooted at
 * that folder, then passes the request on. Once the provider has been replaced, the identity check
 * fails and later requests skip the setup. If the setup fails, the error is logged and the request
 * goes on with the local provider.
 */
package com.vallalor.loom.floweditor.session;

import com.vallalor.loom.common.TempFileProvider;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.microservices.common.v1.Actor;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This filter initializes the temp file provider with the SOS virtual folder path
 * while the local temp file provider is still in use.
 */
@Deprecated
public class TempFileProviderInitFilter implements Filter {

  private static final Logger LOGGER = LoggerFactory.getLogger(TempFileProviderInitFilter.class);

  /**
   * Creates and resolves the per-site virtual folder that becomes the temp file root.
   */
  private final FlowRegistryHelper flowRegistryHelper;

  public TempFileProviderInitFilter(FlowRegistryHelper flowRegistryHelper) {
    this.flowRegistryHelper = flowRegistryHelper;
  }

  @Override
  public void init(final FilterConfig filterConfig) throws ServletException {
    LOGGER.info("TempFileProviderInitFilter initialized");
  }

  @Override
  public void doFilter(final ServletRequest request, final ServletResponse response,
    final FilterChain chain) throws IOException, ServletException {

    TempFileProvider tempFileProvider = TempFileProvider.getInstance();

    // If the temp file provider is still the local one, set it up with the SOS virtual folder.
    if (tempFileProvider == TempFileProvider.getLocalInstance()) {

      final AuthenticationInfo authInfo =
        (AuthenticationInfo) request.getAttribute("com.vallalor.loom.common.authentication.AuthenticationInfo");
      // Without an authenticated actor the site is unknown, so setup waits for a later request.
      if (authInfo != null && authInfo.getActor() != null) {
        final Actor actor = authInfo.getActor();

        LOGGER.info("Initializing temp file provider using SOS");

        try {
          // The returned data id picks out the folder that getVirtualFolder then resolves for the
          // same site.
          String dataId = flowRegistryHelper.initializeVirtualFolder(actor.getSiteId(), actor.getSiteLuid());
          // Replaces the process-wide instance, so all later callers share the folder built from
          // this request's site.
          TempFileProvider.setInstance(new TempFileProvider(flowRegistryHelper.getVirtualFolder(actor.getSiteId(), actor.getSiteLuid(), dataId).toPath()));
          LOGGER.info("Successfully initialized temp file provider using SOS");
        } catch (Exception e) {
          // Any exception leaves the local provider installed, so the next authenticated request
          // tries the setup again.
          LOGGER.warn("Failed to initialize temp file provider using SOS", e);
        }
      }
    }

    // Proceed down the filter chain.
    chain.doFilter(request, response);
  }

  public void destroy() {
    LOGGER.info("TempFileProviderInitFilter is no longer used");
  }
}
