/*
 * Maps the pagination element of a paged answer through JAXB, with all three counts as attributes;
 * TsResponse places it first among its children.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * Where a page stands in a paged answer: its number, its size and how many items there are in all.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "paginationType")
public class PaginationType {

    /**
     * BigInteger reads any integer the attribute holds without overflow; callers that need an int
     * must narrow it themselves, and null stands for an absent attribute.
     */
    @XmlAttribute(name = "pageNumber")
    protected BigInteger pageNumber;
    @XmlAttribute(name = "pageSize")
    protected BigInteger pageSize;
    @XmlAttribute(name = "totalAvailable")
    protected BigInteger totalAvailable;

    public BigInteger getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(BigInteger value) {
        this.pageNumber = value;
    }

    public BigInteger getPageSize() {
        return pageSize;
    }

    public void setPageSize(BigInteger value) {
        this.pageSize = value;
    }

    public BigInteger getTotalAvailable() {
        return totalAvailable;
    }

    public void setTotalAvailable(BigInteger value) {
        this.totalAvailable = value;
    }
}
