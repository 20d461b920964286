package sdktest.model;

/** An answer whose result is a text: an id, a count, a token or a JSON document. */
public class Responsestring extends Response<String> {
}
