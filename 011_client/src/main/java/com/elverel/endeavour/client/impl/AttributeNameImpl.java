/*
 * Models attribute names in two forms: standard names carry a numeric protocol key and a text
 * label, and custom names are free-form strings. Every standard name registers itself in a static
 * key-to-name map when it is constructed, and the public constants in Standard are those
 * registered entries. Lookups by key or by label therefore go through that map. Custom names come
 * from create and compare by their string; standard names compare by their key. The two forms
 * render differently in toString, which matters to callers that turn names into map keys.
 */
package com.elverel.endeavour.client.impl;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public abstract class AttributeNameImpl {

    /**
     * Creating these constants is what fills the lookup map. The map gains its entries only when
     * this class is first initialized, so a lookup made before any Standard constant is touched
     * finds nothing. Keys are distinct here; a repeated key would replace the earlier entry.
     */
    public static final class Standard {
        // Common attributes
        public static final AttributeNameImpl MACHINE_ID = new StandardAttributeName( 1, "machine_id");
        public static final AttributeNameImpl LOCALE = new StandardAttributeName( 7, "locale");
        public static final AttributeNameImpl LANGUAGE = new StandardAttributeName( 8, "language");

        // Machine attributes
        public static final AttributeNameImpl OS_TYPE = new StandardAttributeName( 2, "os_name");
        public static final AttributeNameImpl OS_VERSION = new StandardAttributeName( 3, "os_version");

        // Client attributes
        public static final AttributeNameImpl CLIENT_LIB_NAME = new StandardAttributeName( 13, "client_lib_name");
        public static final AttributeNameImpl PROCESS_ID = new StandardAttributeName( 4, "process_id");
        public static final AttributeNameImpl PRODUCT_NAME = new StandardAttributeName( 5, "product_name");
        public static final AttributeNameImpl PRODUCT_VERSION = new StandardAttributeName( 6, "product_version");

        // Server attributes
        public static final AttributeNameImpl TSM_CLUSTER_ID = new StandardAttributeName( 10, "tsm_cluster_id");
        public static final AttributeNameImpl ONLINE_POD_UUID = new StandardAttributeName( 9, "online_pod_uuid");
        public static final AttributeNameImpl SERVICE_NAME = new StandardAttributeName( 12, "service_name");
        public static final AttributeNameImpl INSTALLATION_TYPE = new StandardAttributeName( 20003, "installation_type");

        // Atr attributes
        public static final AttributeNameImpl ATR_CHAIN_IDS = new StandardAttributeName( 20001, "atr_chain_ids");
        public static final AttributeNameImpl FULFILLMENT_IDS = new StandardAttributeName( 20002, "fulfillment_ids");

        // Rep attributes
        public static final AttributeNameImpl SITE_LUID = new StandardAttributeName( 10002, "site_luid");
        public static final AttributeNameImpl SITE_ID = new StandardAttributeName( 10011, "site_id");
        public static final AttributeNameImpl WORKBOOK_LUID = new StandardAttributeName( 10005, "workbook_luid");
        public static final AttributeNameImpl WORKBOOK_ID = new StandardAttributeName( 10001, "workbook_id");
        public static final AttributeNameImpl USER_LUID = new StandardAttributeName( 10012, "user_luid");
        public static final AttributeNameImpl USER_NAME = new StandardAttributeName( 14, "user_name");
        public static final AttributeNameImpl USER_EMAIL = new StandardAttributeName( 15, "user_email");
        public static final AttributeNameImpl USER_ID = new StandardAttributeName( 10013, "user_id");
        public static final AttributeNameImpl SYSTEM_USER_ID = new StandardAttributeName( 10018, "system_user_id");
        public static final AttributeNameImpl SESSION_ID = new StandardAttributeName( 10003, "session_id");
        public static final AttributeNameImpl WORKSHEET_ID = new StandardAttributeName( 10010, "worksheet_id");
        public static final AttributeNameImpl DATASOURCE_ID = new StandardAttributeName( 10004, "datasource_id");

        public static final AttributeNameImpl SITE_ROLE = new StandardAttributeName( 10016, "site_role");
        public static final AttributeNameImpl SITE_ROLE_ID = new StandardAttributeName( 10017, "site_role_id");
        public static final AttributeNameImpl DOMAIN_ID = new StandardAttributeName( 10015, "domain_id");

        public static final AttributeNameImpl EVENT_ID = new StandardAttributeName( 1000, "event_id");
        public static final AttributeNameImpl DATASOURCE_LUID = new StandardAttributeName( 10014, "datasource_luid");
        public static final AttributeNameImpl DATASOURCE_IS_CUBE = new StandardAttributeName( 10009, "datasource_is_cube");
        public static final AttributeNameImpl DATASOURCE_IS_EXTRACT = new StandardAttributeName( 10007, "datasource_is_extract");
        public static final AttributeNameImpl DATASOURCE_IS_LEGACY = new StandardAttributeName( 10008, "datasource_is_legacy");
        public static final AttributeNameImpl DATASOURCE_IS_PUBLISHED = new StandardAttributeName( 10006, "datasource_is_published");
    }

    /**
     * Returns null rather than throwing when no standard name has this key, because it reads the
     * HashMap directly.
     */
    public static AttributeNameImpl getStandardAttributeName(long protocolNameKey) {
        return StandardAttributeName.get(protocolNameKey);
    }

    /**
     * Unlike the key lookup, a missing label throws a RuntimeException naming the label.
     */
    static AttributeNameImpl getStandardAttributeByLabel(String value) {
        return StandardAttributeName.getByLabel(value);
    }

    /**
     * Always builds a new custom name without checking the standard labels, so create("user_id")
     * stays distinct from Standard.USER_ID.
     */
    public static AttributeNameImpl create(String name) {
        return new CustomAttributeName(name);
    }

    public abstract boolean isCustom();
    public abstract boolean isValid();

    static final class CustomAttributeName extends AttributeNameImpl {
        private final String name;

        CustomAttributeName(String name) {
            this.name = name;
        }

        public boolean isCustom() { return true; }
        /**
         * Null or empty names are reported as invalid rather than rejected at creation; a null
         * name also makes equals and hashCode throw, since both dereference it.
         */
        public boolean isValid() { return !Strings.isNullOrEmpty(name); }
        public String toString() { return name; }

        public String getName() { return name; }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            // The exact class comparison means a custom name never equals a standard name, even
            // when the text matches.
            if (obj == null || obj.getClass() != CustomAttributeName.class) {
                return false;
            }

            return name.equals(((CustomAttributeName)obj).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    static class StandardAttributeName extends AttributeNameImpl {
        private final long protocolKey;
        private final String label;
        /**
         * Shared registry filled by the constructor; it is the only source for get and getByLabel.
         */
        private static Map<Long, StandardAttributeName> map = new HashMap<>();

        static StandardAttributeName get(long protocolKey) {
            return map.get(protocolKey);
        }

        static StandardAttributeName getByLabel(String label) {
            // Linear scan over every registered name, so the cost grows with the number of
            // standard names; the first label match wins.
            for (Long key : map.keySet()) {
                StandardAttributeName s = map.get(key);
                if (s.label.equals(label)) {
                    return s;
                }
            }
            throw new RuntimeException(String.format("Value does not exist in Standard Attribute Map: %s", label));
        }

        StandardAttributeName(long protocolKey, String name) {
            this.protocolKey = protocolKey;
            this.label = name;
            // Registration is a side effect of construction, so any new StandardAttributeName, not
            // only the Standard constants, is added to the map and can replace an entry with the
            // same key.
            map.put(protocolKey, this);
        }

        long getProtocolKey() { return this.protocolKey; }
        String getLabel() { return this.label; }

        public boolean isCustom() { return false; }
        public boolean isValid() { return true; }
        /**
         * Renders as label(key): USER_EMAIL prints "user_email(15)". This is the text other code
         * gets from String.valueOf on a standard name.
         */
        public String toString() { return String.format("%s(%s)", this.label, this.protocolKey); }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj == null || obj.getClass() != StandardAttributeName.class) {
                return false;
            }

            // Equality rests on the key alone; the label is not compared.
            return protocolKey == ((StandardAttributeName)obj).protocolKey;
        }

        @Override
        public int hashCode() {
            // Narrows the key to int. Every shown key fits, e.g. 20003 hashes to 20003, and equal
            // keys always give equal hashes.
            return (int) protocolKey;
        }
    }
}
