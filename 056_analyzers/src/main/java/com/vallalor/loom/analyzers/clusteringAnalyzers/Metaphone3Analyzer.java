/*
 * Groups values by their Metaphone3 phonetic key, so values that encode to the same key of the
 * configured length share one multimap entry. The key length is either a default of 4 or is
 * converted from an integer step.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.collect.ArrayListMultimap;
import com.vallalor.loom.metaphone3.Metaphone3;

import java.util.List;

public class Metaphone3Analyzer implements FuzzyClustering {
    private final static String name = "Metaphone3";
    private final static int DEFAULT_KEY_LENGTH = 4;
    // Base key length for the 'step' conversion.
    private final static int MINIMUM_KEY_LENGTH = 2;

    private int keyLength;


    public Metaphone3Analyzer() {
        this.keyLength = DEFAULT_KEY_LENGTH;    
    }

    // The 'threshold' value input is actually a 'step'.
    public Metaphone3Analyzer(int threshold) {
        keyLength = thresholdToKeyLength(threshold);
    }

    /**
     * Step 0 gives length 6, step 2 gives the default 4 and step 4 gives 2.
     */
    private int thresholdToKeyLength(int threshold) {
        // covert 'step' value to key length 2 - 6.
        return MINIMUM_KEY_LENGTH + (5 - threshold - 1);
    }
    
    @Override
    public ArrayListMultimap<String, String> processClusters(List<String> distinctDomainCount) {
        // One encoder is reused for every value, so each value must be set, encoded and read in
        // that order before the next value replaces it.
        Metaphone3  encoder = new Metaphone3();
        ArrayListMultimap<String, String> metaphones = ArrayListMultimap.create();

        encoder.SetKeyLength(keyLength);

        distinctDomainCount.forEach(domainValue -> {
            encoder.SetWord(domainValue);
            encoder.Encode();
            metaphones.put(encoder.GetMetaph(), domainValue);
        });

        return metaphones;
    }

    @Override
    public String getName() {
        return name;
    }
}
