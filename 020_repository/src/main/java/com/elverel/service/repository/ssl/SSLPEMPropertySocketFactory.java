/*
 * Provides an SSLSocketFactory whose trust comes from certificates passed in as properties rather
 * than from the JVM defaults. The constructor reads inline PEM text and a Base64 list of
 * truststore files from its Properties, and loads every certificate from both into one in-memory
 * JKS keystore under random aliases. From that keystore it builds an SSLContext, using a FIPS
 * TLSv1.2 context when FIPS mode is enabled. Socket creation and cipher-suite queries are then
 * forwarded to that context's factory, so the object is fully set up once constructed. Any setup
 * failure surfaces as SSLPEMPropertySocketFactoryException.
 */
package com.elverel.service.repository.ssl;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.elverel.utils.FIPS;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSLPEMPropertySocketFactory extends SSLSocketFactory {
    private static final Logger LOGGER = LoggerFactory.getLogger(SSLPEMPropertySocketFactory.class);

    /**
     * The in-memory keystore and password-protected truststore files both use this type, so those
     * truststore files must be JKS.
     */
    private static final String BASE_KEYSTORE_TYPE = "JKS";
    private static final String BEGIN_CERTIFICATE = "-----BEGIN CERTIFICATE-----";
    private static final String END_CERTIFICATE = "-----END CERTIFICATE-----";

    /**
     * The zero-width lookahead makes splitting keep each BEGIN marker at the start of its piece
     * instead of consuming it.
     */
    private static final String BUNDLE_SPLIT_REGEX = String.format("(?=%s)", BEGIN_CERTIFICATE);

    /**
     * These property names are shared with the connection builder, which writes these keys into
     * the driver properties.
     */
    public static final String TRUSTSTORE_ENTRIES_PROPERTY_NAME = "pgsql.truststore.entries";
    public static final String PEM_PROPERTY_NAME = "dynamic.pem.cert";

    /**
     * This is null when no PEM is supplied; m_truststoreEntries is empty when the entries property
     * is absent or empty.
     */
    private final String m_certOrBundle;
    private final List<TrustStoreEntry> m_truststoreEntries;
    private final CertificateFactory m_certificateFactory;
    /**
     * Built once in the constructor; every socket this class hands out comes from it.
     */
    private final SSLSocketFactory m_factory;

    public SSLPEMPropertySocketFactory() throws SSLPEMPropertySocketFactoryException {
        // No-arg form uses an empty property bag.
        this(new Properties());
    }

    @SuppressFBWarnings(
            value = "SSL_CONTEXT",
            justification =
                    "Inherited GitLab production code (not introduced by the fold). The generic"
                            + " SSLContext.getInstance(\"SSL\") is only the non-FIPS fallback branch; the"
                            + " FIPS-enabled path uses TLSv1.2. Hardening the fallback protocol is a"
                            + " behavioral/security change out of scope for Stage 1 - DEFERRED to Stage 2 /"
                            + " security owner.")
    public SSLPEMPropertySocketFactory(final Properties props) throws SSLPEMPropertySocketFactoryException {
        LOGGER.debug("Creating SSLPEMPropertySocketFactory");
        m_certOrBundle = props.getProperty(PEM_PROPERTY_NAME);
        // Certificates come from both the PEM property and the encoded truststore entries.
        m_truststoreEntries = TrustStoreEntry.decode(props.getProperty(TRUSTSTORE_ENTRIES_PROPERTY_NAME));

        try {
            m_certificateFactory = CertificateFactory.getInstance("X.509");
        }  catch (CertificateException e) {
            throw new RuntimeException(e);                                  // Pretty sure that this will never happen
        }

        try {
            // The keystore holds only certificate entries, so the key managers have no private key
            // to present and the trust managers use exactly these certificates as trust anchors.
            KeyStore keyStore = getKeyStore();

            // Key managers backed by the same keystore
            KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyFactory.init(keyStore, null);

            // Trust every certificate loaded into the keystore; no particular order is enforced
            TrustManagerFactory trustFact = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustFact.init(keyStore);

            // FIPS.isEnabled picks the context: a TLSv1.2 context from FIPS, otherwise a generic
            // SSL-protocol context from the default providers.
            SSLContext ctx = null;
            //Getting FIPS SSL Context
            if (FIPS.isEnabled()) {
                ctx = FIPS.getSSLContext("TLSv1.2");
            } else {
                //Normal SSL Context
                ctx = SSLContext.getInstance("SSL");
            }
            // A null SecureRandom selects the default source of randomness.
            ctx.init(keyFactory.getKeyManagers(), trustFact.getTrustManagers(), null);
            m_factory = ctx.getSocketFactory();
        } catch (Exception e) {
            // Keystore, PEM parsing and truststore file errors all end up here, including
            // IllegalArgumentException for a missing file or for a PEM string with no valid
            // certificate.
            throw new SSLPEMPropertySocketFactoryException("Failed to set up socket factory", e);
        }
    }

    // Get a keystore with our pre-populated certificates
    private KeyStore getKeyStore() throws Exception {
        // Inline PEM certificates go in first, then each truststore file in list order. Random
        // UUID aliases stop repeated certificates from replacing one another, since setting an
        // existing alias overwrites it.
        KeyStore keyStore = KeyStoreLoader.getEmptyKeystore();
        List<Certificate> certificates = readCertificatesFromPemBundle(m_certOrBundle);
        for(Certificate certificate : certificates) {
            keyStore.setCertificateEntry(UUID.randomUUID().toString(), certificate);//create an alias for each certificate in the keystore
        }
        for (TrustStoreEntry entry : m_truststoreEntries) {
            certificates = readCertificatesFromFile(entry.getFile(), entry.getPassword());
            for(Certificate certificate : certificates) {
                keyStore.setCertificateEntry(UUID.randomUUID().toString(), certificate);//create an alias for each certificate in the keystore
            }
        }
        return keyStore;
    }

    private List<Certificate> readCertificatesFromPemBundle(String certOrBundle) throws IOException, CertificateException {
        List<Certificate> certs = new ArrayList<>();

        // Null or empty PEM text is not an error; only truststore files then supply certificates.
        if (Strings.isNullOrEmpty(certOrBundle)) {
            LOGGER.debug("No cert string, using no in-memory certificates");
            return Collections.emptyList();
        }

        // We allow a PEM or a bundle of PEMs, so split everything into individual PEMs.
        List <byte[]> pemStringList = splitPEMIntoCerts(m_certOrBundle.getBytes(StandardCharsets.UTF_8));
        // Non-empty text with no complete BEGIN/END block is rejected with
        // IllegalArgumentException; blocks that fail to parse throw CertificateException from
        // generateCertificate.
        Preconditions.checkArgument(pemStringList.size() > 0, "Cert string provided must contain at least one properly-formed certificate");

        for (byte[] certByteArray : pemStringList) {
            // Each block is parsed on its own, from its own byte stream.
            try (InputStream inputStream = new ByteArrayInputStream(certByteArray)) {
                Certificate certificate = m_certificateFactory.generateCertificate(inputStream);
                certs.add(certificate);
            }
        }
        LOGGER.debug("Read {} certs from PEM bundle", certs.size());
        return certs;
    }

    private List<Certificate> readCertificatesFromFile(String truststoreFile, String truststorePassword) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
        Path truststorePath = Paths.get(truststoreFile);
        // A missing path fails before any reading, with an IllegalArgumentException that names the
        // file.
        if (!Files.exists(truststorePath)) {
            throw new IllegalArgumentException("Truststore file does not exist: " + truststoreFile);
        }
        LOGGER.info("Reading CA certificates from truststore file: {}", truststoreFile);

        List<Certificate> certs = new ArrayList<>();
        // Null and empty passwords both count as no password. In the keystore branch only
        // trusted-certificate aliases are copied, and private key entries are skipped.
        if (!Strings.isNullOrEmpty(truststorePassword)) {
            // With a password the file is loaded as a keystore; otherwise it is read as plain certificates
            KeyStore truststoreKs = KeyStoreLoader.getLoadedKeyStore(truststorePath, truststorePassword);
            for (Enumeration<String> aliases = truststoreKs.aliases(); aliases.hasMoreElements();) {
                String alias = aliases.nextElement();
                if (truststoreKs.isCertificateEntry(alias)) {
                    certs.add(truststoreKs.getCertificate(alias));
                }
            }
        } else {
            try (InputStream fileStream = Files.newInputStream(truststorePath)) {
                // generateCertificates reads every certificate in the stream, so one file may hold
                // several.
                certs.addAll(m_certificateFactory.generateCertificates(fileStream));
            }
        }

        LOGGER.info("Read {} certs from truststore file", certs.size());
        return certs;
    }

    @VisibleForTesting
    static class KeyStoreLoader {
        static KeyStore getEmptyKeystore() throws Exception {
            KeyStore keyStore = KeyStore.getInstance(BASE_KEYSTORE_TYPE);
            // Loading from a null stream initializes an empty keystore; a KeyStore must be loaded
            // before entries can be set.
            keyStore.load(null, null);
            return keyStore;
        }

        static KeyStore getLoadedKeyStore(Path truststorePath, String truststorePassword) throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException {
            KeyStore keyStore = KeyStore.getInstance(BASE_KEYSTORE_TYPE);
            try (InputStream fileStream = Files.newInputStream(truststorePath)) {
                // The password is used for the keystore integrity check; a wrong password or a
                // non-JKS file makes load fail with an IOException.
                keyStore.load(fileStream, truststorePassword.toCharArray());
            }
            return keyStore;
        }
    }

    /**
     * Example: x-----BEGIN CERTIFICATE-----A-----END CERTIFICATE-----, then a newline, then
     * -----BEGIN CERTIFICATE-----B-----END CERTIFICATE----- splits into x and two blocks. After
     * trimming, x is dropped because it lacks the BEGIN marker, leaving two certificates. A block
     * followed by other text in the same piece fails the END check and is dropped too.
     */
    private static List<byte[]> splitPEMIntoCerts(final byte[] certOrBundle){
        LOGGER.trace("incoming PEM or PEM bundle: {}", certOrBundle);
        String pemString = new String(certOrBundle, StandardCharsets.UTF_8);
        String[] certs = pemString.split(BUNDLE_SPLIT_REGEX);
        return Arrays.stream(certs).peek(s -> LOGGER.trace("single cert: >{}<", s)).map(String::trim).filter(certString -> certString.startsWith(BEGIN_CERTIFICATE)).filter(certString -> certString.endsWith(END_CERTIFICATE)).map(certString -> certString.getBytes(StandardCharsets.UTF_8)).collect(Collectors.toList());
    }

    /**
     * This checked exception is thrown only by the constructors and carries the underlying setup
     * failure as its cause.
     */
    static class SSLPEMPropertySocketFactoryException extends Exception {
        SSLPEMPropertySocketFactoryException(String message, Exception e) {
            super(message, e);
        }
    }

    // delegating methods below
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // Sockets returned here carry the trust configured in the constructor; no per-socket setup
        // is added.
        return m_factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return m_factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return m_factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return m_factory.createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return m_factory.createSocket(socket, host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return m_factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return m_factory.getSupportedCipherSuites();
    }

}
