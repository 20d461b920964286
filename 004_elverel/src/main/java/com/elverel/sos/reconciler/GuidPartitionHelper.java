package com.elverel.sos.reconciler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class for partitioning GUID processing by distributing them across a fixed hex-character
 * address space.
 */
public final class GuidPartitionHelper {

  private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

  private GuidPartitionHelper() {
    // Utility class.
  }

  /**
   * Generate all hex-character prefixes of the given depth.
   *
   * Depth 1 produces 16 prefixes: [0-f]. Depth 2 produces 256 prefixes: [0-f][0-f]. The caller
   * should set depth high enough that every prefix represents a small, manageable GUID subset.
   *
   * @param depth
   *          the number of hex characters in each prefix (a value below 1 yields an empty list)
   * @return a list of hex prefix strings in lexicographic order
   */
  public static List<String> generateHexPrefixes(final int depth) {
    // Zero or negative depth gives an empty list rather than a list holding one empty prefix.
    if (depth <= 0) {
      return Collections.emptyList();
    }
    // Starts from one empty prefix. Each pass appends every hex char, so depth d gives 16^d
    // entries, e.g. depth 3 gives 4096.
    List<String> prefixes = new ArrayList<>(Collections.singletonList(""));
    for (int i = 0; i < depth; i++) {
      // Presized to the exact count for the next level.
      List<String> next = new ArrayList<>(prefixes.size() * HEX_CHARS.length);
      for (String prefix : prefixes) {
        for (char c : HEX_CHARS) {
          next.add(prefix + c);
        }
      }
      prefixes = next;
    }
    // The returned list is read-only; callers must copy it before changing it.
    return Collections.unmodifiableList(prefixes);
  }
}
