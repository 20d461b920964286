/*
 * Creates PKCS12 keystores with the JDK's keytool, each holding one self-signed key with the SAN
 * it is given. A server thread uses the same store as key store and trust store and requires
 * client auth, and the client gets that store as both as well, so each side trusts the other's
 * certificate. One test gives the server a certificate for another host and expects the client's
 * session to have no verified peer. The other starts the server a second late and expects the
 * client's connect retries to reach it.
 */
package com.elverel.service.thrift;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Path;
import java.time.Duration;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TSocket;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** mTLS client transports against a TLS server on loopback, with self-signed keystores made by keytool. */
class ThriftClientTransportFactoryTest {
    @TempDir Path dir;

    private String keyStore(final String san) throws Exception {
        // The SAN's ':' is replaced for the file name; keytool is taken from the running JDK, its
        // output is shown through inheritIO, and a non-zero exit fails the test.
        final Path path = dir.resolve(san.replace(':', '_') + ".p12");
        final Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", path.toString(), "-storetype", "PKCS12", "-storepass", "changeit",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=thrift", "-ext", "SAN=" + san)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        return path.toString();
    }

    /** Accepts one client on the port and completes the TLS handshake with it. */
    private static Thread serve(final String keyStore, final int port) throws Exception {
        final TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();
        params.setKeyStore(keyStore, "changeit", null, "PKCS12");
        params.setTrustStore(keyStore, "changeit", null, "PKCS12");
        params.requireClientAuth(true);
        final TServerSocket server = TSSLTransportFactory.getServerSocket(port, 5000, InetAddress.getLoopbackAddress(), params);
        final Thread thread = new Thread(() -> {
            // Closes the server socket and the accepted socket after one handshake; errors are
            // swallowed because each test judges the outcome on the client side.
            try (server; TSocket accepted = (TSocket) server.accept()) {
                ((SSLSocket) accepted.getSocket()).startHandshake();
            } catch (final Exception e) {
                // the client decides whether the handshake passes
            }
        });
        thread.start();
        return thread;
    }

    @Test
    void serverCertificateForAnotherHostIsRefused() throws Exception {
        // The certificate names other.example, so it does not match localhost.
        final String keyStore = keyStore("dns:other.example");
        final Thread server = serve(keyStore, 18201);
        final TSocket transport = new ThriftClientTransportFactory().createBuilder().withMTLS(true)
                .withKeyStore(keyStore, "changeit", "PKCS12").withTrustStore(keyStore, "changeit", "PKCS12")
                .withSocketTimeout(5000).getOpenTransport("localhost", 18201);
        // Opening the transport does not throw here; the refusal shows as an unverified session
        // when the peer certificates are read.
        assertThrows(SSLPeerUnverifiedException.class,
                () -> ((SSLSocket) transport.getSocket()).getSession().getPeerCertificates());
        transport.close();
        // The join has a timeout so a stuck server thread cannot hang the test.
        server.join(5000);
    }

    @Test
    void tlsConnectIsRetriedUntilTheServerListens() throws Exception {
        final String keyStore = keyStore("dns:localhost");
        // An array so that the starter thread can hand back the server thread it creates.
        final Thread[] server = new Thread[1];
        final Thread starter = new Thread(() -> {
            try {
                // The server listens only after 1 s, while each connect attempt times out after
                // 1000 ms; up to 30 retries 200 ms apart leave enough time for it to come up.
                Thread.sleep(1000);
                server[0] = serve(keyStore, 18202);
            } catch (final Exception e) {
                throw new IllegalStateException(e);
            }
        });
        starter.start();
        final TSocket transport = new ThriftClientTransportFactory().createBuilder().withMTLS(true)
                .withKeyStore(keyStore, "changeit", "PKCS12").withTrustStore(keyStore, "changeit", "PKCS12")
                .withSocketTimeout(5000).withConnectTimeout(1000).withRetry(30, Duration.ofMillis(200))
                .getOpenTransport("localhost", 18202);
        assertTrue(transport.isOpen());
        transport.close();
        // The starter is joined first so that server[0] is set before it is joined.
        starter.join();
        server[0].join(5000);
    }
}
