/*
 * Narrows the inputs an input union found by applying each filter in turn and removing the inputs
 * it rejects, so the survivors are those that every filter keeps. For each filter, the list-level
 * matches collects the matching inputs as a set. Rank filters sort the current inputs by the
 * chosen attribute and take the first limit; every other kind tests each input's attribute value
 * through the value-level matches. attribute picks the value to compare, parse and toMillis turn
 * the filter's bound text into a value of the same kind, and compare orders numbers numerically
 * and everything else as case-insensitive text.
 */
package com.vallalor.loom.unionFilter;

import com.vallalor.loom.doc.fileformat.v2022_2_1.InputUnionInputPresModel;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterAttribute;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.FilterInclusivity;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.RangeFilterType;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants.RankFrom;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRangeFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRankFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRegexFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRelativeFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputSimpleFilter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Applies the file (or sheet) filters of an input union to the inputs it found. Every filter must
 * keep an input for it to stay; an inclusive filter keeps the inputs it matches, an exclusive one
 * the others. Sizes are in bytes; dates are epoch milliseconds or ISO dates (yyyy-MM-dd[THH:mm:ss])
 * in this machine's time zone.
 */
public final class FileFilterUtils {
    private FileFilterUtils() {
    }

    /** Removes from the list, in place, the inputs the filters leave out. No filters keep all. */
    public static void filterInputs(List<InputUnionInputPresModel> inputs, List<LoadInputUnionInputFilter> filters) {
        if (inputs == null || filters == null) {
            return;
        }
        for (LoadInputUnionInputFilter filter : filters) {
            // Matching runs only on the inputs that earlier filters left, so a rank filter ranks
            // survivors only and the order of filters changes the result.
            Set<InputUnionInputPresModel> matched = matches(inputs, filter);
            // A null inclusivity counts as inclusive; only Exclusive inverts the filter.
            boolean inclusive = filter.getIsInclusive() != FilterInclusivity.Exclusive;
            // An input is dropped when its membership differs from the wanted one. Inclusive
            // filters keep the matched inputs and exclusive filters keep the unmatched ones.
            inputs.removeIf(input -> matched.contains(input) != inclusive);
        }
    }

    private static Set<InputUnionInputPresModel> matches(List<InputUnionInputPresModel> inputs,
                                                         LoadInputUnionInputFilter filter) {
        Set<InputUnionInputPresModel> matched = new HashSet<>();
        if (filter instanceof LoadInputUnionInputRankFilter rank) {
            // A missing limit becomes 0, which matches nothing, so an inclusive rank filter
            // without a limit removes every input.
            int limit = rank.getLimit() == null ? 0 : rank.getLimit();
            Comparator<InputUnionInputPresModel> byAttribute =
                Comparator.comparing(input -> attribute(input, filter.getAttribute()), FileFilterUtils::compare);
            // Bottom sorts ascending and takes the smallest values; any other choice reverses the
            // order so the largest come first. Example: sizes 10, 30 and 20 with limit 2 from the
            // top match the inputs of 30 and 20. A null value sorts below everything.
            inputs.stream()
                .sorted(rank.getRankFrom() == RankFrom.Bottom ? byAttribute : byAttribute.reversed())
                .limit(limit)
                .forEach(matched::add);
            return matched;
        }
        for (InputUnionInputPresModel input : inputs) {
            Object value = attribute(input, filter.getAttribute());
            // An input without a value for the attribute never matches, so an exclusive filter
            // always keeps it.
            if (value != null && matches(value, filter)) {
                matched.add(input);
            }
        }
        return matched;
    }

    private static boolean matches(Object value, LoadInputUnionInputFilter filter) {
        if (filter instanceof LoadInputUnionInputRegexFilter regex) {
            // The pattern must match the whole value, ignoring case. It is compiled again for each
            // input, and an invalid pattern throws PatternSyntaxException.
            return Pattern.compile(regex.getPattern(), Pattern.CASE_INSENSITIVE).matcher(value.toString()).matches();
        }
        if (filter instanceof LoadInputUnionInputSimpleFilter simple) {
            // The bound is parsed as the kind of this input's value, so one filter compares sizes
            // and dates numerically and names as text.
            int c = compare(value, parse(simple.getUnit(), value));
            switch (simple.getOperator()) {
                case Equal: return c == 0;
                case Lesser: return c < 0;
                case LesserEqual: return c <= 0;
                case Greater: return c > 0;
                case GreaterEqual: return c >= 0;
                default: return false;
            }
        }
        if (filter instanceof LoadInputUnionInputRangeFilter range) {
            RangeFilterType type = range.getRangeFilterType() == null ? RangeFilterType.Range : range.getRangeFilterType();
            // Maximum skips the lower bound, Minimum skips the upper one, and a null type checks
            // both. The upper comparison is negated so that beyond tests the inner side the same
            // way for both bounds. Example: size 50, with min 10 exclusive and max 50 inclusive,
            // gives compare 1 > 0 and negated compare 0 >= 0, so it matches.
            boolean aboveMin = type == RangeFilterType.Maximum
                || beyond(compare(value, parse(range.getMinUnit(), value)), range.getMinInclusivity());
            boolean belowMax = type == RangeFilterType.Minimum
                || beyond(-compare(value, parse(range.getMaxUnit(), value)), range.getMaxInclusivity());
            return aboveMin && belowMax;
        }
        // Relative filters match only Long values (dates in milliseconds); on text attributes they
        // never match.
        if (filter instanceof LoadInputUnionInputRelativeFilter relative && value instanceof Long millis) {
            return inRelativePeriod(millis, relative);
        }
        return false;
    }

