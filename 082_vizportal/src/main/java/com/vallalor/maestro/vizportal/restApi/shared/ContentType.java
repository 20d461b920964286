/*
 * Maps each content kind to the path segment that url() returns.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

@SuppressWarnings("WeakerAccess")
public enum ContentType {
    Project (null),
    Workbook ("workbooks"),
    Datasource("datasources"),
    Flow("flows"),
    Database("databases"),
    Table("tables"),
    User("tableauUsers"),
    ;
    private String url;
    ContentType(final String url) { this.url = url; }
    /**
     * When no segment was given, the constant's name is used instead, so Project.url() returns
     * "Project" while Workbook.url() returns "workbooks".
     */
    public String url() { return url == null ? name() : url; }
}
