/*
 * Checks how MaestroDocumentVersioner finds the features a parsed document uses, derives the
 * lowest software version that can handle it, checks a given version against that, and converts
 * documents between file-format versions. Each test parses a flow from SampleFlows and changes a
 * node, an expression or a node property in place. It then asserts feature ids, minimum versions,
 * thrown exceptions or node classes after an upgrade or downgrade. The documents are mutable and
 * reused within a test, so the order of changes and assertions matters; for example, one
 * properties map receives both federation strategies in turn.
 */
package com.vallalor.loom.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.doc.exceptions.IncompatibleSoftwareVersionException;
import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.doc.fileformat.InputNode;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion;
import com.vallalor.loom.doc.fileformat.v2026_1_0.AutomaticFederationStrategy;
import com.vallalor.loom.doc.fileformat.v2026_1_0.FederationStrategy;
import com.vallalor.loom.doc.fileformat.v2026_1_0.SelectedConnectionFederationStrategy;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MaestroDocumentVersionerTest {

    /**
     * addDocumentFeaturesToMaestroDocumentMetadata has to run first, because the feature list is
     * read back from the document's metadata. Collecting the ids into a set makes the assertions
     * ignore order and duplicates.
     */
    private static Set<String> featureIds(MaestroDocument document) {
        MaestroDocumentVersioner.addDocumentFeaturesToMaestroDocumentMetadata(document);
        return document.getMetadata().getDocumentFeaturesUsedInDocument().stream()
            .map(DocumentFeature::getId).collect(Collectors.toSet());
    }

    @Test
    void featuresAndMinimumVersionDecideWhichVersionsMayHandleTheFlow() throws Exception {
        // The flow's format 1.8, the v2020_3_1 WriteToDatabase output, the parameters and the
        // system-domain timestamp parameter p2 each register a feature. The expected minimum,
        // 2023.2.1, is the highest version among the listed features.
        MaestroDocument database = SampleFlows.parse(SampleFlows.DATABASE_FLOW);
        assertTrue(featureIds(database).containsAll(Set.of("flow.1.8", "node.v2020_3_1.WriteToDatabase",
            "directlyregistered.v2021_4_1.Parameters", "directlyregistered.v2023_2_1.SystemTimestampParameter")));
        assertEquals("2023.2.1", MaestroDocumentVersioner.getMinimumSoftwareVersion(database));

        // 2024.1.0 is above the minimum and passes without an exception. 2022.4.1 is below it, and
        // the exception carries the minimum as the released-version constant.
        MaestroDocumentVersioner.validateSoftwareVersionCompatibleToMaestroDocument(database, "2024.1.0");
        IncompatibleSoftwareVersionException older = assertThrows(IncompatibleSoftwareVersionException.class,
            () -> MaestroDocumentVersioner.validateSoftwareVersionCompatibleToMaestroDocument(database, "2022.4.1"));
        assertEquals(MaestroReleasedVersions.MAESTRO_2023_2_1, older.getMinimumSoftwareVersion());

        // Index 1 of the clean step's before-action annotations is the AddColumn "ac1". Replacing
        // its expression with a FIXED calculation adds the Lod feature and moves the minimum to
        // 2020.1.3, so 2019.4.2 is rejected.
        MaestroDocument csv = SampleFlows.parse(SampleFlows.CSV_FLOW);
        ((com.vallalor.loom.doc.fileformat.v1.AddColumn) ((com.vallalor.loom.doc.fileformat.SuperNode<?>) csv.getLoomDoc()
            .getNodes().get("clean")).getBeforeActionAnnotations().get(1).getAnnotationNode())
            .setExpression(new com.vallalor.loom.doc.fileformat.parameters.StringExpressionParameter(
                "{FIXED [id] : SUM([sales])}"));
        assertTrue(featureIds(csv).contains("directlyregistered.v2020_1_3.Lod"));
        assertEquals("2020.1.3", MaestroDocumentVersioner.getMinimumSoftwareVersion(csv));
        assertThrows(IncompatibleSoftwareVersionException.class,
            () -> MaestroDocumentVersioner.validateSoftwareVersionCompatibleToMaestroDocument(csv, "2019.4.2"));

        // Against 2020.2.1, only "out" is reported, because its WriteToDatabase type is v2020_3_1.
        // The value is the localized type name for en_US, not the node's own name "load".
        Map<String, String> notSupported = MaestroDocumentVersioner.getNodeIDsToNodeNamesIncompatibleWithSoftwareVersion(
            database, MaestroReleasedVersions.MAESTRO_2020_2_1, "en_US");
        assertEquals(Map.of("out", "Write To Database"), notSupported);
    }

    @Test
    void olderDocumentsUpgradeAndDowngradeWhereTheirContentAllows() throws Exception {
        // The upgrade lifts the flow format from 1.3 to 1.10 and turns in1 into the v2022_4_1
        // LoadCsv class. The connection attribute "filename" and the single rename action survive
        // the conversion.
        MaestroDocument csv = SampleFlows.parse(SampleFlows.CSV_FLOW);
        MaestroDocument upgraded = MaestroDocumentVersioner.upgradeMaestroDocument(csv, null);
        LoomDoc up = upgraded.getLoomDoc();
        assertEquals("1.10", up.getMajorVersion() + "." + up.getMinorVersion());
        assertInstanceOf(com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv.class, up.getNodes().get("in1"));
        assertEquals("orders.csv", ((InputNode<?>) up.getNodes().get("in1")).getConnectionAttributes(null).get("filename"));
        assertEquals(1, ((InputNode<?>) up.getNodes().get("in1")).getActions().length);

        // For a plain CSV input the round trip loses nothing: downgrading to 2021.4.1 gives back a
        // v1 LoadCsv equal to the node originally parsed.
        MaestroDocument down = MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(upgraded, "2021.4.1");
        assertInstanceOf(com.vallalor.loom.doc.fileformat.v1.LoadCsv.class, down.getLoomDoc().getNodes().get("in1"));
        assertEquals(csv.getLoomDoc().getNodes().get("in1"), down.getLoomDoc().getNodes().get("in1"));

        // A filtered CSV union of 2022.2.1 cannot go back to the unfiltered version of 2018 without loss.
        MaestroDocument union = SampleFlows.parse(SampleFlows.CSV_FLOW.replace(
            "\"in2\": {\"nodeType\": \".v1.LoadCsv\"", "\"in2\": {\"nodeType\": \".v2022_2_1.LoadCsvInputUnion\", "
                + "\"filePattern\": \"returns*.csv\", \"inputFileFilters\": [{\"filterType\": \"Regex\", "
                + "\"attribute\": \"FileName\", \"pattern\": \"returns_20.*\"}]"));
        // The filtered union input alone raises the minimum to 2022.2.1. The ordinary downgrade
        // refuses with UnsupportedDocumentFeaturesException, while the forced one still produces
        // the v1 LoadCsvInputUnion class.
        assertEquals(MaestroReleasedVersions.MAESTRO_2022_2_1, MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(union));
        assertThrows(UnsupportedDocumentFeaturesException.class,
            () -> MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(union, "2021.4.1"));
        MaestroDocument forced = MaestroDocumentVersioner.forceDowngradeMaestroDocumentToSoftwareVersion(union, "2021.4.1");
        assertInstanceOf(com.vallalor.loom.doc.fileformat.v1.LoadCsvInputUnion.class, forced.getLoomDoc().getNodes().get("in2"));

        // Federation strategies of 2026.1.0: the automatic one is dropped by a downgrade, the selected one is kept.
        MaestroDocument federated = SampleFlows.parse(SampleFlows.DATABASE_FLOW);
        // The test keeps this map from the document and mutates it directly, so each put changes
        // what the versioner sees for node "in".
        Map<String, NodeProperty> properties = federated.getLoomDoc().getNodeProperties().get("in");
        properties.put(FederationStrategy.NODE_PROPERTY_KEY, new AutomaticFederationStrategy());
        // The automatic strategy does not raise the minimum: it stays at the 2023.2.1 set by the
        // flow's other features.
        assertEquals(MaestroReleasedVersions.MAESTRO_2023_2_1, MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(federated));
        MaestroDocument withoutStrategy = MaestroDocumentVersioner.downgradeMaestroDocumentToSoftwareVersion(federated, "2025.3.0");
        assertNull(withoutStrategy.getLoomDoc().getNodeProperties().get("in").get(FederationStrategy.NODE_PROPERTY_KEY));

        properties.put(FederationStrategy.NODE_PROPERTY_KEY, new SelectedConnectionFederationStrategy("db"));
        // The selected-connection strategy raises the minimum to 2026.1.0. Validation against
        // 2025.3.0 fails, and a downgrade to 2026.1.0 itself keeps the strategy.
        assertEquals(MaestroReleasedVersions.MAESTRO_2026_1_0, MaestroDocumentVersioner.getMinimumSoftwareVersionFromDocument(federated));
        assertThrows(IncompatibleSoftwareVersionException.class,
            () -> MaestroDocumentVersioner.validateSoftwareVersionCompatibleToMaestroDocument(federated, "2025.3.0"));
        assertInstanceOf(SelectedConnectionFederationStrategy.class, MaestroDocumentVersioner
            .downgradeMaestroDocumentToSoftwareVersion(federated, "2026.1.0").getLoomDoc().getNodeProperties().get("in")
            .get(FederationStrategy.NODE_PROPERTY_KEY));
        // Upgrading the force-downgraded document brings in2 back to the v2022_2_1
        // LoadCsvInputUnion class.
        assertInstanceOf(LoadCsvInputUnion.class, MaestroDocumentVersioner.upgradeMaestroDocument(forced, null)
            .getLoomDoc().getNodes().get("in2"));
    }
}
