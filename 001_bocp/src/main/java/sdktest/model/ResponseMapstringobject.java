package sdktest.model;

import java.util.Map;

/** An answer whose result is one record. */
public class ResponseMapstringobject extends Response<Map<String, Object>> {
}
