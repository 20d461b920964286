/*
 * Identifies a version by its class alone. Two ClassVersion objects that wrap the same class are
 * equal and hash alike, so they can serve as keys or be compared across separately built entities.
 */
package com.vallalor.loom.doc.versioning.migrator;

import java.util.Objects;

/**
 * A version of a node, node property or connection: the class of that version, e.g.
 * v2022_4_1.LoadCsv.
 */
public class ClassVersion implements EntityVersion {
    private final Class<?> versionClass;

    public ClassVersion(Class<?> versionClass) {
        this.versionClass = versionClass;
    }

    public Class<?> getVersionClass() {
        return versionClass;
    }

    @Override
    public boolean equals(Object obj) {
        // A null versionClass equals only another null one, through Objects.equals. toString,
        // however, would throw NullPointerException for it.
        return obj instanceof ClassVersion && Objects.equals(versionClass, ((ClassVersion) obj).versionClass);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(versionClass);
    }

    @Override
    public String toString() {
        return versionClass.getName();
    }
}
