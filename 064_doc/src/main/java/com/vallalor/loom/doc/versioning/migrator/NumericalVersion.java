/*
 * An immutable major.minor pair, ordered by major number and then minor. equals is built on
 * compareTo, and toString gives the dotted form that MaestroDocMigratorManager puts into entity
 * ids.
 */
package com.vallalor.loom.doc.versioning.migrator;

/**
 * A major.minor format version of one of the document's parts (flow, display settings,
 * metadata).
 */
public class NumericalVersion implements EntityVersion, Comparable<NumericalVersion> {
    private final int majorVersion;
    private final int minorVersion;

    public NumericalVersion(int majorVersion, int minorVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public boolean lessOrEqual(NumericalVersion other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int compareTo(NumericalVersion other) {
        // The major number decides unless the two are equal, so 1.9 sorts before 2.0 and 1.0
        // before 1.1. Integer.compare returns the sign directly, with no subtraction.
        return majorVersion != other.majorVersion ? Integer.compare(majorVersion, other.majorVersion)
            : Integer.compare(minorVersion, other.minorVersion);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumericalVersion && compareTo((NumericalVersion) obj) == 0;
    }

    @Override
    public int hashCode() {
        // Equal versions have equal fields and therefore equal hashes. For example, 1.1 gives
        // 1001.
        return majorVersion * 1000 + minorVersion;
    }

    @Override
    public String toString() {
        return majorVersion + "." + minorVersion;
    }
}
