/*
 * Holds the current user's profile as read from JSON by Jackson, with unknown keys skipped. Each
 * field is bound to its JSON key by annotation, and several Java names differ from those keys:
 * userName comes from "username", and the id field is read and written through getUserId and
 * setUserId. Two flags use the Boolean wrapper and are null when the key is missing. The
 * showPrepConductorAwareness flag is a primitive and falls back to false.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User
{
    /**
     * The JSON key is all lowercase "username", while the field and its accessors use userName;
     * the annotation is what links them.
     */
    @JsonProperty("username")
    private String userName;

    /**
     * Serialized as "id" but exposed to Java callers as the user id through getUserId and
     * setUserId.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("systemUserId")
    private String systemUserId;

    /**
     * Jackson fills this from the "luid" key through the annotated field, and getUserLuid reads
     * it.
     */
    @JsonProperty("luid")
    private String luid;

    @JsonProperty("domainName")
    private String domainName;

    @JsonProperty("domainId")
    private String domainId;

    /**
     * A Boolean wrapper, so it is null when the payload omits the key; unboxing it straight into a
     * boolean would then throw NullPointerException.
     */
    @JsonProperty("canWebEditFlow")
    private Boolean canWebEditFlow;

    @JsonProperty("locale")
    private String locale;

    @JsonProperty("language")
    private String language;

    @JsonProperty("displayName")
    private String displayName;

    @JsonProperty("userImageUrl")
    private String userImageUrl;

    @JsonProperty("siteRoleId")
    private String siteRoleId;

    /**
     * A primitive, unlike the two Boolean flags, so a missing key yields false rather than null.
     */
    @JsonProperty("showPrepConductorAwareness")
    private boolean showPrepConductorAwareness;

    /**
     * Tri-state like canWebEditFlow: true, false, or null when the key is absent.
     */
    @JsonProperty("canUsePrepAgent")
    private Boolean canUsePrepAgent;

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserId()
    {
        return id;
    }

    public String getSiteRoleId()
    {
        return siteRoleId;
    }

    public void setSiteRoleId(String siteRoleId)
    {
        this.siteRoleId = siteRoleId;
    }

    public void setUserId(String userId)
    {
        id = userId;
    }

    public String getSystemUserId()
    {
        return systemUserId;
    }

    public void setSystemUserId(String systemUserId)
    {
        this.systemUserId= systemUserId;
    }

    public String getUserLuid() {
        return luid;
    }

    public void setUserLuid() {
        this.luid = luid;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    public String getDomainId()
    {
        return domainId;
    }

    public void setDomainId(String domainId)
    {
        this.domainId = domainId;
    }

    public Boolean getCanWebEditFlow()
    {
        return canWebEditFlow;
    }

    public void setCanWebEditFlow(Boolean canWebEditFlow)
    {
        this.canWebEditFlow = canWebEditFlow;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public String getLocale()
    {
        return this.locale;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getLanguage()
    {
        return this.language;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setUserImageUrl(String userImageUrl)
    {
        this.userImageUrl = userImageUrl;
    }

    public String getUserImageUrl()
    {
        return userImageUrl;
    }

    public boolean getShowPrepConductorAwareness()
    {
        return showPrepConductorAwareness;
    }

    public void setShowPrepConductorAwareness(boolean showPrepConductorAwareness)
    {
        this.showPrepConductorAwareness = showPrepConductorAwareness;
    }

    public Boolean getCanUsePrepAgent()
    {
        return canUsePrepAgent;
    }

    public void setCanUsePrepAgent(Boolean canUsePrepAgent)
    {
        this.canUsePrepAgent = canUsePrepAgent;
    }
}
