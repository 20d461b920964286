/*
 * Groups values by a fingerprint key built from their character n-grams. Values that share the
 * same set of n-grams after normalisation, whatever their order or repetition, land in the same
 * multimap entry.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.collect.ArrayListMultimap;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NGramFingerprint implements FuzzyClustering {
  private static final String name = "NGramFingerprint";
  private final int ngramSize;

  public NGramFingerprint(int ngramSize) {
    this.ngramSize = ngramSize;
  }

  public NGramFingerprint() {
    this.ngramSize = 1;
  }

  @Override
  public ArrayListMultimap<String, String> processClusters(List<String> distinctDomainCount) {
    ArrayListMultimap<String, String> groups = ArrayListMultimap.create();
    distinctDomainCount.forEach(domainValue -> groups.put(generateNGramKey(domainValue), domainValue));
    return groups;
  }

  @Override
  public String getName() {
    return name;
  }

  private String cleanUp(String domainValue) {
    String alphaNumericPattern = "\\p{Punct}|\\p{Cntrl}|\\p{Space}";
    domainValue = domainValue.toLowerCase().replaceAll(alphaNumericPattern, "");
    return domainValue;
  }

  /**
   * With the default size 1, "Hello, World" is cleaned to "helloworld", and its distinct
   * characters, sorted, give the key "dehlorw"; "world hello" produces the same key.
   */
  private String generateNGramKey(String domain) {
    domain = this.cleanUp(domain);
    Set<String> ngrams = this.generateNGrams(domain, this.ngramSize);
    StringBuilder keyBuilder = new StringBuilder();
    Iterator ngramIterator = ngrams.iterator();

    while(ngramIterator.hasNext()) {
      keyBuilder.append((String) ngramIterator.next());    
    }

    return keyBuilder.toString();
  }

  private Set<String> generateNGrams(String value, int ngramSize) {
    // A TreeSet drops repeated n-grams and sorts the rest, which makes the key independent of
    // order; a value shorter than ngramSize yields no n-grams at all.
    Set<String> set = new TreeSet();
    char[] stringCharacters = value.toCharArray();

    for(int i = 0; i + ngramSize <= stringCharacters.length; ++i) {
      set.add(new String(stringCharacters, i, ngramSize));
    }
    return set;
  }
}
