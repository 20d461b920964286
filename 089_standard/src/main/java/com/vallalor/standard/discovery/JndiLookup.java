package com.vallalor.standard.discovery;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * JndiLookup provides direct access to JNDI-based DNS lookups.
 */
public final class JndiLookup {
    private static final Logger LOGGER = Logger.getLogger(JndiLookup.class.getName());
    private static final String SRV = "SRV";
    /**
     * Created once when the class loads. If creation fails, the first use throws
     * ExceptionInInitializerError and later uses fail with NoClassDefFoundError.
     */
    private static final DirContext INITIAL_CONTEXT = createInitialContext();

    private JndiLookup() {
        // hide the constructor
    }

    private static DirContext createInitialContext() {
        Hashtable<String, String> environment = new Hashtable<>();

        // Use the system DNS configuration
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        // A "dns:" URL with no server named uses the platform's configured DNS servers.
        environment.put(Context.PROVIDER_URL, "dns:");

        try {
            return new InitialDirContext(environment);
        } catch (NamingException ex) {
            throw new RuntimeException("Failed to create InitialDirContext for DNS lookup", ex);
        }
    }

    /**
     * Request the given query's SRV records from the "system" DNS resolver and create a linked list of entries
     * out of all of them.
     *
     * @param query The query string. By convention this is  _service._protocol.name. Must not be null.
     * @return The list of service entries found, or `null` if none were found.
     */
    static List<SrvEntry> srvQuery(String query) {
        try {
            // Only SRV is requested. get returns null when the name exists but has no SRV records.
            Attribute dnsResult = INITIAL_CONTEXT.getAttributes(query, new String[]{SRV}).get(SRV);
            if (dnsResult == null) {
                LOGGER.finest(String.format("Query %s has no SRV attribute; DNS entry is malformed or does not exist. " +
                        "Try using FQDN.", query));
                return null;
            }

            // If the attribute has no values this stays empty, and DnsLookup treats an empty list
            // like null.
            List<SrvEntry> entries = new LinkedList<>();
            NamingEnumeration<?> recordEnum = dnsResult.getAll();
            try {
                while (recordEnum.hasMore()) {
                    // Each value is the record text "priority weight port target". A malformed
                    // value throws IllegalArgumentException out of this method.
                    entries.add(new SrvEntry(recordEnum.next().toString()));
                }
            } finally {
                // Closing in finally also runs when parsing a record throws.
                recordEnum.close();
            }

            return entries;
        } catch (NameNotFoundException e) {
            // NXDOMAIN is reported as an exception
            LOGGER.finest(String.format("SRV query %s responded NXDOMAIN (not found). Try using FQDN.", query));
            // NXDOMAIN returns null, like the missing attribute, so callers see one "not found"
            // result.
            return null;
        } catch (NamingException ex) {
            // Other naming failures, such as an unreachable server, become unchecked exceptions.
            throw new RuntimeException("Exception during DNS SRV query: " + query, ex);
        }
    }

}
