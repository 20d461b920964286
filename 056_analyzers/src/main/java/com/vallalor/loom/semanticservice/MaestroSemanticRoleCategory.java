/*
 * Immutable holder of a category name and its roles. The list is held as passed, not copied, so
 * later changes the caller makes to it show through getSemanticRoles.
 */
package com.vallalor.loom.semanticservice;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.List;

/** A named group of data roles, as the data role picker lists them. */
public class MaestroSemanticRoleCategory {
    private final String name;
    private final List<SemanticRole> semanticRoles;

    public MaestroSemanticRoleCategory(String name, List<SemanticRole> semanticRoles) {
        this.name = name;
        this.semanticRoles = semanticRoles;
    }

    public String getName() {
        return name;
    }

    public List<SemanticRole> getSemanticRoles() {
        return semanticRoles;
    }
}
