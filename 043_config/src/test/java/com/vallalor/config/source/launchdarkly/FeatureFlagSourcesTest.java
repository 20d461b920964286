package com.vallalor.config.source.launchdarkly;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.UserAttribute;
import com.launchdarkly.sdk.server.Components;
import com.launchdarkly.sdk.server.LDConfig;
import com.launchdarkly.sdk.server.integrations.TestData;
import com.vallalor.config.IConfigSource;
import com.vallalor.config.scope.Scope;
import com.vallalor.config.source.AppConfigSource;
import com.vallalor.config.source.CompositeSource;
import com.vallalor.core.config.AppConfigPropertiesAdapter;
import com.vallalor.featureflag.FeatureFlagService;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class FeatureFlagSourcesTest {
    @Test
    void launchDarklyFlagsOverrideSettingsAndFollowTargetingAndUpdates() throws Exception {
        TestData flags = TestData.dataSource();
        flags.update(flags.flag("PublishReducedDatasourceEnabled").booleanFlag().fallthroughVariation(false)
                .ifMatch(UserAttribute.forName(Scope.SITE_LUID_KEY), LDValue.of("site-1")).thenReturn(true));
        flags.update(flags.flag("features.Columbo").booleanFlag().variationForAllUsers(false));
        LDConfig.Builder offline = new LDConfig.Builder().dataSource(flags).events(Components.noEvents());

        Properties settings = new Properties();
        settings.setProperty("features.Columbo", "true");
        settings.setProperty("features.PgsqlResourceGovernance", "true");
        IConfigSource source = CompositeSource.builder()
                .setLdSource(new LaunchDarklySourceBuilder(offline).withSdkKey("sdk-offline-key").withPodName("pod-a").build())
                .setAppConfigSource(new AppConfigSource(new AppConfigPropertiesAdapter(settings)))
                .build();
        FeatureFlagService service = new FeatureFlagService(source);

        assertTrue(service.isEnabledForSite("PublishReducedDatasourceEnabled", "site-1"));
        assertFalse(service.isEnabledForSite("PublishReducedDatasourceEnabled", "site-2"));
        assertFalse(service.isEnabled("features.Columbo", null));
        assertTrue(service.isEnabled("features.PgsqlResourceGovernance", Map.of("serviceIdentifier", "loom")));
        assertTrue(service.isEnabled("features.Unknown", null, true));

        BlockingQueue<JsonElement> changes = new LinkedBlockingQueue<>();
        service.addListenerForServer("features.Columbo", Map.of(), (key, value) -> changes.add(value));
        flags.update(flags.flag("features.Columbo").booleanFlag().variationForAllUsers(true));
        assertTrue(changes.poll(10, TimeUnit.SECONDS).getAsBoolean());
        assertTrue(service.isEnabled("features.Columbo", null));
        source.close();
    }
}
