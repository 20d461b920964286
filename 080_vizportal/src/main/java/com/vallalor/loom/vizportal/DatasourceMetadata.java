/*
 * Holds the two strings that DatasourcePublishUtil.publish fills from the listed datasource: its
 * id as luid and its content URL as dbname.
 */
package com.vallalor.loom.vizportal;

/**
 * What a publish reports of the published datasource: its id on the server and the name the server
 * stores it under (its content URL), which a connection to it opens as its dbname.
 */
public class DatasourceMetadata {
    public final String luid;
    public final String dbname;

    public DatasourceMetadata(String luid, String dbname) {
        this.luid = luid;
        this.dbname = dbname;
    }
}
