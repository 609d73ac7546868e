/*
 * Converts objects, maps and lists to JSON and back through one shared Gson instance, so every
 * method here follows the same serialization rules. Most parse methods catch any exception, log it
 * together with the target type and return null instead of throwing; fromJsonArray has no catch
 * and lets parse errors reach the caller.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Json格式转换工具
 */
public final class JsonUtils {
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Writes null fields explicitly, reads and writes only fields marked with Gson's Expose
	 * annotation (unmarked fields are skipped both ways), and formats Date values with
	 * DATE_FORMAT.
	 */
	private static Gson GSON = new GsonBuilder().serializeNulls()
			.excludeFieldsWithoutExposeAnnotation().setDateFormat(DATE_FORMAT)
			.create();

	public static <T> String toJson(T t) {
		return GSON.toJson(t);
	}

	public static String mapToJson(Map<String, ?> map) {
		return GSON.toJson(map);
	}

	public static <T> String listToJson(List<T> list) {
		return GSON.toJson(list);
	}

	/**
	 * Returns null both when parsing fails and when Gson itself yields null, as it does for null
	 * or empty input, so a null result does not by itself mean an error was logged.
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		T t = null;
		try {
			t = GSON.fromJson(json, classOfT);
		} catch (Exception e) {
			Logger.logException(e, "json can not convert to "
					+ classOfT.getName());
		}
		return t;
	}

	public static <T> T fromJsonType(String json, Type type) {
		T t = null;
		try {
			t = GSON.fromJson(json, type);
		} catch (Exception e) {
			Logger.logException(e, "json can not convert to " + type.toString());
		}
		return t;
	}

	public static <T> T fromJsonElement(JsonElement json, Class<T> classOfT) {
		T t = null;
		try {
			t = GSON.fromJson(json, classOfT);
		} catch (Exception e) {
			Logger.logException(e, "json can not convert to "
					+ classOfT.getName());
		}
		return t;
	}

    /**
     * Converts element by element with no catch, so one element that cannot be converted throws
     * and the partly built list is discarded; a JSON null element becomes a null entry.
     */
    public static <T> List<T> fromJsonArray(JsonArray jsonArray, Class<T> clazz)  {
        List<T> ts = new ArrayList<T>();
        for (int i = 0, size = jsonArray.size(); i < size; i++) {
            JsonElement jsonElement = jsonArray.get(i);
            T t = GSON.fromJson(jsonElement, clazz);
            ts.add(t);
        }
        return ts;
    }

	/**
	 * The type should describe a List of T; the assignment is unchecked, and on failure the caller
	 * gets null rather than an empty list.
	 */
	public static <T> List<T> fromJsonList(String json, Type type) {
		List<T> t = null;
		try {
			t = GSON.fromJson(json, type);
		} catch (Exception e) {
			Logger.logException(e, "json can not convert to "
					+ type.getClass().getName());
		}
		return t;
	}

	/**
	 * Reads the next value from the reader's current position, using the same null-on-failure rule
	 * as the other parse methods.
	 */
	public static <T> T fromJsonReader(JsonReader json, Type type) {
		T t = null;
		try {
			t = GSON.fromJson(json, type);
		} catch (Exception e) {
			Logger.logException(e, "json can not convert to "
					+ type.getClass().getName());
		}
		return t;
	}

}
