/*
 * JAXB binding for a datasource element whose id, name and content URL are XML attributes, read
 * and written through the fields.
 */
package com.vallalor.loom.vizportal.restApi.v34;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A published datasource of the REST API 3.4: its id, name and content URL.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dataSourceType")
public class DataSourceType {

    /**
     * FIELD access makes JAXB bind these protected fields directly; the getters and setters serve
     * Java callers and are not what JAXB uses.
     */
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "contentUrl")
    protected String contentUrl;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String value) {
        this.contentUrl = value;
    }
}
