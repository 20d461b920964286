package com.vallalor.authorization.v2;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.vallalor.common.resource.v1.TableauResourceIdentifierOuterClass;

public final class AuthorizationServiceOuterClass {
    private AuthorizationServiceOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_UserHasCapabilityForResourceRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_UserHasCapabilityForResourceRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_UserHasCapabilityForResourceResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_UserHasCapabilityForResourceResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForResourceRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForResourceRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForResourcePerUseCase_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForResourcePerUseCase_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_PermissionDataByUsecaseEntry_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_PermissionDataByUsecaseEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForResourcesRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForResourcesRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_ResourcePermissionData_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_ResourcePermissionData_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_ResourcePermissionData_PermissionDataByUsecaseEntry_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_ResourcePermissionData_PermissionDataByUsecaseEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForResourcesResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForResourcesResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForActorRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForActorRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForActorPerUseCase_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForActorPerUseCase_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForActorResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForActorResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForActorResponse_PermissionDataByUsecaseEntry_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForActorResponse_PermissionDataByUsecaseEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForUserRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForUserRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForUserResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForUserResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_PermissionDataForUserResponse_PermissionDataByUsecaseEntry_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_PermissionDataForUserResponse_PermissionDataByUsecaseEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_AssignPermissionsToResourcesRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_AssignPermissionsToResourcesRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_AssignPermissionsToResourcesResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_AssignPermissionsToResourcesResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_DeletePermissionsForResourcesRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_DeletePermissionsForResourcesRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_DeletePermissionsForResourcesResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_DeletePermissionsForResourcesResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_EffectivePermissions_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_EffectivePermissions_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_EffectivePermissions_CapabilitiesEntry_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_EffectivePermissions_CapabilitiesEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_ContentEffectivePermissionsEntry_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_ContentEffectivePermissionsEntry_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_UserHasCapabilitiesRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_UserHasCapabilitiesRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_UserHasCapabilitiesResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_UserHasCapabilitiesResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_AreResourcesPrivateRequest_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_AreResourcesPrivateRequest_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_fieldAccessorTable;
    static final Descriptors.Descriptor
            internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_IsPrivateEntry_descriptor;
    static final com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_IsPrivateEntry_fieldAccessorTable;

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    private static Descriptors.FileDescriptor descriptor;

