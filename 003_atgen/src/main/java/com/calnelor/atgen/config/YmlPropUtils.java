/*
 * Loads atgen.yml once per working directory, preferring the file in the directory over the copy
 * on the classpath. It answers dotted keys by walking nested maps. getInstance caches the loaded
 * tree and rebuilds it when user.dir changes. getProperty returns null for any path that leaves
 * the map structure or names a missing key.
 */
package com.calnelor.atgen.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Reads the settings of atgen.yml: the file in the working directory when there is one, else the
 * one shipped on the classpath. Keys are dotted paths into the YAML tree ("atgen.projects").
 */
public class YmlPropUtils {
    private static final String FILE_NAME = "atgen.yml";
    /**
     * Cached instance, replaced whenever the working directory differs from the one it was built
     * for.
     */
    private static YmlPropUtils instance;

    private final String dir;
    private final Map<String, Object> root;

    private YmlPropUtils(String dir) {
        this.dir = dir;
        File file = new File(dir, FILE_NAME);
        // A regular file in dir takes precedence. Otherwise the classpath resource is used, which
        // is null when absent, hence the check below.
        try (InputStream in = file.isFile() ? new FileInputStream(file)
                : YmlPropUtils.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
            if (in == null) {
                throw new IllegalStateException(FILE_NAME + " not found in " + dir + " nor on the classpath");
            }
            // An empty document loads as null, in which case getProperty returns null for every
            // key.
            root = new Yaml().load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized YmlPropUtils getInstance() {
        String dir = System.getProperty("user.dir");
        // Compares against user.dir on each call, so a test that changes the property gets a
        // freshly loaded file.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new YmlPropUtils(dir);
        }
        return instance;
    }

    public Object getProperty(String key) {
        Object value = root;
        // For "atgen.projects", "atgen" is looked up in the root map and "projects" in the result.
        // Hitting a non-map value, including null from a missing key, ends the walk with null.
        for (String part : key.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }
}
