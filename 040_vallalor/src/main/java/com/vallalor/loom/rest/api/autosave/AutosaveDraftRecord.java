/*
 * An immutable value whose four final fields are set once in the constructor. The constructor
 * stores its arguments without checks, so any of them may be null, and nothing can change them
 * afterwards.
 */
package com.vallalor.loom.rest.api.autosave;

/** A draft that can be restored: which it is, where its file is, the flow file it came from and when it was saved. */
public class AutosaveDraftRecord {
    public final AutosaveDraftIdentifier draftIdentifier;
    public final String draftLocation;
    public final String originalFileLocation;
    public final String lastModifiedISO;

    public AutosaveDraftRecord(AutosaveDraftIdentifier draftIdentifier, String draftLocation,
            String originalFileLocation, String lastModifiedISO) {
        this.draftIdentifier = draftIdentifier;
        this.draftLocation = draftLocation;
        this.originalFileLocation = originalFileLocation;
        this.lastModifiedISO = lastModifiedISO;
    }
}
