/*
 * Checks that LtPiiRedactor.redact replaces IP addresses, URL hosts and file paths with bracketed
 * placeholders but leaves a buildVersion value as it is. It also checks that redact turns null
 * into an empty string and that redactEmails masks email addresses.
 */
package com.vallalor.loom.common.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LtPiiRedactorTest {
  @Test
  void redactsAddressesHostsPathsAndEmailsButKeepsIgnoredValues() {
    // The buildVersion value has the shape of an IP address, yet it must come through unchanged.
    assertEquals("connect to [REDACTED_IP_ADDRESS] via https://[REDACTED_HOSTNAME]/api file [REDACTED_FILEPATH]"
            + " buildVersion=10.1.2.3;",
        LtPiiRedactor.redact("connect to 10.0.0.12 via https://db.example.com/api file /home/ann/data.csv"
            + " buildVersion=10.1.2.3;"));
    // Null input gives an empty string, not null.
    assertEquals("", LtPiiRedactor.redact(null));
    assertEquals("mail [REDACTED_EMAIL] now", LtPiiRedactor.redactEmails("mail ann.lee@example.org now"));
  }
}
