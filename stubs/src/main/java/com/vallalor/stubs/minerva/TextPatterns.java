/*
 * Builds text-pattern suggestions from sample strings, using only fixed lists and plain Java.
 * splitCalcs uses the given delimiter, or else picks the listed separator that every sample holds
 * equally often (or, failing that, the one held by the most samples). It then emits one
 * TRIM(SPLIT(...)) calc per part, doubling any quotes in the separator. dateFormats keeps each
 * listed format that strictly parses every non-blank sample, in the locale named by collation or
 * in English.
 */
package com.vallalor.stubs.minerva;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the data engine's stand-in (see MinervaEngineStub): the text pattern calls of the
 * profiling pane. The split calcs for sample values (the separator found in them) and the date
 * formats that read every sample.
 */
final class TextPatterns {
    /** Separators tried, most likely first. */
    private static final String SEPARATORS = ",;|\t/-:_. ";
    /** Date formats tried (the formats DATEPARSE takes), most common first. */
    private static final List<String> DATE_FORMATS = List.of("yyyy-MM-dd", "MM/dd/yyyy", "dd/MM/yyyy", "dd.MM.yyyy",
            "yyyy/MM/dd", "yyyyMMdd", "MMMM d, yyyy", "MMM d, yyyy", "d MMMM yyyy", "dd-MMM-yyyy",
            "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "dd/MM/yyyy HH:mm");
    private static final String SPLIT_FORMAT = "TRIM( SPLIT( %s, \"%s\", %d ) )";

    private TextPatterns() {
    }

    /**
     * One calc per part of the field split on the delimiter, or, without one, on the separator that
     * every sample holds the same number of times (else the one most samples hold).
     */
    static List<String> splitCalcs(List<String> samples, String field, String delimiter, int numberOfSplits) {
        String separator = delimiter == null || delimiter.isEmpty() ? findSeparator(samples) : delimiter;
        List<String> calcs = new ArrayList<>();
        if (separator == null) {
            return calcs;
        }
        int parts = numberOfSplits;
        if (parts <= 0) {
            for (String sample : samples) {
                parts = Math.max(parts, count(sample, separator) + 1);
            }
        }
        for (int part = 1; part <= parts; part++) {
            calcs.add(String.format(SPLIT_FORMAT, field, separator.replace("\"", "\"\""), part));
        }
        return calcs;
    }

    private static String findSeparator(List<String> samples) {
        String best = null;
        int bestScore = 0;
        for (char c : SEPARATORS.toCharArray()) {
            String separator = String.valueOf(c);
            int holding = 0;
            int firstCount = -1;
            boolean same = true;
            for (String sample : samples) {
                int n = count(sample, separator);
                holding += n > 0 ? 1 : 0;
                same &= firstCount < 0 || n == firstCount;
                firstCount = firstCount < 0 ? n : firstCount;
            }
            // Held by every sample the same number of times beats held by more samples.
            int score = holding == 0 ? 0 : (same && holding == samples.size() ? samples.size() + 1 : holding);
            if (score > bestScore) {
                best = separator;
                bestScore = score;
            }
        }
        return best;
    }

    private static int count(String sample, String separator) {
        int n = 0;
        for (int i = sample.indexOf(separator); i >= 0; i = sample.indexOf(separator, i + separator.length())) {
            n++;
        }
        return n;
    }

    /** The formats (of those tried) that read every non-blank sample as a date or a date and time. */
    static List<String> dateFormats(List<String> samples, String collation) {
        Locale locale = collation == null || collation.isEmpty() ? Locale.ENGLISH : Locale.forLanguageTag(collation.replace('_', '-'));
        List<String> formats = new ArrayList<>();
        for (String format : DATE_FORMATS) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format.replace("yyyy", "uuuu"), locale)
                    .withResolverStyle(ResolverStyle.STRICT);
            boolean readsAll = samples.stream().anyMatch(s -> !s.isBlank());
            for (String sample : samples) {
                if (!sample.isBlank() && !reads(formatter, sample.trim())) {
                    readsAll = false;
                    break;
                }
            }
            if (readsAll) {
                formats.add(format);
            }
        }
        return formats;
    }

    private static boolean reads(DateTimeFormatter formatter, String sample) {
        try {
            var parsed = formatter.parse(sample);
            return parsed.isSupported(ChronoField.EPOCH_DAY) || parsed.query(LocalDateTime::from) != null;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
