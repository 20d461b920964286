package com.vallalor.loom.nativeapi.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Flags that customize how the palette is used. */
public enum PaletteFlags {
  /** No flags are specified */
  paletteFlagNone("palette-flag-none"),

  /** The palette is used as a custom palette */
  paletteFlagCustom("palette-flag-custom"),

  /** The palette should not be used for quantitative data */
  paletteFlagNotQuantitative("palette-flag-not-quantitative"),

  /** The palette should not be used for categorical data */
  paletteFlagNotCategorical("palette-flag-not-categorical"),

  /** The palette should not be used for reference bands */
  paletteFlagNotReferenceBand("palette-flag-not-reference-band"),

  /** The palette should not be used for boxplots */
  paletteFlagNotBoxplot("palette-flag-not-boxplot"),

  /** The palette should not be used for a light-colored filled map */
  paletteFlagNotFilledMapLight("palette-flag-not-filled-map-light"),

  /** The palette should not be used for a dark-colored filled map */
  paletteFlagNotFilledMapDark("palette-flag-not-filled-map-dark"),

  /** The palette is the "legacy" version of a palette */
  paletteFlagLegacy("palette-flag-legacy"),

  /** The palette should be used as a heatmap or density color range */
  paletteFlagHeatmapDensity("palette-flag-heatmap-density"),

  /** The palette should only be used when dark mode is enabled */
  paletteFlagDarkMode("palette-flag-dark-mode"),

  /** The palette should be using theme colors instead of constant colors */
  paletteFlagTheme("palette-flag-theme"),

  /** The palette should only be used within workbooks */
  paletteFlagWorkbookOnly("palette-flag-workbook-only");

  /**
   * Each constant has its own fixed string, and these strings are the serialized form. Renaming a
   * constant is harmless, but editing a string stops forValue from reading values written under
   * the old string.
   */
  private String m_commandArgString;

  private PaletteFlags(String commandArgString) {
    m_commandArgString = commandArgString;
  }

  /**
   * Gets the value to use in native api commands.
   *
   * @return A string suitable for representing this enumerated value in native api commands.
   */
  @JsonValue
  public String getCommandArgString() {
    return m_commandArgString;
  }

  /**
   * This reverses getCommandArgString, so writing a constant and reading it back gives the same
   * constant. Matching is exact and case-sensitive, and a null input throws NullPointerException.
   * If two constants ever shared a string, the earlier one would always win.
   */
  @JsonCreator
  public static PaletteFlags forValue(String strValue) {
    for (PaletteFlags val : values()) {
      if (strValue.equals(val.getCommandArgString())) {
        return val;
      }
    }
    // Deserialization of any unlisted string ends with this unchecked exception.
    throw new RuntimeException("Unrecognized PaletteFlags value '" + strValue + "'");
  }
}
