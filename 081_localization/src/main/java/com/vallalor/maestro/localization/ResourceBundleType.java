/*
 * Names the resource bundles as constants, and getType gives the base name string that
 * LocalizationUtils lookups take as bundleName.
 */
package com.vallalor.maestro.localization;

public enum ResourceBundleType {

    LOOM_ANALYZER("loomAnalyzersResourceBundle"),
    LOOM_DOC_FMT("loomDocFmtResourceBundle"),
    LOOM_FLOW_EDITOR("loomFlowEditorResourceBundle"),
    LOOM_LANG("loomLangResourceBundle"),
    /**
     * Matches the bundle name LocalizationUtils uses for its default failure message.
     */
    LOOM_REST("loomRestResourceBundle"),
    LOOM_TABLEAU_SERVER("loomTableauServerResourceBundle"),
    PYTHON_SUPPORT("pythonSupportResourceBundle"),
    R_SUPPORT("rSupportResourceBundle"),
    SALESFORCE_PREDICTION("salesforcePredictionResourceBundle");

    private final String type;

    private ResourceBundleType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

}
