/*
 * Configures the embedded Tomcat server and the request pipeline. A shared base factory sets the
 * context path, port, response compression, and optional loopback-only binding. Two conditional
 * beans wrap it with or without SSL. On the SSL path, serverSslBundle first produces a certificate
 * thumbprint, either by generating a self-signed key store or by reading the configured one, and
 * writes it to a file. It then builds an SslBundle from the resulting key store fields, and
 * customBundleRegistrar registers that bundle under a fixed name. The file also supplies the
 * dispatcher servlet and its registration, a multipart resolver that never reports multipart, and
 * the MDC filter at highest precedence.
 */
package com.vallalor.loom.rest.spring;

import com.google.common.base.Strings;
import com.vallalor.loom.common.CertificateUtils;
import com.vallalor.loom.common.SelfSignedCertificate;
import com.vallalor.loom.common.filters.MdcIntegrationFilter;
import com.vallalor.loom.rest.spring.configHelpers.BootstrapServletCondition;
import com.vallalor.loom.rest.spring.configHelpers.BootstrapSslServletCondition;

import jakarta.servlet.http.HttpServletRequest;

import java.net.InetAddress;
import java.security.KeyStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.ssl.SslBundleRegistrar;
import org.springframework.boot.ssl.SslBundle;
import org.springframework.boot.ssl.SslBundleKey;
import org.springframework.boot.ssl.SslBundles;
import org.springframework.boot.ssl.SslOptions;
import org.springframework.boot.ssl.SslStoreBundle;
import org.springframework.boot.tomcat.servlet.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.Compression;
import org.springframework.boot.web.server.servlet.ServletWebServerFactory;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.webmvc.autoconfigure.DispatcherServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.util.unit.DataSize;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.servlet.DispatcherServlet;

@Configuration
public class ServletConfig {
  private static final Logger logger = LoggerFactory.getLogger(ServletConfig.class);

  /**
   * Bean names match Spring Boot's default dispatcher servlet names, so these beans take the place
   * of the auto-configured ones; the registration name becomes "dispatcherServletRegistration".
   */
  private static final String DEFAULT_DISPATCHER_SERVLET_BEAN_NAME = "dispatcherServlet";
  private static final String DEFAULT_DISPATCHER_SERVLET_REGISTRATION_BEAN_NAME =
      DEFAULT_DISPATCHER_SERVLET_BEAN_NAME + "Registration";

  /**
   * The name under which customBundleRegistrar registers the server bundle in the SslBundles
   * registry.
   */
  private static final String SSL_BUNDLE_NAME = "prep-ssl-bundle";

  // Server config
  @Value("${server.port}")
  private int serverPort;

  /**
   * Used only as the key size when a self-signed certificate is generated.
   */
  @Value("${server.ssl.key-strength:2048}")
  private int encryptionKeyStrength;

  /**
   * Empty defaults for the key store password, path and alias make an unconfigured key store fall
   * through to self-signed generation.
   */
  @Value("${server.ssl.key-store-password:}")
  private String keyStorePassword;

  @Value("${server.ssl.trust-store-password:}")
  private String trustStorePassword;

  /**
   * Ciphers and protocols have no default, so both must be configured. They are split on bare
   * commas, so "A, B" yields "A" and " B" with the space kept.
   */
  @Value("${server.ssl.ciphers}")
  private String ciphers;

  @Value("${server.ssl.enabled-protocols}")
  private String enabledProtocols;

  @Value("${server.ssl.key-store:}")
  private String keyStoreFilePath;

  @Value("${server.ssl.trust-store:}")
  private String trustStoreFilePath;

  @Value("${server.ssl.public-key-alias:}")
  private String keyAlias;

  /**
   * No default is given, so startup needs this property to be set.
   */
  @Value("${maestro.localhost_only}")
  private boolean localhostOnly;

  @Value("${server.contextPath:}")
  private String contextPath;

  /**
   * The environment variable is checked first, then the system property; if neither is set, the
   * path is null.
   */
  @Value(
      "#{systemEnvironment['CERTIFICATE_THUMBPRINT_FILE_PATH'] ?: systemProperties['CERTIFICATE_THUMBPRINT_FILE_PATH']}")
  private String certificateThumbprintFilePath;

