/*
 * Sets up web security for flow editor mode as a set of ordered filter chains: health checks,
 * public and diagnostics paths are open to all, then an api chain and a catch-all page chain
 * require sign-in. The authentication mode property selects between a real configuration, which
 * signs users in through a gRPC-backed authentication service client, and a mock one. Both modes
 * build their api and page chains through the same two static builders, which share one helper
 * that places the session, telemetry and temp file filters after authorization. The same mode
 * property also chooses which server context bean is created.
 */
package com.vallalor.loom.floweditor.config;

import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.spring.config.ConditionalOnApplicationProperty;
import com.vallalor.loom.floweditor.mock.MockAuthenticationConfigurer;
import com.vallalor.loom.floweditor.security.AnonymousServerContext;
import com.vallalor.loom.floweditor.security.ExternalRedirectEntryPoint;
import com.vallalor.loom.floweditor.security.FlowEditorAppContext;
import com.vallalor.loom.floweditor.security.FlowEditorAuthorityService;
import com.vallalor.loom.floweditor.security.IntegratedServerContext;
import com.vallalor.loom.floweditor.security.TableauAuthenticationConfigurer;
import com.vallalor.loom.floweditor.session.DraftToFlowEditSessionMapper;
import com.vallalor.loom.floweditor.session.TelemetryFilter;
import com.vallalor.loom.floweditor.session.TempFileProviderInitFilter;
import com.vallalor.loom.floweditor.session.WorkgroupToFlowEditSessionMapper;
import com.vallalor.loom.grpc.IGrpcClientProvider;
import com.vallalor.loom.rest.authentication.AuthenticationServiceClient;
import com.vallalor.loom.rest.spring.AppConfig;
import com.vallalor.loom.security.ServerContext;
import com.vallalor.loom.vizportal.GatewayAdapter;
import com.vallalor.maestro.vizportal.clientXmlApi.util.ClientXmlApiClient;

import jakarta.servlet.Filter;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.security.config.annotation.SecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.AbstractHttpConfigurer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.access.intercept.AuthorizationFilter;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;

/**
 * None of these beans or chains are created unless the flow editor mode condition passes; the
 * numbered orders on the nested chains decide which chain's matcher is tried first for a request.
 */
@EnableWebSecurity
@Conditional(FlowEditorMode.class)
@Configuration
public class SecurityConfig {

    /**
     * Appends the flow editor's post-authentication filters after {@code AuthorizationFilter}:
     * the session mapper first, then the telemetry filter, then the temp file filter, each
     * placed after the last one that is available.
     */
    private static void appendPostAuthFilters(HttpSecurity http,
            ObjectProvider<WorkgroupToFlowEditSessionMapper> wsidMapper,
            ObjectProvider<DraftToFlowEditSessionMapper> draftMapper,
            ObjectProvider<TelemetryFilter> telemetryFilter,
            ObjectProvider<TempFileProviderInitFilter> tempFileFilter) {
        // The workgroup mapper is preferred; the draft mapper is used only when it is absent.
        Filter sessionMapper = wsidMapper.getIfAvailable();
        // Both providers return null rather than throwing when no bean exists, so either mapper,
        // or neither, may be missing.
        if (sessionMapper == null) {
            sessionMapper = draftMapper.getIfAvailable();
        }
        // Spring Security places a custom filter relative to an already registered filter class,
        // so the mapper must be added here before the later filters can use its class as their
        // anchor.
        if (sessionMapper != null) {
            http.addFilterAfter(sessionMapper, AuthorizationFilter.class);
        }
        // With no session mapper, telemetry is placed straight after AuthorizationFilter instead.
        TelemetryFilter telemetry = telemetryFilter.getIfAvailable();
        if (telemetry != null) {
            http.addFilterAfter(telemetry,
                    sessionMapper != null ? sessionMapper.getClass() : AuthorizationFilter.class);
        }
        // Example: with no telemetry bean but a workgroup mapper, the anchor is the mapper's
        // class, giving AuthorizationFilter, mapper, temp file; with neither, the temp file filter
        // sits directly after AuthorizationFilter.
        TempFileProviderInitFilter tempFile = tempFileFilter.getIfAvailable();
        if (tempFile != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Filter> tempFileAnchor = telemetry != null ? telemetry.getClass()
                    : sessionMapper != null
                            ? (Class<? extends Filter>) sessionMapper.getClass()
                            : AuthorizationFilter.class;
            http.addFilterAfter(tempFile, tempFileAnchor);
        }
    }

