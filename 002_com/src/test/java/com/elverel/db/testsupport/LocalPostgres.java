package com.elverel.db.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A PostgreSQL cluster of this test run: made with initdb in a temp dir and started with pg_ctl on
 * a free port of 127.0.0.1 and 127.0.0.2, once per JVM, and stopped when the JVM exits. Run as
 * root, the server runs as the "postgres" user. The superuser is "postgres" with password
 * {@link #SUPERUSER_PASSWORD}.
 */
public final class LocalPostgres {
    public static final String SUPERUSER = "postgres";
    public static final String SUPERUSER_PASSWORD = "postgres-test";

    /**
     * Written only inside synchronized get, so concurrent first calls start a single cluster.
     */
    private static LocalPostgres s_instance;

    private final Path m_binDir;
    private final Path m_dataDir;
    private final int m_port;
    /**
     * True when the JVM runs as root. PostgreSQL's tools refuse to run as root, so their commands
     * are prefixed with runuser.
     */
    private final boolean m_asPostgresUser;

    private LocalPostgres(Path binDir, Path dataDir, int port, boolean asPostgresUser) {
        m_binDir = binDir;
        m_dataDir = dataDir;
        m_port = port;
        m_asPostgresUser = asPostgresUser;
    }

    /** The running cluster, started on first use. */
    public static synchronized LocalPostgres get() {
        // A failed start leaves this null, so a later call tries again from scratch.
        if (s_instance == null) {
            try {
                s_instance = start();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("Cannot start a local PostgreSQL", e);
            }
        }
        return s_instance;
    }

    public int getPort() {
        return m_port;
    }

    public String jdbcUrl(String database) {
        // Always the primary address; the second loopback address is reached only through settings
        // that name it.
        return "jdbc:postgresql://127.0.0.1:" + m_port + "/" + database;
    }

    /** Creates a login role and a database it owns, replacing earlier ones of these names. */
    public void createDatabase(String database, String owner, String password) {
        // The database is dropped before its role because a role that still owns a database cannot
        // be dropped. The connection goes to the postgres database because a session cannot drop
        // the database it is connected to.
        execute("postgres", "DROP DATABASE IF EXISTS " + database, "DROP ROLE IF EXISTS " + owner,
            "CREATE ROLE " + owner + " LOGIN PASSWORD '" + password + "'", "CREATE DATABASE " + database + " OWNER " + owner);
    }

    /** Runs statements as the superuser on the given database. */
    public void execute(String database, String... statements) {
        // A new superuser connection is opened and closed on every call. Statements run in order,
        // and the first SQLException ends the run.
        try (Connection c = DriverManager.getConnection(jdbcUrl(database), SUPERUSER, SUPERUSER_PASSWORD);
             Statement s = c.createStatement()) {
            for (String sql : statements) {
                s.execute(sql);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static LocalPostgres start() throws IOException, InterruptedException {
        Path bin = findBinDir();
        boolean asPostgres = "root".equals(System.getProperty("user.name"));
        Path dir = Files.createTempDirectory("pgtest");
        Path data = dir.resolve("data");
        Path pwFile = dir.resolve("pw");
        // initdb reads the superuser password from this file, so it never appears on the command
        // line.
        Files.write(pwFile, SUPERUSER_PASSWORD.getBytes(StandardCharsets.UTF_8));
        if (asPostgres) {
            // The postgres user must own the temp dir to write the data dir, log and socket there.
            run(false, "chown", "-R", "postgres", dir.toString());
        }
        // scram-sha-256 makes every connection authenticate with a password. --no-sync skips
        // flushing the new cluster to disk, which is enough for a throwaway one.
        run(asPostgres, bin.resolve("initdb").toString(), "-D", data.toString(), "-U", SUPERUSER,
            "--pwfile=" + pwFile, "-A", "scram-sha-256", "--no-sync", "-E", "UTF8");
        // A second loopback address stands for another server (a read replica) on the same port.
        Files.write(data.resolve("pg_hba.conf"), "host all all 127.0.0.0/8 scram-sha-256\n".getBytes(StandardCharsets.UTF_8),
            java.nio.file.StandardOpenOption.APPEND);
        // Binding port 0 on loopback lets the OS choose a free port, and closing the socket
        // releases it for the server. Another process could take it in between.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        // -w makes pg_ctl wait until the server accepts connections. -h listens on both loopback
        // addresses and -k puts the Unix socket in the temp dir. -F turns off fsync.
        run(asPostgres, bin.resolve("pg_ctl").toString(), "-D", data.toString(), "-w", "-l", dir.resolve("log").toString(),
            "-o", "-p " + port + " -h 127.0.0.1,127.0.0.2 -k " + dir + " -F", "start");
        LocalPostgres pg = new LocalPostgres(bin, data, port, asPostgres);
        // The hook captures dir so the whole temp tree, not only the data dir, is removed at JVM
        // exit.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> pg.stop(dir)));
        return pg;
    }

    private void stop(Path dir) {
        try {
            // Immediate mode stops without waiting for open sessions, since pools may still hold
            // connections while the JVM exits.
            run(m_asPostgresUser, m_binDir.resolve("pg_ctl").toString(), "-D", m_dataDir.toString(), "-m", "immediate", "stop");
            run(false, "rm", "-rf", dir.toString());
        } catch (IOException | InterruptedException e) {
            // the JVM is exiting; what is left is in the temp dir
        }
    }

    /** initdb from the PATH, else from Debian's /usr/lib/postgresql/NN/bin. */
    private static Path findBinDir() throws IOException {
        // The first PATH entry holding both executables wins.
        for (String p : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (Files.isExecutable(Paths.get(p, "initdb")) && Files.isExecutable(Paths.get(p, "pg_ctl"))) {
                return Paths.get(p);
            }
        }
        Path debian = Paths.get("/usr/lib/postgresql");
        if (Files.isDirectory(debian)) {
            try (Stream<Path> versions = Files.list(debian)) {
                // With several installed versions, the greatest bin path under Path ordering is
                // taken.
                Optional<Path> bin = versions.map(v -> v.resolve("bin")).filter(b -> Files.isExecutable(b.resolve("initdb")))
                    .max(Path::compareTo);
                if (bin.isPresent()) {
                    return bin.get();
                }
            }
        }
        throw new IllegalStateException("PostgreSQL (initdb, pg_ctl) is not installed; .ci/run installs Debian's postgresql");
    }

    private static void run(boolean asPostgres, String... command) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        if (asPostgres) {
            cmd.addAll(Arrays.asList("runuser", "-u", "postgres", "--"));
        }
        cmd.addAll(Arrays.asList(command));
        // The working dir is / so the runuser'd process can use it whatever the JVM's directory
        // permissions are. Stderr is merged into the output captured below.
        Process p = new ProcessBuilder(cmd).directory(new File("/")).redirectErrorStream(true).start();
        // Output is read to its end before waiting, so a chatty command cannot block on a full
        // pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A timeout and a non-zero exit both fail with the full command and its output in the
        // message.
        if (!p.waitFor(120, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException(String.join(" ", cmd) + " failed: " + out);
        }
    }
}
