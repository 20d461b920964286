/*
 * Looks up published datasources over gRPC and turns a match into a DatasourceInfoModel. The
 * public lookup builds a site-scoped path from the session's site id and the whitespace-stripped
 * name, asks the datasource client for that one datasource, and returns null when the name is
 * blank, the datasource is missing or the call fails. A second path pages through every datasource
 * and every project with a given name, groups datasources by the last segment of their project
 * URI, and keys name matches by the LUID of the project with the same vizportal id. Both clients
 * are injected once through the constructor and only read afterwards.
 */
package com.vallalor.loom.vizportal.publishing.service.impl;

import com.vallalor.container.v1.ContainerOuterClass;
import com.vallalor.container.v1.FilterClause;
import com.vallalor.container.v1.FilterField;
import com.vallalor.container.v1.FilterOperator;
import com.vallalor.container.v1.GetProjectsForUserSiteResponse;
import com.vallalor.container.v1.PagingParams;
import com.vallalor.domain.content.v1.DatasourceOuterClass.Datasource;
import com.vallalor.domain.content.v1.DatasourceServiceOuterClass.ListDatasourcesResponse;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;
import com.vallalor.loom.vizportal.grpc.ContainerServiceGrpcServiceClient;
import com.vallalor.loom.vizportal.grpc.DatasourceGrpcServiceClient;
import com.vallalor.loom.vizportal.publishing.model.DatasourceInfoModel;
import com.vallalor.loom.vizportal.publishing.service.DatasourceQueryService;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@Conditional(EnableFlowOrchestrationCondition.class)
public class DatasourceQueryServiceImpl implements DatasourceQueryService {
  /**
   * Serves both the single-datasource fetch and the paged listing of all datasources.
   */
  private final DatasourceGrpcServiceClient datasourceGrpcServiceClient;
  private final ContainerServiceGrpcServiceClient containerServiceGrpcServiceClient; // Project Grpc service client

  @Override
  public DatasourceInfoModel fetchPublishedDatasource(String projectLuid, String repositoryUrl, FlowEditSession flowEditSession) {
    log.info("MinervaAsAService: Fetching datasource info for '{}' from Vizportal", repositoryUrl);
    DatasourceInfoModel datasourceInfo = null;
    // A null or blank repositoryUrl skips the remote call entirely, so the caller gets null rather
    // than an exception.
    if (StringUtils.isNotBlank(repositoryUrl)) {
      // The repositoryUrl is passed on as the datasource name; queryDataSource strips its
      // whitespace and builds the full site path itself.
      datasourceInfo = queryDataSource(projectLuid, repositoryUrl, flowEditSession);
      log.info("MinervaAsAService: Found datasource '{}' for projectId '{}'", repositoryUrl, projectLuid);
    } else {
      log.warn("MinervaAsAService: No datasource found for projectId '{}' and datasource '{}'.", projectLuid, repositoryUrl);
    }
    return datasourceInfo;
  }

  /**
   * Resolves a datasource by project name and datasource name rather than by path: it loads every
   * datasource and the projects named projectName, then picks the entry keyed by projectLuid. It
   * returns null when no project with that LUID holds a datasource of that name. Here projectId is
   * filled with the project name, not the LUID.
   */
  private DatasourceInfoModel getPublishedDatasourceFallback(String projectName, String datasourceName, String projectLuid,
                                                             FlowEditSession flowEditSession) throws Exception {

    // build map of project Luids to datasource objs and return
    Map<String, Datasource> projectDatasourcesMap = getProjectDatasourcesMap(flowEditSession, projectName, datasourceName);

    Datasource datasourceResponse = projectDatasourcesMap.get(projectLuid);

    if (datasourceResponse == null) {
      return null;
    }

    DatasourceInfoModel datasourceInfoModel = new DatasourceInfoModel.Builder()
        .projectId(projectName)
        .datasourceName(datasourceResponse.getName())
        .dataSourceId(datasourceResponse.getLuid())
        .contentUrl(datasourceResponse.getUri())
        .extractLocation(datasourceResponse.getExtractLocation())
        .encryptionKey(datasourceResponse.getExtractEncryptionKey())
        .build();

    log.info("MinervaAsAService: Datasource check returned {} for project {} datasource {}.",
        Objects.isNull(datasourceInfoModel), projectName, datasourceName);

    return datasourceInfoModel;

  }

