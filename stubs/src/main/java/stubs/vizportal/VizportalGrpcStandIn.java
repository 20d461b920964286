package stubs.vizportal;

import com.google.protobuf.ByteString;
import com.vallalor.container.v1.ContainerOuterClass.Container;
import com.vallalor.container.v1.ContainerServiceGrpc;
import com.vallalor.container.v1.FilterField;
import com.vallalor.container.v1.GetProjectsForUserSiteRequest;
import com.vallalor.container.v1.GetProjectsForUserSiteResponse;
import com.vallalor.domain.content.v1.DatasourceOuterClass.Datasource;
import com.vallalor.domain.content.v1.DatasourceServiceGrpc;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass.GetDatasourceDocumentStreamRequest;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass.GetDatasourceDocumentStreamResponse;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass.GetDatasourceRequest;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass.ListDatasourcesRequest;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass.ListDatasourcesResponse;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceRequest;
import com.vallalor.publishing.grpc.v1.PublishReducedDatasourceResponse;
import com.vallalor.publishing.grpc.v1.PublishingGrpcServiceGrpc;

import io.grpc.EquivalentAddressGroup;
import io.grpc.InsecureServerCredentials;
import io.grpc.NameResolver;
import io.grpc.NameResolverProvider;
import io.grpc.NameResolverRegistry;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the server's datasource (content) and container (project) gRPC services that the
 * publishing clients of 054/080 call. It is not the server: it keeps datasources (name, project,
 * document) and projects in memory on loopback and answers {@code getDatasource} (by
 * "sites/&lt;site id&gt;/datasources/&lt;repository url&gt;"), {@code getDatasourceDocumentStream}
 * (the document in chunks of the size it was given, so a character may be split across chunks),
 * {@code listDatasources} (paged by token) and {@code getProjectsForUserSite} (paged, filtered by
 * name or luid); unknown ids answer NOT_FOUND. Its publishing service takes a reduced datasource
 * ({@code publishReducedDatasource}: the parameters, then the TDS in chunks) and keeps it by name,
 * overwriting or, for an append, adding to what it holds (FAILED_PRECONDITION when there is none). While it runs, a bare service name ("monolith_grpc",
 * "datasourceservicegrpc", ...) resolves to it, as service discovery would resolve it to the server.
 */
public class VizportalGrpcStandIn implements AutoCloseable {
    private final Map<String, Datasource> datasourcesByUri = new ConcurrentHashMap<>();
    private final Map<String, byte[]> documents = new ConcurrentHashMap<>();
    private final List<Container> projects = new ArrayList<>();
    /** datasource name -> the parameters and TDS of each publish it holds, oldest first. */
    private final Map<String, List<PublishReducedDatasourceRequest.Params>> publishedParams = new ConcurrentHashMap<>();
    private final Map<String, List<String>> publishedTds = new ConcurrentHashMap<>();
    private final Map<String, String> publishedLuids = new ConcurrentHashMap<>();
    private final AtomicInteger openPublishStreams = new AtomicInteger();
    private final int chunkSize;
    private final Server server;
    private final NameResolverProvider resolver;

