/*
 * Moves one class-versioned entity along the ordered chain of its versions. chainOf collects the
 * group's entities whose class has the content's simple name and sorts them oldest first. indexOf
 * then finds the content's exact class in that chain. Each entry's migrator converts between that
 * version and the one before it, so upgrade runs the migrators after the current entry and
 * downgrade runs them from the current entry downward.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.exceptions.UnsupportedDocumentFeaturesException;
import com.vallalor.loom.doc.versioning.DocumentFeature;
import com.vallalor.loom.doc.versioning.MaestroReleasedVersions;
import com.vallalor.loom.doc.versioning.MaestroSoftwareVersion;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Migrates entities whose versions are classes (nodes, node properties, connections) along the
 * chain of their group's versions. The versions of one entity are classes of the same name in the
 * version packages (v1.LoadCsv, v2022_4_1.LoadCsv); a group may hold more than one chain (an
 * entity and its analysis variant), and an entity moves only along its own.
 *
 * @param <C> the content wrapper the group's migrators take
 */
public abstract class ClassMigratorManager<C> extends MigratorManager {

    /** The entity a content holds. */
    protected abstract Object entityOf(C content);

    /** The versions of the chain the given class belongs to, oldest first. */
    protected List<DocumentFeatureEntity> chainOf(Class<?> versionClass) {
        // Matching is by simple name, so v1.LoadCsv and v2022_4_1.LoadCsv form one chain, while a
        // differently named class in the same group forms another. The stream sort is stable, so
        // entries with the same first version keep their registration order.
        return getDocumentFeatureEntities().stream()
            .filter(entity -> classOf(entity).getSimpleName().equals(versionClass.getSimpleName()))
            .sorted(Comparator.comparing(DocumentFeatureEntity::getFirstSoftwareVersionSupportedIn))
            .collect(Collectors.toList());
    }

    private static Class<?> classOf(DocumentFeatureEntity entity) {
        // Throws ClassCastException if an entity of the group was registered with a version other
        // than ClassVersion.
        return ((ClassVersion) entity.getVersion()).getVersionClass();
    }

    private static int indexOf(List<DocumentFeatureEntity> chain, Class<?> versionClass) {
        // Compares whole classes, not simple names. A class that is not in its chain raises
        // IllegalArgumentException instead of returning -1.
        for (int i = 0; i < chain.size(); i++) {
            if (classOf(chain.get(i)).equals(versionClass)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No document feature registered for " + versionClass.getName());
    }

    @SuppressWarnings("unchecked")
    private Migrator<C> migrator(DocumentFeatureEntity entity) {
        return (Migrator<C>) entity.getMigrator();
    }

    /**
     * The oldest product version the content can be downgraded to without losing what it says: the
     * first supporting version of the oldest version it reaches, or the base version when the
     * entity can be dropped altogether.
     */
    public MaestroSoftwareVersion getLowestDowngradeSoftwareVersion(C content, ClassVersion version) {
        List<DocumentFeatureEntity> chain = chainOf(version.getVersionClass());
        int index = indexOf(chain, version.getVersionClass());
        C current = content;
        // Each step uses the migrator of the entry at index, which turns that version into the one
        // before it. Take chain [v1, v2, v3] with the content at v3. If v3 and v2 can downgrade
        // but v1 cannot, index stops at 0 and v1's first supported version is returned. A null
        // result means the entity is dropped, so the base release is returned.
        while (index >= 0 && migrator(chain.get(index)).canDowngrade(current)) {
            current = migrator(chain.get(index)).downgrade(current);
            index--;
            if (current == null) {
                return MaestroReleasedVersions.MAESTRO_2018_1_1;
            }
        }
        return index < 0 ? MaestroReleasedVersions.MAESTRO_2018_1_1 : chain.get(index).getFirstSoftwareVersionSupportedIn();
    }

    /** The content in the newest version of its chain that is among the supported features. */
    public C upgrade(C content, Set<DocumentFeature> supportedFeatures) {
        List<DocumentFeatureEntity> chain = chainOf(entityOf(content).getClass());
        int index = indexOf(chain, entityOf(content).getClass());
        int target = index;
        // Picks the newest supported entry after the current one, skipping unsupported entries in
        // between. The second loop still runs every migrator up to that entry. So with the content
        // at v1 and only v3 supported, both v2's and v3's migrators run. If nothing newer is
        // supported, the content comes back unchanged.
        for (int i = index + 1; i < chain.size(); i++) {
            if (isSupported(chain.get(i), supportedFeatures)) {
                target = i;
            }
        }
        C current = content;
        for (int i = index + 1; i <= target; i++) {
            current = migrator(chain.get(i)).upgrade(current);
        }
        return current;
    }

    /**
     * The content in the newest version of its chain, not newer than it, that is among the
     * supported features; null when the entity is dropped because no version is supported. Unless
     * forced, each step must be possible without loss (canDowngrade), or the downgrade fails.
     */
    public C downgrade(C content, Set<DocumentFeature> supportedFeatures, boolean force)
        throws UnsupportedDocumentFeaturesException {
        List<DocumentFeatureEntity> chain = chainOf(entityOf(content).getClass());
        int index = indexOf(chain, entityOf(content).getClass());
        C current = content;
        // Stops at the first supported entry going down from the current one, so supported content
        // is returned as is. The exception names only the entry that could not be downgraded and
        // carries no software version. Passing force skips that check and accepts lossy steps.
        for (int i = index; i >= 0 && !isSupported(chain.get(i), supportedFeatures); i--) {
            Migrator<C> migrator = migrator(chain.get(i));
            if (!force && !migrator.canDowngrade(current)) {
                throw new UnsupportedDocumentFeaturesException(new ServerStatusInfo(new TableauErrorCode(-1126450349),
                    TableauErrorSource.Content, TableauStatusCode.FAILED_PRECONDITION),
                    Set.of(chain.get(i).createDocumentFeature()), null);
            }
            current = migrator.downgrade(current);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    private static boolean isSupported(DocumentFeatureEntity entity, Set<DocumentFeature> supportedFeatures) {
        // Matches by id string alone, so any feature object with the entity's id counts as
        // support.
        return supportedFeatures.stream().anyMatch(feature -> feature.getId().equals(entity.getId()));
    }
}
