package com.vallalor.authorization.v2;

import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read-only view of the permission data for one resource. Direct and derived permission set ids,
 * and direct and derived role ids, are four separate int lists. Nothing here merges them or
 * removes duplicates, so an id may appear in more than one. The indexed getters fail on an
 * out-of-range index, as List.get does. The per-usecase map is keyed by plain int rather than the
 * enum, so entries for usecase numbers this build does not know are still kept and can be looked
 * up. getPermissionDataByUsecaseOrThrow throws IllegalArgumentException when the key is absent.
 * Use containsPermissionDataByUsecase or the OrDefault form when a usecase may be missing. The
 * deprecated getPermissionDataByUsecase returns the same map as getPermissionDataByUsecaseMap.
 */
public interface PermissionDataForResourceResponseOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * the Ids of the permission sets directly granted to the resource
     * </pre>
     *
     * @return A list containing the directPermissionSetIds.
     */
    java.util.List<Integer> getDirectPermissionSetIdsList();
    /**
     * <pre>
     * the Ids of the permission sets directly granted to the resource
     * </pre>
     *
     * @return The count of directPermissionSetIds.
     */
    int getDirectPermissionSetIdsCount();
    /**
     * <pre>
     * the Ids of the permission sets directly granted to the resource
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The directPermissionSetIds at the given index.
     */
    int getDirectPermissionSetIds(int index);

    /**
     * <pre>
     * the Ids of the permission sets derived for the resource
     * </pre>
     *
     * @return A list containing the derivedPermissionSetIds.
     */
    java.util.List<Integer> getDerivedPermissionSetIdsList();
    /**
     * <pre>
     * the Ids of the permission sets derived for the resource
     * </pre>
     *
     * @return The count of derivedPermissionSetIds.
     */
    int getDerivedPermissionSetIdsCount();
    /**
     * <pre>
     * the Ids of the permission sets derived for the resource
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The derivedPermissionSetIds at the given index.
     */
    int getDerivedPermissionSetIds(int index);

    /**
     * <pre>
     * the role Ids directly assigned for this resource
     * </pre>
     *
     * @return A list containing the directRoleIds.
     */
    java.util.List<Integer> getDirectRoleIdsList();
    /**
     * <pre>
     * the role Ids directly assigned for this resource
     * </pre>
     *
     * @return The count of directRoleIds.
     */
    int getDirectRoleIdsCount();
    /**
     * <pre>
     * the role Ids directly assigned for this resource
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The directRoleIds at the given index.
     */
    int getDirectRoleIds(int index);

    /**
     * <pre>
     * the role Ids derived for this resource
     * </pre>
     *
     * @return A list containing the derivedRoleIds.
     */
    java.util.List<Integer> getDerivedRoleIdsList();
    /**
     * <pre>
     * the role Ids derived for this resource
     * </pre>
     *
     * @return The count of derivedRoleIds.
     */
    int getDerivedRoleIdsCount();
    /**
     * <pre>
     * the role Ids derived for this resource
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The derivedRoleIds at the given index.
     */
    int getDerivedRoleIds(int index);

    /**
     * <pre>
     * Map by usecase of the permission data for the resource
     * </pre>
     */
    int getPermissionDataByUsecaseCount();
    /**
     * <pre>
     * Map by usecase of the permission data for the resource
     * </pre>
     */
    boolean containsPermissionDataByUsecase(
            int key);
    /**
     * Use {@link #getPermissionDataByUsecaseMap()} instead.
     */
    @Deprecated
    Map<Integer, PermissionDataForResourcePerUseCase>
    getPermissionDataByUsecase();
    /**
     * <pre>
     * Map by usecase of the permission data for the resource
     * </pre>
     */
    Map<Integer, PermissionDataForResourcePerUseCase>
    getPermissionDataByUsecaseMap();
    /**
     * <pre>
     * Map by usecase of the permission data for the resource
     * </pre>
     */
    PermissionDataForResourcePerUseCase getPermissionDataByUsecaseOrDefault(
            int key,
            PermissionDataForResourcePerUseCase defaultValue);
    /**
     * <pre>
     * Map by usecase of the permission data for the resource
     * </pre>
     */
    PermissionDataForResourcePerUseCase getPermissionDataByUsecaseOrThrow(
            int key);
}
