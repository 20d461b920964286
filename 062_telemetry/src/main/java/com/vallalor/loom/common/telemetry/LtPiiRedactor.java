/*
 * Masks IP addresses, URL hostnames and file paths in free text, but leaves the buildVersion,
 * osVersion and sanitizedExpression key=value segments as they are. A separate method masks email
 * addresses. Both methods return an empty string for null input.
 */
package com.vallalor.loom.common.telemetry;

import com.google.common.collect.ImmutableList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;

public class LtPiiRedactor {
    private static String IP_ADDRESS_REGEX = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}" +
            "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
    private static String HOSTNAME_REGEX = "(?<=https{0,1}\\:\\/\\/)([^\\/?#\\s]+)(?=[\\/?#\\s]|$)";
    private static String FILE_PATH_REGEX = "(?<=\\s|^|'|\")(?:\\/|(?:[A-Z]:\\\\))(\\S[^\\s|'|\"]+)";
    private static String BUILD_VERSION_REGEX = "(?:buildVersion=)(?:.*?)(?:;)";
    private static String OS_VERSION_REGEX = "(?:osVersion=)(?:.*?)(?:;)";
    /**
     * The (?s) flag lets this value span line breaks, which the build and OS version patterns
     * cannot do. Each pattern stops at the first semicolon.
     */
    private static String SANITIZED_EXPRESSION_REGEX = "(?:sanitizedExpression=)(?:(?s).*?)(?:;)";

    private static final String EMAIL_REGEX = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
    private static final Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX);
    public static final String REDACTED_EMAIL = "[REDACTED_EMAIL]";

    /**
     * Every piece of the split input gets these replacements in list order, so an IP address is
     * masked before the hostname pattern runs.
     */
    private static ImmutableList<Pair<String,String>> regexToRedacted = ImmutableList.of(
            Pair.of(IP_ADDRESS_REGEX, "[REDACTED_IP_ADDRESS]"),
            Pair.of(HOSTNAME_REGEX, "[REDACTED_HOSTNAME]"),
            Pair.of(FILE_PATH_REGEX, "[REDACTED_FILEPATH]")
    );
    private static ImmutableList<String> regexListToIgnore = ImmutableList.of(BUILD_VERSION_REGEX,
            SANITIZED_EXPRESSION_REGEX, OS_VERSION_REGEX);

    private static String regexStringToIgnore = String.join("|", regexListToIgnore);
    private static Pattern regexPatternToIgnore = Pattern.compile(regexStringToIgnore);

    public static String redact(String piiString) {
        if (piiString == null) {
            return "";
        }

        // Only the text between the ignored segments is redacted; the ignored segments are stitched back in afterwards.
        String[] stringsToRedactWithIgnoredRemoved = piiString.split(regexStringToIgnore, -1);
        for (int i = 0; i < stringsToRedactWithIgnoredRemoved.length; i++) {
            for (Pair<String, String> entry : regexToRedacted) {
                stringsToRedactWithIgnoredRemoved[i] = stringsToRedactWithIgnoredRemoved[i].replaceAll(entry.getKey(), entry.getValue());
            }
        }

        if (stringsToRedactWithIgnoredRemoved.length > 1) {
            String result = "";
            Matcher matcher = regexPatternToIgnore.matcher(piiString);

            // Split with limit -1 yields one more piece than there are matches. For example, "a
            // buildVersion=1; b" gives ["a ", " b"], and the loop puts each original match back
            // between its neighbouring pieces.
            int i = 0;
            while (matcher.find()) {
                result += stringsToRedactWithIgnoredRemoved[i++] + matcher.group();
            }
            result += stringsToRedactWithIgnoredRemoved[i];
            return result;
        } else {
            return stringsToRedactWithIgnoredRemoved[0];
        }
    }

    public static String redactEmails(String piiString) {
        if (piiString == null) {
            return "";
        }

        return EMAIL_PATTERN.matcher(piiString).replaceAll(REDACTED_EMAIL);
    }
}
