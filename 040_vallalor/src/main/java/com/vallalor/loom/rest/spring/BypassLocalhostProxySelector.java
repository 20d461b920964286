/*
 * Chooses proxies for the JVM's outgoing connections as a Spring component. select sends loopback
 * hosts direct and otherwise defers to the selector that was the default at construction.
 * connectFailed passes failures on to that same delegate.
 */
package com.vallalor.loom.rest.spring;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The program's proxy selector: calls to this machine (localhost, loopback addresses) go direct;
 * every other call takes the proxy the JVM's own selector picks.
 */
@Component
public class BypassLocalhostProxySelector extends ProxySelector {
    private final ProxySelector delegate;

    public BypassLocalhostProxySelector() {
        // Captures the default once, so a selector installed later is not consulted.
        this(ProxySelector.getDefault());
    }

    BypassLocalhostProxySelector(ProxySelector delegate) {
        this.delegate = delegate;
    }

    @Override
    public List<Proxy> select(URI uri) {
        // With no delegate, every host goes direct, local or not.
        if (isLocal(uri.getHost()) || delegate == null) {
            return List.of(Proxy.NO_PROXY);
        }
        return delegate.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
        if (delegate != null) {
            delegate.connectFailed(uri, address, e);
        }
    }

    private static boolean isLocal(String host) {
        if (host == null) {
            return false;
        }
        // Strips the brackets of an IPv6 literal: "[::1]" becomes "::1".
        String name = host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
        if (name.equalsIgnoreCase("localhost")) {
            return true;
        }
        if (!name.contains(":") && !name.chars().allMatch(c -> Character.isDigit(c) || c == '.')) {
            return false;
        }
        try {
            return InetAddress.getByName(name).isLoopbackAddress();
        } catch (UnknownHostException e) {
            return false;
        }
    }
}
