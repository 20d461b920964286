/*
 * Reports a coarse operating-system name and a major.minor version. Both are computed once on
 * first use and then cached. The name comes from the SystemUtils checks and the version from the
 * os.version property.
 */
package com.elverel.endeavour.client.impl;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;

public class OperatingSystem {
  private static final Logger logger = EndeavourLoggerFactory.getLogger(OperatingSystem.class);

  private final String name;
  private final String version;

  private OperatingSystem(String name, String version) {
    this.name = name;
    this.version = version;
  }

  public static String getOsName() {
    return osSupplier.get().name;
  }

  public static String getOsVersion() {
    return osSupplier.get().version;
  }

  /**
   * Memoized, so detection runs only on the first getOsName or getOsVersion call, and every later
   * call from any thread gets the same instance.
   */
  private static final Supplier<OperatingSystem> osSupplier = Suppliers.memoize(
    new Supplier<OperatingSystem>() {
      @Override
      public OperatingSystem get() {
        return new OperatingSystem(computeOsName(), computeOsVersion());
      }
    });


  private static String computeOsName() {
    if (SystemUtils.IS_OS_WINDOWS) {
      return "windows";
    }
    if (SystemUtils.IS_OS_LINUX) {
      return "linux";
    }
    if (SystemUtils.IS_OS_MAC) {
      return "osx";
    }
    // Any platform other than these three yields a null name.
    return null;
  }

  private static String computeOsVersion() {
    // Splits on literal dots. For example, "10.15.7" gives major 10 and minor 15, so the result is
    // "10.15", while "6" alone gives "6.0".
    final String[] ver = getSystemProperty("os.version").split("\\.");
    return String.format("%s.%s", getVersionNumber(ver, 0), getVersionNumber(ver, 1));
  }

  private static String getVersionNumber(final String[] version, final int index) {
    return version.length > index ? version[index] : "0";
  }

  private static String getSystemProperty(final String key) {
    String value = "";
    try {
      value = System.getProperty(key);
    } catch (SecurityException e) {
      // When access is denied, the empty-string default is returned after logging.
      logger.error("Cannot access system property {} ", key, e);
    }

    return value;
  }
}
