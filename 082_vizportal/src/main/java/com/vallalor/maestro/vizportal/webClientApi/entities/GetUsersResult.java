/*
 * Jackson maps this from JSON, binding the annotated private fields by the keys they name; keys
 * not listed are skipped.
 */
package com.vallalor.maestro.vizportal.webClientApi.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The "result" of getSiteUsers: the users matched by the filter and how many there are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetUsersResult {
    /**
     * A primitive, so a missing totalCount reads as 0, while a missing users key leaves the list
     * null.
     */
    @JsonProperty("totalCount")
    private int totalCount;

    @JsonProperty("users")
    private List<User> users;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
