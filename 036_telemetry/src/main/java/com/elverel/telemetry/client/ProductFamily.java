package com.elverel.telemetry.client;

/**
 * ProductFamily represents a family of products to be reported as
 * part of all events sent using Telemetry.
 */
public enum ProductFamily {
    ONLINE {
        @Override
        byte getTfbPropertyIndex() {
            return 7;
        }
    },
    SERVER {
        @Override
        byte getTfbPropertyIndex() {
            return 5;
        }
    },
    DESKTOP {
        @Override
        byte getTfbPropertyIndex() {
            return 0;
        }
    },
    PUBLIC {
        @Override
        byte getTfbPropertyIndex() {
            return 6;
        }
    },
    ;

    /**
     * StartupInfo passes this index to the computed properties; values do not follow declaration
     * order, so reordering constants leaves them unchanged.
     */
    abstract byte getTfbPropertyIndex();

}
