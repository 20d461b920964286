package com.vallalor.loom.common.helper;

import com.vallalor.loom.common.ConfigSource;

/**
 * Every call reads the config source again; nothing is cached. A missing key gives false, or ""
 * for strings.
 */
public final class ConfigSourceUtil {
    public static boolean isOnline() {
    // Online mode is read from "saas.enabled".
    return ConfigSource.getConfigSource().getBool("saas.enabled", null, false);
  }

     /**
     * Maestro is primarily a flow orchestration service, but also powers flow editing, currently Maestro runs in one of three modes.
     * 1. Flow Editing Only mode
     * 2. Flow Orchestration only mode
     * 3. Flow Editing and Flow Orchestration 
     * If you want to add more features like this, they can be moved to this class.
     * This method checks if the current mode from the config_source.
     * @return true if the current mode has flow orchestration enabled
     */
    public static boolean isFlowOrchestrator() {
        // Reads the bean-registration flag, not a mode value. It is independent of the editor
        // flag, so both can be true at once (editing plus orchestration).
        return ConfigSource.getConfigSource().getBool("maestro.register_flow_orchestration_beans", null, false);
    }

    public static boolean isFlowEditor() {
        return ConfigSource.getConfigSource().getBool("maestro.floweditor.enabled", null, false);
    }

    /**
     * This method returns the root dir where data engine is installed.
     * @return the path to root directory of data engine, or an empty string if not configured.
     */
    public static String getDataengineDir() {
        // Callers must check for "" before resolving paths against this value.
        return ConfigSource.getConfigSource().getString("dataengine.database_dir", null, "");
    }

    /**
     * check if the ServiceDiscoveryFromConfiguration from config_source.
     * @return the boolean value of ServiceDiscoveryFromConfiguration
     */
    public static boolean getIsServiceDiscoveryFromConfiguration() {
        return ConfigSource.getConfigSource().getBool("ServiceDiscoveryFromConfiguration.enabled", null, false);
    }

    /**
     * check if the Columbo feature is enabled
     * @return the boolean value of Columbo
     */
    public static boolean getIsColumboEnabled() {
        return ConfigSource.getConfigSource().getBool("features.Columbo", null, false);
    }

    /**
     * check if the SkipConvertRootToBinaryCollation is enabled
     * @return the boolean value of SkipConvertRootToBinaryCollation
     */
    public static boolean getSkipConvertRootToBinaryCollation() {
        return ConfigSource.getConfigSource().getBool("maestro.lq.skip_root_to_binary_collation", null, false);
    }
}
