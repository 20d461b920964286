/*
 * Builds an ISiteSettingServiceGrpc client once from the provider. getSiteSettingsList passes the
 * names through and returns only the settings list, so any other response fields are dropped.
 */
package com.vallalor.loom.grpc;

import com.vallalor.sitesetting.v1.SiteSettingService;

import java.util.List;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;

public class SiteSettingServiceGrpcClient {
  private final ISiteSettingServiceGrpc client;

  @Autowired
  public SiteSettingServiceGrpcClient(@Nonnull IGrpcClientProvider grpcClientProvider) {
    this.client = grpcClientProvider.constructClient(ISiteSettingServiceGrpc.class);
  }

  public List<SiteSettingService.SiteSetting> getSiteSettingsList(List<String> settingNames) {
    return client.getSiteSettings(settingNames).getSiteSettingsList();
  }
}
