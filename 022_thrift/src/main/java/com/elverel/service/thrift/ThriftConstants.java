package com.elverel.service.thrift;

import java.time.Duration;

public class ThriftConstants
{
	/**
	 * Read by both transport factories. When true, client builders made from config and server
	 * transports use mutual TLS.
	 */
	public static final String THRIFT_MTLS_FEATURE_FLAG = "features.ThriftMTLS";

	public static final String THRIFT_MTLS_KEYSTORE_FILEPATH = "thrift.mtls.keystore.filepath";
	public static final String THRIFT_MTLS_TRUSTSTORE_FILEPATH = "thrift.mtls.truststore.filepath";
	public static final String THRIFT_MTLS_KEYSTORE_PASSWORD = "thrift.mtls.keystore.password";
	public static final String THRIFT_MTLS_TRUSTSTORE_PASSWORD = "thrift.mtls.truststore.password";
	public static final String THRIFT_MTLS_KEYSTORE_TYPE = "thrift.mtls.keystore.type"; // could be "JKS", "PKCS12", or
																						// other formats as supported by
																						// the JSSE Provider in use
	public static final String THRIFT_MTLS_TRUSTSTORE_TYPE = "thrift.mtls.truststore.type"; // could be "JKS", "PKCS12",
																							// or other formats as
																							// supported by the JSSE
																							// Provider in use

	public static final int DEFAULT_CLIENT_RETRY_COUNT = 60;
	/**
	 * With 60 retries this means about 300 seconds of waiting over 61 attempts before giving up,
	 * not counting connect timeouts. These match the TSocketWithRetry defaults.
	 */
	public static final Duration DEFAULT_CLIENT_RETRY_DELAY = Duration.ofSeconds(5);
}