    /** c is how the value compares with the bound, taken to lie on the bound's inner side when positive. */
    private static boolean beyond(int c, FilterInclusivity inclusivity) {
        // An Exclusive bound needs the value strictly inside; any other inclusivity, null
        // included, also accepts equality.
        return inclusivity == FilterInclusivity.Exclusive ? c > 0 : c >= 0;
    }

    /**
     * Whether the date lies in the period: the last or next N units (units as "N days", "days",
     * "weeks", "months", "years") up to or from the anchor day, or this unit's period around it.
     */
    private static boolean inRelativePeriod(long millis, LoadInputUnionInputRelativeFilter filter) {
        ZoneId zone = ZoneId.systemDefault();
        // A blank or missing anchor means today in the default zone. Any other anchor text goes
        // through toMillis, so it may be epoch milliseconds or an ISO date.
        LocalDate anchor = filter.getAnchorValue() == null || filter.getAnchorValue().isBlank()
            ? LocalDate.now(zone)
            : LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(toMillis(filter.getAnchorValue())), zone).toLocalDate();
        // The units text may start with a count: "3 weeks" gives 3, while "weeks" or a null units
        // value gives 1. A first word that is not a number throws NumberFormatException.
        String[] units = (filter.getUnits() == null ? "days" : filter.getUnits().trim()).split("\\s+");
        long count = units.length > 1 ? Long.parseLong(units[0]) : 1;
        // The unit name is upper-cased, any trailing S is dropped and one S is added back, so
        // "week" and "weeks" both give WEEKS. An unknown name makes valueOf throw
        // IllegalArgumentException.
        ChronoUnit unit = ChronoUnit.valueOf(units[units.length - 1].toUpperCase(Locale.ROOT).replaceAll("S$", "") + "S");
        LocalDate day = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(millis), zone).toLocalDate();
        switch (filter.getRelativeFilterType()) {
            // The window runs from just after anchor minus count units up to and including the
            // anchor. Example: with the anchor on the 10th and "3 days", the 8th, 9th and 10th
            // match but the 7th does not.
            case Last: return !day.isAfter(anchor) && day.isAfter(anchor.minus(count, unit));
            // The mirror of Last: from the anchor inclusive up to, but excluding, anchor plus
            // count units.
            case Next: return !day.isBefore(anchor) && day.isBefore(anchor.plus(count, unit));
            // Any other type ignores count and compares the start of each day's period. For DAYS
            // this means the very same day.
            default: return periodStart(day, unit).equals(periodStart(anchor, unit));
        }
    }

    /** The first day of the day's week (from Monday), month or year; the day itself for days. */
    private static LocalDate periodStart(LocalDate day, ChronoUnit unit) {
        switch (unit) {
            case WEEKS: return day.with(java.time.DayOfWeek.MONDAY);
            case MONTHS: return day.withDayOfMonth(1);
            case YEARS: return day.withDayOfYear(1);
            default: return day;
        }
    }

    private static Object attribute(InputUnionInputPresModel input, FilterAttribute attribute) {
        switch (attribute) {
            // Only the last path segment is compared, so directory names never affect file-name
            // filters.
            case FileName: return input.getFileName() == null ? null : FilenameUtils.getName(input.getFileName());
            case SheetName: return input.getSheetName();
            case FileSize: return input.getFileSize();
            case DateCreated: return input.getCreationTime();
            case DateModified: return input.getLastModifiedTime();
            default: return null;
        }
    }

    /** The bound's text as the attribute's kind: a number (size, date) or text (name). */
    private static Object parse(String text, Object like) {
        // Only Long attribute values make the bound numeric; names compare against the raw text.
        if (!(like instanceof Long)) {
            return text;
        }
        return toMillis(text);
    }

    private static long toMillis(String text) {
        String value = text.trim();
        // A plain integer is taken as given, meaning milliseconds or bytes. Text of up to 10
        // characters is parsed as a date at the start of that day, and longer text as a date-time,
        // both in the default zone. Any other text throws DateTimeParseException.
        if (value.matches("-?\\d+")) {
            return Long.parseLong(value);
        }
        LocalDateTime time = value.length() <= 10 ? LocalDate.parse(value).atStartOfDay() : LocalDateTime.parse(value);
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            // Null sorts before any value and equals only null.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Long x && b instanceof Long y) {
            return Long.compare(x, y);
        }
        // Mixed or non-numeric kinds compare by their text, ignoring case.
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
