/*
 * Matches a field's sample values against a fixed set of built-in concepts, each known either by
 * regular expressions or by a list of allowed words. The initializers compile each concept's
 * patterns and lowercase its word list once, into two maps keyed by concept. detect and label both
 * go through matches, which checks the word set first and then the patterns. detect weights each
 * match by the value's frequency, while label judges each distinct value on its own.
 */
package com.vallalor.semantics.detection;

import com.vallalor.semantics.api.contract.fieldConcept.DataType;
import com.vallalor.semantics.api.contract.fieldConcept.FieldRole;
import com.vallalor.semantics.api.contract.fieldConceptService.Field;
import com.vallalor.semantics.api.contract.fieldConceptService.FieldConcept;
import com.vallalor.semantics.api.contract.fieldConceptService.ValueSource;
import com.vallalor.semantics.api.contract.name.Name;
import com.vallalor.semantics.api.contract.name.TextPattern;
import com.vallalor.semantics.api.contract.value.DistinctValue;
import com.vallalor.semantics.api.contract.value.ValuesCharacteristics;
import com.vallalor.semantics.api.contract.valueConcept.ValueConcept;
import com.vallalor.semantics.detection.utils.ValueUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The in-process semantic role detector: the built-in field concepts (data roles), each known by
 * a pattern its values follow or by the list of its values. detect tells how well a field's
 * sample values fit each role; label tells for each sample value whether it is valid for a role.
 */
public enum LocalSemanticsDetectionService {
    /**
     * The single constant makes this a process-wide singleton whose maps are built once.
     */
    INSTANCE;