    private static SecurityFilterChain buildApiChain(HttpSecurity http,
            SecurityConfigurerAdapter<DefaultSecurityFilterChain, HttpSecurity> configurer,
            ObjectProvider<WorkgroupToFlowEditSessionMapper> wsidMapper,
            ObjectProvider<DraftToFlowEditSessionMapper> draftMapper,
            ObjectProvider<TelemetryFilter> telemetryFilter,
            ObjectProvider<TempFileProviderInitFilter> tempFileFilter) throws Exception {
        // NEVER means Spring Security creates no HTTP session itself but uses one that already
        // exists, and CSRF protection is switched off for this chain only.
        http.securityMatcher("/api/**")
                .authorizeHttpRequests(auth -> auth
                        // Configuration needs to be accessed without any roles.
                        .requestMatchers("/api/configuration/**").authenticated()
                        .anyRequest().hasRole("FLOW_EDITOR")
                )
                .sessionManagement(s -> s.sessionCreationPolicy(SessionCreationPolicy.NEVER))
                .with(configurer, c -> { })
                .csrf(AbstractHttpConfigurer::disable);
        // Custom filters are added after the configurer is applied so that they follow the
        // authorization step it sets up.
        appendPostAuthFilters(http, wsidMapper, draftMapper, telemetryFilter, tempFileFilter);
        return http.build();
    }

    /**
     * Builds the catch-all chain for pages; unlike the api chain it keeps CSRF protection and
     * sends denied users to a 403 page.
     */
    private static SecurityFilterChain buildStaticFilesChain(HttpSecurity http,
            SecurityConfigurerAdapter<DefaultSecurityFilterChain, HttpSecurity> configurer,
            ObjectProvider<WorkgroupToFlowEditSessionMapper> wsidMapper,
            ObjectProvider<DraftToFlowEditSessionMapper> draftMapper,
            ObjectProvider<TelemetryFilter> telemetryFilter,
            ObjectProvider<TempFileProviderInitFilter> tempFileFilter) throws Exception {
        // The pattern matches any path whose first segment is not exactly one of the listed names,
        // plus the root: /flows/12 and /apis/x match, while /static/app.js, /api/x and /public/a
        // do not.
        http.securityMatcher("/{:^(?!api$|static$|check_status$|actuator$|diagnostics$|testResources$|public$).*}/**", "/")
                .authorizeHttpRequests(auth -> auth
                        // Everything but api routes require the FLOW_EDITOR role
                        .requestMatchers("/{:^(?!api$|static$|check_status$|actuator$|diagnostics$|testResources$|public$).*}/**", "/")
                        .hasRole("FLOW_EDITOR")
                        .anyRequest().authenticated()
                )
                .sessionManagement(s -> s.sessionCreationPolicy(SessionCreationPolicy.NEVER))
                .with(configurer, c -> { })
                .exceptionHandling(e -> e.accessDeniedPage("/static/index-web-403.html"));
        // Each chain gets its own filter instances placed the same way, so the helper is called
        // once per chain.
        appendPostAuthFilters(http, wsidMapper, draftMapper, telemetryFilter, tempFileFilter);
        return http.build();
    }

    /**
     * Marked primary so that this context is injected wherever more than one PrepAppContext bean
     * is available.
     */
    @Bean
    @Primary
    public PrepAppContext getAuthenticationContext() {
        return new FlowEditorAppContext();
    }