  /**
   * Responses of at least 1024 bytes whose MIME type is in the list are compressed. Without
   * localhostOnly, no address is set, and Tomcat listens on all interfaces.
   */
  private TomcatServletWebServerFactory baseTomcatServletWebFactory() {
    Compression compression = new Compression();
    compression.setEnabled(true);
    compression.setMinResponseSize(DataSize.ofBytes(1024));
    compression.setMimeTypes(
        new String[] {
          "application/font-woff2",
          "application/javascript",
          "application/json",
          "image/gif",
          "image/png",
          "text/css",
          "text/html",
          "text/plain",
          "text/xml"
        });

    TomcatServletWebServerFactory factory = new TomcatServletWebServerFactory();
    factory.setContextPath(contextPath);
    factory.setPort(serverPort);
    if (localhostOnly) {
      factory.setAddress(InetAddress.getLoopbackAddress());
    }
    factory.setCompression(compression);
    return factory;
  }

  /**
   * The factory receives the SslBundles registry that holds the bundle registered by
   * customBundleRegistrar.
   */
  @Bean
  @Conditional(BootstrapSslServletCondition.class)
  public ServletWebServerFactory servletContainerWithSsl(SslBundles sslBundles) {
    TomcatServletWebServerFactory factory = baseTomcatServletWebFactory();
    factory.setSslBundles(sslBundles);
    return factory;
  }

  @Bean
  @Conditional(BootstrapServletCondition.class)
  public ServletWebServerFactory servletContainerWithoutSsl() {
    return baseTomcatServletWebFactory();
  }

  /**
   * Generate a self-signed certificate if needed. Compute a string containing the thumbprint of the
   * certificate so that the Loom client can verify that it is dealing with the proper Maestro host.
   */
  private void generateThumbprintForCertificateValidation() {
    String certificateThumbprint;
    // An empty password, path or alias selects the self-signed path, which then replaces all three
    // fields.
    if (Strings.isNullOrEmpty(keyStorePassword)
        || Strings.isNullOrEmpty(keyStoreFilePath)
        || Strings.isNullOrEmpty(keyAlias)) {
      // No key store provided, so generate a self-signed certificate.
      certificateThumbprint = createSelfSignedCertificate();
    } else {
      // A user-provided key store and key alias have been provided.
      certificateThumbprint =
          CertificateUtils.computeCertificateThumbprint(keyStoreFilePath, keyAlias, keyStorePassword);
    }

    String certificateThumbprintFileString = certificateThumbprintFilePath;
    logger.info("Certificate thumbprint path: {}", certificateThumbprintFileString);
    // A null or unwritable path makes the write report false, and startup continues with only a
    // warning.
    if (!CertificateUtils.writeStringToTempFile(certificateThumbprint, certificateThumbprintFileString)) {
      logger.warn(
          "Certificate thumbprint path not set.  Certificate authenticity "
              + "will not be verifiable by clients.");
    }
  }

  /**
   * Creates a self-signed certificate or throws an exception.
   *
   * @return a string containing the certificate thumbprint
   */
  private String createSelfSignedCertificate() {
    SelfSignedCertificate selfSignedCertificate =
        SelfSignedCertificate.generate(encryptionKeyStrength);
    if (selfSignedCertificate == null) {
      throw new RuntimeException("Unable to generate self-signed certificate.");
    }

    // These assignments overwrite the injected settings, so serverSslBundle then loads the
    // generated key store. The trust store settings stay as configured.
    keyStorePassword = selfSignedCertificate.getPassword();
    keyStoreFilePath = selfSignedCertificate.writeJksKeyStoreToTempFile("jvm-");
    keyAlias = selfSignedCertificate.getKeyAlias();

    String certificateThumbprint = selfSignedCertificate.getCertificateThumbprint();
    if (Strings.isNullOrEmpty(keyStoreFilePath)) {
      throw new RuntimeException("Unable to write key store to temp file.");
    }

    return certificateThumbprint;
  }