    /**
     * Declared before patterns and domains because instance initializers run in text order, and
     * both maps read this list. The list is immutable, so callers cannot change it.
     */
    private final List<FieldConcept> fieldConcepts = List.of(
            byPattern("builtin:email", "Email Address", List.of(DataType.STRING),
                    "[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}"),
            byPattern("builtin:url", "URL", List.of(DataType.STRING),
                    "(https?|ftp)://[^\\s/$.?#][^\\s]*", "www\\.[^\\s/$.?#][^\\s]*"),
            byPattern("builtin:zipCode", "ZIP Code/Postcode", List.of(DataType.STRING, DataType.INT),
                    "[0-9]{5}(-[0-9]{4})?"),
            byPattern("builtin:phoneNumber", "Phone Number", List.of(DataType.STRING),
                    "\\+?[0-9]{0,3}[ .-]?\\(?[0-9]{2,4}\\)?([ .-]?[0-9]{2,4}){2,3}"),
            byValues("builtin:dayOfWeek", "Day of Week",
                    "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday",
                    "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"),
            byValues("builtin:month", "Month",
                    "January", "February", "March", "April", "May", "June", "July", "August",
                    "September", "October", "November", "December",
                    "Jan", "Feb", "Mar", "Apr", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"));

    private final Map<FieldConcept, List<Pattern>> patterns = fieldConcepts.stream().collect(Collectors.toMap(
            concept -> concept,
            concept -> concept.valuesCharacteristics == null ? List.<Pattern>of()
                    : concept.valuesCharacteristics.pattern.regexps.stream()
                    .map(regexp -> Pattern.compile(regexp, Pattern.CASE_INSENSITIVE))
                    .collect(Collectors.toList())));

    /**
     * Pattern concepts get an empty set. Names are lowercased with Locale.ROOT so the lookup does
     * not depend on the default locale; Jan and January become the separate entries jan and
     * january.
     */
    private final Map<FieldConcept, Set<String>> domains = fieldConcepts.stream().collect(Collectors.toMap(
            concept -> concept,
            concept -> concept.valueSource == null ? Set.<String>of()
                    : concept.valueSource.valueConcepts.stream()
                    .flatMap(valueConcept -> valueConcept.names.stream())
                    .map(name -> name.name.toLowerCase(Locale.ROOT))
                    .collect(Collectors.toSet())));

    /**
     * Each role of the field's data type that some sample value fits, with the share of the
     * sample (by frequency) that fits it, from 0 to 1.
     */
    public Map<FieldConcept, Double> detect(Field field) {
        Map<FieldConcept, Double> detected = new LinkedHashMap<>();
        // A null field or sample list gives an empty map, not null, unlike label.
        if (field == null || field.sampleValues == null) {
            return detected;
        }
        // Only non-null values count toward the total; a total of 0 (an empty sample, only nulls,
        // or zero frequencies) returns the empty map and avoids dividing by zero.
        long total = 0;
        for (DistinctValue value : field.sampleValues) {
            if (value.getValue() != null) {
                total += value.getFrequency();
            }
        }
        if (total == 0) {
            return detected;
        }
        for (FieldConcept concept : fieldConcepts) {
            // A field with no data type is tried against every concept, and an INT field only
            // against ZIP Code, the one concept that lists INT.
            if (field.dataType != null && !concept.dataTypes.contains(field.dataType)) {
                continue;
            }
            long matched = 0;
            for (DistinctValue value : field.sampleValues) {
                if (value.getValue() != null && matches(concept, ValueUtils.getText(value.getValue()))) {
                    matched += value.getFrequency();
                }
            }
            if (matched > 0) {
                detected.put(concept, (double) matched / (double) total);
            }
        }
        return detected;
    }

    /** The built-in roles. */
    public List<FieldConcept> getFieldConcepts() {
        return fieldConcepts;
    }

    /** The built-in role with that uri, or null. */
    public FieldConcept getFieldConcept(String fieldConceptUri) {
        return fieldConcepts.stream().filter(c -> c.uri.equals(fieldConceptUri)).findFirst().orElse(null);
    }

    /**
     * Every distinct non-null sample value, mapped to whether it is valid for the role; null when
     * no built-in role has that uri.
     */
    public Map<Object, Boolean> label(Field field, String fieldConceptUri) {
        FieldConcept concept = fieldConcepts.stream()
                .filter(c -> c.uri.equals(fieldConceptUri))
                .findFirst()
                .orElse(null);
        // An unknown uri, a null field or a null sample returns null, while an empty sample
        // returns an empty map.
        if (concept == null || field == null || field.sampleValues == null) {
            return null;
        }
        Map<Object, Boolean> labels = new HashMap<>();
        for (DistinctValue value : field.sampleValues) {
            if (value.getValue() != null) {
                // The key comes from ValueUtils.getValue, while the match uses ValueUtils.getText
                // of the same value; two values that give the same key keep the later result.
                labels.put(ValueUtils.getValue(value.getValue()), matches(concept, ValueUtils.getText(value.getValue())));
            }
        }
        return labels;
    }

    private boolean matches(FieldConcept concept, String text) {
        if (text == null) {
            return false;
        }
        // Trimming lets padded values such as " Mon " match, and patterns must fit the whole
        // trimmed text. For example, +1 (555) 123-4567 fits the phone pattern: the +, the 1, a
        // space, (555), then the groups " 123" and "-4567".
        String trimmed = text.trim();
        if (domains.get(concept).contains(trimmed.toLowerCase(Locale.ROOT))) {
            return true;
        }
        return patterns.get(concept).stream().anyMatch(pattern -> pattern.matcher(trimmed).matches());
    }

    /**
     * Builds a concept with only a TextPattern of the given regexps and a DIMENSION role; the
     * other constructor slots stay null.
     */
    private static FieldConcept byPattern(String uri, String name, List<DataType> dataTypes, String... regexps) {
        return new FieldConcept(uri, null, name, null, name, null, dataTypes, List.of(FieldRole.DIMENSION),
                null, new ValuesCharacteristics(new TextPattern(Arrays.asList(regexps))), null, null, null, null);
    }

    /**
     * Makes one ValueConcept per word, with an id of the form uri:word such as builtin:month:Jan
     * and one English Name, and limits the concept to STRING fields.
     */
    private static FieldConcept byValues(String uri, String name, String... values) {
        List<ValueConcept> valueConcepts = new ArrayList<>();
        for (String value : values) {
            valueConcepts.add(new ValueConcept(uri + ":" + value, uri,
                    List.of(new Name("en", value, 1.0, true)), null));
        }
        return new FieldConcept(uri, null, name, null, name, null, List.of(DataType.STRING),
                List.of(FieldRole.DIMENSION), null, null, null, null, null,
                new ValueSource(valueConcepts, null));
    }
}
