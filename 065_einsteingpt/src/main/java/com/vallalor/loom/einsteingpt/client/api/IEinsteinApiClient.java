package com.vallalor.loom.einsteingpt.client.api;

import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;

/**
 * Implementations decide how requests authenticate. Configuration selects exactly one.
 */
public interface IEinsteinApiClient {

  /** Builds and returns an API for the given feature. */
  DefaultApi getDefaultApi(EinsteinFeatureId einsteinFeatureId);
}