    static {
        String[] descriptorData = {
                "\n3tableau/authorization/v2/AuthorizationService.proto\u0012\u0018tableau.authorization.v2\u001a)tableau/authorization/v2/Capability." +
                        "proto\u001a)tableau/authorization/v2/Permission.proto\u001a3tableau/authorization/v2/PermissionSetUseCase.proto\u001a:tableau/common/reso" +
                        "urce/v1/TableauResourceIdentifier.proto\"¸\u0001\n#UserHasCapabilityForResourceRequest\u0012\u0013\n\u0007user_id\u0018\u0001 \u0001(\u0005B\u0002\u0018\u0001\u0012\u0019\n\u0011aut" +
                        "horizable_type\u0018\u0002 \u0001(\t\u00128\n\ncapability\u0018\u0003 \u0001(\u000e2$.tableau.authorization.v2.Capability\u0012\u0014\n\fcont" +
                        "ent_name\u0018\u0004 \u0001(\t\u0012\u0011\n\tuser_luid\u0018\u0005 \u0001(\t\">\n$UserHasCapabilityForResourceResponse\u0012\u0016\n\u000e" +
                        "has_permission\u0018\u0001 \u0001(\b\"\u0091\u0001\n$ActorHasCapabilityForResourceRequest\u0012\u0019\n\u0011aut" +
                        "horizable_type\u0018\u0001 \u0001(\t\u00128\n\ncapability\u0018\u0002 \u0001(\u000e2$.tableau." +
                        "authorization.v2.Capability\u0012\u0014\n\fcontent_luid\u0018\u0003 \u0001(\t\"?\n%ActorHasCapabilityForRe" +
                        "sourceResponse\u0012\u0016\n\u000ehas_permission\u0018\u0001 \u0001(\b\"\u0089\u0002\n PermissionDataForResourceR" +
                        "equest\u0012G\n\bresource\u0018\u0001 \u0001(\u000b25.tableau.common.resource.v1.TableauResourceIdentif" +
                        "ier\u0012?\n\u0007usecase\u0018\u0002 \u0001(\u000e2..tableau.authorization.v2.PermissionSetUseCase\u0012" +
                        "\u0019\n\u0011include_role_data\u0018\u0003 \u0001(\b\u0012@\n\busecases\u0018\u0004 \u0003(\u000e2..tableau.authorization" +
                        ".v2.PermissionSetUseCase\"\u009f\u0001\n#PermissionDataForResourcePerUseCase\u0012!\n\u0019dire" +
                        "ct_permission_set_ids\u0018\u0001 \u0003(\u0005\u0012\"\n\u001aderived_permission_set_ids\u0018\u0002 \u0003" +
                        "(\u0005\u0012\u0017\n\u000fdirect_role_ids\u0018\u0003 \u0003(\u0005\u0012\u0018\n\u0010derived_role_ids\u0018\u0004 \u0003(\u0005" +
                        "\"\u009a\u0003\n!PermissionDataForResourceResponse\u0012!\n\u0019direct_permission_set_ids\u0018\u0001" +
                        " \u0003(\u0005\u0012\"\n\u001aderived_permission_set_ids\u0018\u0002 \u0003(\u0005\u0012\u0017\n\u000fdirect_role" +
                        "_ids\u0018\u0003 \u0003(\u0005\u0012\u0018\n\u0010derived_role_ids\u0018\u0004 \u0003(\u0005\u0012|\n\u001apermission" +
                        "_data_by_usecase\u0018\u0005 \u0003(\u000b2X.tableau.authorization.v2" +
                        ".PermissionDataForResourceResponse.PermissionDataByUsecaseEntry\u001a}\n\u001cPermissionDataByUs" +
                        "ecaseEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012L\n\u0005value\u0018\u0002 \u0001(\u000b2=.tableau.authori" +
                        "zation.v2.PermissionDataForResourcePerUseCase:\u00028\u0001\"\u008b\u0002\n!PermissionDataF" +
                        "orResourcesRequest\u0012H\n\tresources\u0018\u0001 \u0003(\u000b25.tableau.common.resource.v1.Table" +
                        "auResourceIdentifier\u0012?\n\u0007usecase\u0018\u0002 \u0001(\u000e2..tableau.authorizatio" +
                        "n.v2.PermissionSetUseCase\u0012\u0019\n\u0011include_role_data\u0018\u0003 \u0001(\b\u0012@\n\busecas" +
                        "es\u0018\u0004 \u0003(\u000e2..tableau.authorization.v2.PermissionSetUseCase" +
                        "\"¨\u0003\n\u0016ResourcePermissionData\u0012G\n\bresource\u0018\u0001 \u0001(\u000b25.tableau.c" +
                        "ommon.resource.v1.TableauResourceIdentifier\u0012S\n\u000epermissionData\u0018\u0002 \u0001(\u000b2" +
                        ";.tableau.authorization.v2.PermissionDataForResourceResponse\u0012q" +
                        "\n\u001apermission_data_by_usecase\u0018\u0003 \u0003(\u000b2M.tableau.authoriza" +
                        "tion.v2.ResourcePermissionData.PermissionDataByUsecaseEntry\u001a}\n\u001cPermission" +
                        "DataByUsecaseEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012L\n\u0005value\u0018\u0002 \u0001(\u000b2=.tableau.authoriz" +
                        "ation.v2.PermissionDataForResourcePerUseCase:\u00028\u0001\"v\n\"PermissionDataForReso" +
                        "urcesResponse\u0012P\n\u0016resourcePermissionData\u0018\u0001 \u0003(\u000b20.tableau.a" +
                        "uthorization.v2.ResourcePermissionData\"\u00a2\u0001\n\u001dPermissionDataForActor" +
                        "Request\u0012?\n\u0007usecase\u0018\u0001 \u0001(\u000e2..tableau.authorization.v2.PermissionSe" +
                        "tUseCase\u0012@\n\busecases\u0018\u0002 \u0003(\u000e2..tableau.authorization.v2" +
                        ".PermissionSetUseCase\"c\n PermissionDataForActorPerUseCase\u0012\u001a\n\u0012permission_se" +
                        "t_ids\u0018\u0001 \u0003(\u0005\u0012#\n\u001bcan_use_derived_permissions\u0018\u0002 \u0001(\b\"\u00d8" +
                        "\u0002\n\u001ePermissionDataForActorResponse\u0012\u001a\n\u0012permission_set_ids\u0018\u0001 \u0003(" +
                        "\u0005\u0012#\n\u001bcan_use_derived_permissions\u0018\u0002 \u0001(\b\u0012y\n\u001apermission_data_by" +
                        "_usecase\u0018\u0003 \u0003(\u000b2U.tableau.authorization.v2.PermissionDataFo" +
                        "rActorResponse.PermissionDataByUsecaseEntry\u001az\n\u001cPermissionDataByUsecaseEntry\u0012\u000b\n\u0003key\u0018\u0001 " +
                        "\u0001(\u0005\u0012I\n\u0005value\u0018\u0002 \u0001(\u000b2:.tableau.authorization.v2.PermissionDa" +
                        "taForActorPerUseCase:\u00028\u0001\"Ç\u0001\n\u001cPermissionDataForUserRequest\u0012" +
                        "\u0011\n\tuser_luid\u0018\u0001 \u0001(\t\u0012\u0011\n\tsite_luid\u0018\u0002 \u0001(\t\u0012?\n\u0007usecase\u0018\u0003 \u0001" +
                        "(\u000e2..tableau.authorization.v2.PermissionSetUseCase\u0012@\n\busecas" +
                        "es\u0018\u0004 \u0003(\u000e2..tableau.authorization.v2.PermissionSetUseCase\"Ö" +
                        "\u0002\n\u001dPermissionDataForUserResponse\u0012\u001a\n\u0012permission_set_ids\u0018\u0001 \u0003(\u0005" +
                        "\u0012#\n\u001bcan_use_derived_permissions\u0018\u0002 \u0001(\b\u0012x\n\u001apermission_data_by_" +
                        "usecase\u0018\u0003 \u0003(\u000b2T.tableau.authorization.v2.PermissionData" +
                        "ForUserResponse.PermissionDataByUsecaseEntry\u001az\n\u001cPermissionDataByUsecaseEntry\u0012" +
                        "\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012I\n\u0005value\u0018\u0002 \u0001(\u000b2:.tableau.authorization.v2.Permiss" +
                        "ionDataForActorPerUseCase:\u00028\u0001\"µ\u0001\n#AssignPermissionsToResour" +
                        "cesRequest\u0012\u0019\n\u0011authorizable_type\u0018\u0001 \u0001(\t\u0012\u0011\n\tsite_luid\u0018\u0002 \u0001(\t" +
                        "\u0012\u0016\n\u000eresource_luids\u0018\u0003 \u0003(\t\u0012H\n\u000bpermissions\u0018\u0004 \u0003(\u000b23.tableau.a" +
                        "uthorization.v2.GranteeExplicitPermission\"&\n$AssignPermissionsT" +
                        "oResourcesResponse\"l\n$DeletePermissionsForResourcesRequest\u0012\u0019\n\u0011authorizable_t" +
                        "ype\u0018\u0001 \u0001(\t\u0012\u0011\n\tsite_luid\u0018\u0002 \u0001(\t\u0012\u0016\n\u000eresource_luids\u0018\u0003 \u0003(\t\"\'\n%DeleteP" +
                        "ermissionsForResourcesResponse\"¼\u0001\n%GetUserCapabilitiesFor" +
                        "ContentsRequest\u0012\u0011\n\tuser_luid\u0018\u0001 \u0001(\t\u0012\u0011\n\tsite_luid\u0018\u0002 \u0001(\t\u0012\u0019\n\u0011a" +
                        "uthorizable_type\u0018\u0003 \u0001(\t\u0012:\n\fcapabilities\u0018\u0004 \u0003(\u000e2$.ta" +
                        "bleau.authorization.v2.Capability\u0012\u0016\n\u000eresource_luids\u0018\u0005 \u0003" +
                        "(\t\"m\n%NotifyOwnerChangedForResourcesRequest\u0012\u0011\n\tsite_luid" +
                        "\u0018\u0001 \u0001(\t\u0012\u0019\n\u0011authorizable_type\u0018\u0002 \u0001(\t\u0012\u0016\n\u000eresource" +
                        "_luids\u0018\u0003 \u0003(\t\"(\n&NotifyOwnerChangedForResourcesResponse\"£" +
                        "\u0001\n\u0014EffectivePermissions\u0012V\n\fcapabilities\u0018\u0001 \u0003" +
                        "(\u000b2@.tableau.authorization.v2.EffectivePermissions.Capab" +
                        "ilitiesEntry\u001a3\n\u0011CapabilitiesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012" +
                        "\r\n\u0005value\u0018\u0002 \u0001(\b:\u00028\u0001\"§\u0002\n&GetUserCapabilitiesForContentsRe" +
                        "sponse\u0012\u0088\u0001\n\u001dcontent_effective_permissions\u0018\u0001 \u0003(\u000b2a.tableau.a" +
                        "uthorization.v2.GetUserCapabilitiesForContentsResponse.ContentEff" +
                        "ectivePermissionsEntry\u001ar\n ContentEffectivePermissionsEntry" +
                        "\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012=\n\u0005value\u0018\u0002 \u0001(\u000b2..tableau.authorizatio" +
                        "n.v2.EffectivePermissions:\u00028\u0001\"k\n\u001aUserHasCapabilitiesReques" +
                        "t\u0012\u0011\n\tuser_luid\u0018\u0001 \u0001(\t\u0012:\n\fcapabilities\u0018\u0002 \u0003(\u000e2$.tablea" +
                        "u.authorization.v2.Capability\"b\n\u001bUserHasCapabilitiesResponse\u0012" +
                        "C\n\u000bpermissions\u0018\u0001 \u0001(\u000b2..tableau.authorization.v2.EffectiveP" +
                        "ermissions\"O\n\u001aAreResourcesPrivateRequest\u0012\u0019\n\u0011authorizable_type\u0018\u0001 \u0001" +
                        "(\t\u0012\u0016\n\u000eresource_luids\u0018\u0002 \u0003(\t\"©\u0001\n\u001bAreResourcesPrivateRespo" +
                        "nse\u0012X\n\nis_private\u0018\u0001 \u0003(\u000b2D.tableau.authorization.v2.AreR" +
                        "esourcesPrivateResponse.IsPrivateEntry\u001a0\n\u000eIsPrivateEntry\u0012\u000b\n\u0003key\u0018\u0001" +
                        " \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\b:\u00028\u00012à\u000e\n\u0014AuthorizationService" +
                        "\u0012\u009f\u0001\n\u001cuserHasCapabilityForResource\u0012=.tableau.authorization.v2.UserHa" +
                        "sCapabilityForResourceRequest\u001a>.tableau.authorization.v2.Us" +
                        "erHasCapabilityForResourceResponse\"\0\u0012¢\u0001\n\u001dactorHasCapabilityForResour" +
                        "ce\u0012>.tableau.authorization.v2.ActorHasCapabilityForResourceReq" +
                        "uest\u001a?.tableau.authorization.v2.ActorHasCapabilityForResour" +
                        "ceResponse\"\0\u0012\u0099\u0001\n\u001cgetPermissionDataForResource\u0012:.tableau." +
                        "authorization.v2.PermissionDataForResourceRequest\u001a;.tableau.a" +
                        "uthorization.v2.PermissionDataForResourceResponse\"\0\u0012\u009c\u0001\n\u001dgetPer" +
                        "missionDataForResources\u0012;.tableau.authorization.v2.PermissionD" +
                        "ataForResourcesRequest\u001a<.tableau.authorization.v2.PermissionDa" +
                        "taForResourcesResponse\"\0\u0012\u008d\u0001\n\u0018getPermissionDataForUser\u00126.tab" +
                        "leau.authorization.v2.PermissionDataForUserRequest\u001a7.tableau.a" +
                        "uthorization.v2.PermissionDataForUserResponse\"\0\u0012\u0090\u0001\n\u0019getPermissi" +
                        "onDataForActor\u00127.tableau.authorization.v2.PermissionDataForActo" +
                        "rRequest\u001a8.tableau.authorization.v2.PermissionDataForActorResp" +
                        "onse\"\0\u0012\u009f\u0001\n\u001cassignPermissionsToResources\u0012=.tableau.authorizatio" +
                        "n.v2.AssignPermissionsToResourcesRequest\u001a>.tableau.authorizat" +
                        "ion.v2.AssignPermissionsToResourcesResponse\"\0\u0012¢\u0001\n\u001ddeletePermission" +
                        "sForResources\u0012>.tableau.authorization.v2.DeletePermissionsForR" +
                        "esourcesRequest\u001a?.tableau.authorization.v2.DeletePermissionsFo" +
                        "rResourcesResponse\"\0\u0012¥\u0001\n\u001egetUserCapabilitiesForContents\u0012?.tabl" +
                        "eau.authorization.v2.GetUserCapabilitiesForContentsRequest\u001a@.t" +
                        "ableau.authorization.v2.GetUserCapabilitiesForContentsResponse\"" +
                        "\0\u0012¥\u0001\n\u001enotifyOwnerChangedForResources\u0012?.tableau.authorization.v2.Not" +
                        "ifyOwnerChangedForResourcesRequest\u001a@.tableau.authorization.v" +
                        "2.NotifyOwnerChangedForResourcesResponse\"\0\u0012\u0084\u0001\n\u0013userHasCapabil" +
                        "ities\u00124.tableau.authorization.v2.UserHasCapabilitiesRequest\u001a" +
                        "5.tableau.authorization.v2.UserHasCapabilitiesResponse\"\0\u0012\u0084\u0001\n\u0013are" +
                        "ResourcesPrivate\u00124.tableau.authorization.v2.AreResourcesPriva" +
                        "teRequest\u001a5.tableau.authorization.v2.AreResourcesPrivateRespo" +
                        "nse\"\0B{\n\u001ccom.tableau.authorization.v2P\u0001ZYgitlab.examplecorp.example" +
                        "/authorization/authorization-service-go-interface/authorizationb" +
                        "\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                new Descriptors.FileDescriptor[]{
                        CapabilityOuterClass.getDescriptor(),
                        PermissionOuterClass.getDescriptor(),
                        PermissionSetUseCaseOuterClass.getDescriptor(),
                        TableauResourceIdentifierOuterClass.getDescriptor(),
                });
        internal_static_tableau_authorization_v2_UserHasCapabilityForResourceRequest_descriptor =
                getDescriptor().getMessageTypes().get(0);
        internal_static_tableau_authorization_v2_UserHasCapabilityForResourceRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_UserHasCapabilityForResourceRequest_descriptor,
                        new String[] { "UserId", "AuthorizableType", "Capability", "ContentName", "UserLuid", });
        internal_static_tableau_authorization_v2_UserHasCapabilityForResourceResponse_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_tableau_authorization_v2_UserHasCapabilityForResourceResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_UserHasCapabilityForResourceResponse_descriptor,
                        new String[] { "HasPermission", });
        internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceRequest_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceRequest_descriptor,
                        new String[] { "AuthorizableType", "Capability", "ContentLuid", });
        internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceResponse_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_ActorHasCapabilityForResourceResponse_descriptor,
                        new String[] { "HasPermission", });
        internal_static_tableau_authorization_v2_PermissionDataForResourceRequest_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_tableau_authorization_v2_PermissionDataForResourceRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForResourceRequest_descriptor,
                        new String[] { "Resource", "Usecase", "IncludeRoleData", "Usecases", });
        internal_static_tableau_authorization_v2_PermissionDataForResourcePerUseCase_descriptor =
                getDescriptor().getMessageTypes().get(5);
        internal_static_tableau_authorization_v2_PermissionDataForResourcePerUseCase_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForResourcePerUseCase_descriptor,
                        new String[] { "DirectPermissionSetIds", "DerivedPermissionSetIds", "DirectRoleIds",
                                "DerivedRoleIds", });
        internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_descriptor =
                getDescriptor().getMessageTypes().get(6);
        internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_descriptor,
                        new String[] { "DirectPermissionSetIds", "DerivedPermissionSetIds", "DirectRoleIds",
                                "DerivedRoleIds", "PermissionDataByUsecase", });
        internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_PermissionDataByUsecaseEntry_descriptor =
                internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_descriptor
                        .getNestedTypes().get(0);
        internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_PermissionDataByUsecaseEntry_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForResourceResponse_PermissionDataByUsecaseEntry_descriptor,
                        new String[] { "Key", "Value", });
        internal_static_tableau_authorization_v2_PermissionDataForResourcesRequest_descriptor =
                getDescriptor().getMessageTypes().get(7);
        internal_static_tableau_authorization_v2_PermissionDataForResourcesRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForResourcesRequest_descriptor,
                        new String[] { "Resources", "Usecase", "IncludeRoleData", "Usecases", });
        internal_static_tableau_authorization_v2_ResourcePermissionData_descriptor =
                getDescriptor().getMessageTypes().get(8);
        internal_static_tableau_authorization_v2_ResourcePermissionData_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_ResourcePermissionData_descriptor,
                        new String[] { "Resource", "PermissionData", "PermissionDataByUsecase", });
        internal_static_tableau_authorization_v2_ResourcePermissionData_PermissionDataByUsecaseEntry_descriptor =
                internal_static_tableau_authorization_v2_ResourcePermissionData_descriptor
                        .getNestedTypes().get(0);
        internal_static_tableau_authorization_v2_ResourcePermissionData_PermissionDataByUsecaseEntry_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_ResourcePermissionData_PermissionDataByUsecaseEntry_descriptor,
                        new String[] { "Key", "Value", });
        internal_static_tableau_authorization_v2_PermissionDataForResourcesResponse_descriptor =
                getDescriptor().getMessageTypes().get(9);
        internal_static_tableau_authorization_v2_PermissionDataForResourcesResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForResourcesResponse_descriptor,
                        new String[] { "ResourcePermissionData", });
        internal_static_tableau_authorization_v2_PermissionDataForActorRequest_descriptor =
                getDescriptor().getMessageTypes().get(10);
        internal_static_tableau_authorization_v2_PermissionDataForActorRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForActorRequest_descriptor,
                        new String[] { "Usecase", "Usecases", });
        internal_static_tableau_authorization_v2_PermissionDataForActorPerUseCase_descriptor =
                getDescriptor().getMessageTypes().get(11);
        internal_static_tableau_authorization_v2_PermissionDataForActorPerUseCase_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForActorPerUseCase_descriptor,
                        new String[] { "PermissionSetIds", "CanUseDerivedPermissions", });
        internal_static_tableau_authorization_v2_PermissionDataForActorResponse_descriptor =
                getDescriptor().getMessageTypes().get(12);
        internal_static_tableau_authorization_v2_PermissionDataForActorResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForActorResponse_descriptor,
                        new String[] { "PermissionSetIds", "CanUseDerivedPermissions", "PermissionDataByUsecase", });
        internal_static_tableau_authorization_v2_PermissionDataForActorResponse_PermissionDataByUsecaseEntry_descriptor =
                internal_static_tableau_authorization_v2_PermissionDataForActorResponse_descriptor
                        .getNestedTypes().get(0);
        internal_static_tableau_authorization_v2_PermissionDataForActorResponse_PermissionDataByUsecaseEntry_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForActorResponse_PermissionDataByUsecaseEntry_descriptor,
                        new String[] { "Key", "Value", });
        internal_static_tableau_authorization_v2_PermissionDataForUserRequest_descriptor =
                getDescriptor().getMessageTypes().get(13);
        internal_static_tableau_authorization_v2_PermissionDataForUserRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForUserRequest_descriptor,
                        new String[] { "UserLuid", "SiteLuid", "Usecase", "Usecases", });
        internal_static_tableau_authorization_v2_PermissionDataForUserResponse_descriptor =
                getDescriptor().getMessageTypes().get(14);
        internal_static_tableau_authorization_v2_PermissionDataForUserResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForUserResponse_descriptor,
                        new String[] { "PermissionSetIds", "CanUseDerivedPermissions", "PermissionDataByUsecase", });
        internal_static_tableau_authorization_v2_PermissionDataForUserResponse_PermissionDataByUsecaseEntry_descriptor =
                internal_static_tableau_authorization_v2_PermissionDataForUserResponse_descriptor
                        .getNestedTypes().get(0);
        internal_static_tableau_authorization_v2_PermissionDataForUserResponse_PermissionDataByUsecaseEntry_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_PermissionDataForUserResponse_PermissionDataByUsecaseEntry_descriptor,
                        new String[] { "Key", "Value", });
        internal_static_tableau_authorization_v2_AssignPermissionsToResourcesRequest_descriptor =
                getDescriptor().getMessageTypes().get(15);
        internal_static_tableau_authorization_v2_AssignPermissionsToResourcesRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_AssignPermissionsToResourcesRequest_descriptor,
                        new String[] { "AuthorizableType", "SiteLuid", "ResourceLuids", "Permissions", });
        internal_static_tableau_authorization_v2_AssignPermissionsToResourcesResponse_descriptor =
                getDescriptor().getMessageTypes().get(16);
        internal_static_tableau_authorization_v2_AssignPermissionsToResourcesResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_AssignPermissionsToResourcesResponse_descriptor,
                        new String[] {});
        internal_static_tableau_authorization_v2_DeletePermissionsForResourcesRequest_descriptor =
                getDescriptor().getMessageTypes().get(17);
        internal_static_tableau_authorization_v2_DeletePermissionsForResourcesRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_DeletePermissionsForResourcesRequest_descriptor,
                        new String[] { "AuthorizableType", "SiteLuid", "ResourceLuids", });
        internal_static_tableau_authorization_v2_DeletePermissionsForResourcesResponse_descriptor =
                getDescriptor().getMessageTypes().get(18);
        internal_static_tableau_authorization_v2_DeletePermissionsForResourcesResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_DeletePermissionsForResourcesResponse_descriptor,
                        new String[] {});
        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsRequest_descriptor =
                getDescriptor().getMessageTypes().get(19);
        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsRequest_descriptor,
                        new String[] { "UserLuid", "SiteLuid", "AuthorizableType", "Capabilities", "ResourceLuids", });
        internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesRequest_descriptor =
                getDescriptor().getMessageTypes().get(20);
        internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesRequest_descriptor,
                        new String[] { "SiteLuid", "AuthorizableType", "ResourceLuids", });
        internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesResponse_descriptor =
                getDescriptor().getMessageTypes().get(21);
        internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_NotifyOwnerChangedForResourcesResponse_descriptor,
                        new String[] {});
        internal_static_tableau_authorization_v2_EffectivePermissions_descriptor =
                getDescriptor().getMessageTypes().get(22);
        internal_static_tableau_authorization_v2_EffectivePermissions_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_EffectivePermissions_descriptor,
                        new String[] { "Capabilities", });
        internal_static_tableau_authorization_v2_EffectivePermissions_CapabilitiesEntry_descriptor =
                internal_static_tableau_authorization_v2_EffectivePermissions_descriptor
                        .getNestedTypes().get(0);
        internal_static_tableau_authorization_v2_EffectivePermissions_CapabilitiesEntry_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_EffectivePermissions_CapabilitiesEntry_descriptor,
                        new String[] { "Key", "Value", });
        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_descriptor =
                getDescriptor().getMessageTypes().get(23);
        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_descriptor,
                        new String[] { "ContentEffectivePermissions", });
        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_ContentEffectivePermissionsEntry_descriptor =
                internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_descriptor
                        .getNestedTypes().get(0);
        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_ContentEffectivePermissionsEntry_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_GetUserCapabilitiesForContentsResponse_ContentEffectivePermissionsEntry_descriptor,
                        new String[] { "Key", "Value", });
        internal_static_tableau_authorization_v2_UserHasCapabilitiesRequest_descriptor =
                getDescriptor().getMessageTypes().get(24);
        internal_static_tableau_authorization_v2_UserHasCapabilitiesRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_UserHasCapabilitiesRequest_descriptor,
                        new String[] { "UserLuid", "Capabilities", });
        internal_static_tableau_authorization_v2_UserHasCapabilitiesResponse_descriptor =
                getDescriptor().getMessageTypes().get(25);
        internal_static_tableau_authorization_v2_UserHasCapabilitiesResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_UserHasCapabilitiesResponse_descriptor,
                        new String[] { "Permissions", });
        internal_static_tableau_authorization_v2_AreResourcesPrivateRequest_descriptor =
                getDescriptor().getMessageTypes().get(26);
        internal_static_tableau_authorization_v2_AreResourcesPrivateRequest_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_AreResourcesPrivateRequest_descriptor,
                        new String[] { "AuthorizableType", "ResourceLuids", });
        internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_descriptor =
                getDescriptor().getMessageTypes().get(27);
        internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_descriptor,
                        new String[] { "IsPrivate", });
        internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_IsPrivateEntry_descriptor =
                internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_descriptor
                        .getNestedTypes().get(0);
        internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_IsPrivateEntry_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_tableau_authorization_v2_AreResourcesPrivateResponse_IsPrivateEntry_descriptor,
                        new String[] { "Key", "Value", });
        CapabilityOuterClass.getDescriptor();
        PermissionOuterClass.getDescriptor();
        PermissionSetUseCaseOuterClass.getDescriptor();
        TableauResourceIdentifierOuterClass.getDescriptor();
    }
}
