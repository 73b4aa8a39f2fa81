package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.List;
import java.util.Map;

/**
 * Stand-in server part: JSON text to and from plain JDK types (Map, List, String, Long, Double,
 * Boolean, null), on Gson. A whole Double is written as an integer.
 */
public final class Json {
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .registerTypeAdapter(Double.class, (com.google.gson.JsonSerializer<Double>) (d, type, context) ->
                    new com.google.gson.JsonPrimitive(d == Math.rint(d) && !d.isInfinite() ? (Number) d.longValue() : d))
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    private Json() {
    }

    public static Object parse(String text) {
        return GSON.fromJson(text, Object.class);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> object(String text) {
        return (Map<String, Object>) parse(text);
    }

    @SuppressWarnings("unchecked")
    public static List<Object> array(String text) {
        return (List<Object>) parse(text);
    }

    public static String write(Object v) {
        return GSON.toJson(v);
    }
}
