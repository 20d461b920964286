package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.SetMultimap;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FuzzyClusteringAnalyzerUtils {
  /**
   * Builds a lookup from each synonym to its primary, skipping null primaries. If two synonyms
   * differ only in case, the later one wins.
   */
  public static Map<String, String> createSynonymToPrimaryMapping(Map<String, Set<String>> primaryToSynonym) {
    // The case-insensitive order makes lookups ignore case, so "ABC" finds the key stored as
    // "abc".
    final Map<String, String> mappings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    primaryToSynonym.entrySet().stream()
      .filter(primary -> primary.getKey() != null)
      .forEach(primary -> primary.getValue().stream()
      .forEach(synonym -> {
        // A synonym that is itself a primary maps to itself rather than to the primary that lists
        // it, so primaries are never folded into each other.
        if(primaryToSynonym.containsKey(synonym))
          mappings.put(synonym.toLowerCase(), synonym);
        else
          mappings.put(synonym.toLowerCase(), primary.getKey());
      }));

    return mappings;
  }

  /**
   * Regroups the matches and the valid domains under their primary keys.
   */
  public static Multimap<String, String> getDomainsToPrimaryKeyMappings(
    final Set<String> validDomains,
    final Map<String, String> synonymToPrimaryMapping,
    final Multimap<String, String> matches) {

    // LinkedHashMultimap keeps insertion order and drops repeated key/value pairs. matches.keys()
    // yields a domain once per match, so those repeats are absorbed here.
    final SetMultimap<String, String> finalGroups = LinkedHashMultimap.create();
    final SetMultimap<String, String> validDomainGroups = LinkedHashMultimap.create();

    // for each source domain match, find corresponding entry in synonym to primary mapping
    matches.keys().forEach(domain -> {
      if (synonymToPrimaryMapping.containsKey(domain)) {
        // associated primary value in matches.
        matches.get(domain).stream()
          .forEach(domainMatch -> finalGroups.put(synonymToPrimaryMapping.get(domain), domainMatch));
      } else {
        // domain is likley primary key, retain domain to match in finalGroups
        finalGroups.putAll(domain, matches.get(domain));
      }
    });

    // populate valid domains to primary mapping using case-insensitive synonym to primary map.
    validDomains.forEach(domain -> validDomainGroups.put(synonymToPrimaryMapping.getOrDefault(domain, domain), domain));

    // iterate through each primary key in valid domains mapping
    validDomainGroups.keySet().stream().forEach(domain -> {
      // if the mapped primary value is not among the valid domains and has no group yet
      if (!validDomains.stream().anyMatch(synonymToPrimaryMapping.getOrDefault(domain, domain)::equalsIgnoreCase)
       && !finalGroups.keySet().contains(synonymToPrimaryMapping.getOrDefault(domain, domain))) {
        // retrieve matches for the input domain
        final Set<String> group = validDomainGroups.get(domain);
        // only retain the entries which are keys of the synonym mapping.
        group.retainAll(synonymToPrimaryMapping.keySet());
        // use the first remaining entry as key for the associated values in the output mapping.
        finalGroups.putAll(group.iterator().next(), validDomainGroups.get(domain));
      } else {
        finalGroups.putAll(synonymToPrimaryMapping.getOrDefault(domain, domain), validDomainGroups.get(domain));
      }
    });

    return finalGroups;
  }
}
