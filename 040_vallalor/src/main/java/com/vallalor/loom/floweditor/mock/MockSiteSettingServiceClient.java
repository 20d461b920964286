/*
 * Answers site-setting lookups with one generated setting per requested name.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.loom.grpc.SiteSettingServiceGrpcClient;
import com.vallalor.sitesetting.v1.SiteSettingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Mocks the SiteSettingService that returns true for all the site setting values.
 */
public class MockSiteSettingServiceClient extends SiteSettingServiceGrpcClient {
    public MockSiteSettingServiceClient() {
        super(new MockGrpcClientProvider());
    }

    @Override
    public List<SiteSettingService.SiteSetting> getSiteSettingsList(List<String> siteSettingNames) {
        List<SiteSettingService.SiteSetting> mockSiteSettings = new ArrayList<>();

        // One setting per input name, in input order, each with only boolValue true set. No name
        // is copied onto it, so callers can match results to names only by position. An empty list
        // gives an empty result.
        for (String ignored : siteSettingNames) {
            SiteSettingService.SiteSetting siteSetting = SiteSettingService.SiteSetting.newBuilder()
                    .setBoolValue(true).build();

            mockSiteSettings.add(siteSetting);
        }

        return mockSiteSettings;
    }
}
