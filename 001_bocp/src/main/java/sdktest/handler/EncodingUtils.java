/*
 * Adds nothing, and the private constructor blocks any instance.
 */
package sdktest.handler;

/** The sdktest APIs encode their query maps as the bocp ones do. */
public class EncodingUtils extends bocp.handler.EncodingUtils {

  private EncodingUtils() {
  }
}
