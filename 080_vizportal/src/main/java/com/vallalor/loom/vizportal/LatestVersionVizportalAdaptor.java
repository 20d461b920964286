/*
 * Subclass of VizportalAdaptor that changes only the conductor-version lookup. A flag fixed at
 * construction chooses between the program's current released version and the signed-in server's
 * answer; every other server call is inherited unchanged.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;

/**
 * The adaptor of a program that runs beside its server (web editing): when told so, the server's
 * conductor runs the latest flow document version, the program's own, and is not asked for it.
 */
public class LatestVersionVizportalAdaptor extends VizportalAdaptor {
    /**
     * Set once in the constructor and never changed, so one adaptor always answers the same way.
     */
    private final boolean isServerOnLatestVersion;

    public LatestVersionVizportalAdaptor(boolean isServerOnLatestVersion) {
        this.isServerOnLatestVersion = isServerOnLatestVersion;
    }

    @Override
    public String getPrepConductorSoftwareVersion() throws VizportalAuthenticationException {
        // With the flag set no server call is made, so no sign-in is needed; otherwise the base
        // method reads the server's version info and needs a signed-in session.
        return isServerOnLatestVersion
                ? MaestroReleasedVersions.getCurrentMaestroReleasedVersion().getVersionString()
                : super.getPrepConductorSoftwareVersion();
    }
}
