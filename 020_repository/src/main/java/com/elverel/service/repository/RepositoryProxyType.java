/*
 * Plain enum with no data; the constant itself is the setting.
 */
package com.elverel.service.repository;

/**
 * How connections reach the repository: directly, or through an RDS Proxy.
 */
public enum RepositoryProxyType {
    NONE,
    RDS_PROXY
}
