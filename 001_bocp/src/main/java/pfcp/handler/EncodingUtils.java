/*
 * Exposes the inherited static encoders; the private constructor blocks instances and subclasses.
 */
package pfcp.handler;

/** The pfcp APIs encode their query maps as the bocp ones do. */
public class EncodingUtils extends bocp.handler.EncodingUtils {

  private EncodingUtils() {
  }
}
