package com.elverel.fuzzy;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.elverel.fuzzy.editDistance.DistanceMethod;
import com.elverel.fuzzy.editDistance.LevenshteinDistance;
import com.elverel.fuzzy.keybased.KeyBased;
import com.elverel.fuzzy.keybased.Metaphone3;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A method for automated fuzzy matching, using combination of key based and edit distance methods. Key based methods are used to quickly identify domain of searching and edit distance to find best
 * match.
 *
 */
public class FuzzyMatchImpl implements IFuzzyMatch {
    private static final Logger logger = LoggerFactory.getLogger(FuzzyMatchImpl.class);
    private final double m_defaultMatchThreshold = 0.85;
    private final int m_defaultMatchKeybasedKeylength = 2;
    /**
     * Rebuilt by each key-based run and read afterwards by runEDBasedMethodFromKeyBasedIndex, so
     * that run must come first.
     */
    private ListMultimap<String, String> domainMappings; 

    public FuzzyMatchImpl() {
    }

    @Override
    public Map<String, String> match(List<String> sourceValues, List<String> targetValues) {
        // Default threshold 0.85 with the hybrid method.
        return match(sourceValues, targetValues, FuzzyMethodType.HYBRID, m_defaultMatchThreshold);
    }

    @Override
    public Map<String, String> match(List<String> sourceValues, List<String> targetValues, FuzzyMethodType methodName, double threshold) {
        KeyBased keyBasedMethod = null;
        Map<String, String> matches = null;
        DistanceMethod distanceMethod;

        // METAPHONE takes the default branch, so it behaves exactly like HYBRID; only LEVENSHTEIN
        // skips the key-based step.
        switch (methodName) {
        case HYBRID:
            keyBasedMethod = new Metaphone3();
            // use edit distance based mapping to find best matches
            distanceMethod = new LevenshteinDistance();
            break;
        case LEVENSHTEIN:
            distanceMethod = new LevenshteinDistance();
            break;
        default:
            keyBasedMethod = new Metaphone3();
            distanceMethod = new LevenshteinDistance();
            break;
        }

        // Any exception is logged and swallowed, leaving matches null, so callers can get null
        // instead of a map.
        try {
            if (keyBasedMethod != null) {
              Map<String, String> index =
                  runKeyBasedMethod(sourceValues, targetValues, keyBasedMethod, m_defaultMatchKeybasedKeylength);
                matches = runEDBasedMethodFromKeyBasedIndex(index, distanceMethod, threshold);
            } else {
                matches = runEDBasedMethod(sourceValues, targetValues, distanceMethod, threshold);
            }
        } catch (Exception e) {
            logger.error("Error during fuzzy matching", e);
        }

        return matches;
    }

    @Override
    public Multimap<String, String> cluster(List<String> sourceValues, FuzzyMethodType methodName, double threshold) {
        throw new UnsupportedOperationException();
    }

    /**
     * Use initial key based index to construct likely match candidates for fuzzy matching
     * 
     * @param initialSourceIndex
     * @param method
     * @param threshold
     */
    private Map<String, String> runEDBasedMethodFromKeyBasedIndex(Map<String, String> initialSourceIndex, DistanceMethod method, double threshold) {
        // Concurrent map because the parallel stream writes from several threads; it rejects null
        // values, hence the null check before put.
        Map<String, String> matches = new ConcurrentHashMap<>();
        
        initialSourceIndex.keySet().parallelStream().forEach((String source) -> {
            // The candidates are only the targets whose key equals this source's key.
            String matchedCandidate = getMatchedCandidate(source, domainMappings.get(initialSourceIndex.get(source)), method, threshold);
            
            if (matchedCandidate != null) {
                matches.put(source,  matchedCandidate);
            }
        });

        return matches;
    }

