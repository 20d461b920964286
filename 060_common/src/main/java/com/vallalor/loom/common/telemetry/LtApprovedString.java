/*
 * Wraps a string as a telemetry-approved value. The constructor is private, so the only way to get
 * one is a named factory that states which kind of text it carries. Every factory stores its
 * argument unchanged, with no check or trimming, and toString hands it back, so a null argument
 * gives a value whose toString is null. A few factories build the text themselves: from a count
 * map, from an error multimap, or from the machine's locale and system properties.
 */
package com.vallalor.loom.common.telemetry;

import com.google.common.collect.SetMultimap;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A string value approved for telemetry: only the factory methods make one, so each payload
 * string says what kind of text it carries.
 */
public final class LtApprovedString {
    /**
     * The exact text sent; it may be null.
     */
    private final String value;

    /**
     * Private so that callers must go through a factory that names the text's kind.
     */
    private LtApprovedString(String value) {
        this.value = value;
    }

    /** An exception's class name or one of its status codes. */
    public static LtApprovedString GetExeptionName(String exceptionName) {
        return new LtApprovedString(exceptionName);
    }

    /** The class of a connection, e.g. "postgres" or "textscan". */
    public static LtApprovedString GetConnectionClass(String connectionClass) {
        return new LtApprovedString(connectionClass);
    }

    /** A node's class name. */
    public static LtApprovedString GetNodeType(String nodeType) {
        return new LtApprovedString(nodeType);
    }

    /** An output node's running status. */
    public static LtApprovedString GetNodeStatus(String nodeStatus) {
        return new LtApprovedString(nodeStatus);
    }

    /** The connection class of an input node. */
    public static LtApprovedString GetInputConnectionClassName(String connectionClassName) {
        return new LtApprovedString(connectionClassName);
    }

    /** The connection class of an output node. */
    public static LtApprovedString GetOutputConnectionClassName(String connectionClassName) {
        // Stores text exactly as GetInputConnectionClassName does; the separate factory only
        // records at the call site that the class belongs to an output.
        return new LtApprovedString(connectionClassName);
    }

    /** How a connection signs in (the mechanism's name, never a credential). */
    public static LtApprovedString GetConnectionAuthenticationMechanism(String authenticationMechanism) {
        return new LtApprovedString(authenticationMechanism);
    }

    /** The kind of federation strategy of an output node. */
    public static LtApprovedString GetFederationStrategyType(String federationStrategyType) {
        return new LtApprovedString(federationStrategyType);
    }

    /** The connection class a federation strategy picks. */
    public static LtApprovedString GetFederationStrategyDbClass(String dbClass) {
        return new LtApprovedString(dbClass);
    }

    /** How an output writes its rows (e.g. create table, append). */
    public static LtApprovedString GetOutputOperationType(String outputOperationType) {
        return new LtApprovedString(outputOperationType);
    }

    /** How an output writes its rows on an incremental run. */
    public static LtApprovedString GetIncrementalOutputOperationType(String outputOperationType) {
        return new LtApprovedString(outputOperationType);
    }

    /** The condition of an input file or sheet filter. */
    public static LtApprovedString GetFilterCondition(String filterCondition) {
        return new LtApprovedString(filterCondition);
    }

    /** An input file or sheet filter written as one string. */
    public static LtApprovedString GetInputFilterSingleStringRepresentation(String filter) {
        return new LtApprovedString(filter);
    }

    /** A site's LUID. */
    public static LtApprovedString GetSiteLuid(String siteLuid) {
        // LUIDs are stored as given; nothing here checks their form, so the caller decides the
        // text.
        return new LtApprovedString(siteLuid);
    }

    /** A user's LUID. */
    public static LtApprovedString GetUserLuid(String userLuid) {
        return new LtApprovedString(userLuid);
    }

    /** Counts by name, e.g. node types and how many of each: "LoadCsv:2,Clean:1". */
    public static LtApprovedString GetNodeInfo(Map<String, Integer> counts) {
        // Joins key:value pairs with commas in whatever order the map iterates, so an unordered
        // map may list them differently between runs; a null map gives a null value.
        return new LtApprovedString(counts == null ? null : counts.entrySet().stream()
            .map(entry -> entry.getKey() + ":" + entry.getValue()).collect(Collectors.joining(",")));
    }

    /** The error types of a flow with the ids they were raised on: "type:[id, id];type:[id]". */
    public static LtApprovedString GetFlowErrorText(SetMultimap<String, String> errors) {
        // Groups values by key through asMap, and each group prints as its collection's toString:
        // a key a with ids n1 and n2 becomes a:[n1, n2]. Groups are joined with semicolons.
        return new LtApprovedString(errors == null ? null : errors.asMap().entrySet().stream()
            .map(entry -> entry.getKey() + ":" + entry.getValue()).collect(Collectors.joining(";")));
    }

    /** The id of a node or field an error was raised on. */
    public static LtApprovedString GetErrorId(String errorId) {
        return new LtApprovedString(errorId);
    }

    /** A software or document version, e.g. "2024.1.0". */
    public static LtApprovedString GetVersion(String version) {
        return new LtApprovedString(version);
    }

    /** The build version of the program. */
    public static LtApprovedString GetBuildVersion(String buildVersion) {
        return new LtApprovedString(buildVersion);
    }

    /** The platform the server runs on, e.g. "linux". */
    public static LtApprovedString GetServerPlatform(String serverPlatform) {
        return new LtApprovedString(serverPlatform);
    }

    /** The user's site role on the server. */
    public static LtApprovedString GetServerUserRole(String role) {
        return new LtApprovedString(role);
    }

    /** How the published flow's connections authenticate. */
    public static LtApprovedString GetServerConnectionAuthInfo(String connectionAuthInfo) {
        return new LtApprovedString(connectionAuthInfo);
    }

    /** The country of this machine's locale. */
    public static LtApprovedString GetCountryCode() {
        // Reads the JVM's default locale on each call, so a Locale.setDefault in between changes
        // the result.
        return new LtApprovedString(Locale.getDefault().getCountry());
    }

    /** The language of this machine's locale. */
    public static LtApprovedString GetLanguageCode() {
        return new LtApprovedString(Locale.getDefault().getLanguage());
    }

    /** The operating system's name. */
    public static LtApprovedString GetOsName() {
        // System.getProperty gives null if os.name is unset, and that null is stored unchanged.
        return new LtApprovedString(System.getProperty("os.name"));
    }

    /** The operating system's version. */
    public static LtApprovedString GetOsVersion() {
        return new LtApprovedString(System.getProperty("os.version"));
    }

    @Override
    public String toString() {
        return value;
    }
}
