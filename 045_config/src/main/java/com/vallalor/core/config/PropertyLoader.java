package com.vallalor.core.config;

import com.vallalor.core.config.util.URLUtils;
import com.vallalor.crypto.CryptoFactory;
import com.vallalor.crypto.util.IConfigurationCryptoProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class that loads properties from file(s) in a consistently specified order. Supports
 * merging properties and decrypting.
 */
public class PropertyLoader {
  private static final Logger LOGGER = LoggerFactory.getLogger(PropertyLoader.class);
  private final IPropertyFileLocationResolver m_resolver;

  /** Initialize loader with a resolver. */
  public PropertyLoader(IPropertyFileLocationResolver resolver) {
    this.m_resolver = resolver;
  }

  /** Load, merge and decrypt. */
  public Properties loadAndDecryptProperties() {
    Properties properties = collectProperties();
    // The decrypted values overwrite their encrypted originals under the same keys. Keys whose
    // values are not encrypted keep their loaded values.
    properties.putAll(decryptProperties(properties));
    LOGGER.info("Properties are decrypted");
    return properties;
  }

  /** Resolve property file paths, load the files and merge. */
  public Properties collectProperties() {
    Properties allProperties = new Properties();

    // Load property files
    List<Path> fileLocations = getPropertyFileLocations();
    // Later files overwrite keys from earlier ones, so the order the resolver returns sets which
    // file wins.
    for (Path fileLocation : fileLocations) {
      allProperties.putAll(loadProperties(fileLocation));
    }
    LOGGER.info("Properties are loaded and merged");
    return allProperties;
  }

  /**
   * Every returned location must be a file: URL. Any other URL makes the whole call fail with a
   * RuntimeException.
   */
  public List<Path> getPropertyFileLocations() {
    LOGGER.info("Resolving property file locations");
    // Resolve file location and parse to paths
    return Arrays.stream(m_resolver.resolvePropertyFileLocations())
        .map(url -> convertUrlStringToPath(url))
        .collect(Collectors.toList());
  }

  /** Load properties from a specific file. */
  public Properties loadProperties(Path path) {
    // A missing or unreadable file aborts the whole load. No file is skipped.
    try (InputStream propsStream = new FileInputStream(path.toFile())) {
      LOGGER.info("Loading properties: " + path);
      Properties properties = new Properties();
      properties.load(propsStream);
      return properties;
    } catch (FileNotFoundException nfe) {
      LOGGER.error("Properties file not found: " + path, nfe);
      throw new RuntimeException(nfe);
    } catch (IOException ex) {
      LOGGER.error("Could not load properties file: " + path, ex);
      throw new RuntimeException(ex);
    }
  }

  /** Decrypt a set of properties. */
  public Properties decryptProperties(Properties properties) {
    Properties decryptedProperties = new Properties();

    // The provider is built from the same merged properties it decrypts, so the crypto settings
    // must come from the loaded files.
    IConfigurationCryptoProvider cryptoProvider = CryptoFactory.initializeCrypto(properties);
    // Only entries whose key and value are both Strings are seen here.
    for (String key : properties.stringPropertyNames()) {
      String value = properties.getProperty(key);
      // Only encrypted entries are added, so the result holds just the changed keys.
      if (cryptoProvider.isEncryptedValue(value)) {
        LOGGER.info("Decrypting: {}", key);
        decryptedProperties.setProperty(
            key, String.valueOf(cryptoProvider.decryptValueIfNecessary(key, value)));
      }
    }
    return decryptedProperties;
  }

  private Path convertUrlStringToPath(String urlAsString) {
    try {
      return URLUtils.fileUrlToPath(urlAsString);
    } catch (IOException e) {
      LOGGER.error("Could not convert string to path", e);
      throw new RuntimeException(e);
    }
  }

  /** Responsible for resolving the locations of the properties files that need to be loaded. */
  public interface IPropertyFileLocationResolver {
    String[] resolvePropertyFileLocations();
  }
}
