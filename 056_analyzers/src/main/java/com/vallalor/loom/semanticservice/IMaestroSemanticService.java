package com.vallalor.loom.semanticservice;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** The data roles a session can use: their known values. */
public interface IMaestroSemanticService {

    /**
     * The values of a data role: each value's primary name mapped to all its names (synonyms,
     * the primary name among them). Empty for a role known by a pattern rather than by values.
     */
    Map<String, Set<String>> getDomainValues(SemanticRole semanticRole);

    /** The built-in data roles: id and name of each. */
    List<SemanticRole> getBuiltInSemanticRoles();
}
