/*
 * Keeps the array as given, without copying, so callers share it and can change it.
 */
package sdktest.model;

/** A file the service streams (a download or an import template): its bytes. */
public class StreamingResponseBody {

  private final byte[] bytes;

  public StreamingResponseBody(byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
