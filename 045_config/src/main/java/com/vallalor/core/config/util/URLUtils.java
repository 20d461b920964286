package com.vallalor.core.config.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Path;

public class URLUtils {
  private static final String FILE_PROTOCOL_NAME = "file";

  /** If the urlString represents a file URL, it is converted to a Path. */
  public static Path fileUrlToPath(String urlString) throws IOException {
    return fileUrlToFile(urlString).toPath();
  }

  /** If the urlString represents a file URL, it is converted to a File. */
  public static File fileUrlToFile(String urlString) throws IOException {
    // A malformed string throws MalformedURLException, which is an IOException.
    return fileUrlToFile(new URL(urlString));
  }

  /** If url represents a file URL, it is converted to a File. */
  public static File fileUrlToFile(URL url) throws IOException {
    // Only file: URLs are accepted. Others throw FileNotFoundException.
    if (!FILE_PROTOCOL_NAME.equals(url.getProtocol())) {
      throw new FileNotFoundException("Url is not a file url: " + url);
    }
    try {
      URI uri = new URI(url.toString().replace(" ", "%20")); // encode spaces so the URI parses
      // The scheme-specific part is percent-decoded. For example, "file:/opt/my conf/a.properties"
      // becomes "/opt/my conf/a.properties".
      return new File(uri.getSchemeSpecificPart());
    } catch (URISyntaxException ex) {
      // The fallback uses the raw path, so any percent escapes are left undecoded.
      return new File(url.getFile());
    }
  }
}
