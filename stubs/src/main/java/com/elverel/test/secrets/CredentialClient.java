package com.elverel.test.secrets;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the client of the outside secret store (safes of accounts, each with a username and
 * password), which can't be had here. It reads the safes from a local properties file named by the
 * system property or environment variable {@code secrets.store.file}, with lines
 * {@code <safe>/<account>.username=...} and {@code <safe>/<account>.password=...}. The API key must be
 * non-blank, as the real store requires; a missing account fails.
 */
public class CredentialClient {
    public static final String STORE_FILE_SETTING = "secrets.store.file";

    public static class Credentials {
        public final String username;
        public final String password;

        public Credentials(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    private final String host;
    private final String apiKey;

    public CredentialClient(String host, String apiKey) {
        this.host = host;
        this.apiKey = apiKey;
    }

    public Credentials getCredentials(String safeName, String accountName) {
        if (apiKey == null || apiKey.isBlank()) {
            throw new IllegalStateException("No API key for " + host);
        }
        // The host is never contacted, only named in errors, and the file is read again on every
        // call; the real client fetches the account from the store at that host.
        String file = System.getProperty(STORE_FILE_SETTING, System.getenv(STORE_FILE_SETTING));
        if (file == null) {
            throw new IllegalStateException("Setting " + STORE_FILE_SETTING + " names no secret store file");
        }
        Properties store = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            store.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read secret store " + file, e);
        }
        String key = safeName + "/" + accountName;
        String username = store.getProperty(key + ".username");
        if (username == null) {
            throw new IllegalStateException("No account " + key + " in the secret store");
        }
        return new Credentials(username, store.getProperty(key + ".password"));
    }

    public static SSLContext getSSLContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
