/*
 * Builds telemetry payloads for file-union input nodes and their filters, as lists of named
 * entries. Each node gets one payload with its ids, connection class, matched-input count and a
 * compact string of filter attributes plus the subdirectory setting. Each filter gets one payload
 * with its position, type, attribute and a lowercased readable condition. Private helpers turn
 * each filter kind into a phrase. Unknown enum values are logged and replaced by placeholder text
 * instead of failing. Free-text values pass through LtApprovedString methods before they are
 * added.
 */
package com.vallalor.loom.rest.impl;

import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.telemetry.LtApprovedString;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadExcelInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadFileInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputFilterConstants;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRangeFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRankFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRegexFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputRelativeFilter;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadInputUnionInputSimpleFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputNodeTelemetryUtils {
    static Logger logger = LoggerFactory.getLogger(InputNodeTelemetryUtils.class);

    /**
     * Follows the node's connection id into the document's connections and evaluates that
     * connection's attributes with the document parameters. It returns the "class" attribute if
     * present. A missing id, connection, attribute map or key gives the placeholder text. A key
     * present with a null value returns null.
     */
    private static String getDbclass(InputNode<?> node, LoomDoc doc) {
        String connectionId = node.getConnectionId();

        if (connectionId != null) {
            DataConnection connection = doc.getConnections().get(connectionId);
            if (connection != null) {
                Map<String, String> connectionAttributes = connection.getConnectionAttributes(doc.getParameters());
                if (connectionAttributes != null && connectionAttributes.containsKey("class")) {
                    String dbclass = connectionAttributes.get("class");
                    return dbclass;
                }
            }
        }

        return "<unable to retrieve connection class>";
    }

    /**
     * Collects each file filter's attribute and, for Excel unions, each sheet filter's attribute,
     * then sorts and joins them with "_" after a subdirectory prefix. For example, attributes B
     * then A with subdirectories included give "IncludeSubdirectories:A_B". No filters and no
     * subdirectory flag give "NotIncludeSubdirectories:" with nothing after the colon.
     */
    @VisibleForTesting
    public static String getInputFilterSingleStringRepresentation(LoadFileInputUnion<?> node) {
        List<String> attributes = new ArrayList<>();

        if (node.getInputFileFilters() != null) {
            for (LoadInputUnionInputFilter filter : node.getInputFileFilters()) {
                attributes.add(filter.getAttribute().toString());
            }
        }

        if (node instanceof LoadExcelInputUnion) {
            LoadExcelInputUnion<?> excelInputUnionNode = (LoadExcelInputUnion<?>) node;
            if (excelInputUnionNode.getInputSheetFilters() != null) {
                for (LoadInputUnionInputFilter filter : excelInputUnionNode.getInputSheetFilters()) {
                    attributes.add(filter.getAttribute().toString());
                }
            }
        }

        // Only a present native value equal to Boolean true selects IncludeSubdirectories. A null
        // setting or null value means not included, and a non-Boolean value would make the cast
        // throw ClassCastException.
        final String subdirectories =
                (node.getIncludeSubDirectory() != null && node.getIncludeSubDirectory().getNativeVal() != null
                        && (Boolean) node.getIncludeSubDirectory().getNativeVal()) ? "IncludeSubdirectories" : "NotIncludeSubdirectories";
        // Sorting makes the string independent of filter order; duplicate attributes are kept.
        final String filterSingleStringRepresentation = attributes.stream().sorted().collect(Collectors.joining("_"));
        final String singleStringRepresentation = String.format("%s:%s", subdirectories, filterSingleStringRepresentation);

        return singleStringRepresentation;
    }

    /**
     * Maps inclusivity to the verb that leads the condition text. Switching on a null enum throws
     * NullPointerException.
     */
    private static String getInclusivityDescription(LoadInputUnionInputFilterConstants.FilterInclusivity inclusivity) {
        switch (inclusivity) {
            case Inclusive:
                return "includes";

            case Exclusive:
                return "excludes";

            default:
                logger.warn("Don't know how to handle FilterInclusivity.%s", inclusivity);

                return "<unknown inclusivity type>";
        }
    }

    /**
     * The pattern text itself is never reported. "*" gives "matches all", any other non-empty
     * pattern gives "matches pattern", and an empty one gives "matches none". A null pattern
     * throws NullPointerException at equals.
     */
    private static String getRegexFilterDescription(LoadInputUnionInputRegexFilter filter) {
        final String pattern = filter.getPattern();

        if (pattern.equals("*")) {
            return "matches all";
        }

        if (pattern.length() > 0) {
            return "matches pattern";
        }

        return "matches none";
    }

    /**
     * Range prints both bounds as "min to max". The one-sided types print a comparison symbol
     * chosen by an inclusivity value followed by a unit; for example, the Inclusive branch under
     * Minimum gives ">= " followed by the unit. Unknown values are logged and give placeholder
     * text.
     */
    private static String getRangeFilterDescription(LoadInputUnionInputRangeFilter filter) {
        switch (filter.getRangeFilterType()) {
            case Range:
                return String.format("%s to %s", filter.getMinUnit(), filter.getMaxUnit());

            case Minimum:
                switch (filter.getMaxInclusivity()) {
                    case Inclusive:
                        return String.format(">= %s", filter.getMaxUnit());

                    case Exclusive:
                        return String.format("> %s", filter.getMaxUnit());

                    default:
                        logger.warn("Don't know how to handle maxInclusivity FilterInclusivity.%s", filter.getMaxInclusivity());

                        return "<unknown max filter inclusivity>";
                }

            case Maximum:
                switch (filter.getMinInclusivity()) {
                    case Inclusive:
                        return String.format("<= %s", filter.getMinUnit());

                    case Exclusive:
                        return String.format("< %s", filter.getMinUnit());

                    default:
                        logger.warn("Don't know how to handle minInclusivity FilterInclusivity.%s", filter.getMinInclusivity());

                        return "<unknown min filter inclusivity>";
                }

            default:
                logger.warn("Don't know how to handle RangeFilterType.%s", filter.getRangeFilterType());

                return "<unknown range filter type>";
        }
    }

    private static String getRankFilterDescription(LoadInputUnionInputRankFilter filter) {
        // Prints the rank-from value's text and the limit. For example, a limit of 5 gives that
        // text followed by " 5". %d requires the limit to be an integer type at runtime.
        return String.format("%s %d", filter.getRankFrom(), filter.getLimit());
    }

    private static String getRelativeFilterDescription(LoadInputUnionInputRelativeFilter filter) {
        // For Anchored filters, a null anchor value is described as "today". Unanchored filters
        // print the relative filter type and the units.
        switch (filter.getAnchorStatus()) {
            case Anchored:
                final String anchorValue = (filter.getAnchorValue() == null) ? "today" : filter.getAnchorValue().toString();

                return String.format("anchored relative to %s", anchorValue);

            case Unanchored:
                return String.format("%s %s", filter.getRelativeFilterType(), filter.getUnits());

            default:
                logger.warn("Don't know how to handle AnchorStatus.%s", filter.getAnchorStatus());

                return "<unknown anchor status>";
        }
    }

    private static String getSimpleFilterDescription(LoadInputUnionInputSimpleFilter filter) {
        String operator;

        // An unknown operator returns the placeholder straight away, without the unit.
        switch (filter.getOperator()) {
            case Equal:
                operator = "=";

                break;

            case Lesser:
                operator = "<";

                break;

            case LesserEqual:
                operator = "<=";

                break;

            case Greater:
                operator = ">";

                break;

            case GreaterEqual:
                operator = ">=";

                break;

            default:
                logger.warn("Don't know how to handle Operator.%s", filter.getOperator());

                return "<unknown operator>";
        }

        return String.format("%s %s", operator, filter.getUnit());
    }

    /**
     * Dispatches on the declared filter type and casts to the matching subclass, so a type that
     * disagrees with the object's class throws ClassCastException. The known cases get the
     * inclusivity verb in front and the whole text lowercased. For example, an Inclusive regex
     * filter with pattern "*" gives "includes matches all". An unknown type returns its
     * placeholder with no verb.
     */
    @VisibleForTesting
    public static String getInputFilterConditionDescription(LoadInputUnionInputFilter filter) {
        String filterCondition;

        switch (filter.getFilterType()) {
            case Regex:
                filterCondition = getRegexFilterDescription((LoadInputUnionInputRegexFilter) filter);

                break;

            case Range:
                filterCondition = getRangeFilterDescription((LoadInputUnionInputRangeFilter) filter);

                break;

            case Rank:
                filterCondition = getRankFilterDescription((LoadInputUnionInputRankFilter) filter);

                break;

            case Relative:
                filterCondition = getRelativeFilterDescription((LoadInputUnionInputRelativeFilter) filter);

                break;

            case Simple:
                filterCondition = getSimpleFilterDescription((LoadInputUnionInputSimpleFilter) filter);

                break;

            default:
                logger.warn("Don't know how to handle FilterType.%s", filter.getFilterType());

                return "<unknown filter type>";
        }

        return String.format("%s %s", getInclusivityDescription(filter.getIsInclusive()), filterCondition).toLowerCase();
    }

    /**
     * The list is an anonymous ArrayList subclass filled in its instance initializer, which
     * captures the method parameters. A null matched-input list is reported as -1, so it can be
     * told apart from zero matches.
     */
    public static List<LtEventPayloadEntry> getFlowStartedInputUnionNodeDetailsTelemetryPayload(
            UUID flowId, UUID documentId, UUID nodeId, LoadFileInputUnion<?> node, LoomDoc loomDoc, String siteLuid, String userLuid) {
        List<LtEventPayloadEntry> payload =
                new ArrayList<LtEventPayloadEntry>() {
                    {
                        add(new LtEventPayloadEntry("documentId", documentId));
                        add(new LtEventPayloadEntry("flowId", flowId));
                        add(new LtEventPayloadEntry("nodeId", nodeId));

                        add(new LtEventPayloadEntry("connectorClass", LtApprovedString.GetInputConnectionClassName(getDbclass(node, loomDoc))));

                        add(
                                new LtEventPayloadEntry(
                                        "numberOfMatchedInputs",
                                        node.getMatchedInputs() != null ? node.getMatchedInputs().size() : -1));

                        add(
                                new LtEventPayloadEntry(
                                        "singleStringRepresentation",
                                        LtApprovedString.GetInputFilterSingleStringRepresentation(getInputFilterSingleStringRepresentation(node))));

                        add(new LtEventPayloadEntry("siteLuid", LtApprovedString.GetSiteLuid(siteLuid)));
                        add(new LtEventPayloadEntry("userLuid", LtApprovedString.GetUserLuid(userLuid)));
                    }
                };
        return payload;
    }

    /**
     * Each filter's payload records its position in the list, starting at 0. An empty list gives
     * an empty result, and a null list throws NullPointerException at size().
     */
    public static List<List<LtEventPayloadEntry>> getFlowStartedInputUnionNodeFilterDetailsTelemetryPayloads(
            UUID flowId, UUID documentId, UUID nodeId, List<LoadInputUnionInputFilter> filters, LoomDoc loomDoc, String siteLuid, String userLuid) {
        List<List<LtEventPayloadEntry>> payloads = new ArrayList<>();
        for (int index = 0; index < filters.size(); ++index) {
            payloads.add(getFlowStartedInputUnionNodeFilterDetailsTelemetry(flowId, documentId, nodeId, filters.get(index), index, siteLuid, userLuid));
        }
        return payloads;
    }

    // Exposed for unit testing
    @VisibleForTesting
    public static List<LtEventPayloadEntry> getFlowStartedInputUnionNodeFilterDetailsTelemetry(
            UUID flowId, UUID documentId, UUID nodeId, LoadInputUnionInputFilter filter, long index, String siteLuid, String userLuid) {

        List<LtEventPayloadEntry> payload =
                new ArrayList<LtEventPayloadEntry>() {
                    {
                        add(new LtEventPayloadEntry("documentId", documentId));
                        add(new LtEventPayloadEntry("flowId", flowId));
                        add(new LtEventPayloadEntry("nodeId", nodeId));

                        add(new LtEventPayloadEntry("index", index));
                        add(new LtEventPayloadEntry("isInclusive", filter.getIsInclusive()));
                        add(new LtEventPayloadEntry("attribute", filter.getAttribute()));

                        add(new LtEventPayloadEntry("type", filter.getFilterType()));
                        add(new LtEventPayloadEntry("parameterCount", 0));
                        add(new LtEventPayloadEntry("condition", LtApprovedString.GetFilterCondition(getInputFilterConditionDescription(filter))));

                        add(new LtEventPayloadEntry("siteLuid", LtApprovedString.GetSiteLuid(siteLuid)));
                        add(new LtEventPayloadEntry("userLuid", LtApprovedString.GetUserLuid(userLuid)));
                    }
                };

        return payload;
    }
}
