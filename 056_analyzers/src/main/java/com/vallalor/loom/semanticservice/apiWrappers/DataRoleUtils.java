/*
 * Answers questions about a data role by looking its id up in the in-process detector. A known id
 * is a built-in role, an unknown id is a custom role, and a known id whose concept has the
 * geographic object concept is a place role. The published-id lookup always answers null.
 */
package com.vallalor.loom.semanticservice.apiWrappers;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.semanticservice.MaestroSemanticService;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.semantics.detection.LocalSemanticsDetectionService;

/** Questions about a data role that its id answers. */
public final class DataRoleUtils {
    /** The object concept of the built-in roles whose values are places. */
    public static final String GEOGRAPHIC_OBJECT_CONCEPT = "geographic";

    private DataRoleUtils() {
    }

    /** A role the user published (not a built-in one). */
    public static boolean isCustomSemanticRole(SemanticRole semanticRole) {
        // A null id counts as not custom; the role itself must not be null.
        return semanticRole.getId() != null
            && LocalSemanticsDetectionService.INSTANCE.getFieldConcept(semanticRole.getId()) == null;
    }

    /** A built-in role whose values are places (countries, states, cities ...). */
    public static boolean isGeographicSemanticRole(SemanticRole semanticRole, VizportalAdaptor vizportalAdaptor) {
        var concept = LocalSemanticsDetectionService.INSTANCE.getFieldConcept(semanticRole.getId());
        // The constant comes first in equals, so a concept without an object concept uri gives
        // false rather than throwing.
        return concept != null && GEOGRAPHIC_OBJECT_CONCEPT.equals(concept.objectConceptUri);
    }

    /** The id of the project's published data role of that name: none, as no data role server is reachable here. */
    public static String getExistingDataRoleId(MaestroSemanticService semanticService, String projectName, String dataRoleName) {
        return null;
    }
}
