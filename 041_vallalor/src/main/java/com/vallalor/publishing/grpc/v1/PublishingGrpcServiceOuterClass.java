package com.vallalor.publishing.grpc.v1;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.TimestampProto;

public final class PublishingGrpcServiceOuterClass {
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_Params_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_Params_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_Datasource_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_Datasource_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_Params_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_Params_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_Datasource_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_Datasource_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private PublishingGrpcServiceOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = {"\n6tableau/publishing/grpc/v1/PublishingGrpcService.proto\u0012\u001atableau.publishing.grpc.v1\u001a\u001fgoogle/protobuf/timestamp.proto\"\u00ae\u0003\n\u001fPublishReducedDatasourceRequest\u0012T\n\u0006params\u0018\u0001 \u0001(\u000b2B.tableau.publishing.grpc.v1.PublishReducedDatasourceRequest.ParamsH\u0000\u0012\u0011\n\u0007tds_xml\u0018\u0002 \u0001(\fH\u0000\u001a\u0098\u0002\n\u0006Params\u0012\u001c\n\u0014extract_sos_location\u0018\u0001 \u0001(\t\u0012\u0016\n\u000eextract_sos_id\u0018\u0002 \u0001(\t\u0012\u0019\n\u0011extract_file_size\u0018\u0003 \u0001(\u0003\u0012\u0017\n\u000fdatasource_name\u0018\u0004 \u0001(\t\u0012\u0017\n\u000fdatasource_type\u0018\u0005 \u0001(\t\u0012\u0012\n\nproject_id\u0018\u0006 \u0001(\t\u0012\u0014\n\fproject_luid\u0018\u0007 \u0001(\t\u0012\u0013\n\u000bdescription\u0018\b \u0001(\t\u0012\u001e\n\u0016extract_encryption_key\u0018\t \u0001(\t\u0012\u0019\n\u0011client_request_id\u0018\n \u0001(\t\u0012\u0011\n\tis_append\u0018\u000b \u0001(\bB\u0007\n\u0005Union\"¬\u0004\n PublishReducedDatasourceResponse\u0012\u0017\n\u000fdatasource_luid\u0018\u0001 \u0001(\t\u0012\u0017\n\u000finclude_extract\u0018\u0002 \u0001(\b\u0012\u0013\n\u000brequest_url\u0018\u0003 \u0001(\t\u0012\u0015\n\rerror_message\u0018\u0004 \u0001(\t\u0012[\n\ndatasource\u0018\u0005 \u0001(\u000b2G.tableau.publishing.grpc.v1.PublishReducedDatasourceResponse.Datasource\u001a\u00cc\u0002\n\nDatasource\u0012\u0017\n\u000fdatasource_type\u0018\u0001 \u0001(\t\u0012\u0010\n\bdb_class\u0018\u0002 \u0001(\t\u0012\u0016\n\u000erepository_url\u0018\u0003 \u0001(\t\u0012\u001f\n\u0017has_refreshable_extract\u0018\u0004 \u0001(\b\u0012#\n\u001bis_using_remote_query_agent\u0018\u0005 \u0001(\b\u0012;\n\u0017get_extracts_updated_at\u0018\u0006 \u0001(\u000b2\u001a.google.protobuf.Timestamp\u0012=\n\u0019get_extracts_refreshed_at\u0018\u0007 \u0001(\u000b2\u001a.google.protobuf.Timestamp\u00129\n\u0015get_last_published_at\u0018\b \u0001(\u000b2\u001a.google.protobuf.Timestamp\"\u009c\u0002\n\u0018PublishDatasourceRequest\u0012M\n\u0006params\u0018\u0001 \u0001(\u000b2;.tableau.publishing.grpc.v1.PublishDatasourceRequest.ParamsH\u0000\u0012\u0011\n\u0007tds_xml\u0018\u0002 \u0001(\fH\u0000\u001a\u0094\u0001\n\u0006Params\u0012\u0017\n\u000fdatasource_name\u0018\u0001 \u0001(\t\u0012\u0017\n\u000fdatasource_type\u0018\u0002 \u0001(\t\u0012\u0012\n\nproject_id\u0018\u0003 \u0001(\t\u0012\u0014\n\fproject_luid\u0018\u0004 \u0001(\t\u0012\u0013\n\u000bdescription\u0018\u0005 \u0001(\t\u0012\u0019\n\u0011client_request_id\u0018\u0006 \u0001(\tB\u0007\n\u0005Union\"\u00a0\u0002\n\u0019PublishDatasourceResponse\u0012\u0017\n\u000fdatasource_luid\u0018\u0001 \u0001(\t\u0012\u0017\n\u000finclude_extract\u0018\u0002 \u0001(\b\u0012\u0013\n\u000brequest_url\u0018\u0003 \u0001(\t\u0012\u0015\n\rerror_message\u0018\u0004 \u0001(\t\u0012T\n\ndatasource\u0018\u0005 \u0001(\u000b2@.tableau.publishing.grpc.v1.PublishDatasourceResponse.Datasource\u001aO\n\nDatasource\u0012\u0017\n\u000fdatasource_type\u0018\u0001 \u0001(\t\u0012\u0010\n\bdb_class\u0018\u0002 \u0001(\t\u0012\u0016\n\u000erepository_url\u0018\u0003 \u0001(\t2º\u0002\n\u0015PublishingGrpcService\u0012\u0099\u0001\n\u0018PublishReducedDatasource\u0012;.tableau.publishing.grpc.v1.PublishReducedDatasourceRequest\u001a<.tableau.publishing.grpc.v1.PublishReducedDatasourceResponse\"\u0000(\u0001\u0012\u0084\u0001\n\u0011PublishDatasource\u00124.tableau.publishing.grpc.v1.PublishDatasourceRequest\u001a5.tableau.publishing.grpc.v1.PublishDatasourceResponse\"\u0000(\u0001B\"\n\u001ecom.tableau.publishing.grpc.v1P\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{TimestampProto.getDescriptor()});
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_descriptor, new String[]{"Params", "TdsXml", "Union"});
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_Params_descriptor = internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_descriptor.getNestedTypes().get(0);
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_Params_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceRequest_Params_descriptor, new String[]{"ExtractSosLocation", "ExtractSosId", "ExtractFileSize", "DatasourceName", "DatasourceType", "ProjectId", "ProjectLuid", "Description", "ExtractEncryptionKey", "ClientRequestId", "IsAppend"});
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_descriptor, new String[]{"DatasourceLuid", "IncludeExtract", "RequestUrl", "ErrorMessage", "Datasource"});
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_Datasource_descriptor = internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_descriptor.getNestedTypes().get(0);
        internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_Datasource_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishReducedDatasourceResponse_Datasource_descriptor, new String[]{"DatasourceType", "DbClass", "RepositoryUrl", "HasRefreshableExtract", "IsUsingRemoteQueryAgent", "GetExtractsUpdatedAt", "GetExtractsRefreshedAt", "GetLastPublishedAt"});
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_descriptor, new String[]{"Params", "TdsXml", "Union"});
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_Params_descriptor = internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_descriptor.getNestedTypes().get(0);
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_Params_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishDatasourceRequest_Params_descriptor, new String[]{"DatasourceName", "DatasourceType", "ProjectId", "ProjectLuid", "Description", "ClientRequestId"});
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_descriptor, new String[]{"DatasourceLuid", "IncludeExtract", "RequestUrl", "ErrorMessage", "Datasource"});
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_Datasource_descriptor = internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_descriptor.getNestedTypes().get(0);
        internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_Datasource_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_tableau_publishing_grpc_v1_PublishDatasourceResponse_Datasource_descriptor, new String[]{"DatasourceType", "DbClass", "RepositoryUrl"});
        TimestampProto.getDescriptor();
    }
}
