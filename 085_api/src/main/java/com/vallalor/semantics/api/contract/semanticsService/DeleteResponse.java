/*
 * Reports whether the item targeted by a delete was found.
 */
package com.vallalor.semantics.api.contract.semanticsService;

public class DeleteResponse {
    public final boolean found;

    public DeleteResponse(boolean found) {
        this.found = found;
    }
}
