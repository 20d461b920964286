/*
 * Groups the data roles a user can pick into categories named BUILT_IN_CATEGORY or
 * CUSTOM_CATEGORY. The built-in roles are read from the semantic service passed in. The custom
 * category is never produced, because its method always throws the error that
 * MaestroSemanticService.noDataRoleServer builds.
 */
package com.vallalor.loom.semanticservice;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.List;

/** The data roles a user can pick, grouped in categories. */
public final class MaestroSemanticRoles {
    public static final String BUILT_IN_CATEGORY = "builtIn";
    public static final String CUSTOM_CATEGORY = "custom";

    private MaestroSemanticRoles() {
    }

    /** The built-in data roles the service knows, in one category. */
    public static List<MaestroSemanticRoleCategory> getBuiltInMaestroSemanticRoleCategories(IMaestroSemanticService semanticService) {
        // List.of gives a one-element list that cannot be changed, holding the roles exactly as
        // getBuiltInSemanticRoles returns them.
        return List.of(new MaestroSemanticRoleCategory(BUILT_IN_CATEGORY, semanticService.getBuiltInSemanticRoles()));
    }

    /**
     * The custom data roles of the server signed in to (the published ones, or with needPreview
     * also those not yet published). They live on the server's data role service, which no
     * client here reaches, so reading them fails.
     */
    public static MaestroSemanticRoleCategory getCustomSemanticRoleCategory(IMaestroSemanticService semanticService, boolean needPreview) {
        throw MaestroSemanticService.noDataRoleServer(null);
    }
}
