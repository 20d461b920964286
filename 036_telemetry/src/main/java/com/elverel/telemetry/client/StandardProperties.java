/*
 * Gives each standard property its wire name, which for every constant is the constant's name in
 * lower case, such as USER_EMAIL to "user_email". The documentation of TelemetryEvent's
 * setProperty(String, ...) overloads points to these names as property keys. Each string is
 * written out explicitly, so reordering or renaming constants leaves the emitted keys unchanged,
 * while editing a returned string changes the key that events carry.
 */
package com.elverel.telemetry.client;

/**
 * Every constant overrides the abstract getter, so a new constant must supply its own body or the
 * enum will not compile.
 */
public enum StandardProperties {
    /**
     * SITE_LUID also appears in StandardStringProperties, where it maps to numeric index 1 rather
     * than to a name string; the two enums are separate and nothing shown links them.
     */
    SITE_LUID {
        @Override
        public String getStandardPropertyName(){
            return "site_luid";
        }

    },
    DATASOURCE_LUID {
        @Override
        public String getStandardPropertyName(){
            return "datasource_luid";
        }

    },
    DOMAIN_ID {
        @Override
        public String getStandardPropertyName() {
            return "domain_id";
        }
    },
    DATASOURCE_IS_PUBLISHED {
        @Override
        public String getStandardPropertyName() {
            return "datasource_is_published";
        }
    },
    SITE_ROLE_ID {
        @Override
        public String getStandardPropertyName() {
            return "site_role_id";
        }
    },
    /**
     * SITE_ROLE and SITE_ROLE_ID are distinct keys, "site_role" and "site_role_id", so the two
     * values are stored side by side rather than one replacing the other.
     */
    SITE_ROLE {
        @Override
        public String getStandardPropertyName() {
            return "site_role";
        }
    },
    DATASOURCE_ID {
        @Override
        public String getStandardPropertyName() {
            return "datasource_id";
        }
    },
    WORKSHEET_ID {
        @Override
        public String getStandardPropertyName() {
            return "worksheet_id";
        }
    },
    SESSION_ID {
        @Override
        public String getStandardPropertyName() {
            return "session_id";
        }
    },
    SYSTEM_USER_ID {
        @Override
        public String getStandardPropertyName() {
            return "system_user_id";
        }
    },
    USER_ID {
        @Override
        public String getStandardPropertyName() {
            return "user_id";
        }
    },
    USER_EMAIL {
        @Override
        public String getStandardPropertyName() {
            return "user_email";
        }
    },
    USER_NAME {
        @Override
        public String getStandardPropertyName() {
            return "user_name";
        }
    },
    /**
     * The LUID and ID variants of user, workbook, site and datasource each have their own key, for
     * example "user_luid" and "user_id".
     */
    USER_LUID {
        @Override
        public String getStandardPropertyName(){
            return "user_luid";
        }
    },
    WORKBOOK_ID {
        @Override
        public String getStandardPropertyName() {
            return "workbook_id";
        }
    },
    WORKBOOK_LUID {
        @Override
        public String getStandardPropertyName() {
            return "workbook_luid";
        }
    },
    SITE_ID {
        @Override
        public String getStandardPropertyName() {
            return "site_id";
        }
    },
    FULFILLMENT_IDS {
        @Override
        public String getStandardPropertyName() {
            return "fulfillment_ids";
        }
    },
    ATR_CHAIN_IDS {
        @Override
        public String getStandardPropertyName() {
            return "atr_chain_ids";
        }
    },
    INSTALLATION_TYPE {
        @Override
        public String getStandardPropertyName() {
            return "installation_type";
        }
    },
    /**
     * The service, pod and cluster keys sit beside the product, process, library, OS, language,
     * locale and machine keys at the end of the list.
     */
    SERVICE_NAME {
        @Override
        public String getStandardPropertyName() {
            return "service_name";
        }
    },
    ONLINE_POD_UUID {
        @Override
        public String getStandardPropertyName() {
            return "online_pod_uuid";
        }
    },
    TSM_CLUSTER_ID {
        @Override
        public String getStandardPropertyName() {
            return "tsm_cluster_id";
        }
    },
    PRODUCT_VERSION {
        @Override
        public String getStandardPropertyName() {
            return "product_version";
        }
    },
    PRODUCT_NAME {
        @Override
        public String getStandardPropertyName() {
            return "product_name";
        }
    },
    PROCESS_ID {
        @Override
        public String getStandardPropertyName() {
            return "process_id";
        }
    },
    CLIENT_LIB_NAME {
        @Override
        public String getStandardPropertyName() {
            return "client_lib_name";
        }
    },
    OS_VERSION {
        @Override
        public String getStandardPropertyName() {
            return "os_version";
        }
    },
    OS_NAME {
        @Override
        public String getStandardPropertyName() {
            return "os_name";
        }
    },
    LANGUAGE {
        @Override
        public String getStandardPropertyName() {
            return "language";
        }
    },
    LOCALE {
        @Override
        public String getStandardPropertyName() {
            return "locale";
        }
    },
    MACHINE_ID {
        @Override
        public String getStandardPropertyName() {
            return "machine_id";
        }
    },
    /**
     * The semicolon ends the constant list; new constants must go above it, before the abstract
     * method.
     */
    ;

    /**
     * Callers get the key string from this method, not from name() or toString(), so this method
     * alone fixes what is emitted.
     */
    abstract public String getStandardPropertyName();
}
