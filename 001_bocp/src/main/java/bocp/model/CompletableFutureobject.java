package bocp.model;

/**
 * The answer of the connection calls. The service answers them asynchronously; what travels is the
 * value the future completes with, in the same envelope as {@link XfR}.
 */
public class CompletableFutureobject extends XfR {
}
