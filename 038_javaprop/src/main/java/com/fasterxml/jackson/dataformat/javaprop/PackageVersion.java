/*
 * Holds one parsed Version for the properties data format module, which version() returns for
 * callers that query the module's version.
 */
package com.fasterxml.jackson.dataformat.javaprop;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.Versioned;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class PackageVersion implements Versioned
{
    /**
     * Parsed once when the class loads, so every version() call returns the same instance.
     */
    public final static Version VERSION = VersionUtil.parseVersion(
            "2.19.2", "com.fasterxml.jackson.dataformat", "jackson-dataformat-properties");

    @Override
    public Version version() {
        return VERSION;
    }
}
