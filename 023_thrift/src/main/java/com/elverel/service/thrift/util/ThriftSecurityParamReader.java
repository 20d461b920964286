/*
 * Builds Thrift SSL transport parameters for mutual TLS, reading store settings from application
 * config on the server side or taking them as arguments on the client side. Both paths log the
 * store paths and types at debug level, check through the FileChecker field that both store files
 * exist, and throw a RuntimeException wrapping FileNotFoundException if either is missing. Each
 * result uses the JVM's default key and trust manager algorithms and requires client
 * authentication.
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

/**
 * A class to read various parameters that tableau uses for mTLS.
 */
public class ThriftSecurityParamReader {
    // A component to check if files exist
    private FileChecker m_fileChecker = new FileChecker();

    /**
     * A single static logger is shared by all instances and by both parameter paths.
     */
    private static final Logger S_LOGGER = LoggerFactory.getLogger(ThriftSecurityParamReader.class);
    
    /**
     * Obtain parameters that are used by the Thrift server to authenticate clients. 
     */
    public TSSLTransportFactory.TSSLTransportParameters getServerSecurityParams(IAppConfig config) {
        final String keyStoreFilePath = config.getRequiredProperty("thrift.mtls.keystore.filepath", String.class);
        final String trustStoreFilePath  = config.getRequiredProperty("thrift.mtls.truststore.filepath", String.class);
        final String keystorePass = config.getRequiredProperty("thrift.mtls.keystore.password",String.class);
        final String truststorePass = config.getRequiredProperty("thrift.mtls.truststore.password", String.class);
        // The store type falls back to JKS only when the property is absent; the paths and
        // passwords have no fallback.
        final String keystoreType = config.getProperty("thrift.mtls.keystore.type", String.class).orElse("JKS");
        final String truststoreType = config.getProperty("thrift.mtls.truststore.type",String.class).orElse("JKS");

        // Logging runs before the existence checks, so the path of a missing store still reaches
        // the debug log.
        logParams(keyStoreFilePath, keystoreType, trustStoreFilePath, truststoreType);
        
        // Check if the store exists. If not abort.
        if (!m_fileChecker.fileExists(keyStoreFilePath)) {
            S_LOGGER.error("Could not locate keystore {} for mTLS Thrift", keyStoreFilePath);
            // The keystore is checked first, so when both files are missing only the keystore is
            // reported.
            throw new RuntimeException(new FileNotFoundException(keyStoreFilePath));
        }
        
        if (!m_fileChecker.fileExists(trustStoreFilePath)) {
            S_LOGGER.error("Could not locate truststore {} for mTLS Thrift", trustStoreFilePath);
            throw new RuntimeException(new FileNotFoundException(trustStoreFilePath));
        }

        TSSLTransportFactory.TSSLTransportParameters authParams = new TSSLTransportFactory.TSSLTransportParameters();
        
        // getDefaultAlgorithm reads the JVM security property ssl.KeyManagerFactory.algorithm, so
        // the algorithm follows the runtime configuration rather than this code.
        authParams.setKeyStore(keyStoreFilePath, keystorePass, KeyManagerFactory.getDefaultAlgorithm(), keystoreType);
        authParams.setTrustStore(trustStoreFilePath, truststorePass, TrustManagerFactory.getDefaultAlgorithm(), truststoreType);
        // Requiring client authentication is what makes the handshake mutual: peers without a
        // certificate trusted by the truststore are rejected.
        authParams.requireClientAuth(true);
        return authParams;
    }
    
    /**
     * Unlike the server path, no JKS default is applied here, so callers must supply both store
     * types themselves.
     */
    public TSSLTransportFactory.TSSLTransportParameters getClientSecurityParams(
            String keyStoreFilePath,
            String keystorePass,
            String keystoreType,
            String trustStoreFilePath,
            String truststorePass,
            String truststoreType) {
        logParams(keyStoreFilePath, keystoreType, trustStoreFilePath, truststoreType);
        // The parameters object is created before the checks and simply discarded if either check
        // throws.
        TSSLTransportFactory.TSSLTransportParameters authParams = new TSSLTransportFactory.TSSLTransportParameters();
        
        // Check if the store exists. If not abort.
        if (!m_fileChecker.fileExists(keyStoreFilePath)) {
            S_LOGGER.error("Could not locate keystore {} for mTLS Thrift", keyStoreFilePath);
            throw new RuntimeException(new FileNotFoundException(keyStoreFilePath));
        }
        
        if (!m_fileChecker.fileExists(trustStoreFilePath)) {
            S_LOGGER.error("Could not locate truststore {} for mTLS Thrift", trustStoreFilePath);
            throw new RuntimeException(new FileNotFoundException(trustStoreFilePath));
        }
        
        authParams.setKeyStore(keyStoreFilePath, keystorePass, KeyManagerFactory.getDefaultAlgorithm(), keystoreType);
        authParams.setTrustStore(trustStoreFilePath, truststorePass, TrustManagerFactory.getDefaultAlgorithm(), truststoreType);
        authParams.requireClientAuth(true);
        return authParams;
    }

    private void logParams(final String keyStoreFilePath, final String keystoreType, final String trustStoreFilePath, final String truststoreType) {
        // The guard skips computing the HashGenerator reports for both files when debug logging is
        // off.
        if (S_LOGGER.isDebugEnabled()) {
            S_LOGGER.debug("Keystore: {} Type: {} [{}]", keyStoreFilePath, keystoreType, HashGenerator.generateReport(keyStoreFilePath));
            S_LOGGER.debug("Truststore: {} Type: {} [{}]", trustStoreFilePath, truststoreType, HashGenerator.generateReport(trustStoreFilePath));
        }
    }
    
    /**
     * Component to check for existence of files. 
     */
    public static class FileChecker {
        public boolean fileExists(String filePath) {
            // File.exists also returns true for a directory, and a null path makes the File
            // constructor throw NullPointerException.
            return new File(filePath).exists();
        }
    }
}
