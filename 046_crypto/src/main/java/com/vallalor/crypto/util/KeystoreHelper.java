/*
 * Reads a FIPS switch from a JVM system property and generates a random keystore password only
 * when that switch is on.
 */
package com.vallalor.crypto.util;

import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeystoreHelper {
    //To prevent instantiation of object - only provides static methods
    private KeystoreHelper() {

    }

    private static final Logger LOGGER = LoggerFactory.getLogger(KeystoreHelper.class);

    private final static int PASSWORD_LENGTH = 32;

    public static boolean isFipsEnabled() {
        // The check ignores case, so "TRUE" counts; a missing property or any other value means
        // disabled.
        String enableFips = System.getProperty("sfdc.enableFips");
        return (enableFips != null && enableFips.equalsIgnoreCase("true"));
    }

    public static String generateKeystorePassword() {
        if (isFipsEnabled()) {
            LOGGER.info("FIPS enabled, generating keystore password");
            return generateSecureRandomString(PASSWORD_LENGTH);
        } else {
            LOGGER.info("FIPS not enabled, not generating keystore password");
            // With FIPS off, the result is an empty string rather than null.
            return "";
        }
    }

    private static String generateSecureRandomString(final int length) {
        SecureRandom random = new SecureRandom();
        char[] chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        // ints(0, 62) draws indices with an exclusive upper bound, so every index is valid in
        // chars; 32 draws give 32 alphanumeric characters.
        return random.ints(0, chars.length).limit(length)
                .collect(StringBuilder::new, (sb, i) -> sb.appendCodePoint(chars[i]), StringBuilder::append)
                .toString();
    }
}
