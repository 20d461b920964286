package pfcp.model;

/**
 * The envelope of the pfcp answers, the same as the bocp one.
 */
public class XfR extends bocp.model.XfR {
}
