/*
 * Decorates another HttpEngineClient so that every request, blocking or asynchronous, carries
 * headers holding computed properties before it is passed on. The constructor evaluates each enum
 * entry once against the startup info and keeps only non-empty values. Header values are therefore
 * fixed at construction, and later changes to the computed properties are not sent. Each enum
 * constant pairs a numeric index, which becomes the header name, with an extractor.
 * Deployment-specific entries yield null unless the deployment info has the matching subtype, and
 * that leaves their header out.
 */
package com.elverel.telemetry.client.impl;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.concurrent.FutureCallback;

public class HttpEngineClientComputedPropertiesDecorator extends HttpEngineClientDecorator {
    /**
     * Used to send computed properties to the telemetry server in the HTTP header
     */
    private Map<String, String> computedPropertiesHeaders = new HashMap<>();

    /**
     * The extractors run only here; both execute methods reuse the resulting map for every
     * request.
     */
    public HttpEngineClientComputedPropertiesDecorator(HttpEngineClient decoratedHttpEngineClient, PipelineStartupInfo startupInfo) {
        super(decoratedHttpEngineClient);

        Arrays.asList(ComputedPropertyHttpHeaderEntry.values()).forEach((h) -> {
            String value = h.getValue(startupInfo.getComputedProperties());

            // A null or empty value produces no header at all, rather than an empty one.
            if (!Strings.isNullOrEmpty(value)) {
                computedPropertiesHeaders.put(h.getKey(), value);
            }
        });
    }

    @Override
    public Future<HttpResponse> execute(HttpUriRequest request, FutureCallback<HttpResponse> callback) {
        // Headers are added to the caller's request object itself, and addHeader appends, so
        // executing the same request twice through this decorator repeats each header.
        addComputedPropertiesToHeader(request);
        return super.execute(request, callback);
    }

    @Override
    public HttpResponse execute(HttpUriRequest request) throws ExecutionException, InterruptedException {
        addComputedPropertiesToHeader(request);
        return super.execute(request);
    }

    private void addComputedPropertiesToHeader(HttpUriRequest request) {
        // Iteration follows HashMap order, so the order of these headers on the wire is not fixed.
        computedPropertiesHeaders.forEach((k, v) -> request.addHeader(k, v));
    }

    /**
     * Each constant maps one computed property to one header, and the constructor loops over
     * values(). A new constant therefore adds a header, as long as its index is unique, since a
     * duplicate key would overwrite the map entry.
     */
    private enum ComputedPropertyHttpHeaderEntry {
        SERVICE_NAME {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 6;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                DeploymentInfoImpl deploymentInfo = computedProperties.getDeploymentInfo();
                // A missing deployment info yields null, so no service-name header is sent.
                return deploymentInfo == null ? null : deploymentInfo.getServiceName();
            }
        },
        HOST_NAME {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 5;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                return computedProperties.getHostName();
            }
        },
        TSM_POD_NAME {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 0;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                DeploymentInfoImpl deploymentInfo = computedProperties.getDeploymentInfo();

                // The instanceof test already fails for null, so only TsmOnlineDeploymentInfoImpl
                // instances supply this value.
                if (deploymentInfo != null && deploymentInfo instanceof TsmOnlineDeploymentInfoImpl) {
                    return ((TsmOnlineDeploymentInfoImpl) deploymentInfo).getPodName();
                }
                return null;
            }
        },
        TSM_POD_UUID {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 17;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                DeploymentInfoImpl deploymentInfo = computedProperties.getDeploymentInfo();

                if (deploymentInfo != null && deploymentInfo instanceof TsmOnlineDeploymentInfoImpl) {
                    return ((TsmOnlineDeploymentInfoImpl) deploymentInfo).getPodUUID();
                }
                return null;
            }
        },
        TSM_CLUSTER_ID {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 18;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                DeploymentInfoImpl deploymentInfo = computedProperties.getDeploymentInfo();

                // Only TsmOnpremDeploymentInfoImpl carries a cluster id; every other deployment
                // kind yields null.
                if (deploymentInfo != null && deploymentInfo instanceof TsmOnpremDeploymentInfoImpl) {
                    return ((TsmOnpremDeploymentInfoImpl) deploymentInfo).getClusterId();
                }
                return null;
            }
        }, KUBE_POD_NAME {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 19;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                DeploymentInfoImpl deploymentInfo = computedProperties.getDeploymentInfo();

                if (deploymentInfo != null && deploymentInfo instanceof KubeOnlineDeploymentInfoImpl) {
                    return ((KubeOnlineDeploymentInfoImpl) deploymentInfo).getPodName();
                }
                return null;
            }
        }, OS_NAME {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 14;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                // Reads a static value and ignores the argument, so the result does not depend on
                // the startup info passed in.
                return ComputedProperties.getOsName();
            }
        }, OS_VERSION {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 15;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                return ComputedProperties.getOsVersion();
            }
        }, PRODUCT_VERSION {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 3;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                return computedProperties.getProductVersion();
            }
        }, PRODUCT_FAMILY {
            @Override
            public int getStandardPropertyTfbIndex() {
                return 2;
            }

            @Override
            public String getValue(ComputedProperties computedProperties) {
                return computedProperties.getProductFamilyName();
            }
        };

        /**
         * Builds the header name from the index: SERVICE_NAME gives c-6 and TSM_POD_UUID gives
         * c-17.
         */
        public String getKey() {
            return String.format("c-%d", getStandardPropertyTfbIndex());
        }

        protected abstract int getStandardPropertyTfbIndex();
        /**
         * May return null or empty; the constructor drops those values.
         */
        public abstract String getValue(ComputedProperties computedProperties);
    }
}
