/*
 * Percent-encodes query values as UTF-8, one at a time or a whole collection at a time, before
 * Feign sees them.
 */
package bocp.handler;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Encodes the values of the query maps, which the interfaces hand to Feign with encoded = true,
 * so that Feign sends them as they are.
 */
public class EncodingUtils {

  protected EncodingUtils() {
  }

  /** Percent-encodes the value's text (a space as %20); null stays null and is left out. */
  public static String encode(Object parameter) {
    // URLEncoder writes a space as '+', which the replace turns into %20; a literal '+' is already
    // %2B and is kept, so "a b+c" becomes "a%20b%2Bc".
    return parameter == null ? null
        : URLEncoder.encode(String.valueOf(parameter), StandardCharsets.UTF_8).replace("+", "%20");
  }

  /**
   * Encodes each element. The "multi" format keeps them apart, so Feign repeats the parameter once
   * per element; any other format joins them with commas into one value.
   */
  public static Object encodeCollection(Collection<?> in, String collectionFormat) {
    if (in == null) {
      return null;
    }
    List<String> encoded = in.stream().map(EncodingUtils::encode).collect(Collectors.toList());
    // Joining happens after encoding, so the separating commas stay literal while commas inside
    // elements become %2C.
    return "multi".equals(collectionFormat) ? encoded : String.join(",", encoded);
  }
}
