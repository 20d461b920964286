package bocp.model;

/**
 * The answer of the code generation calls, in the same envelope as {@link XfR}.
 */
public class R extends XfR {
}
