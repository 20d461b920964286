/*
 * Resolves the local machine's names and addresses. The constructor asks the operating system for
 * the short hostname once, via JNA, and caches it for getLocalMachineAddress. getMachineAddresses
 * walks every network interface on each call, collecting IPv4 literals and reverse-resolved
 * canonical names, then builds an immutable set from the requested types. Canonical names that
 * come back as a bare IP literal, with or without a zone index, are dropped.
 */
package com.vallalor.utils.net;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.google.common.net.InetAddresses;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Note: if you use the getMachineAddresses() methods, be aware the implementation is not fast/cheap to call.
 *
 */
public class NetworkAddressProvider implements INetworkAddressProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger(NetworkAddressProvider.class);
	public static final String LOCALHOST = "localhost";
	private static final String LOOPBACK_ADDRESS_IPV4 = "127.0.0.1";
	private static final String LOOPBACK_ADDRESS_IPV6 = "::1";

	
	/**
	 * The native library loads when INSTANCE is first accessed, so only the branch chosen in
	 * getLocalHostname loads its library.
	 */
	@VisibleForTesting
	interface Winsock2 extends Library {
			  public static final Winsock2 INSTANCE = Native.loadLibrary("ws2_32", Winsock2.class);
			  public int gethostname(byte[] buffer, int len);
			  int WSAGetLastError();
	}
	
	@VisibleForTesting
	interface LibC extends Library {
	  public static final LibC INSTANCE = Native.loadLibrary("c", LibC.class);
	  public int gethostname(byte[] buffer, int len);
	}
	
	private String localHostname;
	
	public NetworkAddressProvider() {
		// Runs during construction, so a subclass override of getLocalHostname executes before the
		// subclass's own fields are set.
		localHostname = getLocalHostname();
	}
	
	protected String getLocalHostname() {
		// Native.toString stops at the first zero byte, so the unused tail of the buffer is
		// ignored.
		byte[] hostname = new byte[256];
		int result = -1;
		if (Platform.isWindows()) {
			result = Winsock2.INSTANCE.gethostname(hostname, hostname.length);
		} else {				
			result = LibC.INSTANCE.gethostname(hostname, hostname.length);
		}
		// Both native calls report failure as -1; the error code comes from WSAGetLastError on
		// Windows, otherwise from Native.getLastError.
		if (result == -1) {
			int lastError = Platform.isWindows() ? Winsock2.INSTANCE.WSAGetLastError() : Native.getLastError();
			LOGGER.error("Unable to get hostname of local machine. Error code {}. Defaulting to {}", lastError, LOCALHOST);
			return LOCALHOST;
		}
		return Native.toString(hostname);
	}
	
	@Override
	public String getLocalMachineAddress() {
		return localHostname;
	}
	
	@Override
	public Optional<String> getLocalHostFQDN() {
		try {
			// A failing InetAddress.getLocalHost is rethrown unchecked; the Optional is empty only
			// when the canonical name is an IP literal.
			String fqdn = getCanonicalHostNameOrNull(InetAddress.getLocalHost());
			return Optional.ofNullable(fqdn);
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static boolean isLocalHost(String value) {
		return LOCALHOST.equals(value) || LOOPBACK_ADDRESS_IPV4.equals(value) || LOOPBACK_ADDRESS_IPV6.equals(value);
	}
	
	@Override
	public Set<String> getMachineAddresses(NetworkAddressType... typesToInclude) {
		List<NetworkAddressType> typesToIncludeList = Arrays.asList(typesToInclude);
		Set<String> ipv4Addresses = new HashSet<>();
		Set<String> fqdns = new HashSet<>();
		Enumeration<NetworkInterface> interfaces;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (Exception ex) {
			Throwables.throwIfUnchecked(ex);
			throw new RuntimeException(ex);
		}
		while (interfaces.hasMoreElements()) {
			Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
	        while (addresses.hasMoreElements()){
	            InetAddress address = addresses.nextElement();
	            if (address.isLinkLocalAddress() ||
	                address.isLoopbackAddress())
	                continue;
	            
	            // IPv6 addresses are never collected as literals; they reach the result only
	            // through a resolved canonical name.
	            if (address instanceof Inet4Address) {
	            	ipv4Addresses.add(address.getHostAddress());
	            }
	            // Each call may do a reverse DNS lookup, which makes this loop costly.
	            String fqdn = getCanonicalHostNameOrNull(address);
	            if (fqdn != null) {
	               fqdns.add(fqdn);
	            }
	        }
		}
		Set<String> rval;
		ImmutableSet.Builder<String> setBuilder = new ImmutableSet.Builder<>();
		// Membership is tested with contains, so repeated types are harmless, no arguments yields
		// an empty set, and IPV6 adds nothing.
		boolean includeHostname = typesToIncludeList.contains(NetworkAddressType.HOSTNAME);
		boolean includeFQDNs = typesToIncludeList.contains(NetworkAddressType.FQDN);
		boolean includeIPV4s = typesToIncludeList.contains(NetworkAddressType.IPV4);
		if (includeHostname) {
			// The builder drops duplicates and keeps insertion order: hostname, then FQDNs, then
			// IPv4 addresses.
			setBuilder.add(localHostname);
		}
		if (includeFQDNs) {
			setBuilder.addAll(fqdns);
		}
		if (includeIPV4s) {
			setBuilder.addAll(ipv4Addresses);
		}
		rval = setBuilder.build();
		LOGGER.debug("getMachineAddresses: hostname {}, fqdns {}, ipv4Addresses {}, returning {}",
					 new Object[] {
							 localHostname,
							 fqdns,
							 ipv4Addresses,
							 rval
		});
		return rval;
	}
	
	@Override
	public Set<String> getMachineAddresses() {
		return getMachineAddresses(NetworkAddressType.HOSTNAME, 
								   NetworkAddressType.FQDN, 
								   NetworkAddressType.IPV4);
	}
	
	/**
	 * getCanonicalHostName returns the textual IP when no name resolves; "fe80::1%eth0" strips to
	 * "fe80::1", parses as an address, so null is returned.
	 */
	protected String getCanonicalHostNameOrNull(InetAddress address) {
		String hostname = address.getCanonicalHostName();
		if (isInetAddressPotentiallyWithZoneIndex(hostname)) {
			return null;
		}
		return hostname;
	}
	
	public static boolean isInetAddressPotentiallyWithZoneIndex(String address) {
		return InetAddresses.isInetAddress(stripZoneIndex(address));
	}

	/**
	 * Cuts at the last '%', so "fe80::1%eth0" becomes "fe80::1"; a string without '%' is returned
	 * unchanged.
	 */
	public static String stripZoneIndex(String address) {
		String strippedOfZoneIndex = address;
		if (address.contains("%")) {
	    	strippedOfZoneIndex = address.substring(0, address.lastIndexOf('%'));
		}
		return strippedOfZoneIndex;
	}
}
