package com.vallalor.authorization.v2;

import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

/**
 * Read-only view of the per-user response. canUseDerivedPermissions is a plain boolean, so an
 * unset value reads as false. The per-usecase map has int keys, so it keeps usecase numbers
 * unknown to this build. getPermissionDataByUsecaseOrThrow throws IllegalArgumentException for an
 * absent key. The deprecated map getter returns the same map as getPermissionDataByUsecaseMap.
 */
public interface PermissionDataForUserResponseOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * the Ids of the permission sets granted to the user
     * </pre>
     *
     * @return A list containing the permissionSetIds.
     */
    java.util.List<Integer> getPermissionSetIdsList();
    /**
     * <pre>
     * the Ids of the permission sets granted to the user
     * </pre>
     *
     * @return The count of permissionSetIds.
     */
    int getPermissionSetIdsCount();
    /**
     * <pre>
     * the Ids of the permission sets granted to the user
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The permissionSetIds at the given index.
     */
    int getPermissionSetIds(int index);

    /**
     * <pre>
     * whether derived permission sets can be used
     * </pre>
     *
     * @return The canUseDerivedPermissions.
     */
    boolean getCanUseDerivedPermissions();

    /**
     * <pre>
     * Map by usecase of the permission data for the user
     * </pre>
     */
    int getPermissionDataByUsecaseCount();
    /**
     * <pre>
     * Map by usecase of the permission data for the user
     * </pre>
     */
    boolean containsPermissionDataByUsecase(
            int key);
    /**
     * Use {@link #getPermissionDataByUsecaseMap()} instead.
     */
    @Deprecated
    Map<Integer, PermissionDataForActorPerUseCase>
    getPermissionDataByUsecase();
    /**
     * <pre>
     * Map by usecase of the permission data for the user
     * </pre>
     */
    Map<Integer, PermissionDataForActorPerUseCase>
    getPermissionDataByUsecaseMap();
    /**
     * <pre>
     * Map by usecase of the permission data for the user
     * </pre>
     */
    PermissionDataForActorPerUseCase getPermissionDataByUsecaseOrDefault(
            int key,
            PermissionDataForActorPerUseCase defaultValue);
    /**
     * <pre>
     * Map by usecase of the permission data for the user
     * </pre>
     */
    PermissionDataForActorPerUseCase getPermissionDataByUsecaseOrThrow(
            int key);
}