  /**
   * Both full listings are fetched one after the other, each loading every page, before
   * getDatasourceForProject joins them in memory; either list can come back partial when its
   * paging stops early.
   */
  private Map<String, Datasource> getProjectDatasourcesMap(FlowEditSession flowEditSession, String projectName, String datasourceName)
      throws Exception {
    // obtain all datasources
    List<Datasource> datasources = queryDataSources(flowEditSession);
    log.info("MinervaAsAService: There are {} data sources.", datasources.size());

    // obtain all projects
    List<ContainerOuterClass.Container> projects = queryProjects(projectName, flowEditSession);
    log.info("There are {} projects size.", projects.size());

    return getDatasourceForProject(projects, datasources, datasourceName);
  }

  /**
   * Joins datasources to projects in two passes. First each datasource is grouped under the id
   * after the last slash of its project URI; then each datasource whose name equals datasourceName
   * ignoring case is keyed by the LUID of the first project whose vizportal id equals that group's
   * id. Groups with no matching project are dropped. If two matches map to the same project LUID,
   * the one visited last wins, and HashMap iteration order decides which that is.
   */
  public static Map<String, Datasource> getDatasourceForProject(List<ContainerOuterClass.Container> projects,
                                                                List<Datasource> datasources,
                                                                String datasourceName) {

    // Map to store datasources for each project by Vizportal ID
    Map<String, List<Datasource>> projectDatasourceMap = new HashMap<>();

    // Populate map with datasources for each project
    for (Datasource datasource : datasources) {
      String projectUri = datasource.getProjectUri(); // Assuming project_uri is part of the datasource
      // Example: a project URI ending in /projects/42 yields the key 42; a URI without a slash
      // falls back to an empty id, so all such datasources land in one group.
      String vizportalId = extractVizportalIdFromProjectUri(projectUri);
      projectDatasourceMap.computeIfAbsent(vizportalId, k -> new ArrayList<>()).add(datasource);
    }

    // Map project luids to the datasources whose name matches datasourceName
    Map<String, Datasource> resultMap = new HashMap<>();
    for (Map.Entry<String, List<Datasource>> entry : projectDatasourceMap.entrySet()) {

      List<Datasource> projectDatasources = entry.getValue();
      for (Datasource datasource : projectDatasources) {
        // equalsIgnoreCase returns false for a null argument, so a null datasourceName matches
        // nothing and the result map stays empty.
        if (datasource.getName().equalsIgnoreCase(datasourceName)) {
          ContainerOuterClass.Container project = findProjectByVizportalId(entry.getKey(), projects);
          if (project != null) {
            resultMap.put(project.getLuid(), datasource);
          }
        }
      }
    }
    return resultMap;
  }

  /**
   * Example: a URI ending in /projects/7 gives lastIndexOf the slash before 7, so the result is 7;
   * a URI ending in a slash gives an empty id.
   */
  private static String extractVizportalIdFromProjectUri(String projectUri) {
    // Assuming project_uri is in the format http://<instance-url>/projects/<vizportal_id>
    int lastSlashIndex = projectUri.lastIndexOf("/");
    return lastSlashIndex != -1 ? projectUri.substring(lastSlashIndex + 1) : "";
  }

  /**
   * Linear scan over the project list for each matching datasource, returning the first project
   * whose vizportal id equals the key, or null.
   */
  private static ContainerOuterClass.Container findProjectByVizportalId(String vizportalId, List<ContainerOuterClass.Container> projects) {
    return projects.stream()
        .filter(project -> project.getVizportalId().equals(vizportalId))
        .findFirst()
        .orElse(null); // Return null if no project is found with the given ID
  }

