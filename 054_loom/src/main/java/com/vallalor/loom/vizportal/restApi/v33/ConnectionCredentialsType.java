/*
 * An XML binding in which each credential value is written as an attribute of the element. Fields
 * are bound directly, and getters and setters only read and store them.
 */
package com.vallalor.loom.vizportal.restApi.v33;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The credentials of one connection: user name, password, whether to embed them and whether the
 * connection signs in with OAuth. Unset values are left out of the payload.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "connectionCredentialsType")
public class ConnectionCredentialsType {

    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "password")
    protected String password;
    /**
     * Boolean wrappers can be null, so an unset flag is left out of the XML instead of being
     * written as false.
     */
    @XmlAttribute(name = "embed")
    protected Boolean embed;
    @XmlAttribute(name = "oAuth")
    protected Boolean oAuth;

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

    /**
     * May return null when the flag was never set; unboxing that into a boolean throws.
     */
    public Boolean isEmbed() {
        return embed;
    }

    public void setEmbed(Boolean value) {
        this.embed = value;
    }

    public Boolean isOAuth() {
        return oAuth;
    }

    public void setOAuth(Boolean value) {
        this.oAuth = value;
    }
}
