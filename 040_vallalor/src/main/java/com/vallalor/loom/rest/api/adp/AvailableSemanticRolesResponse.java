/*
 * A getter/setter bean that holds the built-in roles as a list of categories and the custom roles
 * as one category, with an Error slot beside both.
 */
package com.vallalor.loom.rest.api.adp;

import com.vallalor.loom.rest.api.Error;
import com.vallalor.loom.semanticservice.MaestroSemanticRoleCategory;

import java.util.List;

/**
 * The data roles a user can pick: the built-in ones by category, the custom ones of the server
 * signed in to, and the error met reading the custom ones.
 */
public class AvailableSemanticRolesResponse {
    private List<MaestroSemanticRoleCategory> builtIn;
    /**
     * A single category, not a list, so all custom roles sit together under it.
     */
    private MaestroSemanticRoleCategory custom;
    /**
     * Kept beside the role fields rather than in place of them, so one response can hold built-in
     * roles and an error at once.
     */
    private Error error;

    public List<MaestroSemanticRoleCategory> getBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(List<MaestroSemanticRoleCategory> builtIn) {
        this.builtIn = builtIn;
    }

    public MaestroSemanticRoleCategory getCustom() {
        return custom;
    }

    public void setCustom(MaestroSemanticRoleCategory custom) {
        this.custom = custom;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