  /**
   * Pages through projects whose name equals projectName, 20 per request, moving startIndex
   * forward by the count actually received. The loop ends once the received count reaches the
   * server's totalCount, or early, keeping the pages gathered so far, when a page is null, empty
   * or starts with a null entry. Example: a totalCount of 45 takes requests at start 0, 20 and 40.
   */
  private List<ContainerOuterClass.Container> queryProjects(String projectName, FlowEditSession flowEditSession) throws Exception {
    List<ContainerOuterClass.Container> result = new ArrayList<>();
    int totalProjectsReceived = 0;
    int totalProjectsToBeReceived;
    FilterClause filterclause = FilterClause.newBuilder()
        .setField(FilterField.name)
        .setOperator(FilterOperator.eq)
        .setValue(projectName)
        .build();

    do {
      PagingParams pagingParams = PagingParams.newBuilder()
          .setMaxItems(20)
          .setStartIndex(totalProjectsReceived)
          .build();

      GetProjectsForUserSiteResponse singlePageResponse = containerServiceGrpcServiceClient.getProjects(pagingParams, filterclause, flowEditSession);
      // The client gives null once its retries fail; the pages gathered so far are returned.
      if (singlePageResponse == null) {
        log.info("No projects response, aborting further operations");
        return result;
      }
      // The total is re-read from each page, so the loop bound follows the latest server answer.
      totalProjectsToBeReceived = singlePageResponse.getTotalCount();
      totalProjectsReceived = totalProjectsReceived + singlePageResponse.getProjectsCount();
      List<ContainerOuterClass.Container> projectList = singlePageResponse.getProjectsList();

      // Without this exit, a server reporting a larger total than it delivers would leave
      // startIndex unchanged and request the same page forever.
      if(singlePageResponse.getProjectsCount() == 0 || projectList.get(0) == null) {
        log.info("Received invalid projects back from response, aborting further operations");
        return result;
      }
      result.addAll(projectList);

    } while(totalProjectsToBeReceived > totalProjectsReceived);

    return result;
  }

  /**
   * Pages through every datasource visible to the session, 20 at a time, passing each reply's
   * next-page token into the following request; the loop ends when the returned token is empty. An
   * empty page, or one starting with a null entry, ends it early with what has been collected.
   */
  private List<Datasource> queryDataSources(FlowEditSession flowEditSession) throws Exception {
    List<Datasource> result = new ArrayList<>();
    int pageSize = 20;
    String pageToken = "";

    do {
      ListDatasourcesResponse singlePageResponse = datasourceGrpcServiceClient.getDatasources(pageSize, pageToken, flowEditSession);
      pageToken = singlePageResponse.getNextPageToken();
      List<Datasource> datasourceList = singlePageResponse.getDatasourcesList();

      if(datasourceList.isEmpty() || datasourceList.get(0) == null) {
        log.info("Received invalid datasources back from response, aborting further operations");
        return result;
      }
      result.addAll(datasourceList);

    } while(!pageToken.isEmpty());

    return result;
  }

  /**
   * Builds sites/<siteId>/datasources/<name> with all whitespace removed from the name, so Sales
   * Data 2 becomes SalesData2. Not-found and every other exception are logged and end in a null
   * result, so a failed fetch is not rethrown to the caller.
   */
  private DatasourceInfoModel queryDataSource(String projectLuid, String datasourceName, FlowEditSession flowEditSession) {
    // check if the datasource exist, if not, return null
    String repositoryUrl = String.format("sites/%s/datasources/%s",
        flowEditSession.getSiteId(),
        datasourceName.replaceAll("\\s+", ""));

    Datasource datasourceResponse = null;
    try {
      datasourceResponse = datasourceGrpcServiceClient.getDatasource(repositoryUrl, flowEditSession);
    } catch (RemoteResourceNotFoundException e) {
      log.warn("Datasource with the url {} not found.", repositoryUrl);
    } catch (Exception e) {
      log.error("Error fetching datasource info", e);
    }

    // A null here covers not found, any other error, and a client that itself returned null.
    if (datasourceResponse == null) {
      return null;
    }

    // Unlike the by-name path, projectId here carries the caller's project LUID.
    DatasourceInfoModel datasourceInfoModel = new DatasourceInfoModel.Builder()
        .projectId(projectLuid)
        .datasourceName(datasourceResponse.getName())
        .dataSourceId(datasourceResponse.getLuid())
        .contentUrl(datasourceResponse.getUri())
        .extractLocation(datasourceResponse.getExtractLocation())
        .encryptionKey(datasourceResponse.getExtractEncryptionKey())
        .build();

    return datasourceInfoModel;
  }

  /**
   * Spring supplies both clients through this single constructor; the fields are final and set
   * only here.
   */
  public DatasourceQueryServiceImpl(DatasourceGrpcServiceClient datasourceGrpcServiceClient, ContainerServiceGrpcServiceClient containerServiceGrpcServiceClient) {
    this.datasourceGrpcServiceClient = datasourceGrpcServiceClient;
    this.containerServiceGrpcServiceClient = containerServiceGrpcServiceClient;
  }
}
