package com.vallalor.core.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonElement;
import com.vallalor.config.source.AppConfigSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppSettingsTest {
    @TempDir
    Path dir;

    @AfterEach
    void clearLocations() {
        System.clearProperty(ConfigProperties.CONFIG_PROPERTIES);
        System.clearProperty(ConfigProperties.CONNECTIONS_PROPERTIES);
    }

    private Path write(String name, String text) throws Exception {
        Path file = dir.resolve(name);
        Files.writeString(file, text);
        System.setProperty(name, file.toUri().toString());
        return file;
    }

    @Test
    void loadsMergesAndReloadsSettingsFiles() throws Exception {
        write("config.properties", "pgsql.port=5432\nhosts=a,b,c\nweights=a:1;b:2\nowner=config\nsaas.enabled=true\n");
        Path connections = write("connections.properties", "owner=connections\n");

        IAppConfig config = AppConfigFactory.createFromPropertyFiles(ConfigProperties::getConfigPropertiesUrls);
        assertEquals(5432, config.getInt("pgsql.port"));
        assertEquals(true, config.getBool("saas.enabled"));
        assertEquals("connections", config.getString("owner"));
        assertEquals(List.of("a", "b", "c"), config.getPropertyAsList("hosts", String.class));
        assertEquals(Map.of("a", 1, "b", 2), config.getPropertyAsMap("weights", String.class, Integer.class, ";", ":"));

        try (FileWatchingAppConfig watching = new FileWatchingAppConfig()) {
            watching.init();
            BlockingQueue<JsonElement> changes = new LinkedBlockingQueue<>();
            new AppConfigSource(watching).addValueChangeListener("owner", null, (key, value) -> changes.add(value));
            assertEquals("connections", watching.getString("owner"));

            Files.writeString(connections, "owner=reloaded\n");
            assertEquals("reloaded", changes.poll(30, TimeUnit.SECONDS).getAsString());
            assertEquals("reloaded", watching.getString("owner"));
        }
    }
}
