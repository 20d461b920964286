/*
 * Holds the repeated datasource elements of a list answer; JAXB fills the field directly while
 * unmarshalling, since FIELD access is declared.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of datasources; the live list is returned, never null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataSourceListType", propOrder = {"datasource"})
public class DataSourceListType {

    protected List<DataSourceType> datasource;

    // There is no setter: to build a list, add to the returned list, which the first call creates
    // empty.
    public List<DataSourceType> getDatasource() {
        if (datasource == null) {
            datasource = new ArrayList<>();
        }
        return this.datasource;
    }
}
