package com.vallalor.core.config;

import java.nio.file.Path;

/**
 * Simple interface for notifying consumers of reloaded configuration
 *
 */
public interface IConfigReloadListener {
    /**
     * The given file has been reloaded
     */
    void configFileReloaded(Path file);
}
