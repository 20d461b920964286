/*
 * Two public string fields with no logic, which together pick out one draft.
 */
package com.vallalor.loom.rest.api.autosave;

/**
 * Names one autosaved draft: the app window's session it belongs to (the draft's folder) and the
 * flow document in it (the draft file's name).
 */
public class AutosaveDraftIdentifier {
    public String sessionIdentifier;
    public String docIdentifier;
}
