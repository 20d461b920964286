/*
 * Serves VizportalAdaptor calls from the local file system. Publishing writes the document through
 * FileDocLoader under the configured project path. The software version comes from
 * MaestroReleasedVersions, and project ancestry is a fixed single entry. None of the overridden
 * methods makes a server call.
 */
package com.vallalor.loom.floweditor.mock;

import com.vallalor.loom.doc.exceptions.FileNotFoundLoomException;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.vizportal.ConnectionAuthenticationInfo;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.webClientApi.util.ProjectInfo;
import com.vallalor.maestro.vizportal.webClientApi.util.PublishFlowWebInfo;
import com.elverel.minerva.utils.Keychain;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FileBasedVizPortalAdaptor extends VizportalAdaptor {
    /**
     * Root directory given to a new FileDocLoader on every publish.
     */
    private final String projectPath;

    public FileBasedVizPortalAdaptor(String projectPath) {
        this.projectPath = projectPath;
    }

    @Override
    public String getPrepConductorSoftwareVersion() throws VizportalAuthenticationException {
        return MaestroReleasedVersions.getCurrentMaestroReleasedVersion().getVersionString();
    }

    @Override
    public PublishFlowWebInfo publishFlowWeb(String flowName, String flowDescription, MaestroDocument maestroDocument,
            String flowImage, String flowThumbnail, List<Keychain> keychainList,
            Map<String, ConnectionAuthenticationInfo> connectionPasswordMap, String projectLuid, String projectPathPublishedTo,
            boolean uploadOverwrite) throws VizportalApiException, FileNotFoundLoomException {
        // A fresh loader is built on each call, so no loader state carries over between publishes.
        FileDocLoader docLoader = new FileDocLoader(projectPath);
        String flowId = docLoader.saveFlow(new FileDocLoader.DocFromFile(flowName, flowName, maestroDocument), flowThumbnail);
        // The returned URL path is built from the id that saveFlow assigns; for example, id abc
        // gives /flow-editor/flows/abc. projectPathPublishedTo is passed back unchanged.
        return new PublishFlowWebInfo(String.format("/flow-editor/flows/%s", flowId), projectPathPublishedTo,
                flowId);
    }

    @Override
    public List<ProjectInfo> getProjectAncestors(String projectGuid)
            throws VizportalAuthenticationException {
        // Always a one-element list built around the given guid, with the name Default.
        return Collections.singletonList(new ProjectInfo(projectGuid, "Default", true, 0));
    }
}
