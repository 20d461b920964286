/*
 * Builds Thrift SSL transport parameters for mutual TLS. The server variant reads its values from
 * application configuration, and the client variant takes them as arguments. Both variants log the
 * inputs at debug level, with passwords shown only as hashes. Both then confirm that the keystore
 * and truststore files exist through the shared FileChecker. Only then do they fill a
 * TSSLTransportParameters object with both stores and require client authentication. A missing
 * store file ends the call with a RuntimeException wrapping FileNotFoundException.
 */
package com.elverel.service.thrift.util;

import com.vallalor.core.config.IAppConfig;

import java.io.File;
import java.io.FileNotFoundException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.thrift.transport.TSSLTransportFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThriftSecurityParamReader {

    /**
     * Every existence check in both builders goes through this one instance, and FileChecker is
     * public and not final, so its check can be overridden.
     */
    private FileChecker m_fileChecker = new FileChecker();

    private static final Logger S_LOGGER = LoggerFactory.getLogger(ThriftSecurityParamReader.class);

    public TSSLTransportFactory.TSSLTransportParameters getServerSecurityParams(IAppConfig config) {

        String keyStorePath = config.getRequiredProperty("thrift.mtls.keystore.filepath", String.class);
        String trustStorePath = config.getRequiredProperty("thrift.mtls.truststore.filepath", String.class);
        String keyStorePass = config.getRequiredProperty("thrift.mtls.keystore.password", String.class);
        String trustStorePass = config.getRequiredProperty("thrift.mtls.truststore.password", String.class);

        // The store types are the only optional settings and fall back to JKS, so an unset
        // truststore type reaches setTrustStore as "JKS".
        String keyStoreType = config.getProperty("thrift.mtls.keystore.type", String.class)
            .orElse("JKS");
        String trustStoreType = config.getProperty("thrift.mtls.truststore.type", String.class)
            .orElse("JKS");

        logParams(keyStorePath, keyStorePass, keyStoreType, trustStorePath, trustStorePass, trustStoreType);

        // Both stores are checked before any parameters are built, so a wrong path fails here and
        // is logged with that path.
        if (!m_fileChecker.fileExists(keyStorePath)) {
            S_LOGGER.error("Could not locate keystore {} for mTLS Thrift", keyStorePath);
            throw new RuntimeException(new FileNotFoundException(keyStorePath));
        }

        if (!m_fileChecker.fileExists(trustStorePath)) {
            S_LOGGER.error("Could not locate truststore {} for mTLS Thrift", trustStorePath);
            throw new RuntimeException(new FileNotFoundException(trustStorePath));
        }

        TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();

        // The key and trust manager algorithms are the JVM defaults from KeyManagerFactory and
        // TrustManagerFactory; only the path, password and store type are configurable.
        params.setKeyStore(keyStorePath, keyStorePass, KeyManagerFactory.getDefaultAlgorithm(), keyStoreType);
        params.setTrustStore(trustStorePath, trustStorePass, TrustManagerFactory.getDefaultAlgorithm(), trustStoreType);
        params.requireClientAuth(true);

        return params;
    }

    /**
     * Performs the same checks and store setup as the server variant, but every value comes from
     * the caller with no defaults, so a null type is passed to setKeyStore or setTrustStore
     * unchanged.
     */
    public TSSLTransportFactory.TSSLTransportParameters getClientSecurityParams(
        String keyStorePath, String keyStorePassword, String keyStoreType,
        String trustStorePath, String trustStorePassword, String trustStoreType) {

        logParams(keyStorePath, keyStorePassword, keyStoreType, trustStorePath, trustStorePassword, trustStoreType);
        TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();

        if (!m_fileChecker.fileExists(keyStorePath)) {
            S_LOGGER.error("Could not locate keystore {} for mTLS Thrift", keyStorePath);
            throw new RuntimeException(new FileNotFoundException(keyStorePath));
        }

        if (!m_fileChecker.fileExists(trustStorePath)) {
            S_LOGGER.error("Could not locate truststore {} for mTLS Thrift", trustStorePath);
            throw new RuntimeException(new FileNotFoundException(trustStorePath));
        }

        params.setKeyStore(keyStorePath, keyStorePassword, KeyManagerFactory.getDefaultAlgorithm(), keyStoreType);
        params.setTrustStore(trustStorePath, trustStorePassword, TrustManagerFactory.getDefaultAlgorithm(), trustStoreType);
        params.requireClientAuth(true);

        return params;
    }

    private void logParams(String keyStorePath, String keyStorePassword, String keyStoreType, String trustStorePath,
        String trustStorePassword, String trustStoreType) {
        // Password hashes and store reports are computed only when debug logging is on, and
        // passwords appear in the log only as HashGenerator output.
        if (S_LOGGER.isDebugEnabled()) {
            String ksPHash = HashGenerator.hash(keyStorePassword);
            String tsPHash = HashGenerator.hash(trustStorePassword);
            S_LOGGER.debug("Args: [ksPath:{}, ksPHsh:{}, tsPath:{}, tsPHsh:{}]", keyStorePath, ksPHash,
                trustStorePath, tsPHash);
            S_LOGGER.debug("Keystore: {} Type: {} [{}]", keyStorePath, keyStoreType,
                HashGenerator.generateReport(keyStorePath));
            S_LOGGER.debug("Truststore: {} Type: {} [{}]", trustStorePath, trustStoreType,
                HashGenerator.generateReport(trustStorePath));
        }
    }

    public static class FileChecker {
        public boolean fileExists(String filePath) {
            // File.exists also returns true for a directory, and a null path throws
            // NullPointerException from the File constructor.
            return new File(filePath).exists();
        }
    }
}
