package com.elverel.fuzzy;

import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;

/**
 * 
 * Defines how fuzzy matching methods should operate
 *
 */
public interface IFuzzyMatch {
    
    /**
     * Perform fuzzy matching of input values using default configuration parameters
     * 
     * @param sourceValues
     * @param targetValues
     */
    public Map<String, String> match(List<String> sourceValues, List<String> targetValues);
    
    /**
     * Perform fuzzy matching on source values against target domain values
     * 
     * @param sourceValues : list of source values for matching
     * @param targetValues  : list of values to match against
     * @param methodName   : type of method to apply for fuzzy matching
     * @param threshold    : optional parameter for defining the threshold for what is considered a match
     * 
     * @return Map containing match pairs
     */
    public Map<String, String> match(List<String> sourceValues, List<String> targetValues, FuzzyMethodType methodName, double threshold);

    /**
     * Perform fuzzy matching on values to produce clusters of data values
     * 
     * @param values : list of values to cluster
     * @param methodName : method to apply for fuzzy matching
     * @param threshold : optional parameter for defining the threshold for what is considered a match
     * 
     * @return : collection of values mapped by give clusters, where key is the cluster by which the string value is compared.
     */
    public Multimap<String, String> cluster(List<String> values, FuzzyMethodType methodName, double threshold);
}