    private VizportalGrpcStandIn(int chunkSize) throws IOException {
        this.chunkSize = chunkSize;
        server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0),
                InsecureServerCredentials.create()).addService(new Datasources()).addService(new Projects()).addService(new Publishing()).build().start();
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getPort());
        resolver = new NameResolverProvider() {
            protected boolean isAvailable() {
                return true;
            }

            protected int priority() {
                return 9;
            }

            public String getDefaultScheme() {
                return "vizportal-standin";
            }

            public NameResolver newNameResolver(URI target, NameResolver.Args args) {
                return new NameResolver() {
                    public String getServiceAuthority() {
                        return "localhost";
                    }

                    public void start(Listener2 listener) {
                        listener.onResult(ResolutionResult.newBuilder()
                                .setAddresses(List.of(new EquivalentAddressGroup(address))).build());
                    }

                    public void shutdown() {
                    }
                };
            }
        };
        NameResolverRegistry.getDefaultRegistry().register(resolver);
    }

    /** Starts it; documents are streamed in chunks of chunkSize bytes. */
    public static VizportalGrpcStandIn start(int chunkSize) throws IOException {
        return new VizportalGrpcStandIn(chunkSize);
    }

    /** Adds a project and returns its luid. */
    public synchronized String addProject(String name) {
        String luid = UUID.randomUUID().toString();
        projects.add(Container.newBuilder().setLuid(luid).setVizportalId(String.valueOf(projects.size() + 1))
                .setName(name).build());
        return luid;
    }

    /** Adds a datasource of the site to the project (by luid) with its document; returns its uri. */
    public synchronized String addDatasource(int siteId, String projectLuid, String name, String document) {
        Container project = projects.stream().filter(p -> p.getLuid().equals(projectLuid)).findFirst().orElseThrow();
        String uri = "sites/" + siteId + "/datasources/" + name.replaceAll("\\s+", "");
        datasourcesByUri.put(uri, Datasource.newBuilder().setLuid(UUID.randomUUID().toString()).setName(name)
                .setUri(uri).setProjectUri("sites/" + siteId + "/projects/" + project.getVizportalId())
                .setExtractLocation("extracts/" + name).build());
        documents.put(uri, document.getBytes(StandardCharsets.UTF_8));
        return uri;
    }

    /** The TDS of each publish the datasource of that name holds, oldest first. */
    public List<String> publishedTds(String name) {
        return publishedTds.getOrDefault(name, List.of());
    }

    /** The parameters of each publish the datasource of that name holds, oldest first. */
    public List<PublishReducedDatasourceRequest.Params> publishedParams(String name) {
        return publishedParams.getOrDefault(name, List.of());
    }

    /** How many publish streams are open: started, and neither completed nor cancelled. */
    public int openPublishStreams() {
        return openPublishStreams.get();
    }

    @Override
    public void close() {
        NameResolverRegistry.getDefaultRegistry().deregister(resolver);
        server.shutdownNow();
    }

    private final class Datasources extends DatasourceServiceGrpc.DatasourceServiceImplBase {
        @Override
        public void getDatasource(GetDatasourceRequest request, StreamObserver<Datasource> observer) {
            Datasource datasource = datasourcesByUri.get(request.getRepositoryUrl());
            if (datasource == null) {
                observer.onError(Status.NOT_FOUND.withDescription(request.getRepositoryUrl()).asRuntimeException());
                return;
            }
            observer.onNext(datasource);
            observer.onCompleted();
        }

        @Override
        public void getDatasourceDocumentStream(GetDatasourceDocumentStreamRequest request,
                StreamObserver<GetDatasourceDocumentStreamResponse> observer) {
            byte[] document = documents.get(request.getDatasourceUri());
            if (document == null) {
                observer.onError(Status.NOT_FOUND.withDescription(request.getDatasourceUri()).asRuntimeException());
                return;
            }
            for (int i = 0; i < document.length; i += chunkSize) {
                observer.onNext(GetDatasourceDocumentStreamResponse.newBuilder()
                        .setData(ByteString.copyFrom(Arrays.copyOfRange(document, i, Math.min(document.length, i + chunkSize))))
                        .build());
            }
            observer.onCompleted();
        }

        @Override
        public void listDatasources(ListDatasourcesRequest request, StreamObserver<ListDatasourcesResponse> observer) {
            List<Datasource> all = datasourcesByUri.values().stream()
                    .filter(d -> d.getUri().startsWith("sites/" + request.getSiteId() + "/")).toList();
            int from = request.getPageToken().isEmpty() ? 0 : Integer.parseInt(request.getPageToken());
            int to = Math.min(all.size(), from + request.getPageSize());
            observer.onNext(ListDatasourcesResponse.newBuilder().addAllDatasources(all.subList(from, to))
                    .setNextPageToken(to < all.size() ? String.valueOf(to) : "").build());
            observer.onCompleted();
        }
    }

    private final class Projects extends ContainerServiceGrpc.ContainerServiceImplBase {
        @Override
        public void getProjectsForUserSite(GetProjectsForUserSiteRequest request,
                StreamObserver<GetProjectsForUserSiteResponse> observer) {
            List<Container> matching;
            synchronized (VizportalGrpcStandIn.this) {
                matching = projects.stream().filter(p -> !request.hasFilterClause()
                        || request.getFilterClause().getValue().equals(
                                request.getFilterClause().getField() == FilterField.name ? p.getName() : p.getLuid()))
                        .toList();
            }
            int from = request.getPagingParams().getStartIndex();
            int to = Math.min(matching.size(), from + request.getPagingParams().getMaxItems());
            observer.onNext(GetProjectsForUserSiteResponse.newBuilder()
                    .addAllProjects(matching.subList(Math.min(from, to), to)).setTotalCount(matching.size()).build());
            observer.onCompleted();
        }
    }

    private final class Publishing extends PublishingGrpcServiceGrpc.PublishingGrpcServiceImplBase {
        @Override
        public StreamObserver<PublishReducedDatasourceRequest> publishReducedDatasource(
                StreamObserver<PublishReducedDatasourceResponse> observer) {
            openPublishStreams.incrementAndGet();
            return new StreamObserver<>() {
                private PublishReducedDatasourceRequest.Params params;
                private final ByteArrayOutputStream tds = new ByteArrayOutputStream();

                @Override
                public void onNext(PublishReducedDatasourceRequest request) {
                    if (request.hasParams()) {
                        params = request.getParams();
                    } else {
                        tds.writeBytes(request.getTdsXml().toByteArray());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    openPublishStreams.decrementAndGet();
                }

                @Override
                public void onCompleted() {
                    openPublishStreams.decrementAndGet();
                    String name = params == null ? null : params.getDatasourceName();
                    if (name == null || (params.getIsAppend() && !publishedTds.containsKey(name))) {
                        observer.onError(Status.FAILED_PRECONDITION.withDescription("nothing to append to").asRuntimeException());
                        return;
                    }
                    synchronized (VizportalGrpcStandIn.this) {
                        if (!params.getIsAppend()) {
                            publishedTds.put(name, new ArrayList<>());
                            publishedParams.put(name, new ArrayList<>());
                        }
                        publishedTds.get(name).add(tds.toString(StandardCharsets.UTF_8));
                        publishedParams.get(name).add(params);
                    }
                    String luid = publishedLuids.computeIfAbsent(name, n -> UUID.randomUUID().toString());
                    String repositoryUrl = name.replaceAll("\\s+", "");
                    observer.onNext(PublishReducedDatasourceResponse.newBuilder().setDatasourceLuid(luid)
                            .setRequestUrl("/datasources/" + repositoryUrl)
                            .setDatasource(PublishReducedDatasourceResponse.Datasource.newBuilder()
                                    .setDatasourceType(params.getDatasourceType()).setRepositoryUrl(repositoryUrl))
                            .build());
                    observer.onCompleted();
                }
            };
        }
    }
}
