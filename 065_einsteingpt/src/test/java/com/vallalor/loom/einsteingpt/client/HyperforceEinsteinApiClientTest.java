/*
 * Creates a throwaway certificate authority plus server and client certificates, and runs the
 * gateway over mutual TLS with them. It then checks that a call through the mutual-TLS API client
 * arrives with the session's and tenants' headers. The server trusts only that authority, so the
 * handshake succeeds only when the client presents the certificate it read from the PEM files. The
 * files live in a JUnit temporary directory. The gateway and MDC entry are cleaned up in a finally
 * block even when an assertion fails.
 */
package com.vallalor.loom.einsteingpt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.einsteingpt.client.api.HyperforceEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.config.EinsteinProperties;
import com.vallalor.loom.einsteingpt.client.model.GenerationRequest;

import java.io.FileWriter;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.MDC;

import stubs.llmgateway.LlmGatewayStandIn;

/** The mutual-TLS mode reaches the gateway on its fixed port with the client certificate. */
class HyperforceEinsteinApiClientTest {
  /**
   * JUnit creates this directory for the test and deletes it afterwards.
   */
  @TempDir Path dir;

  /**
   * Issues a certificate for the subject's public key, signed with the issuer's private key;
   * passing the same pair and name twice makes a self-signed root. Validity runs from one minute
   * before now to one hour after, so at now = 1,000,000 ms it spans 940,000 to 4,600,000, which
   * tolerates small clock differences. The serial adds the name's hash to the time, so
   * certificates made in the same millisecond usually differ.
   */
  private static X509Certificate sign(KeyPair subject, String name, KeyPair issuer, String issuerName,
      boolean ca) throws Exception {
    long now = System.currentTimeMillis();
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name("CN=" + issuerName),
        BigInteger.valueOf(now + name.hashCode()), new Date(now - 60_000), new Date(now + 3_600_000),
        new X500Name("CN=" + name), subject.getPublic());
    // Basic constraints are marked critical and flag only the authority certificate as able to
    // sign others.
    builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
    // Leaf certificates carry the loopback IP as an alternative name, so hostname checks against
    // the URL set below pass.
    if (!ca) {
      builder.addExtension(Extension.subjectAlternativeName, false,
          new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
    }
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.getPrivate())));
  }

  private Path pem(String file, Object... objects) throws Exception {
    Path path = dir.resolve(file);
    // Try-with-resources closes the writer, flushing the file before its path is returned; objects
    // go out in the order given.
    try (JcaPEMWriter writer = new JcaPEMWriter(new FileWriter(path.toFile()))) {
      for (Object object : objects) {
        writer.writeObject(object);
      }
    }
    return path;
  }

  @Test
  void callReachesGatewayOverMutualTls() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair caKeys = generator.generateKeyPair();
    KeyPair serverKeys = generator.generateKeyPair();
    KeyPair clientKeys = generator.generateKeyPair();
    X509Certificate ca = sign(caKeys, "test-ca", caKeys, "test-ca", true);
    X509Certificate server = sign(serverKeys, "gateway", caKeys, "test-ca", false);
    X509Certificate client = sign(clientKeys, "prep", caKeys, "test-ca", false);

    // load(null) makes an empty in-memory store; the server key is stored with an empty password
    // and a chain of server then authority certificate.
    KeyStore serverStore = KeyStore.getInstance(KeyStore.getDefaultType());
    serverStore.load(null);
    serverStore.setKeyEntry("server", serverKeys.getPrivate(), new char[0], new Certificate[] {server, ca});
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(serverStore, new char[0]);
    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    trustStore.load(null);
    // Trusting only the authority makes the server accept client certificates that it signed.
    trustStore.setCertificateEntry("ca", ca);
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(trustStore);
    SSLContext serverContext = SSLContext.getInstance("TLS");
    serverContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

    EinsteinProperties properties = new EinsteinProperties();
    properties.setEinstein(new EinsteinProperties.Einstein());
    // Only the host is taken from the URL; the port is the mutual-TLS one.
    properties.getEinstein().setUrl("https://127.0.0.1");
    properties.getEinstein().setCoreTenantId("tenant-1");
    properties.getEinstein().setHawkingTenantId("hawking-1");
    properties.setMtls(new EinsteinProperties.MTLS());
    properties.getMtls().setCaCertPath(pem("ca.pem", ca).toString());
    // The client file holds its own certificate first and the authority after it, in leaf-first
    // chain order.
    properties.getMtls().setClientCertPath(pem("client.pem", client, ca).toString());
    properties.getMtls().setClientKeyPath(pem("client-key.pem", clientKeys).toString());
    // The third argument is the site id that the external client header is checked against below.
    FlowEditSession session = new FlowEditSession("s1", 1, "site-luid-1", 2, "user", "user-luid", "db", "cfg");

    // The port must match the fixed one the client uses in this mode, since the URL gives none.
    LlmGatewayStandIn gateway = LlmGatewayStandIn.startMutualTls(9443, serverContext);
    MDC.put("requestId", "r1");
    try {
      EinsteinGptClient gptClient =
          new EinsteinGptClient("", new HyperforceEinsteinApiClient(properties, () -> session));
      String text = gptClient.generations(
          new GenerationRequest().prompt("Classify.\nUser messages:\nmake a formula"),
          EinsteinFeatureId.Copilot).getGenerations().get(0).getText();

      assertEquals("calc", text);
      Map<?, ?> headers = (Map<?, ?>) gateway.received().get(0).get("headers");
      assertEquals("site-luid-1", headers.get("x-external-client-id"));
      // The tenant id set in the properties travels as its own header, next to the site id taken
      // from the session.
      assertEquals("hawking-1", headers.get("hawking-tenant-id"));
      assertEquals("TableauPrepCopilot", headers.get("x-client-feature-id"));
    } finally {
      MDC.remove("requestId");
      gateway.stop();
    }
  }
}
