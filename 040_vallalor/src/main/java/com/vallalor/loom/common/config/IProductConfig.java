/*
 * Implementations supply the environment and the user agent; supportsSpatialCalcs is true unless
 * an implementation overrides it.
 */
package com.vallalor.loom.common.config;

/** How the running product identifies itself to hosts and telemetry systems. */
public interface IProductConfig {
  PrepEnvironment getPrepEnvironment();

  String getUserAgent();

  /** Whether this product version can write calculations on spatial fields. */
  default boolean supportsSpatialCalcs() {
    return true;
  }
}
