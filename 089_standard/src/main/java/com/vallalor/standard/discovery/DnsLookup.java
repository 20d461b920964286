package com.vallalor.standard.discovery;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * DnsLookup provides a small set of DNS queries, support for DNS SRV records, and weighted random selection.
 */
final class DnsLookup {
    private static final Logger LOGGER = Logger.getLogger(DnsLookup.class.getName());
    private static final Random RANDOM = new Random();

    private DnsLookup() {
        // hide the constructor
    }

    /**
     * Query for the given SRV record, keep the entries with the lowest DNS RFC priority, and randomly select an
     * entry according to RFC weighting.
     *
     * @param srvQueryString The query string. By convention this is  _service._protocol.name. Must not be null.
     * @return The selected entry, or `null` if none were found.
     */
    static SrvEntry srvQuery(String srvQueryString) {
        Collection<SrvEntry> entries = srvQueryAll(srvQueryString);

        return selectSrvEntry(entries);
    }

    /**
     * Query for the given SRV record and sort by DNS RFC priority (ascending; lowest first). Return
     * all service entries that share the same lowest priority.
     *
     * @param srvQueryString The query string. By convention this is  _service._protocol.name. Must not be null.
     * @return The list of service entries having the best priority, or `null` if none were found.
     */
    static List<SrvEntry> srvQueryAll(String srvQueryString) {
        // Keep only the entries sharing the lowest priority
        List<SrvEntry> entries = bestBucket(JndiLookup.srvQuery(srvQueryString));

        return entries;
    }

    /**
     * Returns only the entries that share the smallest priority value, e.g. priorities 10, 10, 20
     * give the two entries with 10. Returns null for null or empty input, so callers have one
     * "nothing found" signal.
     */
    private static List<SrvEntry> bestBucket(Collection<SrvEntry> serviceEntries) {
        if (null != serviceEntries && !serviceEntries.isEmpty()) {
            Map<Integer, List<SrvEntry>> priorityBuckets = serviceEntries.stream()
                    .collect(Collectors.groupingBy(SrvEntry::getPriority));
            // getAsInt cannot fail here, because the non-empty check above guarantees at least one
            // key.
            return priorityBuckets.get(priorityBuckets.keySet().stream()
                    .mapToInt(v -> v)
                    .min().getAsInt());
        }

        return null;
    }

    private static SrvEntry selectSrvEntry(Collection<SrvEntry> srvBucket) {
        if (null == srvBucket || srvBucket.isEmpty()) {
            return null;
        }

        return selectWeightedRandomSrvEntry(srvBucket);
    }

    private static SrvEntry selectWeightedRandomSrvEntry(Iterable<SrvEntry> srvEntries) {
        // Lay out all entries on a contiguous scale, where each entry consumes its SRV weight within the total
        // SRV weight, starting with zero.
        //
        // Where two entries each have weight 1:
        //     A-record1:  [0, 1)
        //     A-record2:  [1, 2)
        //
        // Where the entries have weights 5 and 5, the bounds grow with the accumulated sum:
        //     A-record1:  [0, 5)
        //     A-record2:  [5, 10)
        //
        // The lower bounds are kept in a NavigableMap<lowerBound, record>, and a random value in [0, total) is
        // mapped to the entry with the greatest lower bound equal to or lower than it. So for example random
        // value "4" returns A-record1, and random value "9" returns A-record2.

        // create a map of lower-weight-bounds to srv-entries
        NavigableMap<Integer, SrvEntry> weightedMap = new TreeMap<>();
        // maxWeight ends as the sum of all weights, and each entry's key is the sum of the weights
        // before it. Weights 3 and 7 give keys 0 and 3 and a total of 10.
        int maxWeight = 0;
        for (SrvEntry srvEntry : srvEntries) {
            weightedMap.put(maxWeight, srvEntry);
            maxWeight += srvEntry.getWeight();
        }
        // SrvEntry clamps each weight to at least 1, so a non-empty input normally gives a
        // positive total here.
        if (maxWeight <= 0) {
            // no usable weights; fall back to the first entry
            LOGGER.finest("DNS SRV weight ignored, calls will not be distributed by weight. " +
                    "DNS server may be misconfigured or not RFC-compliant.");
            // The entry at key 0 is the first one iterated. firstEntry would be null for empty
            // input, which selectSrvEntry rules out.
            return weightedMap.firstEntry().getValue();
        }

        // find the entry where the lower bound is equal to or lower than the random value
        int randomWeight = RANDOM.nextInt(maxWeight);
        // nextInt gives 0..maxWeight-1 and key 0 always exists, so floorEntry finds an entry for
        // every draw.
        return weightedMap.floorEntry(randomWeight).getValue();
    }
}
