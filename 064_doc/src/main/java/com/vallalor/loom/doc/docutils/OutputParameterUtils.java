package com.vallalor.loom.doc.docutils;

import com.vallalor.loom.common.SystemTimeZone;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.doc.fileformat.parameters.ParameterDefinition;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.ParameterSystemDomain;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility methods to support the creation of a parameter that represents a timestamp.
 * The user-defined timestamp patterns will be read into the Load Document Output where
 * their patterns will be mapped to the corresponding java DateTimeFormatter patterns.
 * These java DateTimeFormatter patterns will be passed with a ZonedDateTime object to
 * the .format method to create the output timestamp.
 * The Load Document Input's parameter scope will be overridden or an override will be added
 * for existing output parameters of type `timestamp`.
 */
public final class OutputParameterUtils {

    private OutputParameterUtils() {
    }

    /**
     * These names are the user-facing format keys, not DateTimeFormatter patterns. Lookup in
     * mapTimestampToPattern is an exact, case-sensitive match, so "yyyy-mm-dd" is not recognised.
     */
    public static final String TIMESTAMP_DATE_EXTENDED_YMD_FORMAT = "YYYY-MM-DD";
    public static final String TIMESTAMP_DATE_BASIC_YMD_FORMAT = "YYYYMMDD";
    public static final String TIMESTAMP_DATE_EXTENDED_DMY_FORMAT = "DD-MM-YYYY";
    public static final String TIMESTAMP_DATETIME_EXTENDED_FORMAT = "YYYY-MM-DD_HH-MM-SS";
    public static final String TIMESTAMP_DATETIME_BASIC_FORMAT = "YYYYMMDD_HHMMSS";
    public static final String TIMESTAMP_WEEK_NUMBER_FORMAT = "Week Number";
    public static final String TIMESTAMP_MONTH_NUMBER_FORMAT = "Month Number";
    public static final String TIMESTAMP_MONTH_NAME_FORMAT = "Month Name";
    public static final String TIMESTAMP_QUARTER_NUMBER_FORMAT = "Quarter Number";
    public static final String TIMESTAMP_YEAR_NUMBER_FORMAT = "Year Number";

    /**
     * Maps each user-facing format name to the DateTimeFormatter pattern used to render it. A name
     * missing here is returned verbatim by createTimestampOutput, so adding a format needs an
     * entry here as well as a constant.
     */
    @SuppressWarnings("serial")
    public static final HashMap<String, String> mapTimestampToPattern = new HashMap<String, String>() {
        {
            put(TIMESTAMP_DATE_EXTENDED_YMD_FORMAT, "yyyy-MM-dd");
            put(TIMESTAMP_DATE_BASIC_YMD_FORMAT, "yyyyMMdd");
            put(TIMESTAMP_DATE_EXTENDED_DMY_FORMAT, "dd-MM-yyyy");
            put(TIMESTAMP_DATETIME_EXTENDED_FORMAT, "yyyy-MM-dd_HH-mm-ss");
            put(TIMESTAMP_DATETIME_BASIC_FORMAT, "yyyyMMdd_HHmmss");
            // "ww" is week-of-week-based-year, and its first day of week comes from
            // Locale.getDefault(), so the same date can yield different week numbers on hosts with
            // other locales.
            put(TIMESTAMP_WEEK_NUMBER_FORMAT, "ww");
            put(TIMESTAMP_MONTH_NUMBER_FORMAT, "MM");
            // "MMMM" prints the full month name in the default locale, so the output text is
            // language-dependent.
            put(TIMESTAMP_MONTH_NAME_FORMAT, "MMMM");
            // A single "Q" prints the quarter as one digit from 1 to 4.
            put(TIMESTAMP_QUARTER_NUMBER_FORMAT, "Q");
            // "yyyy" is the calendar year, as in the date formats above, not the week-based year
            // "YYYY", which can differ near 1 January.
            put(TIMESTAMP_YEAR_NUMBER_FORMAT, "yyyy");
        }
    };

    /**
     * Is parameterDefinition defined in the SYSTEM domain with type timestamp.
     */
    public static boolean isParameterSystemTimestamp(ParameterDefinition parameterDefinition) {
        // The domain must be a ParameterSystemDomain, or a subclass of it. The type match is exact
        // and case-sensitive.
        return parameterDefinition.getDomain() instanceof ParameterSystemDomain
            && parameterDefinition.getType().equals("timestamp");
    }

