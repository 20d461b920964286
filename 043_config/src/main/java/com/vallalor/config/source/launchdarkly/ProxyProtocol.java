package com.vallalor.config.source.launchdarkly;

/**
 * Protocol spoken to the web proxy.
 */
public enum ProxyProtocol {
    HTTP,
    HTTPS
}
