/*
 * Kinds of machine address a caller can request from the provider.
 */
package com.vallalor.utils.net;

public enum NetworkAddressType {
	HOSTNAME,
	FQDN,
	IPV4,
	IPV6
}
