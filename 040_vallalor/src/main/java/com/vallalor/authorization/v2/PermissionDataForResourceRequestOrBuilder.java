package com.vallalor.authorization.v2;

import com.google.protobuf.MessageOrBuilder;
import com.vallalor.common.resource.v1.TableauResourceIdentifier;
import com.vallalor.common.resource.v1.TableauResourceIdentifierOrBuilder;

/**
 * Read-only view of the single-resource request, shared by the message and its builder, so callers
 * can read either one without building it first. getResource never returns null. When
 * hasResource() is false it returns the default instance, so check hasResource() to tell "unset"
 * from "empty". The request carries both one usecase and a usecases list. These getters read each
 * on its own and give neither precedence.
 */
public interface PermissionDataForResourceRequestOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * the resource the permission sets are being calculated on
     * </pre>
     *
     * @return Whether the resource field is set.
     */
    boolean hasResource();
    /**
     * <pre>
     * the resource the permission sets are being calculated on
     * </pre>
     *
     * @return The resource.
     */
    TableauResourceIdentifier getResource();
    /**
     * <pre>
     * the resource the permission sets are being calculated on
     * </pre>
     */
    TableauResourceIdentifierOrBuilder getResourceOrBuilder();

    /**
     * <pre>
     * use case we filter the permission sets of the resource on.
     * </pre>
     *
     * @return The enum numeric value on the wire for usecase.
     */
    int getUsecaseValue();
    /**
     * <pre>
     * use case we filter the permission sets of the resource on.
     * </pre>
     *
     * @return The usecase.
     */
    PermissionSetUseCase getUsecase();

    /**
     * <pre>
     * Whether role data is included in the permission data per usecase.
     * </pre>
     *
     * @return The includeRoleData.
     */
    boolean getIncludeRoleData();

    /**
     * <pre>
     * use cases we filter the permission sets of the resource on.
     * </pre>
     *
     * @return A list containing the usecases.
     */
    java.util.List<PermissionSetUseCase> getUsecasesList();
    /**
     * <pre>
     * use cases we filter the permission sets of the resource on.
     * </pre>
     *
     * @return The count of usecases.
     */
    int getUsecasesCount();
    /**
     * <pre>
     * use cases we filter the permission sets of the resource on.
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The usecases at the given index.
     */
    PermissionSetUseCase getUsecases(int index);
    /**
     * <pre>
     * use cases we filter the permission sets of the resource on.
     * </pre>
     *
     * @return A list containing the enum numeric values on the wire for usecases.
     */
    java.util.List<Integer>
    getUsecasesValueList();
    /**
     * <pre>
     * use cases we filter the permission sets of the resource on.
     * </pre>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of usecases at the given index.
     */
    int getUsecasesValue(int index);
}
