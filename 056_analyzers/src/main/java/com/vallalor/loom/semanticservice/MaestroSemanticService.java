/*
 * Serves a session's data roles from the in-process detector LocalSemanticsDetectionService.
 * Built-in roles are the detector's field concepts, and a role's values come from the value
 * concepts of its field concept. Those values can be read through a map of values by role id that
 * the factory shares between services. Publishing and updating custom roles always fail with the
 * one error noDataRoleServer builds. getAuthInfo only reports whether the adaptor holds a server
 * sign-in, which SemanticServiceType turns into SERVER or LOCAL.
 */
package com.vallalor.loom.semanticservice;

import com.elverel.expressions.common.I18nString;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.vizportal.exceptions.VizportalPublishDataRoleException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.semantics.api.contract.fieldConceptService.FieldConcept;
import com.vallalor.semantics.api.contract.name.Name;
import com.vallalor.semantics.api.contract.valueConcept.ValueConcept;
import com.vallalor.semantics.detection.LocalSemanticsDetectionService;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data roles of a session: the built-in ones from the in-process detector. Custom data roles
 * live on the server the adaptor is signed in to; no data role server is reachable from here.
 */
public class MaestroSemanticService implements IMaestroSemanticService {
    /**
     * May be null, in which case getAuthInfo reports no sign-in.
     */
    private final VizportalAdaptor vizportalAdaptor;
    /** Data role values by role id, shared between services; null reads them on every call. */
    private final Map<String, Map<String, Set<String>>> domainValuesCache;

    public MaestroSemanticService(VizportalAdaptor vizportalAdaptor, Map<String, Map<String, Set<String>>> domainValuesCache) {
        this.vizportalAdaptor = vizportalAdaptor;
        this.domainValuesCache = domainValuesCache;
    }

    /** The role's field concept, or null when it is not a built-in role. */
    FieldConcept getFieldConcept(SemanticRole semanticRole) {
        // A null role gives null without asking the detector, so readDomainValues reports it as an
        // unknown role.
        return semanticRole == null ? null : LocalSemanticsDetectionService.INSTANCE.getFieldConcept(semanticRole.getId());
    }

    @Override
    public Map<String, Set<String>> getDomainValues(SemanticRole semanticRole) {
        // Null roles and null ids skip the cache because the factory's ConcurrentHashMap rejects
        // null keys, so these calls go straight to readDomainValues, which throws for a null role.
        if (domainValuesCache == null || semanticRole == null || semanticRole.getId() == null) {
            return readDomainValues(semanticRole);
        }
        // computeIfAbsent reads a role's values at most once per entry and returns the stored map
        // itself, so every caller shares one instance and sees any change another makes to it;
        // when readDomainValues throws, nothing is stored and the exception reaches the caller.
        return domainValuesCache.computeIfAbsent(semanticRole.getId(), id -> readDomainValues(semanticRole));
    }

    @Override
    public List<SemanticRole> getBuiltInSemanticRoles() {
        // Each detector field concept becomes a role whose id is the concept's uri, the same id
        // that getFieldConcept and DataRoleUtils hand back to the detector; toList gives a list
        // that cannot be changed.
        return LocalSemanticsDetectionService.INSTANCE.getFieldConcepts().stream()
            .map(concept -> new SemanticRole(concept.uri, concept.name))
            .toList();
    }

    private Map<String, Set<String>> readDomainValues(SemanticRole semanticRole) {
        FieldConcept concept = getFieldConcept(semanticRole);
        if (concept == null) {
            // An unknown role fails here rather than yielding an empty map; a known role without
            // value concepts gets the empty map below.
            throw new IllegalArgumentException("Unknown data role: " + (semanticRole == null ? null : semanticRole.getId()));
        }
        Map<String, Set<String>> domainValues = new HashMap<>();
        if (concept.valueSource == null || concept.valueSource.valueConcepts == null) {
            return domainValues;
        }
        // Example: a value concept named USA and United States, with only United States primary,
        // adds the key United States mapped to {USA, United States}, in name order.
        for (ValueConcept valueConcept : concept.valueSource.valueConcepts) {
            // The first name is the key when no name is primary; a value concept with no names
            // makes get(0) throw.
            String primary = valueConcept.names.get(0).name;
            Set<String> names = new LinkedHashSet<>();
            for (Name name : valueConcept.names) {
                // With several primary names the last one wins.
                if (name.isPrimary) {
                    primary = name.name;
                }
                names.add(name.name);
            }
            // Value concepts that share a primary name merge into one set instead of replacing
            // each other.
            domainValues.computeIfAbsent(primary, k -> new LinkedHashSet<>()).addAll(names);
        }
        return domainValues;
    }

    /** The sign-in of the server the adaptor holds, or null when it holds none. */
    public VizportalAuthInfo getAuthInfo() {
        try {
            // A failed sign-in counts as no sign-in, so SemanticServiceType falls back to LOCAL.
            return vizportalAdaptor == null ? null : vizportalAdaptor.getServerAuthInfo();
        } catch (VizportalAuthenticationException e) {
            return null;
        }
    }

    /** Publishes a custom data role with its values; there is no data role server to take it here. */
    public SemanticRole publishSemanticRole(SemanticRole semanticRole, ValueSource valueSource) {
        throw noDataRoleServer(semanticRole);
    }

    /** Replaces the values of a published data role; there is no data role server to take them here. */
    public SemanticRole updateSemanticRole(SemanticRole semanticRole, ValueSource valueSource) {
        throw noDataRoleServer(semanticRole);
    }

    /**
     * Returns the unavailable-service error rather than throwing it, so callers write throw
     * noDataRoleServer(...); its message comes from the restApiDataRoleFailed entry of the
     * resource bundle.
     */
    static LoomRuntimeException noDataRoleServer(SemanticRole semanticRole) {
        TableauErrorCode code = new TableauErrorCode(1622853259);
        return new LoomRuntimeException(code, new VizportalPublishDataRoleException(
            new ServerStatusInfo(code, TableauErrorSource.System, TableauStatusCode.UNAVAILABLE),
            new I18nString("loomTableauServerResourceBundle", "restApiDataRoleFailed")));
    }
}
