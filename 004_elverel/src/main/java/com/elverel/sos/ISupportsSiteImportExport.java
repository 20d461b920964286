/*
 * Only listSite must be implemented; every exportFromSite and importIntoSite overload defaults to
 * passing its arguments down a chain that ends in a two- or four-argument base form throwing
 * UnsupportedOperationException. An implementer overrides whichever level of the chain needs the
 * extra arguments, and all richer overloads still reach it. For example, importIntoSite with an
 * ISiteDetails calls the siteId form, which calls the ItemType form, which calls the four-argument
 * form and throws unless one of them is overridden.
 */
package com.elverel.sos;

import java.io.File;
import java.util.List;

/**
 * Indicates that the type supports export/import of items across site boundaries.
 */
public interface ISupportsSiteImportExport {
    List<String> listSite(int siteId);

    //=======================================================
    // DEPRECATED
    //
    default File exportFromSite(IAccess access, String id) {
        throw new UnsupportedOperationException("Binary exportFromSite is deprecated. Use the non-deprecated exportFromSite instead.");
    }

    default String importIntoSite(IAccess access, String incomingId, File incomingFile, boolean continueOnIgnorableErrors) {
        throw new UnsupportedOperationException("Quaternary and quinary importIntoSite are deprecated. Use the non-deprecated importIntoSite instead.");
    }
    //
    //=======================================================

    //=======================================================
    // Overloads delegating down to the deprecated forms
    //
    default File exportFromSite(IAccess access, int siteId, String id, boolean isVirtual) {
        // siteId and isVirtual are dropped at this step.
        return exportFromSite(access, id);
    }
    default File exportFromSite(IAccess access, ISiteDetails site, String id, boolean isVirtual) {
        return exportFromSite(access, site.getSiteId(), id, isVirtual);
    }

    default String importIntoSite(IAccess access, String incomingId, File incomingFile, IAccess.ItemType itemType, boolean continueOnIgnorableErrors) {
        // itemType is dropped at this step.
        return importIntoSite(access, incomingId, incomingFile, continueOnIgnorableErrors);
    }
    default String importIntoSite(IAccess access, int siteId, String incomingId, File incomingFile, IAccess.ItemType itemType, boolean continueOnIgnorableErrors) {
        // siteId is dropped at this step.
        return importIntoSite(access, incomingId, incomingFile, itemType, continueOnIgnorableErrors);
    }
    default String importIntoSite(IAccess access, ISiteDetails targetSite, String incomingId, File incomingFile, IAccess.ItemType itemType, boolean continueOnIgnorableErrors) {
        return importIntoSite(access, targetSite.getSiteId(), incomingId, incomingFile, itemType, continueOnIgnorableErrors);
    }
    //
    //=======================================================

    interface ISiteDetails {
        int getSiteId();
        String getSiteLuid();
    }
}
