/*
 * Declares two per-site reads keyed by site id: one returns the whole settings response, the other
 * only the external-write settings.
 */
package com.vallalor.loom.grpc;

import com.vallalor.sitesettings.v1.ExternalWriteSettings;
import com.vallalor.sitesettings.v1.GetSiteSettingsResponse;

public interface SiteSettingsServiceGrpc {
  GetSiteSettingsResponse getSiteSettings(String siteId);

  ExternalWriteSettings getExternalWriteSettings(String siteId);
}
