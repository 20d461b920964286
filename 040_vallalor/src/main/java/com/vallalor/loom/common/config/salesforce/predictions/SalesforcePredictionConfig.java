/*
 * Wires the Salesforce prediction stack when prediction is enabled. A batch runner sends work
 * through a remote prediction service on a fixed thread pool, and that service calls out with a
 * pooled HTTP client and a credentials provider. Inner configurations add mode-specific credential
 * beans: a legacy store for v1 and a desktop provider for v2. All beans here are lazy, so pool
 * threads and HTTP connections are created only when a prediction bean is first needed. Qualifiers
 * tie the executor and client to their consumers, so other beans of the same types are not picked
 * up.
 */
package com.vallalor.loom.common.config.salesforce.predictions;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.salesforce.prediction.service.BatchPredictionRunner;
import com.vallalor.loom.salesforce.prediction.service.RemoteSalesforcePredictionService;
import com.vallalor.loom.salesforce.prediction.service.SalesforcePredictionService;
import com.vallalor.loom.salesforce.security.DesktopSalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.LegacyBuilderSalesforceCredentialsStore;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsProvider;
import com.vallalor.loom.salesforce.security.SalesforceCredentialsStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.hc.client5.http.ConnectionKeepAliveStrategy;
import org.apache.hc.client5.http.impl.DefaultConnectionKeepAliveStrategy;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.core5.http.HttpResponse;
import org.apache.hc.core5.http.protocol.HttpContext;
import org.apache.hc.core5.util.TimeValue;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Scope;

@Configuration
@Conditional(PredictionEnabledCondition.class)
public class SalesforcePredictionConfig {





  // ********************************************
  // Legacy Spring wiring for the Salesforce credentials store
  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.prediction.mode", expected = "v1")
  @Lazy
  public class LegacyProviderConfig {

    @Bean
    public SalesforceCredentialsStore getCredentialsStore() {
      return new LegacyBuilderSalesforceCredentialsStore();
    }
  }

  // Spring wiring of the credentials provider of v2: the engine's token of the connection's user
  @Configuration
  @ConditionalOnApplicationProperty(value = "maestro.prediction.mode", expected = "v2")
  @Lazy
  public class NativeApiProviderConfig {

    @Bean
    public SalesforceCredentialsProvider getCredentialsProvider() {
      return new DesktopSalesforceCredentialsProvider();
    }
  }





  @Bean
  @Lazy
  public SalesforcePredictionService getPredictionService(
      SalesforceCredentialsProvider credentialsProvider,
      @Qualifier("SalesforceHttpClient") CloseableHttpClient httpClient) {
    // The client injected here is the pooled one built by createHttpClient, selected by its
    // qualifier.
    return new RemoteSalesforcePredictionService(credentialsProvider, httpClient);
  }

  @Bean
  @Lazy
  public BatchPredictionRunner getBatchPredictionRunner(
      SalesforcePredictionService predictionService,
      @Qualifier("SalesforcePredictionBatchExecutor") ExecutorService batchExecutor,
      @Value("${maestro.prediction.batch_size}") int batchSize) {
    // The runner gets the qualified executor below rather than any other ExecutorService in the
    // context. Its batch size comes from maestro.prediction.batch_size, which has no default.
    return new BatchPredictionRunner(predictionService, batchExecutor, batchSize);
  }

  @Bean
  @Scope(value = "singleton")
  @Qualifier("SalesforcePredictionBatchExecutor")
  @Lazy
  protected ExecutorService createBatchExecutor(
      @Value("${maestro.prediction.thread_pool_size}") int threadPoolSize) {
    // Guava numbers threads from zero, so they are named Maestro-Prediction-0,
    // Maestro-Prediction-1 and so on.
    ThreadFactory factory =
        new ThreadFactoryBuilder().setNameFormat("Maestro-Prediction-%d").build();
    // The pool keeps threadPoolSize threads. A value of zero or less makes the JDK throw
    // IllegalArgumentException, and bean creation fails.
    return Executors.newFixedThreadPool(threadPoolSize, factory);
  }

  @Bean
  @Scope(value = "singleton")
  @Qualifier("SalesforceHttpClient")
  @Lazy
  protected CloseableHttpClient createHttpClient(
      @Value("${maestro.prediction.max_http_connections}") int maxHttpConnections,
      @Value("${maestro.prediction.max_http_connections_per_route}")
          int maxHttpConnectionsPerRoute) {
    // Any positive keep-alive reported by the server is replaced with 60 minutes.
    ConnectionKeepAliveStrategy keepAliveStrategy =
        new DefaultConnectionKeepAliveStrategy() {
          @Override
          public TimeValue getKeepAliveDuration(HttpResponse response, HttpContext context) {
            TimeValue keepAliveDuration = super.getKeepAliveDuration(response, context);
            // Only a strictly positive duration is raised; for example, five seconds becomes sixty
            // minutes. Zero or a negative value from the default strategy is returned unchanged.
            if (keepAliveDuration.compareTo(TimeValue.ofMilliseconds(0)) > 0) {
              return TimeValue.ofMinutes(60);
            } else {
              return keepAliveDuration;
            }
          }
        };

    PoolingHttpClientConnectionManager connectionManager =
        new PoolingHttpClientConnectionManager();
    // The total cap spans all routes, while the per-route default limits connections to any single
    // host. With 20 total and 5 per route, at most four hosts can each hold five connections at
    // once.
    connectionManager.setMaxTotal(maxHttpConnections);
    connectionManager.setDefaultMaxPerRoute(
        maxHttpConnectionsPerRoute);

    return HttpClientBuilder.create()
        .setKeepAliveStrategy(keepAliveStrategy)
        .setConnectionManager(connectionManager)
        .build();
  }
}
