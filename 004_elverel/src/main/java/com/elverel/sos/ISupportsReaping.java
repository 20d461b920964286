/*
 * Reaps items and returns them as a list of strings.
 */
package com.elverel.sos;

import java.util.List;

public interface ISupportsReaping {
    List<String> reapItems();
}
