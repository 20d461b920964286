/*
 * Turns a wildcard name pattern into a case-insensitive regular expression by quoting runs of
 * literal characters and translating each wildcard.
 */
package com.vallalor.loom.nodeLoaders;

import java.util.regex.Pattern;

final class PatternUtils {
    private PatternUtils() {
    }

    /**
     * A case-insensitive pattern for a name pattern where '*' stands for any characters and '?' for
     * one; every other character stands for itself. For example "orders_*.csv" matches
     * "Orders_2024.CSV".
     */
    static Pattern buildCaseInsensitivePattern(String namePattern) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (char c : namePattern.toCharArray()) {
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    // Quoting a whole run keeps characters such as '.' literal; "a.b*" becomes
                    // \Qa.b\E.* as a regular expression.
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        // DOTALL lets the wildcards match line breaks too; UNICODE_CASE extends case folding
        // beyond ASCII.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }
}
