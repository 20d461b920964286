/*
 * Gives each standard string property its index among an event's standard properties.
 */
package com.elverel.telemetry.client;

enum StandardStringProperties {
    SITE_LUID {
        @Override
        int getTfbPropertyIndex() {
            return 1;
        }
    },
    ;

    abstract int getTfbPropertyIndex();
}
