package com.elverel.expressions.extension;

import jakarta.xml.bind.annotation.XmlTransient;

/**
 * Base class for classes mapping to logical ops.
 */
@XmlTransient
public class LogicalOpExtension {
}
