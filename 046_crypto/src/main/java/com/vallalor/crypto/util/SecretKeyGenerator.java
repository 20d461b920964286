/*
 * Generates a symmetric key with the JCA KeyGenerator, using the algorithm name and key size that
 * the EncryptionAlgorithm supplies. The random source depends on the FIPS switch in
 * KeystoreHelper.
 */
package com.vallalor.crypto.util;

import com.vallalor.crypto.EncryptionAlgorithm;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class SecretKeyGenerator {
    private SecretKeyGenerator() {
    }

    public static SecretKey generateKey(final EncryptionAlgorithm algorithm) {
        Objects.requireNonNull(algorithm, "EncryptionAlgorithm parameter is required");

        try {
            // The algorithm's toString must be a JCA KeyGenerator name; an unknown name surfaces
            // as IllegalArgumentException.
            final KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm.getAlgorithm().toString());
            final SecureRandom random = getSecureRandom();
            // The key size is in bits; a size the generator does not support throws
            // InvalidParameterException, which this code does not catch.
            keyGenerator.init(algorithm.getKeySize(), random);

            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Unknown algorithm specified: " + algorithm.getAlgorithm(), e);
        }
    }

    /**
     * Use strong random only if the FIPS mode is disabled, otherwise use default generation
     * @return SecureRandom object
     * @throws NoSuchAlgorithmException if no strong SecureRandom implementation is available
     */
    private static SecureRandom getSecureRandom() throws NoSuchAlgorithmException{
        // With FIPS on, the default SecureRandom is used; otherwise getInstanceStrong is used, and
        // its NoSuchAlgorithmException reaches generateKey's catch.
        if(KeystoreHelper.isFipsEnabled()) {
            return new SecureRandom();
        } else {
            return SecureRandom.getInstanceStrong();
        }

    }
}
