package com.vallalor.authorization.v2;

import com.google.protobuf.MessageOrBuilder;
import com.vallalor.common.resource.v1.TableauResourceIdentifier;
import com.vallalor.common.resource.v1.TableauResourceIdentifierOrBuilder;

import java.util.Map;

/**
 * Read-only view pairing one resource with its permission data. getResource and getPermissionData
 * return default instances when unset, so check hasResource and hasPermissionData first.
 * Permission data can appear both in the nested response, which has its own per-usecase map, and
 * in this message's per-usecase map. These getters read each one separately.
 */
public interface ResourcePermissionDataOrBuilder extends
        MessageOrBuilder {

    /**
     * @return Whether the resource field is set.
     */
    boolean hasResource();
    /**
     * @return The resource.
     */
    TableauResourceIdentifier getResource();

    /**
     * On a builder, this returns a view of the nested resource without building a copy.
     */
    TableauResourceIdentifierOrBuilder getResourceOrBuilder();

    /**
     * <pre>
     * The permission data for the resource
     * </pre>
     *
     * @return Whether the permissionData field is set.
     */
    boolean hasPermissionData();
    /**
     * <pre>
     * The permission data for the resource
     * </pre>
     *
     * @return The permissionData.
     */
    PermissionDataForResourceResponse getPermissionData();
    /**
     * <pre>
     * The permission data for the resource
     * </pre>
     */
    PermissionDataForResourceResponseOrBuilder getPermissionDataOrBuilder();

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
