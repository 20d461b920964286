/*
 * Holds the arguments of a duplicate-row step and reports the one extra field that this step adds.
 * The optional list of fields to compare is left out of JSON when null. The added field's name
 * comes from a localized resource string, not from the arguments.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.elverel.expressions.common.I18nString;
import com.vallalor.loom.einsteingpt.copilot.adapter.LocalizationAdapter;
import com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model.interfaces.IFieldGenerating;

import java.util.List;

public class IdentifyDuplicateRowsInputArguments extends InputArguments implements IFieldGenerating {
    public static final String LOOM_DOC_FMT_RESOURCE_BUNDLE = "loomDocFmtResourceBundle";
    @JsonAlias("specificFieldsToCheckForDuplicates")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String[] specificFieldsToCheckForDuplicates;

    /**
     * Returns an immutable single-element list holding a string field; its name depends only on
     * the locale, not on the chosen fields.
     */
    @Override
    public List<Field> getGeneratedFields(String locale) {
        return List.of(new Field(getDefaultIdentifyDuplicateRowsColumnName(locale), DataType.STRING));
    }

    /**
     * Converts the prep locale string into a locale, then looks up the column-name key in the
     * named resource bundle.
     */
    private static String getDefaultIdentifyDuplicateRowsColumnName(String locale) {
        return new I18nString(LOOM_DOC_FMT_RESOURCE_BUNDLE,
            "IdentifyDuplicateDefaultColumnName").getString(LocalizationAdapter.localeFromPrepLocaleString(locale));
    }

    public String[] getSpecificFieldsToCheckForDuplicates() {
        return specificFieldsToCheckForDuplicates;
    }

    @JsonAlias("specificFieldsToCheckForDuplicates")
    public void setSpecificFieldsToCheckForDuplicates(
        String[] specificFieldsToCheckForDuplicates) {
        this.specificFieldsToCheckForDuplicates = specificFieldsToCheckForDuplicates;
    }

    public IdentifyDuplicateRowsInputArguments() {
    }

    public IdentifyDuplicateRowsInputArguments(String[] specificFieldsToCheckForDuplicates) {
        this.specificFieldsToCheckForDuplicates = specificFieldsToCheckForDuplicates;
    }
}
