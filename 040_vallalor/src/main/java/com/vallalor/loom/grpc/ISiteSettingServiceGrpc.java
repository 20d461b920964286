/*
 * Declares a fetch of site settings selected by a list of setting names.
 */
package com.vallalor.loom.grpc;

import com.vallalor.sitesetting.v1.SiteSettingService;

import java.util.List;

public interface ISiteSettingServiceGrpc {
  SiteSettingService.GetSiteSettingsResponse getSiteSettings(List<String> settings);
}
