package sdktest.model;

import java.util.Map;

/** An answer whose result is a business object with its fields. */
public class ResponseBoItem extends Response<Map<String, Object>> {
}
