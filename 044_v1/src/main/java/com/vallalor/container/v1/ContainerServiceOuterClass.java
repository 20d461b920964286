package com.vallalor.container.v1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class ContainerServiceOuterClass {
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetContainerForContentRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetContainerForContentRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetPersonalSpaceRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetPersonalSpaceRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetContentIdToContainerMapRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetContentIdToContainerMapRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_ContentIdToContainerEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_ContentIdToContainerEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_getContainerIdsToContentIdsRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_getContainerIdsToContentIdsRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_ListOfContentIds_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_ListOfContentIds_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_ContainerIdToContentIdsEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_ContainerIdToContentIdsEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_AddContentToContainerRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_AddContentToContainerRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_AddContentToContainerResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_AddContentToContainerResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_DeleteContentFromContainerRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_DeleteContentFromContainerRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_DeleteContentFromContainerResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_DeleteContentFromContainerResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_DeleteContentFromContainerResponse_ContentIdStatusesEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_DeleteContentFromContainerResponse_ContentIdStatusesEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_NotifyOfNameChangeRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_NotifyOfNameChangeRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_NotifyOfNameChangeResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_NotifyOfNameChangeResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_FilterClause_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_FilterClause_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_PagingParams_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_PagingParams_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetProjectsForUserSiteRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetProjectsForUserSiteRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_GetProjectsForUserSiteResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_GetProjectsForUserSiteResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_container_v1_ErrorCode_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_container_v1_ErrorCode_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private ContainerServiceOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = {"\n+tableau/container/v1/ContainerService.proto\u0012\u0014tableau.container.v1\u001a$tableau/container/v1/Container.proto\"^\n\u001dGetContainerForContentRequest\u0012\u0014\n\fcontent_luid\u0018\u0001 \u0001(\t\u0012\u0014\n\fcontent_type\u0018\u0002 \u0001(\t\u0012\u0011\n\tsite_luid\u0018\u0003 \u0001(\t\"\u0019\n\u0017GetPersonalSpaceRequest\"F\n!GetContentIdToContainerMapRequest\u0012\u0014\n\fcontent_type\u0018\u0001 \u0001(\t\u0012\u000b\n\u0003ids\u0018\u0002 \u0003(\u0005\"\u0088\u0002\n\"GetContentIdToContainerMapResponse\u0012s\n\u0017content_id_to_container\u0018\u0001 \u0003(\u000b2R.tableau.container.v1.GetContentIdToContainerMapResponse.ContentIdToContainerEntry\u0012\u000f\n\u0007site_id\u0018\u0002 \u0001(\u0005\u001a\\\n\u0019ContentIdToContainerEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012.\n\u0005value\u0018\u0002 \u0001(\u000b2\u001f.tableau.container.v1.Container:\u00028\u0001\"\u008e\u0001\n\"getContainerIdsToContentIdsRequest\u0012\u0015\n\rcontainer_ids\u0018\u0001 \u0003(\u0005\u0012;\n\u000econtainer_type\u0018\u0002 \u0001(\u000e2#.tableau.container.v1.ContainerType\u0012\u0014\n\fcontent_type\u0018\u0003 \u0001(\t\"'\n\u0010ListOfContentIds\u0012\u0013\n\u000bcontent_ids\u0018\u0001 \u0003(\u0005\"\u008a\u0002\n#getContainerIdsToContentIdsResponse\u0012{\n\u001bcontainer_id_to_content_ids\u0018\u0001 \u0003(\u000b2V.tableau.container.v1.getContainerIdsToContentIdsResponse.ContainerIdToContentIdsEntry\u001af\n\u001cContainerIdToContentIdsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u00125\n\u0005value\u0018\u0002 \u0001(\u000b2&.tableau.container.v1.ListOfContentIds:\u00028\u0001\"\u00b3\u0001\n\u001cAddContentToContainerRequest\u0012\u0012\n\ncontent_id\u0018\u0001 \u0001(\u0005\u0012\u0014\n\fcontent_type\u0018\u0002 \u0001(\t\u0012\u0016\n\nproject_id\u0018\u0003 \u0001(\u0005B\u0002\u0018\u0001\u0012\u0014\n\fcontainer_id\u0018\u0004 \u0001(\u0005\u0012;\n\u000econtainer_type\u0018\u0005 \u0001(\u000e2#.tableau.container.v1.ContainerType\"6\n\u001dAddContentToContainerResponse\u0012\u0015\n\rresponse_code\u0018\u0001 \u0001(\u0005\"N\n!DeleteContentFromContainerRequest\u0012\u0013\n\u000bcontent_ids\u0018\u0001 \u0003(\u0005\u0012\u0014\n\fcontent_type\u0018\u0002 \u0001(\t\"\u00fe\u0001\n\"DeleteContentFromContainerResponse\u0012l\n\u0013content_id_statuses\u0018\u0001 \u0003(\u000b2O.tableau.container.v1.DeleteContentFromContainerResponse.ContentIdStatusesEntry\u0012\u000f\n\u0007site_id\u0018\u0002 \u0001(\u0005\u001aY\n\u0016ContentIdStatusesEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0005\u0012.\n\u0005value\u0018\u0002 \u0001(\u000b2\u001f.tableau.container.v1.ErrorCode:\u00028\u0001\"W\n\u0019NotifyOfNameChangeRequest\u0012\u0012\n\ncontent_id\u0018\u0001 \u0001(\u0005\u0012\u0014\n\fcontent_type\u0018\u0002 \u0001(\t\u0012\u0010\n\bnew_name\u0018\u0003 \u0001(\t\"3\n\u001aNotifyOfNameChangeResponse\u0012\u0015\n\rresponse_code\u0018\u0001 \u0001(\u0005\"\u00dc\u0001\n)GetContentIdByNameTypeAndContainerRequest\u0012\u0014\n\fcontent_name\u0018\u0001 \u0001(\t\u0012\u0014\n\fcontent_type\u0018\u0002 \u0001(\t\u0012\u0018\n\u000econtainer_uuid\u0018\u0003 \u0001(\tH\0\u0012\u0016\n\fcontainer_id\u0018\u0004 \u0001(\u0005H\0\u0012;\n\u000econtainer_type\u0018\u0005 \u0001(\u000e2#.tableau.container.v1.ContainerTypeB\u0014\n\u0012container_id_oneof\"Z\n*GetContentIdByNameTypeAndContainerResponse\u0012\u0016\n\u000econtent_exists\u0018\u0001 \u0001(\b\u0012\u0014\n\fcontent_uuid\u0018\u0002 \u0001(\t\"\u0087\u0001\n\fFilterClause\u00120\n\u0005field\u0018\u0001 \u0001(\u000e2!.tableau.container.v1.FilterField\u00126\n\boperator\u0018\u0002 \u0001(\u000e2$.tableau.container.v1.FilterOperator\u0012\r\n\u0005value\u0018\u0003 \u0001(\t\"6\n\fPagingParams\u0012\u0013\n\u000bstart_index\u0018\u0001 \u0001(\u0005\u0012\u0011\n\tmax_items\u0018\u0002 \u0001(\u0005\"\u0095\u0001\n\u001dGetProjectsForUserSiteRequest\u00129\n\rpaging_params\u0018\u0001 \u0001(\u000b2\".tableau.container.v1.PagingParams\u00129\n\rfilter_clause\u0018\u0002 \u0001(\u000b2\".tableau.container.v1.FilterClause\"|\n\u001eGetProjectsForUserSiteResponse\u00121\n\bprojects\u0018\u0001 \u0003(\u000b2\u001f.tableau.container.v1.Container\u0012\u0013\n\u000btotal_count\u0018\u0002 \u0001(\u0005\u0012\u0012\n\nmore_items\u0018\u0003 \u0001(\b\"\u001f\n\tErrorCode\u0012\u0012\n\nerror_code\u0018\u0001 \u0001(\u0005*!\n\u000bFilterField\u0012\b\n\u0004luid\u0010\0\u0012\b\n\u0004name\u0010\u0001*\u0018\n\u000eFilterOperator\u0012\u0006\n\u0002eq\u0010\u00002\u00cb\t\n\u0010ContainerService\u0012n\n\u0016getContainerForContent\u00123.tableau.container.v1.GetContainerForContentRequest\u001a\u001f.tableau.container.v1.Container\u0012b\n\u0010getPersonalSpace\u0012-.tableau.container.v1.GetPersonalSpaceRequest\u001a\u001f.tableau.container.v1.Container\u0012\u008f\u0001\n\u001agetContentIdToContainerMap\u00127.tableau.container.v1.GetContentIdToContainerMapRequest\u001a8.tableau.container.v1.GetContentIdToContainerMapResponse\u0012\u0092\u0001\n\u001bgetContainerIdsToContentIds\u00128.tableau.container.v1.getContainerIdsToContentIdsRequest\u001a9.tableau.container.v1.getContainerIdsToContentIdsResponse\u0012\u0080\u0001\n\u0015addContentToContainer\u00122.tableau.container.v1.AddContentToContainerRequest\u001a3.tableau.container.v1.AddContentToContainerResponse\u0012\u008f\u0001\n\u001adeleteContentFromContainer\u00127.tableau.container.v1.DeleteContentFromContainerRequest\u001a8.tableau.container.v1.DeleteContentFromContainerResponse\u0012w\n\u0012notifyOfNameChange\u0012/.tableau.container.v1.NotifyOfNameChangeRequest\u001a0.tableau.container.v1.NotifyOfNameChangeResponse\u0012\u00a7\u0001\n\"getContentIdByNameTypeAndContainer\u0012?.tableau.container.v1.GetContentIdByNameTypeAndContainerRequest\u001a@.tableau.container.v1.GetContentIdByNameTypeAndContainerResponse\u0012\u0083\u0001\n\u0016getProjectsForUserSite\u00123.tableau.container.v1.GetProjectsForUserSiteRequest\u001a4.tableau.container.v1.GetProjectsForUserSiteResponseB\u001c\n\u0018com.tableau.container.v1P\u0001b\u0006proto3"};
        Descriptors.FileDescriptor[] dependencies = {ContainerOuterClass.getDescriptor()};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, dependencies);
        internal_static_tableau_container_v1_GetContainerForContentRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_tableau_container_v1_GetContainerForContentRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetContainerForContentRequest_descriptor, new String[]{"ContentLuid", "ContentType", "SiteLuid"});
        internal_static_tableau_container_v1_GetPersonalSpaceRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_tableau_container_v1_GetPersonalSpaceRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetPersonalSpaceRequest_descriptor, new String[0]);
        internal_static_tableau_container_v1_GetContentIdToContainerMapRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_tableau_container_v1_GetContentIdToContainerMapRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetContentIdToContainerMapRequest_descriptor, new String[]{"ContentType", "Ids"});
        internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
        internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_descriptor, new String[]{"ContentIdToContainer", "SiteId"});
        internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_ContentIdToContainerEntry_descriptor = (Descriptors.Descriptor) internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_descriptor.getNestedTypes().get(0);
        internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_ContentIdToContainerEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetContentIdToContainerMapResponse_ContentIdToContainerEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_tableau_container_v1_getContainerIdsToContentIdsRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);
        internal_static_tableau_container_v1_getContainerIdsToContentIdsRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_getContainerIdsToContentIdsRequest_descriptor, new String[]{"ContainerIds", "ContainerType", "ContentType"});
        internal_static_tableau_container_v1_ListOfContentIds_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(5);
        internal_static_tableau_container_v1_ListOfContentIds_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_ListOfContentIds_descriptor, new String[]{"ContentIds"});
        internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(6);
        internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_descriptor, new String[]{"ContainerIdToContentIds"});
        internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_ContainerIdToContentIdsEntry_descriptor = (Descriptors.Descriptor) internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_descriptor.getNestedTypes().get(0);
        internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_ContainerIdToContentIdsEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_getContainerIdsToContentIdsResponse_ContainerIdToContentIdsEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_tableau_container_v1_AddContentToContainerRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(7);
        internal_static_tableau_container_v1_AddContentToContainerRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_AddContentToContainerRequest_descriptor, new String[]{"ContentId", "ContentType", "ProjectId", "ContainerId", "ContainerType"});
        internal_static_tableau_container_v1_AddContentToContainerResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(8);
        internal_static_tableau_container_v1_AddContentToContainerResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_AddContentToContainerResponse_descriptor, new String[]{"ResponseCode"});
        internal_static_tableau_container_v1_DeleteContentFromContainerRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(9);
        internal_static_tableau_container_v1_DeleteContentFromContainerRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_DeleteContentFromContainerRequest_descriptor, new String[]{"ContentIds", "ContentType"});
        internal_static_tableau_container_v1_DeleteContentFromContainerResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(10);
        internal_static_tableau_container_v1_DeleteContentFromContainerResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_DeleteContentFromContainerResponse_descriptor, new String[]{"ContentIdStatuses", "SiteId"});
        internal_static_tableau_container_v1_DeleteContentFromContainerResponse_ContentIdStatusesEntry_descriptor = (Descriptors.Descriptor) internal_static_tableau_container_v1_DeleteContentFromContainerResponse_descriptor.getNestedTypes().get(0);
        internal_static_tableau_container_v1_DeleteContentFromContainerResponse_ContentIdStatusesEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_DeleteContentFromContainerResponse_ContentIdStatusesEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_tableau_container_v1_NotifyOfNameChangeRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(11);
        internal_static_tableau_container_v1_NotifyOfNameChangeRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_NotifyOfNameChangeRequest_descriptor, new String[]{"ContentId", "ContentType", "NewName"});
        internal_static_tableau_container_v1_NotifyOfNameChangeResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(12);
        internal_static_tableau_container_v1_NotifyOfNameChangeResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_NotifyOfNameChangeResponse_descriptor, new String[]{"ResponseCode"});
        internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(13);
        internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerRequest_descriptor, new String[]{"ContentName", "ContentType", "ContainerUuid", "ContainerId", "ContainerType", "ContainerIdOneof"});
        internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(14);
        internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetContentIdByNameTypeAndContainerResponse_descriptor, new String[]{"ContentExists", "ContentUuid"});
        internal_static_tableau_container_v1_FilterClause_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(15);
        internal_static_tableau_container_v1_FilterClause_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_FilterClause_descriptor, new String[]{"Field", "Operator", "Value"});
        internal_static_tableau_container_v1_PagingParams_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(16);
        internal_static_tableau_container_v1_PagingParams_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_PagingParams_descriptor, new String[]{"StartIndex", "MaxItems"});
        internal_static_tableau_container_v1_GetProjectsForUserSiteRequest_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(17);
        internal_static_tableau_container_v1_GetProjectsForUserSiteRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetProjectsForUserSiteRequest_descriptor, new String[]{"PagingParams", "FilterClause"});
        internal_static_tableau_container_v1_GetProjectsForUserSiteResponse_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(18);
        internal_static_tableau_container_v1_GetProjectsForUserSiteResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_GetProjectsForUserSiteResponse_descriptor, new String[]{"Projects", "TotalCount", "MoreItems"});
        internal_static_tableau_container_v1_ErrorCode_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(19);
        internal_static_tableau_container_v1_ErrorCode_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_container_v1_ErrorCode_descriptor, new String[]{"ErrorCode"});
        ContainerOuterClass.getDescriptor();
    }
}
