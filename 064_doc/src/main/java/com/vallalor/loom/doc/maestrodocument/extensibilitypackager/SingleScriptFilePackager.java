/*
 * Checks whether a script step sets any of the three setup parameters that name a script file. The
 * packager is built with the parameter names, so one class can serve every extension service type.
 */
package com.vallalor.loom.doc.maestrodocument.extensibilitypackager;

import com.vallalor.loom.doc.fileformat.v2019_2_2.ExtensibilityNode;

import java.util.Map;

/**
 * Packs the one script file of a script step. The step's setup parameters name the script: the
 * file path (scriptFilePath), the path it had before packaging, and its path inside the package.
 */
public class SingleScriptFilePackager {
    /**
     * These are names of setup parameters, not their values; each node's setup parameters are
     * looked up under them.
     */
    private final String scriptFilePathParameter;
    private final String unpackagedScriptFilePathParameter;
    private final String packagedRelativePathParameter;

    public SingleScriptFilePackager(String scriptFilePathParameter, String unpackagedScriptFilePathParameter,
                                    String packagedRelativePathParameter) {
        this.scriptFilePathParameter = scriptFilePathParameter;
        this.unpackagedScriptFilePathParameter = unpackagedScriptFilePathParameter;
        this.packagedRelativePathParameter = packagedRelativePathParameter;
    }

    /** True when the step names a script file, so the script travels in the package. */
    public boolean hasPackagedAttributes(ExtensibilityNode node) {
        Map<String, String> parameters = node.getSetupParameters();
        // A step with no setup parameters has nothing to pack. Otherwise one non-empty parameter
        // among the three is enough; for example, a step with only the packaged relative path set
        // still counts.
        return parameters != null && (isSet(parameters.get(scriptFilePathParameter))
            || isSet(parameters.get(unpackagedScriptFilePathParameter))
            || isSet(parameters.get(packagedRelativePathParameter)));
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty();
    }
}
