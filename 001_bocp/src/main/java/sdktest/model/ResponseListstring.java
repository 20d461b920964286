package sdktest.model;

import java.util.List;

/** An answer whose result is a list of texts. */
public class ResponseListstring extends Response<List<String>> {
}
