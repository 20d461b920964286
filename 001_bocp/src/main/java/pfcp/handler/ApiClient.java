/*
 * Reuses the bocp client setup unchanged, passing the base path straight through.
 */
package pfcp.handler;

/** Builds the pfcp API clients; they are made as the bocp ones are. */
public class ApiClient extends bocp.handler.ApiClient {

  public ApiClient(String basePath) {
    super(basePath);
  }
}
