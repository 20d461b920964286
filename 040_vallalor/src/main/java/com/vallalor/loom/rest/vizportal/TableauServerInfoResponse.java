/*
 * A mutable wrapper that serializes one nested object under the key tableauServerInfo.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.rest.api.configuration.TableauServerInfo;

/**
 * REST response holding the signed-in server's info; null when there is none.
 */
public class TableauServerInfoResponse {

    /**
     * Stays null until the setter is called, and it is serialized as null when no server is signed
     * in.
     */
    @JsonProperty
    private TableauServerInfo tableauServerInfo;

    public TableauServerInfo getTableauServerInfo() {
        return tableauServerInfo;
    }

    public void setTableauServerInfo(TableauServerInfo tableauServerInfo) {
        this.tableauServerInfo = tableauServerInfo;
    }
}