    /**
     * The server whose sessions the flow editor checks: found at vizportal.http_api.host (else a
     * gateway), seen by the browser at maestro.server.public_hostname and public_port.
     */
    @Bean
    @ConditionalOnApplicationProperty(value = "maestro.authentication.mode", expected = "on")
    public ServerContext getServerContext(@Autowired(required = false) GatewayAdapter gatewayAdapter,
            @Value("${vizportal.http_api.host:}") String onlineVizportalServiceName,
            @Value("${maestro.server.public_hostname:localhost}") String publicHostname,
            @Value("${maestro.server.public_port:80}") int publicPort,
            AppConfig appConfig) {
        // The gateway adapter may be null because it is injected as optional; the host defaults to
        // an empty string, and the public host and port default to localhost and 80.
        return new IntegratedServerContext(gatewayAdapter, new ClientXmlApiClient(),
                onlineVizportalServiceName, publicHostname, publicPort, appConfig);
    }

    /** Mock sign-in has no server. */
    @Bean
    @ConditionalOnApplicationProperty(value = "maestro.authentication.mode", expected = "mock")
    public ServerContext getAnonymousServerContext() {
        // Created only in mock mode, so it and the integrated context are never both registered
        // for the same mode value.
        return new AnonymousServerContext();
    }

    /**
     * Security configuration for health check endpoints.
     * These endpoints are accessible without authentication:
     * - /check_status
     * - /actuator/health
     * - /metrics (only when prometheus_metrics_enabled=true)
     */
    @Configuration
    @Order(1)
    public class HealthCheckConfig {

        /**
         * Defaults to false, in which case /metrics is not matched here and falls through to the
         * later chains.
         */
        @Value("${maestro.prometheus.prometheus_metrics_enabled:false}")
        private boolean isPrometheusMetricsEnabled;

        @Bean
        @Order(1)
        public SecurityFilterChain healthCheckFilterChain(HttpSecurity http) throws Exception {
            // Matching is an exact comparison on the servlet path, so a variant such as
            // /check_status/ with a trailing slash is not matched by this chain.
            http.securityMatcher(request -> {
                        var servletPath = request.getServletPath();
                        return servletPath.equals("/check_status") ||
                               servletPath.equals("/actuator/health") ||
                               (isPrometheusMetricsEnabled && servletPath.equals("/metrics"));
                    })
                    .authorizeHttpRequests(authorize -> authorize.anyRequest().permitAll());
            return http.build();
        }
    }

    @Configuration
    @Order(2)
    public class PublicConfig {
        @Bean
        protected SecurityFilterChain configure(final HttpSecurity http) throws Exception {
            http.securityMatcher("/public/**")
                    .authorizeHttpRequests(authorize -> authorize.anyRequest().permitAll());
            return http.build();
        }
    }

    @Configuration
    @Order(3)
    static class DiagnosticsSecurity {

        @Bean
        SecurityFilterChain diagnosticsFilterChain(final HttpSecurity http) throws Exception {
            // Declared as a static nested class, unlike the other nested configurations, and opens
            // every path under /diagnostics without authentication.
            http.securityMatcher("/diagnostics/**")
                    .authorizeHttpRequests(auth -> auth.anyRequest().permitAll());
            return http.build();
        }
    }

    /**
     * Active only when the authentication mode is on; its two chains use orders 4 and 5, so the
     * api chain is tried before the catch-all page chain.
     */
    @Configuration
    @ConditionalOnApplicationProperty(value = "maestro.authentication.mode", expected = "on")
    public class AuthOnConfig {

        /**
         * One authentication service client is built per configuration instance and shared by both
         * chains below.
         */
        private final AuthenticationServiceClient client;
        private final FlowEditorAuthorityService flowEditorAuthorityService;
        /**
         * Providers are kept rather than filters so that a missing filter bean does not stop this
         * configuration from starting.
         */
        private final ObjectProvider<WorkgroupToFlowEditSessionMapper> wsidMapper;
        private final ObjectProvider<DraftToFlowEditSessionMapper> draftMapper;
        private final ObjectProvider<TelemetryFilter> telemetryFilter;
        private final ObjectProvider<TempFileProviderInitFilter> tempFileFilter;

