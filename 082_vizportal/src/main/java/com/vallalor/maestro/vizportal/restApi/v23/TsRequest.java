/*
 * Root of the XML body marshalled for a v23 call; the empty type name makes its type anonymous, so
 * only the tsRequest element names it.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The request payload of the REST API calls that send one: here the datasource to publish.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"datasource"})
@XmlRootElement(name = "tsRequest")
public class TsRequest {

    // A null datasource writes an empty tsRequest element.
    protected DataSourceType datasource;

    public DataSourceType getDatasource() {
        return datasource;
    }

    public void setDatasource(DataSourceType value) {
        this.datasource = value;
    }
}
