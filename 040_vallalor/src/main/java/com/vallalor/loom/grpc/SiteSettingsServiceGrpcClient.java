/*
 * Reads a site's settings from the site settings gRPC service, by site luid. Each call goes to the
 * service; nothing is cached here.
 */
package com.vallalor.loom.grpc;

import com.vallalor.loom.common.siteSettings.SiteSettings;
import com.vallalor.sitesettings.v1.ExternalWriteSettings;

import javax.annotation.Nonnull;

/**
 * The settings of a site (by its luid) from the server's site settings service.
 */
public class SiteSettingsServiceGrpcClient {
  private final SiteSettingsServiceGrpc client;

  public SiteSettingsServiceGrpcClient(@Nonnull IGrpcClientProvider grpcClientProvider) {
    this.client = grpcClientProvider.constructClient(SiteSettingsServiceGrpc.class);
  }

  public SiteSettings getSiteSettings(String siteLuid) {
    // Only the Einstein-in-flow flag of the response is kept in the program's SiteSettings.
    return new SiteSettings(client.getSiteSettings(siteLuid).getIsEinsteinInFlowEnabled());
  }

  public ExternalWriteSettings getExternalWriteSettings(String siteLuid) {
    // The external write settings are returned as the service's message, with no conversion.
    return client.getExternalWriteSettings(siteLuid);
  }
}
