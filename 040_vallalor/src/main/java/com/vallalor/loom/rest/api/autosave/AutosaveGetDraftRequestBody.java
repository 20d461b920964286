/*
 * A single public list of app window uuids, which is the only input of the draft lookup.
 */
package com.vallalor.loom.rest.api.autosave;

import java.util.List;

/** Asks for the drafts to restore: those of sessions other than the app windows still open. */
public class AutosaveGetDraftRequestBody {
    public List<String> openPrepWindowUuids;
}
