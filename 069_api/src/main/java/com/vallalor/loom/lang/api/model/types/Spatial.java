/*
 * Value of a spatial row. Equality and hash use both the shape type and the geometry text, so the
 * same text with a different shape type is a different value.
 */
package com.vallalor.loom.lang.api.model.types;

import java.util.Objects;

/** A spatial value of a result row: its shape type ("Point", "Polygon", ...) and its geometry text. */
public class Spatial {
    private final String shapeType;
    private final String geometry;

    public Spatial(String shapeType, String geometry) {
        this.shapeType = shapeType;
        this.geometry = geometry;
    }

    public String getShapeType() {
        return shapeType;
    }

    public String getGeometry() {
        return geometry;
    }

    @Override
    public boolean equals(Object o) {
        // Either field may be null; Objects.equals and Objects.hash accept nulls.
        return o instanceof Spatial && Objects.equals(shapeType, ((Spatial) o).shapeType)
            && Objects.equals(geometry, ((Spatial) o).geometry);
    }

    @Override
    public int hashCode() {
        return Objects.hash(shapeType, geometry);
    }
}
