/*
 * Spring configuration, active only when maestro.register_sos_beans is "true", that scans the
 * storage, repository, file store and site isolation packages and enables class-based AspectJ
 * proxies. It registers a blob storage service whose operations all throw
 * UnsupportedOperationException, except shutdown, which does nothing. It also defines twelve Type
 * beans, each built around an IFlowService client from the gRPC client provider. A discovery
 * client and a generic service registration holder complete the set. LoomDbConfig adds the
 * matching repository packages to JPA scanning when the same property is true.
 */
package com.vallalor.loom.rest.spring.externalstorage;

import com.google.common.util.concurrent.ListenableFuture;
import com.vallalor.flow.IFlowService;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.rest.spring.configHelpers.ConditionalOnStringApplicationProperty;
import com.elverel.blobstorage.s3.BlobStorageResultInfo;
import com.elverel.blobstorage.s3.IBlobStorageService;
import com.elverel.config.ServiceRegistrationHolder;
import com.elverel.maestro.sos.types.ExtractType;
import com.elverel.maestro.sos.types.FlowDataType;
import com.elverel.maestro.sos.types.FlowDraftDocumentType;
import com.elverel.maestro.sos.types.FlowDraftPackagedFilesType;
import com.elverel.maestro.sos.types.FlowGraphImageType;
import com.elverel.maestro.sos.types.FlowModelType;
import com.elverel.maestro.sos.types.FlowPublishExtractType;
import com.elverel.maestro.sos.types.FlowRunAttachmentType;
import com.elverel.maestro.sos.types.FlowThumbnailType;
import com.elverel.maestro.sos.types.FlowType;
import com.elverel.maestro.sos.types.HyperType;
import com.elverel.maestro.sos.types.SeparatedDatasourceType;
import com.elverel.service.discovery.ServiceDiscoveryClient;
import com.elverel.sos.Type;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

/**
 * Config settings for storage of SOS entities.
 */
@Configuration
@ConditionalOnStringApplicationProperty(property = "maestro.register_sos_beans", val = "true")
@ComponentScan(
    basePackages = {
        "com.elverel.sos",
        "com.elverel.model.repository",
        "com.elverel.blobstorage.s3",
        "com.elverel.tdfs",
        "com.elverel.siteisolation",
        "com.vallalor.siteisolation"
    }
)
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class SosConfig {
    @Bean
    public IBlobStorageService noOpBlobStorageService() {
        // Beans that need an IBlobStorageService get this object at startup, but every put, get,
        // delete and exists call fails at the moment it is made.
        return new IBlobStorageService() {
            public BlobStorageResultInfo put(String key, InputStream inputStream) {
                throw new UnsupportedOperationException();
            }

            public BlobStorageResultInfo put(String key, File inputFile) {
                throw new UnsupportedOperationException();
            }

            public ListenableFuture<BlobStorageResultInfo> putAsync(String key, InputStream inputStream) {
                // The async variants throw on the call itself rather than returning a failed
                // future, so callers never get a future to attach callbacks to.
                throw new UnsupportedOperationException();
            }

            public ListenableFuture<BlobStorageResultInfo> putAsync(String key, File inputFile) {
                throw new UnsupportedOperationException();
            }

            public BlobStorageResultInfo get(String key, OutputStream outputStream) {
                throw new UnsupportedOperationException();
            }

            public ListenableFuture<BlobStorageResultInfo> getAsync(String key, OutputStream outputStream) {
                throw new UnsupportedOperationException();
            }

            public BlobStorageResultInfo delete(String key) {
                throw new UnsupportedOperationException();
            }

            public ListenableFuture<BlobStorageResultInfo> deleteAsync(String key) {
                throw new UnsupportedOperationException();
            }

            public BlobStorageResultInfo exists(String key) {
                throw new UnsupportedOperationException();
            }

            // Empty, unlike every other method, so closing the service completes without an
            // exception.
            public void shutdown() {
            }
        };
    }

    // Define all model types below.

    @Bean
    public Type getFlowDraftDocumentType(IGrpcClientProvider grpcClientProvider) {
        // Each Type bean calls constructClient separately rather than sharing one client bean;
        // whether clients are reused is up to the provider.
        return new FlowDraftDocumentType(grpcClientProvider.constructClient(IFlowService.class));
    }

    // All twelve beans have the declared type Type, so a point that injects a single Type would be
    // ambiguous; consumers must take a collection or choose by bean name, which is the method
    // name.
    @Bean
    public Type getFlowPublishExtractType(IGrpcClientProvider grpcClientProvider) {
        return new FlowPublishExtractType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getFlowDraftPackagedFilesType(IGrpcClientProvider grpcClientProvider) {
        return new FlowDraftPackagedFilesType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getExtractType(IGrpcClientProvider grpcClientProvider) {
        // Every model type is built the same way, from an IFlowService client, so adding a type
        // means adding one more method shaped like these.
        return new ExtractType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getHyperType(IGrpcClientProvider grpcClientProvider) {
        return new HyperType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getSeparatedDatasourceType(IGrpcClientProvider grpcClientProvider) {
        return new SeparatedDatasourceType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getFlowType(IGrpcClientProvider grpcClientProvider) {
        return new FlowType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getFlowDataType(IGrpcClientProvider grpcClientProvider) {
        return new FlowDataType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getFlowGraphImageType(IGrpcClientProvider grpcClientProvider) {
        return new FlowGraphImageType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getFlowModelType(IGrpcClientProvider grpcClientProvider) {
        return new FlowModelType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getFlowThumbnailType(IGrpcClientProvider grpcClientProvider) {
        return new FlowThumbnailType(grpcClientProvider.constructClient(IFlowService.class));
    }

    @Bean
    public Type getFlowRunAttachmentType(IGrpcClientProvider grpcClientProvider) {
        // Beans created from the same provider in different methods are independent; changing one
        // type's client does not touch the others.
        return new FlowRunAttachmentType(grpcClientProvider.constructClient(IFlowService.class));
    }

    // The TDFS provider asks it which hosts run the file store.
    @Bean
    public ServiceDiscoveryClient getServiceDiscoveryClient() {
        // Built with no arguments, so any settings it needs do not come from this configuration.
        return new ServiceDiscoveryClient();
    }

    @Bean
    public ServiceRegistrationHolder getServiceRegistrationHolder() {
        // Registered under the method name getServiceRegistrationHolder, like the other beans in
        // this class.
        return ServiceRegistrationHolder.createGenericHolder();
    }
}
