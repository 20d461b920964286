package com.vallalor.loom.common.siteSettings;

import com.vallalor.featureflag.IFeatureFlagService;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.security.ThreadLocalFlowEditSessionHolder;
import com.vallalor.loom.grpc.IGrpcClientProvider;

import javax.annotation.Nonnull;

/** Site settings of the site whose flow edit session the current thread works for. */
public class SessionSiteSettingsService extends ServerSiteSettingsService {

  public SessionSiteSettingsService(
      @Nonnull IGrpcClientProvider grpcClientProvider, IFeatureFlagService featureFlagService) {
    super(grpcClientProvider, featureFlagService);
  }

  @Override
  String getSiteLuid() {
    final FlowEditSession session = ThreadLocalFlowEditSessionHolder.getSession();
    return session != null ? session.getSiteLuid() : null;
  }
}
