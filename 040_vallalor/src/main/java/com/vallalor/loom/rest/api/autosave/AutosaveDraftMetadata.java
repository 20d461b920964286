/*
 * A public-field bean with no logic. When unset, isNamedDoc and isPackagedFlow are false and the
 * strings are null.
 */
package com.vallalor.loom.rest.api.autosave;

/**
 * What the client tells of the flow it autosaves: which draft, the file it was opened from and
 * when it was last changed (ISO date and time).
 */
public class AutosaveDraftMetadata {
    public AutosaveDraftIdentifier draftIdentifier;
    public boolean isNamedDoc;
    public String originalFileLocation;
    public boolean isPackagedFlow;
    public String draftVersion;
    public String lastModifiedISO;
}
