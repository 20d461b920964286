/*
 * Maps the error element of a v33 answer through JAXB: summary and detail are child elements in
 * that order, and the code is an attribute.
 */
package com.vallalor.maestro.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The error a REST API call answers with: its numeric code, a summary and the detail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "errorType", propOrder = {"summary", "detail"})
public class ErrorType {

    protected String summary;
    protected String detail;
    // A primitive int, so an answer without a code attribute reads as 0, and the code is always
    // written when marshalling.
    @XmlAttribute(name = "code")
    protected int code;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String value) {
        this.summary = value;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String value) {
        this.detail = value;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int value) {
        this.code = value;
    }
}
