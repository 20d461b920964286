/*
 * Keeps a merged, live-reloaded view of several property files whose URLs come from system
 * properties, and serves typed lookups from it. The constructor resolves the optional crypto
 * config file, records each file name against its parent directory and performs an initial load;
 * init then registers those directories with a WatchService and starts a daemon thread running
 * run, which calls load when a create or modify event names a tracked file. load diffs the file
 * against its previous snapshot, decrypts, merges and notifies the reload listener. load,
 * setProperties and the lookups synchronize on m_mergedProperties, and close stops the watcher
 * thread.
 */
package com.vallalor.core.config;

import com.vallalor.core.config.util.URLUtils;
import com.vallalor.crypto.CryptoFactory;
import com.vallalor.crypto.util.IConfigurationCryptoProvider;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileWatchingAppConfig extends AppConfig implements Runnable, Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(FileWatchingAppConfig.class);
    /**
     * Static so each instance's watcher thread gets a distinct suffix: FileWatcherAppImpl-0,
     * FileWatcherAppImpl-1 and so on.
     */
    private static final AtomicInteger INSTANCE_COUNTER = new AtomicInteger(0);

    private static final String PROPERTIES_FILE_KEY_WITH_CRYPTO_CONFIG = "config.properties";
    /**
     * Empty when no config.properties location is among the keys or its system property is unset;
     * decryption is then skipped.
     */
    private Optional<Path> m_propertiesWithCryptoConfigPath;
    protected Properties m_mergedProperties = new Properties();
    /**
     * Last loaded contents of each file by absolute path; load compares against it to find keys
     * dropped from that file.
     */
    private final Map<Path, Properties> m_pathToProperties = new HashMap<>();
    /**
     * Maps a bare file name to its directory, because watch events report only the name relative
     * to the watched directory; two files with the same name in different directories share one
     * entry.
     */
    private Map<Path, Path> m_watchedConfigFiles;

    private WatchService m_watchService;
    private IConfigReloadListener m_listener;

    public FileWatchingAppConfig() {
        this(Arrays.asList("config.properties", "connections.properties"));
    }

    public FileWatchingAppConfig(final List<String> keys) {

        try {
            // Try load any crypto config we are going to use; only support config.properties
            m_propertiesWithCryptoConfigPath = Optional.empty();
            // Only the config.properties key is considered as a source of crypto settings, and
            // only when its system property is set.
            for (final String prop : keys) {
                if (!PROPERTIES_FILE_KEY_WITH_CRYPTO_CONFIG.equals(prop)) {
                    continue;
                }

                final String propsUrl = System.getProperty(prop);
                if (null != propsUrl) {
                    m_propertiesWithCryptoConfigPath = Optional.of(URLUtils.fileUrlToPath(propsUrl));
                }
            }
            if (m_propertiesWithCryptoConfigPath.isPresent()) {
                LOGGER.info("Will read crypto config from file: " + m_propertiesWithCryptoConfigPath.get());
            }
            else {
                LOGGER.info("Properties with crypto config is not being watched, will not use crypto while reading properties.");
            }

            // Now load the requested config files
            m_watchedConfigFiles = new HashMap<>();

            for (final String prop : keys) {
                String propsUrl = System.getProperty(prop);
                if (null == propsUrl) {
                    LOGGER.info("Properties URL null for system property: " + prop);
                    continue;
                }

                LOGGER.info("Watching config properties from URL " + propsUrl);

                // fileUrlToPath can throw a checked IOException, which the catch below rethrows
                // unchecked through propagateException.
                Path absolute = URLUtils.fileUrlToPath(propsUrl);

                m_watchedConfigFiles.put(absolute.getFileName(), absolute.getParent());

                // false keeps the reload listener silent during construction; a failed read here
                // is only logged by load.
                load(absolute, false);
            }
        } catch (Exception e) {
            propagateException(e);
        }

    }

    @PostConstruct
    public void init() {
        try {
            m_watchService = FileSystems.getDefault().newWatchService();

            // Directories, not files, are registered, so run filters their events by file name.
            for (Path dir : m_watchedConfigFiles.values()) {
                dir.register(m_watchService, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
            }
        } catch (Exception e) {
            propagateException(e);
        }

        Thread t = new Thread(this, "FileWatcherAppImpl-" + INSTANCE_COUNTER.getAndIncrement());
        // As a daemon it does not keep the JVM alive; close ends it earlier by closing the watch
        // service.
        t.setDaemon(true);
        t.start();
    }

    private void load(final Path absolutePath, final boolean sendEvents) {
        LOGGER.info("(Re)loading config file " + absolutePath);

        try (final InputStream propsStream = new FileInputStream(absolutePath.toFile())) {
            final Properties newProps = new Properties();
            newProps.load(propsStream);
            LOGGER.debug("Found {} properties in {}", newProps.size(), absolutePath.getFileName());
            LOGGER.trace("All properties: {}", newProps.toString().replace("\n", " "));

            // An empty result leaves the merged values and this file's snapshot untouched, so a
            // file read with no entries never clears earlier values.
            if (newProps.isEmpty()) { // Do not want to remove properties!
                LOGGER.debug("Ignoring empty properties");
                return;
            }

            synchronized (m_mergedProperties) {
                // Remove props that are no longer in file
                if (m_pathToProperties.containsKey(absolutePath)) {
                    Properties currentProps = m_pathToProperties.get(absolutePath);
                    // Example: previous snapshot {a, b}, new contents {b, c}: only a is removed
                    // here, then b and c are written by putAll below.
                    Set<Object> diffKeys = setDifference(currentProps.keySet(), newProps.keySet());
                    for (Object key : diffKeys) {
                        LOGGER.trace(String.format("Removing config '%s'=>'%s' from %s", key, this.m_mergedProperties.getProperty((String) key), absolutePath.getFileName()));
                        m_mergedProperties.remove(key);
                    }
                }

                // Decryption changes values only, so running it after the key diff does not affect
                // which keys were removed; it runs under the lock, so readers never see encrypted
                // values from this reload.
                decryptProperties(newProps);
                m_mergedProperties.putAll(newProps);

                // The stored snapshot holds decrypted values and is the baseline for the next diff
                // of this file.
                m_pathToProperties.put(absolutePath, newProps);
            }

            // Called after the lock is released, so a listener that reads through the getters
            // takes the lock afresh.
            if (null != m_listener && sendEvents) {
                m_listener.configFileReloaded(absolutePath);
            }

        } catch (IOException ex) {
            // Failures are logged, not rethrown, so neither construction nor the watcher loop is
            // aborted by one bad file.
            LOGGER.error("Could not load properties file: " + absolutePath, ex);
        }
    }

    private void decryptProperties(final Properties properties) throws IOException {
        // No crypto config file for decryption
        if (!m_propertiesWithCryptoConfigPath.isPresent()) {
            return;
        }

        // The crypto config file is re-read on every call, so edits to it apply from the next
        // reload; its raw values configure the provider.
        final IConfigurationCryptoProvider cryptoProvider = constructConfigurationCryptoProviderFromProperties();

        final Set<String> keys = properties.stringPropertyNames();
        for (final String key : keys) {
            final String value = properties.getProperty(key);
            // stringPropertyNames is a snapshot, so values can be replaced during the loop.
            properties.setProperty(key, (String) cryptoProvider.decryptValueIfNecessary(key, value));
        }
    }

    @Override
    public void run() {
        for (; ; ) {
            if (null == m_watchService) continue;

            WatchKey key;
            try {
                // wait for key to be signaled
                key = m_watchService.take();
            } catch (InterruptedException | ClosedWatchServiceException ex) {
                // Interruption, or a watch service closed by close, ends the thread.
                LOGGER.info("Stopped by exception. Message: {}", ex.getMessage());
                return;
            }

            for (WatchEvent<?> event : key.pollEvents()) {
                try {
                    WatchEvent.Kind<?> kind = event.kind();

                    // OVERFLOW signals lost events and names no file, so it is skipped; a change
                    // lost this way is picked up only at that file's next event.
                    if (kind == StandardWatchEventKinds.OVERFLOW) {
                        continue;
                    }

                    @SuppressWarnings("unchecked")
                    WatchEvent<Path> ev = (WatchEvent<Path>) event;
                    // The context is the file name relative to the registered directory, matching
                    // the keys of m_watchedConfigFiles.
                    Path filename = ev.context();

                    if (m_watchedConfigFiles.containsKey(filename)) {
                        // Rebuilding directory plus name yields the same absolute path the initial
                        // load used, so the diff in load finds this file's snapshot.
                        Path absolute = m_watchedConfigFiles.get(filename).resolve(filename);

                        load(absolute, true);
                    } else if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Ignoring watch event for file " + filename);
                    }
                } catch (Exception ex) {
                    // Failures stay confined to one event, so the remaining events and the loop
                    // continue.
                    LOGGER.warn("Exception processing watch event", ex);
                }

            }

            // reset returns the key to the ready state; without it this directory's later events
            // would not be delivered.
            key.reset();
        }
    }

    @Override
    @PreDestroy
    public void close() {
        // Closing makes a thread blocked in take throw ClosedWatchServiceException, which ends
        // run; before init there is nothing to close.
        if (null != m_watchService) {
            try {
                m_watchService.close();
            } catch (Exception e) {
                // Failure to close the watch service is ignored
            }
        }
    }

    public void setReloadListener(IConfigReloadListener listener) {
        m_listener = listener;
    }

    public Properties getProperties() {
        // Returns the live merged object, not a copy; reads through it bypass the lock held by the
        // getters.
        return m_mergedProperties;
    }

    public void setProperties(final Properties properties) {
        synchronized (m_mergedProperties) {
            // Only the merged view is replaced; per-file snapshots stay, so a later reload of a
            // file removes just the keys that file dropped.
            m_mergedProperties.clear();
            m_mergedProperties.putAll(properties);
        }
    }

    @Override
    public Set<String> getMatchingKeys(Predicate<String> pred) {
        // Holding the lock across the whole extraction keeps a reload from changing entries
        // between the key check and the value read.
        synchronized (m_mergedProperties) {
            return PropertyExtractor.getMatchingKeys(m_mergedProperties, pred);
        }
    }

    @Override
    public <T> Optional<T> getProperty(String key, Class<T> clazz) {
        synchronized (m_mergedProperties) {
            return PropertyExtractor.extractProperty(m_mergedProperties, key, clazz);
        }
    }

    @Override
    public <T> T getRequiredProperty(String key, Class<T> clazz) {
        synchronized (m_mergedProperties) {
            return PropertyExtractor.extractRequiredProperty(m_mergedProperties, key, clazz);
        }
    }

    @Override
    public <T> List<T> getPropertyAsList(String key, Class<T> clazz, String listSeparator) {
        synchronized (m_mergedProperties) {
            return PropertyExtractor.extractPropertyAsList(m_mergedProperties, key, clazz, listSeparator);
        }
    }

    @Override
    public <T, U> Map<T, U> getPropertyAsMap(String key, Class<T> keyClazz, Class<U> valueClazz,
                                             String elementsSeparator, String keyValueSeparator) {
        synchronized (m_mergedProperties) {
            return PropertyExtractor.extractPropertyAsMap(m_mergedProperties, key,
                    keyClazz, valueClazz, elementsSeparator, keyValueSeparator);
        }
    }

    private IConfigurationCryptoProvider constructConfigurationCryptoProviderFromProperties() throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = new FileInputStream(m_propertiesWithCryptoConfigPath.get().toFile())) {
            properties.load(inputStream);
        }

        return CryptoFactory.initializeCrypto(properties);
    }

    private static void propagateException(Exception e) {
        // Unchecked exceptions pass through unchanged; checked ones, such as an IOException from
        // URL conversion or WatchService setup, are wrapped.
        if (e instanceof RuntimeException) {
            throw((RuntimeException) e);
        }
        else {
            throw new RuntimeException(e);
        }
    }

    private static <T> Set<T> setDifference(Set<T> first, Set<T> second) {
        // Works on a copy because the first argument is the live key view of a stored snapshot;
        // removing from it would alter that snapshot.
        Set<T> remove = new HashSet<>(first);
        remove.removeAll(second);
        return remove;
    }
}
