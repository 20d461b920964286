/*
 * Decides whether a flow's script steps carry packaging marks. It groups the flow's script nodes
 * by extension service type and asks the packager registered for each type. The packager map is
 * held as passed, not copied, and a service type with no packager in it is ignored.
 */
package com.vallalor.loom.doc.maestrodocument.extensibilitypackager;

import com.vallalor.loom.doc.fileformat.v2019_2_2.ExtensibilityNode;
import com.vallalor.loom.doc.maestrodocument.IPackager;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

import java.util.List;
import java.util.Map;

/**
 * Packs the scripts of a flow's script steps into the "Scripts" folder of a packaged flow file,
 * with one packager per extension service type ("rSupport", "pythonSupport").
 */
public class ExtensibilityPackager implements IPackager {
    public static final String DIRECTORY = "Scripts";

    private final Map<String, SingleScriptFilePackager> packagersByServiceType;

    public ExtensibilityPackager(Map<String, SingleScriptFilePackager> packagersByServiceType) {
        this.packagersByServiceType = packagersByServiceType;
    }

    @Override
    public String getDirectory() {
        return DIRECTORY;
    }

    @Override
    public boolean docHasPackagedAttributes(MaestroDocument maestroDocument) {
        Map<String, List<ExtensibilityNode>> nodes =
            ExtensibilityUtils.getExtensibilityNodesByType(maestroDocument.getLoomDoc().getAllNodes());
        for (Map.Entry<String, List<ExtensibilityNode>> entry : nodes.entrySet()) {
            SingleScriptFilePackager packager = packagersByServiceType.get(entry.getKey());
            // One marked step of any type with a packager is enough, and the scan stops at the
            // first one found.
            if (packager != null && entry.getValue().stream().anyMatch(packager::hasPackagedAttributes)) {
                return true;
            }
        }
        return false;
    }
}
