/*
 * Names the product a telemetry event comes from and groups the sources. fromEnvironmentName picks
 * one by name, and the is*Type helpers sort the sources into desktop, server, online and conductor
 * kinds.
 */
package com.vallalor.loom.common.telemetry;

/**
 * Where telemetry events come from, chosen by the telemetry environment name
 * (maestro.telemetry.environment.name). Desktop and Cli are the desktop products; Server and Online
 * run flows (the flow processor); Pwa and PwaOnline are web authoring on Server and Online.
 */
public enum LtEventSource {
    Desktop,
    Cli,
    Server,
    Online,
    Pwa,
    PwaOnline;

    /** Matches the constant's name, ignoring case; any other name (e.g. "local") gives Desktop. */
    public static LtEventSource fromEnvironmentName(String environmentName) {
        // The name is trimmed and compared without case, so " server " gives Server. Null or an
        // unknown name falls back to Desktop, so no name is ever rejected.
        if (environmentName != null) {
            for (LtEventSource source : values()) {
                if (source.name().equalsIgnoreCase(environmentName.trim())) {
                    return source;
                }
            }
        }
        return Desktop;
    }

    public static boolean isDesktopType(LtEventSource source) {
        return source == Desktop || source == Cli;
    }

    public static boolean isServerType(LtEventSource source) {
        return source == Server || source == Online || source == Pwa || source == PwaOnline;
    }

    public static boolean isOnlineType(LtEventSource source) {
        return source == Online || source == PwaOnline;
    }

    /**
     * Only Server and Online count here, leaving out the Pwa sources even though they are server
     * types.
     */
    public static boolean isConductorType(LtEventSource source) {
        return source == Server || source == Online;
    }
}
