/*
 * Serves configuration values by evaluating feature flags through a LaunchDarkly client. Each
 * lookup merges the parameters fixed at construction (pod, host and custom entries) with the
 * per-request params, builds an LDUser from the merged map, and evaluates the flag as JSON; the
 * typed getters then convert that JSON. Each evaluation also adds one to an OpenTelemetry counter
 * tagged with a fixed set of parameter keys, and may log its result at a percentage read from
 * another flag. The single client is used by every call and is shut down by close().
 */
package com.vallalor.config.source.launchdarkly;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.launchdarkly.sdk.EvaluationDetail;
import com.launchdarkly.sdk.LDUser;
import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.server.interfaces.LDClientInterface;
import com.vallalor.config.listener.IConfigValueChangeListener;
import com.vallalor.config.scope.Scope;
import com.vallalor.config.source.AbstractConfigSource;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.common.AttributesBuilder;
import io.opentelemetry.api.metrics.LongCounter;
import io.opentelemetry.api.metrics.Meter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.VisibleForTesting;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaunchDarklySource extends AbstractConfigSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(LaunchDarklySource.class);

    /**
     * Flag read on every evaluation to get the logging percentage; its default of 0 turns logging
     * off.
     */
    public static final String FEATURE_FLAG_LOG_SAMPLE_RATE_KEY = "feature_flag_log_percentage";

    // Variable used to initiate the customParameters map
    private static final String HOST_NAME = getHostName();

    private static final Meter METER = GlobalOpenTelemetry.get().getMeter("com.vallalor.launchdarkly");

    /**
     * Only these parameter keys become metric attributes, so entries such as the site and user
     * LUIDs are never attached to the counter.
     */
    private static final Set<String> ALLOWED_METRIC_KEYS = Set.of(Scope.FLAG_KEY, Scope.HOST_KEY, Scope.POD_KEY, Scope.EXTERNAL_VERSION_KEY, Scope.RSTR_VERSION_KEY);

    private static final LongCounter EVALUATION_TOTAL_COUNTER = METER.counterBuilder("gater.feature_flag.evaluation.total")
        .setDescription("Total number of feature flag evaluations via gater").build();

    @NotNull
    private final LDClientInterface ldClient;
    @NotNull
    private final Map<String, Object> customParameters;

    /**
     * The caller's map is copied, so later puts never reach it. A non-null podName overrides any
     * pod entry, while HOST_NAME only fills host when the caller gave none.
     */
    LaunchDarklySource(@NotNull final LDClientInterface ldClient, @Nullable String podName, @Nullable Map<String, Object> customParameters) {
        this.ldClient = ldClient;
        this.customParameters = (customParameters == null) ? new HashMap<>() : new HashMap<>(customParameters);
        if (podName != null) {
            this.customParameters.put(Scope.POD_KEY, podName);
        }
        this.customParameters.putIfAbsent(Scope.HOST_KEY, HOST_NAME);
        // Log when LaunchDarklySource is created
        LOGGER.info("New LaunchDarklySource is created with content: '{}'.", this.customParameters);
    }

    @NotNull
    public static LaunchDarklySourceBuilder builder() {
        return new LaunchDarklySourceBuilder();
    }

    @Override
    @NotNull
    public String getName() {
        return "LaunchDarkly";
    }

    @Override
    protected boolean isExactKeyKnown(@NotNull String exactKey) {
        LOGGER.trace("Checking if '{}' knows the key '{}'", getName(), exactKey);
        return ldClient.isFlagKnown(exactKey);
    }

    @Override
    public boolean getBool(@NotNull String key, @Nullable Map<String, Object> params, boolean defaultValue) {
        return getJson(key, params, new JsonPrimitive(defaultValue)).getAsBoolean();
    }

    @Override
    public double getDouble(@NotNull String key, @Nullable Map<String, Object> params, double defaultValue) {
        return getJson(key, params, new JsonPrimitive(defaultValue)).getAsDouble();
    }

    @Override
    public int getInt(@NotNull String key, @Nullable Map<String, Object> params, int defaultValue) {
        return getJson(key, params, new JsonPrimitive(defaultValue)).getAsInt();
    }

    @Override
    public long getLong(@NotNull String key, @Nullable Map<String, Object> params, long defaultValue) {
        // Defaults outside the int range are rejected before any evaluation, for example
        // 3000000000L throws IllegalArgumentException.
        if (defaultValue < Integer.MIN_VALUE || defaultValue > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Cannot use defaults that are outside of the range of Integers.");
        }
        return getJson(key, params, new JsonPrimitive(defaultValue)).getAsLong();
    }

    @Override
    @NotNull
    public String getString(@NotNull String key, @Nullable Map<String, Object> params, @NotNull String defaultValue) {
        JsonElement value = getJson(key, params, new JsonPrimitive(defaultValue));
        // Gson's getAsString throws on a JSON object, so objects are returned as their serialized
        // text; primitives give their unquoted string form.
        return value.isJsonObject() ? value.toString() : value.getAsString();
    }

    @Override
    @NotNull
    public JsonElement getJson(@NotNull String key, @Nullable Map<String, Object> params, @NotNull JsonElement defaultValue) {
        String formattedKey = formatKey(key);

        Map<String, Object> paramsPlusCustom = foldRequestParams(params);
        // A caller-supplied flag entry is kept; otherwise the formatted key is added, so both the
        // user attributes and the metric carry the flag name.
        paramsPlusCustom.putIfAbsent(Scope.FLAG_KEY, formattedKey);

        LDUser user = LDUserUtils.createUser(paramsPlusCustom);

        // JsonNull maps to an LDValue null; any other default is round-tripped through JSON text,
        // so JsonPrimitive(5) becomes "5" and then an LDValue number 5.
        LDValue defaultLDValue = (JsonNull.INSTANCE.equals(defaultValue)) ? LDValue.ofNull() : LDValue.parse(defaultValue.toString());
        return getValue(formattedKey, paramsPlusCustom, () -> {
            // This supplier does the real evaluation, with the user and default built above
            // captured from the enclosing call.
            EvaluationDetail<LDValue> evaluationDetail = ldClient.jsonValueVariationDetail(formattedKey, user, defaultLDValue);
            if (shouldLogEvaluationResult(user)) {
                LOGGER.info("key: {}, user: {}, value: {}, reason: {}", formattedKey, user, evaluationDetail.getValue(), evaluationDetail.getReason());
            }
            recordEvaluation(evaluationDetail, paramsPlusCustom);

            LDValue value = evaluationDetail.getValue();
            // An LDValue null becomes JsonNull rather than Java null, so the typed getters always
            // receive an element.
            return value.isNull() ? JsonNull.INSTANCE : JsonParser.parseString(value.toJsonString());
        });
    }

    /**
     * Any exception is caught and logged at debug, so a metrics failure never stops the flag value
     * from being returned. For params {host: "app01", siteluid: "x"} the attributes are value,
     * reason, lang and host only.
     */
    private static void recordEvaluation(EvaluationDetail<LDValue> evaluationDetail, Map<String, Object> paramsPlusCustom) {
        try {
            AttributesBuilder attrsBuilder = Attributes.builder();
            attrsBuilder.put("value", String.valueOf(evaluationDetail.getValue()));
            attrsBuilder.put("reason", String.valueOf(evaluationDetail.getReason()));
            attrsBuilder.put("lang", "java");
            ALLOWED_METRIC_KEYS.forEach(k ->{
                Object v = paramsPlusCustom.get(k);
                if (v!=null) {
                    attrsBuilder.put(AttributeKey.stringKey(k), String.valueOf(v));
                }
            });
            Attributes attrs = attrsBuilder.build();
            EVALUATION_TOTAL_COUNTER.add(1, attrs);
        } catch (Exception e) {
            LOGGER.debug("Failed to record evaluation metric", e);
        }
    }

    private boolean shouldLogEvaluationResult(LDUser user) {
        // This is a second flag evaluation for the same user on every lookup. nextInt(0, 101)
        // returns 0 to 100 inclusive, so a rate of 25 passes for the 26 draws 0 to 25, and any
        // rate of 100 or more always logs.
        int sampleRate = ldClient.intVariation(FEATURE_FLAG_LOG_SAMPLE_RATE_KEY, user, 0);
        return sampleRate > 0 && ThreadLocalRandom.current().nextInt(0, 101) <= sampleRate;
    }

    @Override
    @NotNull
    public Map<String, JsonElement> getAllValues(@Nullable Map<String, Object> params) {
        Map<String, Object> paramsPlusCustom = foldRequestParams(params);
        Map<String, LDValue> flags = ldClient.allFlagsState(LDUserUtils.createUser(paramsPlusCustom)).toValuesMap();

        Map<String, JsonElement> jsonFlags = new HashMap<>();
        flags.forEach((flagName, flagValue) -> {
            // Unlike getJson, flags whose value is null are stored here as Java null instead of
            // JsonNull.
            jsonFlags.put(flagName, flagValue.isNull() ? null : JsonParser.parseString(flagValue.toJsonString()));
        });
        return jsonFlags;
    }

    @Override
    public void addValueChangeListener(@NotNull String key, @Nullable Map<String, Object> params, @NotNull IConfigValueChangeListener listener) {
        String formattedKey = formatKey(key);
        Map<String, Object> paramsPlusCustom = foldRequestParams(params);
        LDUser user = LDUserUtils.createUser(paramsPlusCustom);
        LOGGER.debug("Adding change listener for key {} for user {}", formattedKey, user);

        // The listener is bound to the user built from the params at registration time, and each
        // new value is converted to JSON the same way getJson converts its results.
        ldClient.getFlagTracker().addFlagValueChangeListener(formattedKey, user, event -> {
            LDValue newValue = event.getNewValue();
            LOGGER.debug("FlagValueChangeEvent called for flag {} and value {}", event.getKey(), newValue);
            listener.onChange(event.getKey(), newValue.isNull() ? JsonNull.INSTANCE : JsonParser.parseString(newValue.toJsonString()));
        });
    }

    @VisibleForTesting
    @NotNull
    Map<String, Object> foldRequestParams(@Nullable Map<String, Object> requestParams) {
        // A fresh map is built on each call, so customParameters is never changed. Request params
        // win on equal keys: a construction host of "a" and a request host of "b" give "b".
        Map<String, Object> foldedParams = new HashMap<>(customParameters);
        if (requestParams != null)
            foldedParams.putAll(requestParams);
        return foldedParams;
    }

    private static String getHostName() {
        try {
            // Only the first DNS label is kept, so "app01.prod.local" becomes "app01"; if the
            // local host cannot be resolved, "unknown" is used instead.
            return InetAddress.getLocalHost().getHostName().split("\\.")[0];
        } catch (UnknownHostException ex) {
            LOGGER.warn("Could not get host name for LaunchDarklySource, exception: {}", ex);
            return "unknown";
        }
    }

    @Override
    public void close() throws IOException {
        // Log when LaunchDarkly client is closed
        LOGGER.info("Start to shutdown LaunchDarkly client.");
        // Closing the source also closes the client passed to the constructor, so that client must
        // not be shared with code that keeps using it afterwards.
        ldClient.close();
        LOGGER.info("Shutdown LaunchDarkly client successfully.");
    }
}