    /**
     * Create the timestamp based on the system date and time.
     * Only timestamps whose format is found in mapTimestampToPattern will have
     * a timestamp created from it.
     * The timestamp format, which is a representation of the pattern, will be
     * mapped to the corresponding pattern.
     * The parameter pattern will be passed into a formatter call on a DateTime object
     * to create the timestamp output.
     *
     * @param timestampFormat user-defined pattern for the timestamp
     * @return The formatted timestamp, or timestampFormat unchanged if it is not a known format
     * @throws IllegalArgumentException when the timestamp pattern argument is illegal
     */
    public static String createTimestampOutput(String timestampFormat) throws IllegalArgumentException {
        // An unknown format, including null, comes back unchanged, so a non-format current value
        // passes through as a literal.
        if (mapTimestampToPattern.containsKey(timestampFormat) == false) {
            return timestampFormat;
        } else {
            try {
                String mappedTimestampFormat = mapTimestampToPattern.get(timestampFormat);
                // The default locale governs month names and week numbering for every format.
                DateTimeFormatter dtfLocalizedFormat =
                    DateTimeFormatter.ofPattern(mappedTimestampFormat, Locale.getDefault());
                // The zone is read from SystemTimeZone and the clock on every call, so parameters
                // handled in one pass can differ by the seconds between calls.
                ZonedDateTime localTime = ZonedDateTime.now(ZoneId.of(SystemTimeZone.getSystemTimeZone().getID()));
                return dtfLocalizedFormat.format(localTime);
            } catch (IllegalArgumentException illegalArgumentException) {
                throw illegalArgumentException;
            }
        }
    }

    /**
     * Create the (parameter -> parameter -> current_value) mappings as an override onto the Load Document input
     * parameter scope.
     * It will override the current value for any parameter that is defined in the SYSTEM domain with a type timestamp.
     *
     * @param loomDocInputParameterScope, parameter scope in the Loom Document Input
     * @return The overridden loomDocInputParameterScope parameter scope
     * @throws LoomException when setting the overridden current values fails
     */
    public static ParameterScope createParameterOverrideForSystemTimestampParameter(
        ParameterScope loomDocInputParameterScope) throws LoomException {

        // A null or empty scope is returned as is; no new scope is built.
        if (loomDocInputParameterScope == null || loomDocInputParameterScope.size() == 0) {
            return loomDocInputParameterScope;
        }

        // Mapping of (parameter name -> current_value)
        Map<String, String> parameterOverrides = new HashMap<String, String>();

        // loop through loomDocInputParameterScope list
        parameterOverrides = addTimestampParamsToOverrides(parameterOverrides, loomDocInputParameterScope);

        // The parameterOverrides are merged onto loomDocInputParameterScope.
        return mergeParameterOverridesOntoParameterScope(parameterOverrides, loomDocInputParameterScope);
    }

    /**
     * For each parameter in the loomDocInputParameterScope, try to add the parameter to
     * the parameterOverrides map if the parameter is of type timestamp in the system domain.
     *
     * @return The parameterOverrides map with a mapping for each timestamp in the system domain.
     */
    public static Map<String, String> addTimestampParamsToOverrides(Map<String, String> parameterOverrides,
        ParameterScope loomDocInputParameterScope) {
        Map<String, ParameterDefinition> paramsList = loomDocInputParameterScope.getParameters();

        // Only system timestamp parameters get an entry; all other parameters are left out of the
        // overrides.
        for (Map.Entry<String, ParameterDefinition> entry : paramsList.entrySet()) {
            String paramKey = entry.getKey();
            ParameterDefinition paramDefinition = entry.getValue();
            if (isParameterSystemTimestamp(paramDefinition)) {
                // The current value holds the format name, e.g. "YYYYMMDD", which becomes the
                // formatted date such as "20240315".
                String timestamp = createTimestampOutput(paramDefinition.getCurrentValue());
                parameterOverrides.put(paramKey, timestamp);
            }
        }
        return parameterOverrides;
    }

    /**
     * Create a new ParameterScope based on loomDocInputParameterScope
     * and with the currentValues, a Map<String,String> of parameter name
     * to current value, set to the parameterOverrides Map.
     */
    public static ParameterScope mergeParameterOverridesOntoParameterScope(Map<String, String> parameterOverrides,
        ParameterScope loomDocInputParameterScope) throws LoomException {

        // With nothing to override, the caller gets the input scope object itself rather than a
        // new one.
        if (parameterOverrides == null
            || parameterOverrides.size() == 0
            || loomDocInputParameterScope == null
            || loomDocInputParameterScope.size() == 0
        ) {
                return loomDocInputParameterScope;
        }

        ParameterScope parameterDefinitionsWithOverride = new ParameterScope();
        // The new scope takes the input's parameter definitions but only the override map as its
        // current values. Current values already on the input scope are not carried across here.
        parameterDefinitionsWithOverride.setParameters(loomDocInputParameterScope.getParameters());
        parameterDefinitionsWithOverride.setCurrentValues(parameterOverrides);

        return parameterDefinitionsWithOverride;
    }
}
