/*
 * Builds, per feature, a DefaultApi that reaches the endpoint's host on port 9443 over mutual TLS.
 * The constructor fixes the host and port once. Each getDefaultApi call then adds an interceptor
 * that stamps tracing and tenant headers and attaches an SSLContext freshly loaded from the client
 * certificate, client key and CA files named in the mTLS properties. Because those files are
 * reread on every call, a missing or unreadable file surfaces as a RuntimeException from
 * getDefaultApi rather than at startup.
 */
package com.vallalor.loom.einsteingpt.client.api;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.einsteingpt.client.ApiClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.config.EinsteinProperties;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.function.Consumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class HyperforceEinsteinApiClient implements IEinsteinApiClient {
  private static final Logger logger = org.slf4j.LoggerFactory.getLogger(HyperforceEinsteinApiClient.class);

  /**
   * Always replaces any port given in the configured URL.
   */
  private static final int EINSTEIN_MUTUAL_TLS_PORT = 9443;
  /**
   * The converter is stateless across calls and is shared by all instances.
   */
  private static final JcaPEMKeyConverter PEM_KEY_CONVERTER = new JcaPEMKeyConverter();

  /** The gateway's address; each getDefaultApi call gets a copy with its own headers and TLS. */
  private final ApiClient einsteinApi = new ApiClient();
  private final EinsteinProperties einsteinProperties;
  private final PrepAppContext prepAppContext;

  /**
   * Only the host is taken from the URL; scheme and path keep the ApiClient defaults. A malformed
   * URL is logged and the default host kept.
   */
  public HyperforceEinsteinApiClient(
      EinsteinProperties einsteinProperties, PrepAppContext prepAppContext) {

    String endpointUrl = einsteinProperties.getEinstein().getUrl();
    try {
      URL url = new URL(endpointUrl);
      String host = url.getHost();
      einsteinApi.setHost(host);
    } catch (Exception e) {
      logger.error(
          String.format(
              "Failed to parse hostname from %s. Defaulting to %s.",
              endpointUrl, einsteinApi.getBaseUri()),
          e);
    }

    // Runs whether or not parsing succeeded, so the port is 9443 in both cases.
    einsteinApi.setPort(EINSTEIN_MUTUAL_TLS_PORT);

    this.einsteinProperties = einsteinProperties;
    this.prepAppContext = prepAppContext;
  }

  @Override
  public DefaultApi getDefaultApi(EinsteinFeatureId einsteinFeatureId) {

    // The lambda runs as each request is built, so the MDC value and the session's site id are
    // read at send time, on the thread sending the request.
    Consumer<HttpRequest.Builder> requestInterceptor =
        (requestBuilder) -> {
          // RequestId is bound to the MDC and is used whilst logging. Logging
          // EinsteinGPT request required rich context to be added in case we need debugging
          requestBuilder.header("x-client-trace-id", MDC.get("requestId"));
          requestBuilder.header(
              "x-sfdc-core-tenant-id", einsteinProperties.getEinstein().getCoreTenantId());
          requestBuilder.header(
              "x-external-client-id", prepAppContext.getFlowEditSession().getSiteLuid());
          requestBuilder.header("x-client-feature-id", einsteinFeatureId.toString());
          requestBuilder.header("x-sfdc-app-context", "EinsteinGPT");
          requestBuilder.header(
              "hawking-tenant-id", einsteinProperties.getEinstein().getHawkingTenantId());
        };
    // The interceptor and HTTP client go on a copy, so concurrent calls for different features do
    // not share headers.
    ApiClient apiClient = einsteinApi.withRequestInterceptor(requestInterceptor);
    // We need to attach an SSL context to enable mutual tls.
    HttpClient.Builder httpClientBuilder = HttpClient.newBuilder().sslContext(getSSLContext());
    apiClient.setHttpClientBuilder(httpClientBuilder);

    return new DefaultApi(apiClient);
  }

  /**
   * Combines a key manager, holding the client key and certificate chain, with a trust manager,
   * holding the CA certificates, into a TLS context.
   */
  public SSLContext getSSLContext() {
    String clientCertPath = einsteinProperties.getMtls().getClientCertPath();
    String clientKeyPath = einsteinProperties.getMtls().getClientKeyPath();
    String caCertPath = einsteinProperties.getMtls().getCaCertPath();

    try {
      // Reads the Maestro certificate and key and creates a key store to hold the client private
      // key and cert, then sets up a key manager to support mutual TLS
      Collection<Certificate> clientCertChain = getCertChain(clientCertPath);
      KeyPair keyPair = readKeyPairFromPem(clientKeyPath);
      KeyStore clientKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // A null load stream yields an empty, initialized store, which setKeyEntry requires.
      clientKeyStore.load(null);
      // The key entry has no password, which matches the null passed to the key manager's init
      // below.
      clientKeyStore.setKeyEntry(
          "client-key",
          keyPair.getPrivate(),
          null,
          clientCertChain.toArray(new Certificate[clientCertChain.size()]));
      KeyManagerFactory keyManagerFactory =
          KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyManagerFactory.init(clientKeyStore, null);

      // Reads the Einstein CA certificate and creates a key store to store trusted certificates
      // then setup trust manager to negotiate trust certs during communication with Einstein
      Collection<Certificate> caCertChain = getCertChain(caCertPath);
      KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      caKeyStore.load(null);
      for (Certificate cert : caCertChain) {
        // Certificates are stored under their subject name, so two certificates with the same
        // subject leave only the later one.
        String certAlias = ((X509Certificate) cert).getSubjectX500Principal().getName();
        caKeyStore.setCertificateEntry(certAlias, cert);
      }

      TrustManagerFactory trustManagerFactory =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trustManagerFactory.init(caKeyStore);

      // Instantiate and return an SSL context which will be attached to Einstein requests
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(
          keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
      return sslContext;
    } catch (Exception ex) {
      logger.error(
          String.format("Failed to set SSL context. caCertPath - %s, clientCertPath - %s, clientKeyPath - %s",
              caCertPath, clientCertPath, clientKeyPath), ex);
      throw new RuntimeException(ex);
    }
  }

  /**
   * Returns every certificate in the file, in file order; the stream is closed either way.
   */
  private Collection<Certificate> getCertChain(String certificatePath)
      throws GeneralSecurityException, IOException {
    try (FileInputStream fileInputStream = new FileInputStream(certificatePath)) {
      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

      return (Collection<Certificate>) certificateFactory.generateCertificates(fileInputStream);
    }
  }

  /**
   * The first PEM object in the file must decode to a key pair; any other object type fails the
   * cast and is rethrown as a RuntimeException.
   */
  public static KeyPair readKeyPairFromPem(String certificatePath) {
    try (PEMParser pemReader = new PEMParser(new FileReader(certificatePath))) {
      PEMKeyPair pemKeyPair = (PEMKeyPair) pemReader.readObject();
      return PEM_KEY_CONVERTER.getKeyPair(pemKeyPair);
    } catch (IOException | ClassCastException e) {
      throw new RuntimeException("Error unmarshalling certificate", e);
    }
  }
}
