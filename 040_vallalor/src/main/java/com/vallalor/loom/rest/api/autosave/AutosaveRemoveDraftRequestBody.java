/*
 * A single public field naming the session whose draft is deleted.
 */
package com.vallalor.loom.rest.api.autosave;

/** The session whose draft is removed. */
public class AutosaveRemoveDraftRequestBody {
    public String sessionIdentifier;
}
