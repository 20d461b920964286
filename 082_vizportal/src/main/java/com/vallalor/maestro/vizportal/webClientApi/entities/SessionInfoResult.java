/*
 * Jackson maps the result object to this: the user, site and server keys each become a nested
 * object of their own class, and other keys are skipped.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The "result" of getSessionInfo: the signed-in user, their site and the server's settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionInfoResult {
    /**
     * Any of the three stays null when its key is missing, so a partial answer shows up here as
     * null fields.
     */
    @JsonProperty("user")
    private User user;

    @JsonProperty("site")
    private Site site;

    @JsonProperty("server")
    private Server server;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }
}
