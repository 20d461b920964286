package com.vallalor.loom.lang.operationHelpers;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for determining if a node-specific external URL matches the server's signed in host URL.
 */
public class ExternalUrlUtils {
    private static final Logger logger = LoggerFactory.getLogger(ExternalUrlUtils.class);

    /**
     * Compare the host of the signed in server url to the host of the publish node's server url.
     * If the publish node does not have a server URL or if the host is 'localhost', we assume that the hosts are the same.
     * If the expected server host url does not match the publish node's server url host, then an error is logged.
     *
     * @param externalServerHost The host to compare with the target node URL.
     * @param nodeServerUrl The node-specific server external URL.
     * @return True if the nodeServerUrl matches externalServerHost OR if the nodeServerUrl isn't set OR if the nodeServerUrl is 'localhost'
     * - otherwise return false.
     */
    public static boolean doesServerHostEqualNodeServerUrl(String externalServerHost, String nodeServerUrl) {
        // A null or blank value, or the literal text "null" in any case, counts as unset. There is
        // nothing to compare, so the check passes.
        if (isBlankOrDefault(nodeServerUrl)) return true;

        try {
            String publishNodeServerHost = new URL(nodeServerUrl).getHost();
            // A localhost node passes no matter which server is signed in. This runs before
            // externalServerHost is parsed, so a malformed server value cannot fail it.
            if (publishNodeServerHost.equalsIgnoreCase("localhost")) {
                logger.debug("Allowing connection to localhost node: {}", nodeServerUrl);
                return true;
            }

            // externalServerHost must be a full URL with a scheme. A bare host such as
            // "example.com" throws MalformedURLException and yields false. Only hosts are
            // compared, so ports and schemes may differ.
            String signedInServerHost = new URL(externalServerHost).getHost();
            if (publishNodeServerHost.equalsIgnoreCase(signedInServerHost)) return true;

            logger.error("The node uses server host {}, but the current signed in server is {}", nodeServerUrl, externalServerHost);
            return false;
        } catch (MalformedURLException e) {
            // A malformed URL on either side returns false and logs nothing.
            return false;
        }
    }

    /**
     * Check if the node server URL is blank or default.
     * @param nodeServerUrl The node server URL.
     * @return True if the URL is blank or default.
     */
    public static boolean isBlankOrDefault(String nodeServerUrl) {
        return nodeServerUrl == null || nodeServerUrl.trim().isEmpty() || "null".equalsIgnoreCase(nodeServerUrl.trim());
    }
}
