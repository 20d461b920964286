package com.vallalor.authorization.v2;

import com.google.protobuf.MessageOrBuilder;
import com.vallalor.common.resource.v1.TableauResourceIdentifier;
import com.vallalor.common.resource.v1.TableauResourceIdentifierOrBuilder;

/**
 * Read-only view of the batch request, where one request covers many resources.
 * getResources(index) fails outside 0 to getResourcesCount() - 1. On a builder, the OrBuilder list
 * exposes the nested entries without building copies. includeRoleData is a single flag, so it
 * applies to every resource in the request. For the usecase enum, getUsecaseValue and
 * getUsecasesValue keep the raw wire number. getUsecase and getUsecases map numbers unknown to
 * this build to UNRECOGNIZED. Compare the Value forms if unknown usecases must be kept.
 */
public interface PermissionDataForResourcesRequestOrBuilder extends
        MessageOrBuilder {

    /**
     * <pre>
     * The resources the permission sets are being calculated on
     * </pre>
     */
    java.util.List<TableauResourceIdentifier>
    getResourcesList();
    /**
     * <pre>
     * The resources the permission sets are being calculated on
     * </pre>
     */
    TableauResourceIdentifier getResources(int index);
    /**
     * <pre>
     * The resources the permission sets are being calculated on
     * </pre>
     */
    int getResourcesCount();
    /**
     * <pre>
     * The resources the permission sets are being calculated on
     * </pre>
     */
    java.util.List<? extends TableauResourceIdentifierOrBuilder>
    getResourcesOrBuilderList();
    /**
     * <pre>
     * The resources the permission sets are being calculated on
     * </pre>
     */
    TableauResourceIdentifierOrBuilder getResourcesOrBuilder(
            int index);

    /**
     * <pre>
     * usecase we filter the permission sets of the resources on.
     * </pre>
     *
     * @return The enum numeric value on the wire for usecase.
     */
    int getUsecaseValue();
    /**
     * <pre>
     * usecase we filter the permission sets of the resources on.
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
     * use cases we filter the permission sets of each resource on.
     * </pre>
     *
     * @return A list containing the usecases.
     */
    java.util.List<PermissionSetUseCase> getUsecasesList();
    /**
     * <pre>
     * use cases we filter the permission sets of each resource on.
     * </pre>
     *
     * @return The count of usecases.
     */
    int getUsecasesCount();
    /**
     * <pre>
     * use cases we filter the permission sets of each resource on.
     * </pre>
     *
     * @param index The index of the element to return.
     * @return The usecases at the given index.
     */
    PermissionSetUseCase getUsecases(int index);
    /**
     * <pre>
     * use cases we filter the permission sets of each resource on.
     * </pre>
     *
     * @return A list containing the enum numeric values on the wire for usecases.
     */
    java.util.List<Integer>
    getUsecasesValueList();
    /**
     * <pre>
     * use cases we filter the permission sets of each resource on.
     * </pre>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of usecases at the given index.
     */
    int getUsecasesValue(int index);
}
