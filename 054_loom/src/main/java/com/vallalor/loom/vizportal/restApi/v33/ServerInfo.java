/*
 * A read-only XML binding of the server info reply, filled by unmarshalling straight into the
 * fields. The propOrder fixes the order of the child elements, and unset values stay null.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * The server's versions as its serverinfo call answers them: the product version and its build,
 * the REST API version, the platform and the flow document version its conductor runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "serverInfoType",
        propOrder = {"productVersion", "restApiVersion", "platform", "prepConductorSoftwareVersion"})
public class ServerInfo {

    // Without element annotations, each child element takes its field's name, for example
    // restApiVersion.
    protected ProductVersion productVersion;
    protected String restApiVersion;
    protected String platform;
    protected String prepConductorSoftwareVersion;

    public ProductVersion getProductVersion() {
        return productVersion;
    }

    public String getRestApiVersion() {
        return restApiVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPrepConductorSoftwareVersion() {
        return prepConductorSoftwareVersion;
    }

    /** The product version (e.g. 2025.1) with its build number as attribute. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "productVersionType")
    public static class ProductVersion {
        @XmlValue
        protected String value;
        @XmlAttribute(name = "build")
        protected String build;

        /**
         * Returns null when the element has no text.
         */
        public String getValue() {
            return value;
        }

        public String getBuild() {
            return build;
        }
    }
}