  @Bean
  @Conditional(BootstrapSslServletCondition.class)
  public SslBundle serverSslBundle() {
    // This must run before the key store is loaded, because it can replace keyStoreFilePath,
    // keyStorePassword and keyAlias.
    generateThumbprintForCertificateValidation();

    // Keystore and truststore
    KeyStore keyStore = CertificateUtils.getKeyStore(keyStoreFilePath, keyStorePassword);
    KeyStore trustStore = CertificateUtils.getKeyStore(trustStoreFilePath, trustStorePassword);

    // The key password is taken to be the same as the store password, and keyAlias picks which
    // entry in the key store is used.
    return SslBundle.of(
        SslStoreBundle.of(keyStore, keyStorePassword, trustStore),
        SslBundleKey.of(keyStorePassword, keyAlias),
        SslOptions.of(ciphers.split(","), enabledProtocols.split(",")));
  }

  @Bean
  @Conditional(BootstrapSslServletCondition.class)
  public SslBundleRegistrar customBundleRegistrar(
      @Qualifier("serverSslBundle") SslBundle sslBundle) {
    return registry -> registry.registerBundle(SSL_BUNDLE_NAME, sslBundle);
  }

  @Bean(name = DEFAULT_DISPATCHER_SERVLET_BEAN_NAME)
  public DispatcherServlet dispatcherServlet() {
    final DispatcherServlet dispatcherServlet = new DispatcherServlet();
    // OPTIONS requests reach the handlers, while TRACE requests are left to the servlet's default
    // handling.
    dispatcherServlet.setDispatchOptionsRequest(true);
    dispatcherServlet.setDispatchTraceRequest(false);
    return dispatcherServlet;
  }

  @Bean(name = DEFAULT_DISPATCHER_SERVLET_REGISTRATION_BEAN_NAME)
  public DispatcherServletRegistrationBean dispatcherServletRegistrationBean(
      DispatcherServlet dispatcherServlet) {
    DispatcherServletRegistrationBean registration =
        new DispatcherServletRegistrationBean(dispatcherServlet, "/");
    registration.setName(DEFAULT_DISPATCHER_SERVLET_BEAN_NAME);
    registration.setLoadOnStartup(-1);
    return registration;
  }

  /**
   * Simple pass-in multipart resolver that does nothing ({@link #isMultipart(HttpServletRequest)}
   * always returns false), so multipart file upload capability isn't actually enabled. Since
   * {@link #isMultipart(HttpServletRequest)} always returns false, the {@link DispatcherServlet} is
   * expected to never call {@link #resolveMultipart(HttpServletRequest)}, which throws an
   * exception. The bean is named "multipartResolver", the name the {@link DispatcherServlet} looks
   * for.
   *
   * @return a no-op multipart resolver implementation
   */
  @Bean(name = "multipartResolver")
  public MultipartResolver multipartResolver() {
    return new MultipartResolver() {
      @Override
      public boolean isMultipart(HttpServletRequest request) {
        // Always return false, thereby ensuring MultipartResolver.resolveMultipart() doesn't get
        // called.
        return false;
      }

      @Override
      public MultipartHttpServletRequest resolveMultipart(HttpServletRequest request)
          throws MultipartException {
        // Should never get called, since isMultipart() always returns false.
        throw new UnsupportedOperationException(
            "Pass-through multipart resolver does not support resolveMultipart"
                + "; isMultipart returns false so DispatcherServlet"
                + " should never call this.");
      }

      @Override
      public void cleanupMultipart(MultipartHttpServletRequest request) {
        // Nothing to clean up, since resolveMultipart() never produces a request.
      }
    };
  }

  /**
   * Puts each request's id into the logging MDC before the other filters run; the clients of
   * outside services send it on (the LLM gateway's trace id header).
   */
  @Bean
  public FilterRegistrationBean<MdcIntegrationFilter> mdcIntegrationFilterRegistration() {
    FilterRegistrationBean<MdcIntegrationFilter> registration =
        new FilterRegistrationBean<>(new MdcIntegrationFilter(false));
    // Highest precedence places this filter ahead of all other registered filters.
    registration.setOrder(Ordered.HIGHEST_PRECEDENCE);
    return registration;
  }
}