    /**
     * Run edit distance based on all source and target pairs
     * 
     * @param sourceValues
     * @param targetValues
     * @param method
     * @param threshold
     */
    private Map<String, String> runEDBasedMethod(List<String> sourceValues, List<String> targetValues, DistanceMethod method, double threshold) {
        Map<String, String> matches = new ConcurrentHashMap<>();
        
        sourceValues.parallelStream().forEach((String source) -> {
            String matchedCandidate = getMatchedCandidate(source,targetValues, method, threshold);
            
            if (matchedCandidate != null) {
                matches.put(source,  matchedCandidate);
            }
        });
        
        return matches;
    }

    /**
     * Core method for getting matched words
     * 
     * @param source
     * @param targetValues
     * @param method
     * @param threshold
     */
    private String getMatchedCandidate(String source, List<String> targetValues, DistanceMethod method, double threshold) {
        double maxSimilarity = 0.0;
        String matchedCandidate = null;
        
        // Strict ">" keeps the first candidate among equally similar ones.
        for (String candidate : targetValues) {
            // Calculate available distance threshold based on word lengths
            int distanceThreshold = this.convertThresholdToDistance(source.length(), candidate.length(), threshold);
            // Skip calculation if there is no possibility of meeting the desired similarity
            boolean shouldCalculateDistance = distanceThreshold >=  Math.abs(candidate.length() - source.length());

            // Case-insensitive equal values are never returned as matches; comparison is
            // lower-cased.
            if (!candidate.equalsIgnoreCase(source) && shouldCalculateDistance) {
                double similarity = method.calculateSimilarity(source.toLowerCase(), candidate.toLowerCase());
                if (similarity > maxSimilarity) {
                    maxSimilarity = similarity;
                    matchedCandidate = candidate;
                }
            }
        }
        
        // Null when nothing was compared or the best score falls below threshold.
        if (maxSimilarity >= threshold) {
            return matchedCandidate;
        } else {
            return null;
        }
    }

    /**
     * Method returns most likely edit distance between two strings based on thresholds set.
     * 
     * @param str1Len: length of first string being matched
     * @param str2Len: length of second string being matched
     * @param threshold: percent of similarity
     */
    private int convertThresholdToDistance(int str1Len, int str2Len, double threshold) {
        // Example: threshold 0.85, lengths 6 and 7 give ceil(0.15*7)=2.
        return (int) Math.ceil((1 - threshold) * Math.max(str1Len, str2Len));
    }

    /**
     * Run key based method to provide an initial index into potential mappings
     * 
     * @param sourceValues
     * @param domain
     * @param method
     * @param keyLength
     */
    private Map<String, String> runKeyBasedMethod(List<String> sourceValues, List<String> domain, KeyBased method, int keyLength) {
        domainMappings = mappingsFromKeyBasedMethod(domain, method, keyLength);
        Map<String, String> mappings = new HashMap<>();     
        method.setKeyLength(keyLength);
       
        // Duplicate sources collapse into one HashMap entry.
        for (String source : sourceValues) {
            String sourceMetaphoneKey = method.generateKey(source);
            // Sources with an empty key are left out of the result entirely.
            if (sourceMetaphoneKey.length() > 0) {
                List<String> expectedValues = domainMappings.get(sourceMetaphoneKey);
                // Guava's get returns an empty list for an absent key, so sources whose key has no
                // target still enter the index and later find no candidate.
                if (expectedValues != null) {
                    // There is a potential match, so we put the source - metaphone key
                    // prepare for fuzzy matching.
                    mappings.put(source, sourceMetaphoneKey);
                }
            }
        }
        
        return mappings;
    }


    /**
     * Get mappings utilized by key based method to identify potential match domains
     * 
     * @param values
     * @param method
     * @param keyLength
     */
    private ArrayListMultimap<String, String> mappingsFromKeyBasedMethod(List<String> values, KeyBased method, int keyLength) {
        // Key length must be set before encoding so source and target keys are cut to the same
        // length.
        method.setKeyLength(keyLength);
        ArrayListMultimap<String, String> keyBasedMappings = ArrayListMultimap.create();

        // Sequential stream: every key comes from one shared encoder.
        values.stream().forEach((String v) -> {
            // Targets sharing a key group under it; duplicates are kept.
            keyBasedMappings.put(method.generateKey(v), v);
        });

        return keyBasedMappings;
    }
}
