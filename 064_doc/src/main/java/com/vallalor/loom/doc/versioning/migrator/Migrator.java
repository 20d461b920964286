/*
 * Base class for per-version migrators over a content type C. Subclasses must supply check and
 * upgrade. The default canDowngrade and downgrade fit an entity's first version, which has nothing
 * older to become.
 */
package com.vallalor.loom.doc.versioning.migrator;

/**
 * Moves one document entity between the version it migrates to and the version before it:
 * upgrade takes content of the previous version (or of this version, for the first one) to this
 * version; downgrade takes content of this version to the previous one, where canDowngrade says
 * nothing is lost. For an entity's first version, downgrading means the entity cannot exist in an
 * older document: downgrade then returns null (the entity is dropped).
 */
public abstract class Migrator<C> {

    /** Fails with IllegalArgumentException when the content is not of this version. */
    public abstract void check(C content);

    public abstract C upgrade(C content);

    /** Whether the content can go to the previous version without losing what it says. */
    public boolean canDowngrade(C content) {
        // Checks first, so content of the wrong version fails with the check's exception instead
        // of quietly yielding false.
        check(content);
        return false;
    }

    /** The content in the previous version; null when the entity did not exist before this version. */
    public C downgrade(C content) {
        check(content);
        return null;
    }
}
