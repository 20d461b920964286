/*
 * Models a three-part product version that orders by number and serializes to its raw string.
 * Jackson builds instances from a string through fromVersionString and writes them back through
 * getVersionString. Comparison, equality and hashing use only the three numbers, so "2024.1" and
 * "2024.1.0" are equal even though they print differently.
 */
package com.vallalor.loom.doc.versioning;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Comparator;
import java.util.Objects;

/**
 * A version of the product (year.release.patch, e.g. 2024.1.0). Versions order by their numbers;
 * the version string is what documents and requests carry.
 */
public class MaestroSoftwareVersion implements Comparable<MaestroSoftwareVersion> {
    /**
     * Compares major, then minor, then patch as integers, so 2024.10.0 sorts after 2024.9.0 even
     * though it sorts before it as text.
     */
    private static final Comparator<MaestroSoftwareVersion> ORDER =
        Comparator.comparingInt((MaestroSoftwareVersion v) -> v.major)
            .thenComparingInt(v -> v.minor)
            .thenComparingInt(v -> v.patch);

    private final int major;
    private final int minor;
    private final int patch;
    private final String versionString;

    public MaestroSoftwareVersion(int major, int minor, int patch, String versionString) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.versionString = versionString;
    }

    /** Reads a version string "major.minor.patch"; a missing part counts as 0. */
    @JsonCreator
    public static MaestroSoftwareVersion fromVersionString(String versionString) {
        // The string is trimmed before it is split and before it is kept. For "2024.1" the parts
        // are 2024 and 1, patch stays 0, and the kept string is "2024.1". Parts past the third are
        // ignored, and a non-numeric part makes parseInt throw NumberFormatException.
        String[] parts = versionString.trim().split("\\.");
        int[] numbers = new int[3];
        for (int i = 0; i < Math.min(parts.length, 3); i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return new MaestroSoftwareVersion(numbers[0], numbers[1], numbers[2], versionString.trim());
    }

    /**
     * The version that both given versions' needs are met by: the later of the two.
     */
    public static MaestroSoftwareVersion getMinimumSoftwareVersion(MaestroSoftwareVersion first,
                                                                   MaestroSoftwareVersion second) {
        // When the two versions compare equal, first is returned, so its version string is the one
        // that survives.
        return first.compareTo(second) >= 0 ? first : second;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    @JsonValue
    public String getVersionString() {
        return versionString;
    }

    @Override
    public int compareTo(MaestroSoftwareVersion other) {
        return ORDER.compare(this, other);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MaestroSoftwareVersion)) {
            return false;
        }
        MaestroSoftwareVersion other = (MaestroSoftwareVersion) obj;
        return major == other.major && minor == other.minor && patch == other.patch;
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, patch);
    }

    @Override
    public String toString() {
        return versionString;
    }
}
