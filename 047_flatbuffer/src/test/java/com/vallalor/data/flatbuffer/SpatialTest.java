package com.vallalor.data.flatbuffer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class SpatialTest {
    @Test
    void spatialValueRoundTripsAndDataTypesAreNamed() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(Spatial.createSpatial(builder, builder.createString("MULTIPOLYGON")));
        ByteBuffer bytes = ByteBuffer.wrap(builder.sizedByteArray());
        assertEquals("MULTIPOLYGON", Spatial.getRootAsSpatial(bytes).shapeType());

        FlatBufferBuilder empty = new FlatBufferBuilder();
        Spatial.startSpatial(empty);
        empty.finish(Spatial.endSpatial(empty));
        assertNull(Spatial.getRootAsSpatial(ByteBuffer.wrap(empty.sizedByteArray())).shapeType());

        assertEquals("SPATIAL", DataType.name(DataType.SPATIAL));
        assertEquals("WSTRING", DataType.name(DataType.WSTRING));
    }
}
