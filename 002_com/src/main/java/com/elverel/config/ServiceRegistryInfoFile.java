/*
 * Reads and replaces a JSON array of ServiceRegistrationInfo kept in one file. read returns a new
 * mutable list on each call; callers such as the registries edit that list and pass it back to
 * write. Both methods are synchronized on this instance, so the lock covers only callers that
 * share the same object.
 */
package com.elverel.config;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elverel.service.discovery.ServiceRegistrationInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The shared registration file, services.json in the directory named by the
 * service.registry.directory system property: a JSON array of registrations. A missing file holds
 * no registrations.
 */
public class ServiceRegistryInfoFile {
    public static final String DIRECTORY_PROPERTY = "service.registry.directory";
    public static final String FILE_NAME = "services.json";

    private static final ObjectMapper S_MAPPER = new ObjectMapper();
    private final Path m_path;

    public ServiceRegistryInfoFile() {
        // The system property is read once, here; when it is unset, Paths.get receives null and
        // throws NullPointerException.
        this(Paths.get(System.getProperty(DIRECTORY_PROPERTY), FILE_NAME));
    }

    public ServiceRegistryInfoFile(Path path) {
        m_path = path;
    }

    public synchronized List<ServiceRegistrationInfo> read() {
        if (!Files.exists(m_path)) {
            // Returns a mutable empty list so that callers can add entries and write them back.
            return new ArrayList<>();
        }
        try {
            // The TypeReference keeps the element type, so Jackson builds ServiceRegistrationInfo
            // objects rather than maps.
            return S_MAPPER.readValue(m_path.toFile(), new TypeReference<List<ServiceRegistrationInfo>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + m_path, e);
        }
    }

    /**
     * Replaces the file's content, writing a temporary file first so readers never see half of it.
     */
    public synchronized void write(List<ServiceRegistrationInfo> registrations) {
        try {
            // The directory is created on the first write. The temp file lives in the same
            // directory, so the move stays on one file system, as ATOMIC_MOVE requires.
            Files.createDirectories(m_path.getParent());
            Path tmp = Files.createTempFile(m_path.getParent(), FILE_NAME, ".tmp");
            S_MAPPER.writeValue(tmp.toFile(), registrations);
            // A file system that cannot move atomically throws AtomicMoveNotSupportedException,
            // which the catch below rethrows as UncheckedIOException.
            Files.move(tmp, m_path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + m_path, e);
        }
    }
}
