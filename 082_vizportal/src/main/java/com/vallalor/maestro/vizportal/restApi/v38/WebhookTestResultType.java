/*
 * JAXB binding for a webhook test result, with the body as a required child element and id and
 * status as XML attributes.
 */
package com.vallalor.maestro.vizportal.restApi.v38;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "webhookTestResultType", propOrder = {
    "body"
})
public class WebhookTestResultType {

    // required = true marks the body element as mandatory in a schema generated from this class.
    @XmlElement(required = true)
    protected String body;
    @XmlAttribute(name = "id")
    protected String id;
    // Integer rather than int, so a missing status attribute reads as null instead of 0.
    @XmlAttribute(name = "status")
    protected Integer status;

    public String getBody() {
        return body;
    }

    public void setBody(String value) {
        this.body = value;
    }
    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer value) {
        this.status = value;
    }
}
