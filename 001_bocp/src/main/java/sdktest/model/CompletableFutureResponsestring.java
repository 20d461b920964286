package sdktest.model;

/**
 * The answer of an export. The service answers it asynchronously; what travels is the value the
 * future completes with, a {@link Responsestring}.
 */
public class CompletableFutureResponsestring extends Responsestring {
}
