/*
 * Maps the credentials element of a REST API payload to and from XML through JAXB, with all three
 * values held as attributes of that one element.
 */
package com.vallalor.maestro.vizportal.restApi.v23;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The credentials a published datasource's connection signs in with: user name, password and
 * whether the server keeps them (embed). Unset values are left out of the payload.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionCredentialsType")
public class ConnectionCredentialsType {

    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "password")
    protected String password;
    /**
     * A Boolean rather than boolean so that null can mean unset: a null value writes no embed
     * attribute, and a missing attribute reads back as null, not false.
     */
    @XmlAttribute(name = "embed")
    protected Boolean embed;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public Boolean isEmbed() {
        return embed;
    }

    public void setEmbed(Boolean value) {
        this.embed = value;
    }
}