        public AuthOnConfig(IGrpcClientProvider grpcClientProvider,
                            FlowEditorAuthorityService flowEditorAuthorityService,
                            ObjectProvider<WorkgroupToFlowEditSessionMapper> wsidMapper,
                            ObjectProvider<DraftToFlowEditSessionMapper> draftMapper,
                            ObjectProvider<TelemetryFilter> telemetryFilter,
                            ObjectProvider<TempFileProviderInitFilter> tempFileFilter) {
            // The client is created here from the gRPC provider instead of being injected as a
            // bean.
            this.client = new AuthenticationServiceClient(grpcClientProvider);
            this.flowEditorAuthorityService = flowEditorAuthorityService;
            this.wsidMapper = wsidMapper;
            this.draftMapper = draftMapper;
            this.telemetryFilter = telemetryFilter;
            this.tempFileFilter = tempFileFilter;
        }

        @Bean
        @Order(4)
        SecurityFilterChain apiFilterChain(HttpSecurity http) throws Exception {
            // An api caller who is not signed in receives a bare 401 status rather than a page.
            var configurer = new TableauAuthenticationConfigurer(client,
                    new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED),
                    flowEditorAuthorityService);
            return buildApiChain(http, configurer, wsidMapper, draftMapper, telemetryFilter, tempFileFilter);
        }

        @Bean
        @Order(5)
        SecurityFilterChain staticFilesFilterChain(HttpSecurity http) throws Exception {
            // Page requests that are not signed in are handled by the entry point built with
            // /signin, instead of the 401 used for api calls.
            var configurer = new TableauAuthenticationConfigurer(client,
                    new ExternalRedirectEntryPoint("/signin"),
                    flowEditorAuthorityService);
            return buildStaticFilesChain(http, configurer, wsidMapper, draftMapper, telemetryFilter, tempFileFilter);
        }
    }

    /**
     * Active only when the authentication mode is mock; it mirrors the real configuration but uses
     * a mock configurer with no authentication client or authority service.
     */
    @Configuration
    @ConditionalOnApplicationProperty(value = "maestro.authentication.mode", expected = "mock")
    public class MockConfig {

        private final ObjectProvider<WorkgroupToFlowEditSessionMapper> wsidMapper;
        private final ObjectProvider<DraftToFlowEditSessionMapper> draftMapper;
        private final ObjectProvider<TelemetryFilter> telemetryFilter;
        private final ObjectProvider<TempFileProviderInitFilter> tempFileFilter;

        public MockConfig(ObjectProvider<WorkgroupToFlowEditSessionMapper> wsidMapper,
                          ObjectProvider<DraftToFlowEditSessionMapper> draftMapper,
                          ObjectProvider<TelemetryFilter> telemetryFilter,
                          ObjectProvider<TempFileProviderInitFilter> tempFileFilter) {
            this.wsidMapper = wsidMapper;
            this.draftMapper = draftMapper;
            this.telemetryFilter = telemetryFilter;
            this.tempFileFilter = tempFileFilter;
        }

        @Bean
        @Order(4)
        SecurityFilterChain apiFilterChain(HttpSecurity http) throws Exception {
            // Same 401 entry point as the real api chain, so clients see identical responses in
            // both modes.
            var configurer = new MockAuthenticationConfigurer(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED));
            return buildApiChain(http, configurer, wsidMapper, draftMapper, telemetryFilter, tempFileFilter);
        }

        @Bean
        @Order(5)
        SecurityFilterChain staticFilesFilterChain(HttpSecurity http) throws Exception {
            // Uses the same /signin entry point as the real page chain, keeping the page behaviour
            // the same across modes.
            var configurer = new MockAuthenticationConfigurer(new ExternalRedirectEntryPoint("/signin"));
            return buildStaticFilesChain(http, configurer, wsidMapper, draftMapper, telemetryFilter, tempFileFilter);
        }
    }
}
