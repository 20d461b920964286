/*
 * Serves fetch only. Push requests (git-receive-pack) and dumb-HTTP file requests get 404, where a
 * full git HTTP server can accept them.
 */
package stubs.git;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.eclipse.jgit.errors.RepositoryNotFoundException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.PacketLineOut;
import org.eclipse.jgit.transport.RefAdvertiser;
import org.eclipse.jgit.transport.UploadPack;

/**
 * Stand-in for the git server the atgen tool clones its Dockerfiles from (none can be reached from
 * this machine). It serves the bare repositories under a root folder over git's smart HTTP protocol
 * (fetch only, through JGit's UploadPack) on loopback, behind HTTP Basic authentication with one
 * account when one is given. Request path /a/b.git is the repository root/a/b.git. It answers both
 * as a server (http://127.0.0.1:PORT/a/b.git) and as an HTTP proxy (java -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so that URLs naming another host reach it too.
 *
 * Start: java stubs.git.GitHttpStandIn ROOT PORT [USER PASSWORD]
 */
public class GitHttpStandIn {
    private static final String SERVICE = "git-upload-pack";

    private final File root;
    private final String user;
    private final String password;
    private final HttpServer server;

    public GitHttpStandIn(File root, int port, String user, String password) throws IOException {
        this.root = root;
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (user != null && !authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"git\"");
                send(ex, 401, "not authorized");
                return;
            }
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getQuery();
            // The query must be exactly service=git-upload-pack. Any extra or reordered parameter
            // falls through to 404, whereas git's own HTTP backend reads the service parameter
            // among others.
            if ("GET".equals(ex.getRequestMethod()) && path.endsWith("/info/refs")
                    && ("service=" + SERVICE).equals(query)) {
                advertise(ex, path.substring(0, path.length() - "/info/refs".length()));
            } else if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/" + SERVICE)) {
                uploadPack(ex, path.substring(0, path.length() - SERVICE.length() - 1));
            } else {
                send(ex, 404, "not found: " + path);
            }
        } catch (RepositoryNotFoundException e) {
            send(ex, 404, "repository not found");
        } finally {
            ex.close();
        }
    }

    private boolean authorized(String header) {
        String expected = Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        return header != null && header.equals("Basic " + expected);
    }

    private Repository open(String repoPath) throws IOException {
        if (repoPath.contains("..")) {
            throw new RepositoryNotFoundException(repoPath);
        }
        return new FileRepositoryBuilder().setGitDir(new File(root, repoPath)).setMustExist(true).build();
    }

    private void advertise(HttpExchange ex, String repoPath) throws IOException {
        try (Repository repo = open(repoPath)) {
            ex.getResponseHeaders().set("Content-Type", "application/x-" + SERVICE + "-advertisement");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                UploadPack up = new UploadPack(repo);
                up.setBiDirectionalPipe(false);
                up.sendAdvertisedRefs(new RefAdvertiser.PacketLineOutRefAdvertiser(new PacketLineOut(out)), SERVICE);
            }
        }
    }

    private void uploadPack(HttpExchange ex, String repoPath) throws IOException {
        try (Repository repo = open(repoPath)) {
            InputStream in = ex.getRequestBody();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ex.getResponseHeaders().set("Content-Type", "application/x-" + SERVICE + "-result");
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                UploadPack up = new UploadPack(repo);
                up.setBiDirectionalPipe(false);
                up.upload(in, out, null);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    public static void main(String[] args) throws IOException {
        GitHttpStandIn standIn = new GitHttpStandIn(new File(args[0]), Integer.parseInt(args[1]),
                args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        standIn.start();
        System.out.println("git HTTP stand-in serving " + args[0] + " on http://127.0.0.1:" + standIn.port());
    }
}
