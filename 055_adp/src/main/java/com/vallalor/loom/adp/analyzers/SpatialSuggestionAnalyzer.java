/*
 * Produces spatial suggestions by looking only at a node's column names. Latitude-like and
 * longitude-like columns are paired into make-point suggestions. Spatial columns whose names look
 * like geometry, and are not already named "validated geometry", get a validation suggestion. All
 * the work happens synchronously in run(). The result stays null until run() finds at least one
 * suggestion.
 */
package com.vallalor.loom.adp.analyzers;

import com.vallalor.loom.adp.suggestions.AdpSuggestion;
import com.vallalor.loom.adp.suggestions.AdpSuggestionAnalysisResult;
import com.vallalor.loom.adp.suggestions.MaestroAdpSuggestionResult;
import com.vallalor.loom.adp.suggestions.MaestroMakePointSuggestion;
import com.vallalor.loom.adp.suggestions.MaestroValidateSpatialSuggestion;
import com.vallalor.loom.adp.suggestions.Suggestions;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.lang.api.OutputField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Analyzer that generates spatial field suggestions including:
 * - Point generation from latitude/longitude pairs
 * - Spatial field validation suggestions
 */
public class SpatialSuggestionAnalyzer implements MaestroAdpAnalyzer<MaestroAdpSuggestionResult> {
    /**
     * Stays null when run() has not been called or found no suggestion, so getAnalysisResults can
     * return null.
     */
    private MaestroAdpSuggestionResult results;
    /**
     * Holds the node signature's column keys, copied by the factory. Pairing for points looks only
     * at the names in this list.
     */
    private final List<OutputField> outputFields;
    private final NodeSignature nodeSignature;

    // Common patterns for latitude/longitude field names
    private static final Pattern LATITUDE_PATTERN = Pattern.compile(
        "(?i).*(lat|latitude|y.*coord|ycoord).*", Pattern.CASE_INSENSITIVE);
    /**
     * matches() tests the whole name, so the surrounding .* turns each pattern into a substring
     * test. For example, "Pickup_Lon" matches on "lon".
     */
    private static final Pattern LONGITUDE_PATTERN = Pattern.compile(
        "(?i).*(lng|lon|long|longitude|x.*coord|xcoord).*", Pattern.CASE_INSENSITIVE);

    // Common patterns for spatial field names that need validation
    private static final Pattern GEOMETRY_PATTERN = Pattern.compile(
        "(?i).*(geometry|geom|geographic|geography|wkt|shape).*", Pattern.CASE_INSENSITIVE);
        
    // Pattern to check if field has already been validated
    private static final Pattern VALIDATED_GEOMETRY_PATTERN = Pattern.compile(
        "(?i)^validated geometry( \\d+)?$", Pattern.CASE_INSENSITIVE);

    /**
     * The feature flag key that createFromNodeSignature checks before building an analyzer.
     */
    private static final String FEATURE_FLAG_PREP_SPATIAL_CALCS = "prepSpatialCalcs";

    public SpatialSuggestionAnalyzer(List<OutputField> outputFields, NodeSignature nodeSignature) {
        this.outputFields = outputFields;
        this.nodeSignature = nodeSignature;
    }

    /**
     * Returns null when the flag is disabled, so callers must check for null before using the
     * result.
     */
    public static SpatialSuggestionAnalyzer createFromNodeSignature(SuggestionFilter filter, NodeSignature nodeSignature) {
        // Only create analyzer if feature flag is enabled
        if (!FeatureFlags.isFeatureFlagEnabled(FEATURE_FLAG_PREP_SPATIAL_CALCS)) {
            return null;
        }

        return new SpatialSuggestionAnalyzer(
            new ArrayList<>(nodeSignature.getColumns().keySet()),
            nodeSignature);
    }

    /**
     * Keys in the returned map are column names. The method returns null, not an empty map, when
     * no suggestion is found.
     */
    private Map<String, List<AdpSuggestion>> createSpatialSuggestions() {
        Map<String, List<AdpSuggestion>> ret = new HashMap<>();
        
        // Suggest point generation
        List<String> latitudeFields = new ArrayList<>();
        List<String> longitudeFields = new ArrayList<>();
        // Latitude is tested first, so a name that matches both patterns, such as "lat_long",
        // lands only in the latitude list.
        for (OutputField field : outputFields) {
            if (LATITUDE_PATTERN.matcher(field.name).matches()) {
                latitudeFields.add(field.name);
            } else if (LONGITUDE_PATTERN.matcher(field.name).matches()) {
                longitudeFields.add(field.name);
            }
        }

        // Sort fields alphabetically to ensure consistent matching
        latitudeFields.sort(String::compareToIgnoreCase);
        // Pairs are made by position after a case-insensitive sort. For example,
        // ["Pickup_Lat","Dest_Lat"] and ["Dest_Lon","Pickup_Lon"] pair Dest with Dest and Pickup
        // with Pickup. Fields left over on the longer side get no pair.
        longitudeFields.sort(String::compareToIgnoreCase);

        // Match up latitude and longitude fields in alphabetical order
        int maxPairs = Math.min(latitudeFields.size(), longitudeFields.size());
        for (int i = 0; i < maxPairs; i++) {
            String latField = latitudeFields.get(i);
            String lonField = longitudeFields.get(i);
            List<AdpSuggestion> suggestions = new ArrayList<>();
            suggestions.add(new MaestroMakePointSuggestion(latField, lonField));
            // The make-point suggestion is keyed by the latitude column.
            ret.put(latField, suggestions);
        }

        // Suggest spatial field validation
        List<OutputField> spatialFields = new ArrayList<>(nodeSignature.getSpatialColumns().keySet());
        for (OutputField field : spatialFields) {
            // Skip if already a validated geometry field
            if (VALIDATED_GEOMETRY_PATTERN.matcher(field.name).matches()) {
                continue;
            }

            // Only suggest validation for fields that look like spatial fields
            if (GEOMETRY_PATTERN.matcher(field.name).matches()) {
                List<AdpSuggestion> suggestions = new ArrayList<>();
                suggestions.add(new MaestroValidateSpatialSuggestion(field.name));
                // put replaces any make-point entry already stored under the same column name.
                ret.put(field.name, suggestions);
            }
        }

        return ret.isEmpty() ? null : ret;
    }

    @Override
    public void run() {
        Map<String, List<AdpSuggestion>> spatialSuggestions = createSpatialSuggestions();
        if (spatialSuggestions == null) {
            return;
        }
        // The result is marked complete with no errors. Node-level and flow-level suggestion maps
        // are empty because this analyzer only produces field suggestions.
        results = new MaestroAdpSuggestionResult(true, null,
                new AdpSuggestionAnalysisResult(new Suggestions(spatialSuggestions, new HashMap<>(), new HashMap<>())));
    }

    @Override
    public boolean isAsyncAnalyzer() {
        return false;
    }

    @Override
    public void waitForComplete() {}

    @Override
    public MaestroAdpSuggestionResult getAnalysisResults() {
        return results;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Reports success even though there is nothing running to stop.
        return true;
    }
}
