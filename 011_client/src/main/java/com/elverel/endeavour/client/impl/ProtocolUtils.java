/*
 * Translates between in-memory attribute, status, trace id and span id values and the FlatBuffers
 * protocol tables. The encoding methods write into a caller-supplied FlatBufferBuilder and return
 * offsets, where 0 means nothing was written. The attribute index methods return lists of offsets
 * for the caller to turn into vectors before it builds the table that holds them. Decoding reads
 * the StandardKeyAnyValue and StringKeyAnyValue unions back into Attribute objects. Both
 * directions use the same value-type tags, so values encoded here decode to the same type.
 */
package com.elverel.endeavour.client.impl;

import com.google.common.base.Strings;
import com.google.flatbuffers.FlatBufferBuilder;
import com.elverel.endeavour.protocol.v1.trace.Span;
import com.elverel.endeavour.protocol.v1.types.BooleanValue;
import com.elverel.endeavour.protocol.v1.types.DoubleValue;
import com.elverel.endeavour.protocol.v1.types.Int64Value;
import com.elverel.endeavour.protocol.v1.types.ListStringValue;
import com.elverel.endeavour.protocol.v1.types.StandardKeyAnyValue;
import com.elverel.endeavour.protocol.v1.types.StringKeyAnyValue;
import com.elverel.endeavour.protocol.v1.types.StringValue;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.ReadableAttributes;
import io.opentelemetryimpl.sdk.resources.Resource;
import io.opentelemetryimpl.trace.SpanId;
import io.opentelemetryimpl.trace.Status;
import io.opentelemetryimpl.trace.TraceId;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public final class ProtocolUtils {

    private static final Logger logger = EndeavourLoggerFactory.getLogger(ProtocolUtils.class);

    /**
     * An {@link AttributeProcessor} is used to edit or remove attribute values before they are encoded.
     *
     * To remove an attribute, return null from the Processor method for that attribute.
     * To replace an attribute value, return the new AttributeValue.
     */
    public interface AttributeProcessor {
        /**
         * Optionally process the AttributeValue by returning a new AttributeValue. Or return 'null' and the Attribute
         * will be dropped.
         * @param attributeName the name of the Attribute being processed.
         * @param value the current value of the Attribute
         * @return the new Attribute, or null if the Attribute should be removed entirely.
         */
        AttributeValue process(AttributeNameImpl attributeName, AttributeValue value);
    }

    /**
     * Returns every value unchanged; it is used whenever a caller passes a null processor, so no
     * attribute is edited or dropped.
     */
    private static final AttributeProcessor NoopProcessor = new AttributeProcessor() {
        @Override
        public AttributeValue process(final AttributeNameImpl name, AttributeValue value) {
            return value;
        }
    };

    /**
     * Only the resource's standard attributes are encoded, with no processor; custom attributes
     * are not written here.
     */
    public static int createResource(FlatBufferBuilder builder, final Resource resource) {
        List<Integer> standardAttributeIndexes = createStandardAttributeIndexes(builder, resource.getAttributes(), null);

        // vectors must be created before attempting to build the struct.
        int standardAttributesOffset = com.elverel.endeavour.protocol.v1.resource.Resource.createStandardAttributesVector(builder, standardAttributeIndexes.stream().mapToInt(i -> i).toArray());
        return com.elverel.endeavour.protocol.v1.resource.Resource.createResource(builder, standardAttributesOffset, 0L);
    }

    /**
     * Walks the attributes in iteration order and keeps only custom names. Each value goes through
     * the processor; a null result drops the attribute, and any other result is encoded as a
     * string-keyed table. The offsets are returned so the caller can build a vector from them
     * before it starts the parent table.
     */
    public static List<Integer> createCustomAttributeIndexes(FlatBufferBuilder builder, ReadableAttributes readableAttributes, AttributeProcessor processor) {
        AttributeProcessor p = (processor == null ? NoopProcessor : processor);

        final List<Integer> attributesIndexes = new ArrayList<>();
        readableAttributes.forEach((name,value) -> {
            if (name instanceof AttributeNameImpl.CustomAttributeName) {
                value = p.process(name,value);
                if (value != null) {
                    int offset = createStringKeyAnyValueIdx(builder, (AttributeNameImpl.CustomAttributeName) name, value);
                    // The encoder returns 0 for a value type it cannot write, so that attribute is
                    // left out rather than adding a zero offset to the vector.
                    if (offset > 0) {
                        attributesIndexes.add(offset);
                    }
                }
            }
        });

        return attributesIndexes;
    }

    /**
     * Same flow as createCustomAttributeIndexes, but it keeps only standard names and encodes them
     * with the numeric protocol key instead of a key string.
     */
    public static List<Integer> createStandardAttributeIndexes(FlatBufferBuilder builder, ReadableAttributes readableAttributes, AttributeProcessor processor) {
        AttributeProcessor p = (processor == null ? NoopProcessor : processor);

        final List<Integer> attributesIndexes = new ArrayList<>();
        readableAttributes.forEach((name,value) -> {
            if (name instanceof AttributeNameImpl.StandardAttributeName) {
                value = p.process(name, value);
                if (value != null) {
                    int offset = createStandardKeyAnyValueIdx(builder, (AttributeNameImpl.StandardAttributeName) name, value);
                    if (offset > 0) {
                        attributesIndexes.add(offset);
                    }
                }
            }
        });

        return attributesIndexes;
    }

    /**
     * Decodes a standard-keyed table. It returns null if the value tag is not one of 1 to 5, or if
     * the key maps to no standard attribute name.
     */
    public static Attribute createAttribute(StandardKeyAnyValue apiAttribute) {
        final AttributeValue value = createValue(apiAttribute);
        final AttributeNameImpl name = AttributeNameImpl.getStandardAttributeName(apiAttribute.key());

        if (value != null && name != null) {
            return new Attribute(name, value);
        }
        return null;
    }

    /**
     * Decodes a string-keyed table and builds the name from the key text. It returns null when
     * either the value or the name comes back null.
     */
    public static Attribute createAttribute(StringKeyAnyValue apiAttribute) {
        final AttributeValue value = createValue(apiAttribute);
        final AttributeNameImpl name = AttributeNameImpl.create(apiAttribute.key());

        if (value != null && name != null) {
            return new Attribute(name, value);
        }

        return null;
    }

    /**
     * The numeric code comes from the status's canonical code. A null or empty description gives
     * message offset 0, so no string is written.
     */
    public static int createStatusCode(FlatBufferBuilder builder, final Status status) {
        final int statusCode = status.getCanonicalCode().value();
        final String description = status.getDescription();
        // The string is created before createStatus starts its table, because a FlatBufferBuilder
        // cannot create a string while a table is open.
        final int messageIndex = Strings.isNullOrEmpty(description) ? 0 : builder.createString(description);

        return com.elverel.endeavour.protocol.v1.trace.Status.createStatus(builder, statusCode, messageIndex);
    }

    /**
     * A null id gives offset 0. Otherwise the id's bytes are copied into a buffer of
     * TraceId.getSize() bytes and written as a byte vector.
     */
    public static int createTraceId(FlatBufferBuilder builder, final TraceId traceId) {
        if (traceId == null) {
            return 0;
        }

        final byte[] traceIdBuffer = new byte[TraceId.getSize()];
        traceId.copyBytesTo(traceIdBuffer, 0);
        return Span.createTraceIdVector(builder, traceIdBuffer);
    }

    /**
     * Same as createTraceId: 0 for null, otherwise a byte vector of SpanId.getSize() bytes.
     */
    public static int createSpanId(FlatBufferBuilder builder, final SpanId spanId) {
        if (spanId == null) {
            return 0;
        }
        final byte[] spanIdBuffer = new byte[SpanId.getSize()];
        spanId.copyBytesTo(spanIdBuffer, 0);
        return Span.createSpanIdVector(builder, spanIdBuffer);
    }

    // value types: 1 double, 2 string, 3 boolean, 4 int64, 5 list of strings
    private static AttributeValue createValue(StringKeyAnyValue apiAttribute) {
        // The union is read into the wrapper class that matches the tag; any other tag falls
        // through to return null.
        switch(apiAttribute.valueType()) {
            case 1: {
                final DoubleValue doubleValue = new DoubleValue();
                apiAttribute.value(doubleValue);
                return AttributeValue.doubleAttributeValue(doubleValue.Value());
            }
            case 2: {
                final StringValue stringValue = new StringValue();
                apiAttribute.value(stringValue);
                return AttributeValue.stringAttributeValue(stringValue.Value());
            }
            case 3: {
                final BooleanValue boolValue = new BooleanValue();
                apiAttribute.value(boolValue);
                return AttributeValue.booleanAttributeValue(boolValue.Value());
            }
            case 4: {
                final Int64Value int64Value = new Int64Value();
                apiAttribute.value(int64Value);
                return AttributeValue.longAttributeValue(int64Value.Value());
            }
            case 5: {
                final ListStringValue listOfStrings = new ListStringValue();
                apiAttribute.value(listOfStrings);

                final List<String> l = new ArrayList<>();
                // The list table offers only a length and indexed access, so the strings are
                // copied one at a time. For example, a length of 2 holding "a" and "b" gives a
                // two-element string array.
                for (int i = 0; i < listOfStrings.ValueLength(); ++i) {
                    l.add(listOfStrings.Value(i));
                }
                return AttributeValue.arrayAttributeValue(l.toArray(new String[l.size()]));
            }
        }

        return null;
    }

    /**
     * Decodes the standard-keyed union in the same way as the string-keyed version, with the same
     * tags.
     */
    private static AttributeValue createValue(StandardKeyAnyValue apiAttribute) {
        switch(apiAttribute.valueType()) {
            case 1: {
                final DoubleValue doubleValue = new DoubleValue();
                apiAttribute.value(doubleValue);
                return AttributeValue.doubleAttributeValue(doubleValue.Value());
            }
            case 2: {
                final StringValue stringValue = new StringValue();
                apiAttribute.value(stringValue);
                return AttributeValue.stringAttributeValue(stringValue.Value());
            }
            case 3: {
                final BooleanValue boolValue = new BooleanValue();
                apiAttribute.value(boolValue);
                return AttributeValue.booleanAttributeValue(boolValue.Value());
            }
            case 4: {
                final Int64Value int64Value = new Int64Value();
                apiAttribute.value(int64Value);
                return AttributeValue.longAttributeValue(int64Value.Value());
            }
            case 5: {
                final ListStringValue listOfStrings = new ListStringValue();
                apiAttribute.value(listOfStrings);

                final List<String> l = new ArrayList<>();
                for (int i = 0; i < listOfStrings.ValueLength(); ++i) {
                    l.add(listOfStrings.Value(i));
                }
                return AttributeValue.arrayAttributeValue(l.toArray(new String[l.size()]));
            }
        }

        return null;
    }

    /**
     * The tag written for each type matches the tag that createValue reads, so a value decodes
     * back to the same type. The name string and value table are created as arguments, which means
     * they are finished before createStringKeyAnyValue opens the outer table. An unsupported type
     * is logged and gives offset 0.
     */
    private static int createStringKeyAnyValueIdx(final FlatBufferBuilder builder, AttributeNameImpl.CustomAttributeName name, final AttributeValue value) {
        if (value.getType() == AttributeValue.Type.DOUBLE) {
            return StringKeyAnyValue.createStringKeyAnyValue(builder, builder.createString(name.getName()), (byte) 1, DoubleValue.createDoubleValue(builder, value.getDoubleValue()));
        } else if (value.getType() == AttributeValue.Type.STRING) {
            return StringKeyAnyValue.createStringKeyAnyValue(builder, builder.createString(name.getName()), (byte) 2, StringValue.createStringValue(builder, builder.createString(value.getStringValue())));
        } else if (value.getType() == AttributeValue.Type.BOOLEAN) {
            return StringKeyAnyValue.createStringKeyAnyValue(builder, builder.createString(name.getName()), (byte) 3, BooleanValue.createBooleanValue(builder, value.getBooleanValue()));
        } else if (value.getType() == AttributeValue.Type.LONG) {
            return StringKeyAnyValue.createStringKeyAnyValue(builder, builder.createString(name.getName()), (byte) 4, Int64Value.createInt64Value(builder, value.getLongValue()));
        } else if (value.getType() == AttributeValue.Type.STRING_ARRAY) {
            // Each string is created first, then a vector of their offsets, then a ListStringValue
            // that wraps that vector. For example, ["x","y"] produces two string offsets and one
            // vector holding both.
            int offset = builder.createVectorOfTables(((AttributeValue.AttributeValueStringArray)value).getStringArrayValue().stream().mapToInt(s -> builder.createString(s)).toArray());
            return StringKeyAnyValue.createStringKeyAnyValue(builder, builder.createString(name.getName()), (byte) 5, ListStringValue.createListStringValue(builder, offset));
        } else {
            logger.error("Unknown value type for attribute: {}", name);
        }

        return 0;
    }

    /**
     * Mirrors createStringKeyAnyValueIdx, but writes the name's numeric protocol key instead of a
     * key string.
     */
    private static int createStandardKeyAnyValueIdx(final FlatBufferBuilder builder, AttributeNameImpl.StandardAttributeName name, final AttributeValue value) {
        if (value.getType() == AttributeValue.Type.DOUBLE) {
            return StandardKeyAnyValue.createStandardKeyAnyValue(builder, name.getProtocolKey(), (byte) 1, DoubleValue.createDoubleValue(builder, value.getDoubleValue()));
        } else if (value.getType() == AttributeValue.Type.STRING) {
            return StandardKeyAnyValue.createStandardKeyAnyValue(builder, name.getProtocolKey(), (byte) 2, StringValue.createStringValue(builder, builder.createString(value.getStringValue())));
        } else if (value.getType() == AttributeValue.Type.BOOLEAN) {
            return StandardKeyAnyValue.createStandardKeyAnyValue(builder, name.getProtocolKey(), (byte) 3, BooleanValue.createBooleanValue(builder, value.getBooleanValue()));
        } else if (value.getType() == AttributeValue.Type.LONG) {
            return StandardKeyAnyValue.createStandardKeyAnyValue(builder, name.getProtocolKey(), (byte) 4, Int64Value.createInt64Value(builder, value.getLongValue()));
        } else if (value.getType() == AttributeValue.Type.STRING_ARRAY) {
            int offset = builder.createVectorOfTables(((AttributeValue.AttributeValueStringArray)value).getStringArrayValue().stream().mapToInt(s -> builder.createString(s)).toArray());
            return StandardKeyAnyValue.createStandardKeyAnyValue(builder, name.getProtocolKey(), (byte) 5, ListStringValue.createListStringValue(builder, offset));
        } else {
            logger.error("Unknown value type for attribute: {}", name);
        }

        return 0;
    }
}
