/*
 * Removes stack-trace lines first, then replaces each absolute path with its last segment; the
 * order matters because trace lines hold file names that the path pattern would otherwise shorten.
 */
package com.vallalor.loom.rest.api;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Cleans error texts before they leave the program in a response: stack-trace lines are dropped and
 * absolute file paths of this machine are cut to their file names. A bean of {@code AppConfig}.
 */
public class ErrorSanitizer {
  /**
   * Matches a whole line like "\tat com.x.Y.run(Y.java:12)" together with its line break, so no
   * blank line is left behind.
   */
  private static final Pattern STACK_LINE = Pattern.compile("(?m)^\\s*at [\\w$.<>]+\\(.*\\)\\s*$\\R?");
  /**
   * Needs a root ("/" or a drive such as "C:\"), at least one directory and a final segment, which
   * is captured. "/opt/app/x.yml" becomes "x.yml" and "C:\data\in.csv" becomes "in.csv". "/tmp"
   * alone is kept, and so are the "//" of a URL and a "/" right after a word, dot, tilde,
   * backslash or hyphen.
   */
  private static final Pattern ABSOLUTE_PATH =
      Pattern.compile("(?<![\\w.~\\\\-]|:/)(?:[A-Za-z]:\\\\|/)(?:[^\\s/\\\\:*?\"<>|]+[/\\\\])+([^\\s/\\\\:*?\"<>|]+)");

  /** The locale is that of the request the text answers; the text is already in its language. */
  public String sanitize(String message, Locale locale) {
    // Null passes through, so a message-less exception still gives an Error with a null message.
    if (message == null) {
      return null;
    }
    String withoutStack = STACK_LINE.matcher(message).replaceAll("");
    // "$1" keeps only the final segment; trim drops whitespace left at the ends by removed lines.
    return ABSOLUTE_PATH.matcher(withoutStack).replaceAll("$1").trim();
  }
}
