package com.vallalor.loom.common.config;

/** The kind of deployment the product runs in. */
public enum PrepEnvironment {
  FLOW_EDITOR_ONPREM,
  UNKNOWN
}
