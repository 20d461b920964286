/*
 * A single-method contract mapping a session to flag states by name. FeatureFlagsProvider
 * implements it and accepts a null session.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;

import java.util.Map;

/** The feature flags the client sees, by name, for the signed-in user's session. */
public interface IFeatureFlagsProvider {
    Map<String, Boolean> getFeatureFlags(SessionInfoResult sessionInfoResult);
}
