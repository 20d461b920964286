package com.vallalor.loom.rest.spring;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.CacheControl;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverters;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.support.AllEncompassingFormHttpMessageConverter;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Javascript static assets and main webpage configuration
 */

@Configuration
public class StaticAssetsConfig implements WebMvcConfigurer {

    // Location of the static assets, such as javascript, css, html...
    @Value("${maestro.static_assets_path}")
    private String staticAssetsPath;

    // index page (generally index.html), must be in static assets path.
    @Value("${maestro.static_assets_index}")
    private String index;

    // When set to true, sourcemap files are served by springboot.
    @Value("${maestro.static_assets_serve_sourcemaps}")
    private boolean serveSourcemaps;

    private final ObjectMapper objectMapper;

    public StaticAssetsConfig(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    // Define a regex to ensure that when constructing the index path, we don't capture
    // endpoints such as /api, /static, /check_status, etc..
    public static final String indexUrlPathPattern = "/{:^(?!"
            + "api$|"
            + "static$|"
            + "check_status$|"
            + "actuator$|"
            + "diagnostics$|"
            + "testResources$|"
            + "public$).*}/**";

    @Override
    public void configurePathMatch(PathMatchConfigurer configurer) {
         configurer.setPathMatcher(new AntPathMatcher());
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // These asset types get a one-year max-age. HTML and source maps are registered separately
        // with different caching.
        registry.addResourceHandler("/static/**/*.mp4",
                "/static/**/*.png",
                "/static/**/*.js",
                "/static/**/*.gif",
                "/static/**/*.woff2",
                "/static/**/*.svg")
                .addResourceLocations(getStaticAssetsPaths())
                .setCacheControl(CacheControl.maxAge(365, TimeUnit.DAYS));

        // Disable local caching of sourcemap files
        if (serveSourcemaps) {
            // When serveSourcemaps is false, no handler is registered for .map files. The index
            // pattern excludes "static", so those requests are not answered with the index page
            // either.
            registry.addResourceHandler("/static/**/*.map")
                    .addResourceLocations(getStaticAssetsPaths())
                    .setCacheControl(CacheControl.noStore());
        }

        // No Cache-Control is set here, so HTML pages are not given the one-year max-age used for
        // other assets.
        registry.addResourceHandler("/static/**/*.html").addResourceLocations(getStaticAssetsPaths());
    }

    /**
     * Every handler uses this single location. The property value is passed through unchanged as a
     * Spring resource location.
     */
    private String[] getStaticAssetsPaths() {
        return new String[] { staticAssetsPath };
    }

    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
        // The root needs its own mapping because indexUrlPathPattern requires a first path
        // segment.
        registry.addViewController("/").setViewName(index);
        // Any first segment other than the listed names serves the index page. For example
        // "/flows/1" and "/apidocs" get the index, while "/api/x" does not. The "$" anchors each
        // name, so only exact segments are excluded.
        registry.addViewController(indexUrlPathPattern).setViewName(index);
    }

    /*
    Explicitly configures the message converters used by the @RestController.

    All default converters are disabled; only the ByteArray, String, Resource and
    MappingJackson2 converters are registered.

    The MappingJackson2HttpMessageConverter uses the injected ObjectMapper.

    The AllEncompassingFormHttpMessageConverter is removed from the resulting converter list.
     */
    @Override
    public void configureMessageConverters(HttpMessageConverters.ServerBuilder builder) {
        // Order matters. ByteArray and String come before Jackson, so String return values are
        // written as plain text rather than as quoted JSON. The removeIf runs on the final list,
        // so the form converter is dropped even if something else adds it.
        builder
                .disableDefaults()
                .addCustomConverter(new ByteArrayHttpMessageConverter())
                .addCustomConverter(new StringHttpMessageConverter())
                .addCustomConverter(new ResourceHttpMessageConverter())
                .addCustomConverter(new MappingJackson2HttpMessageConverter(objectMapper))
                .configureMessageConvertersList(
                    list -> list.removeIf(AllEncompassingFormHttpMessageConverter.class::isInstance));
    }
}
