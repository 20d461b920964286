/*
 * Chooses the comparison once in the constructor, from the collation name, and keeps it in
 * delegate. compare handles nulls itself before handing both strings to delegate, so the collator
 * never receives a null.
 */
package com.vallalor.loom.common;

import com.elverel.expressions.common.CollationUtils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders strings as the given collation does: binary (or no collation) compares code points, and a
 * locale collation ("LEN_RUS_S2", "LROOT", ...) compares with the JDK collator of that locale's
 * language, case-insensitively (strength secondary) as the "_S2" collations do.
 */
public class CollationBasedComparator implements Comparator<String> {
    private final Comparator<String> delegate;

    public CollationBasedComparator() {
        this(null);
    }

    public CollationBasedComparator(String collation) {
        if (collation == null || collation.isEmpty() || CollationUtils.BINARY_COLLATION.equalsIgnoreCase(collation)
            || CollationUtils.UNKNOWN_COLLATION.equals(collation)) {
            delegate = Comparator.naturalOrder();
        } else {
            Collator collator = Collator.getInstance(localeOf(collation));
            // The "_S2" collations and the root collation use SECONDARY strength, which ignores
            // case but not accents; every other locale collation uses TERTIARY, which also tells
            // case apart.
            collator.setStrength(collation.endsWith("_S2") || collation.equals(CollationUtils.ROOT_COLLATION)
                ? Collator.SECONDARY : Collator.TERTIARY);
            delegate = (a, b) -> collator.compare(a, b);
        }
    }

    /** "LEN_RUS_S2" names language "en"; "LROOT" the root locale. */
    static Locale localeOf(String collation) {
        // A name shorter than three characters, or one that does not start with 'L', falls back to
        // the root locale.
        if (collation.length() >= 3 && collation.charAt(0) == 'L' && !collation.equals(CollationUtils.ROOT_COLLATION)) {
            return new Locale(collation.substring(1, 3).toLowerCase(Locale.ROOT));
        }
        return Locale.ROOT;
    }

    @Override
    public int compare(String a, String b) {
        if (a == null || b == null) {
            // Nulls sort first: (null, null) gives 0, (null, "a") gives -1, and ("a", null) gives
            // 1.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return delegate.compare(a, b);
    }
}
