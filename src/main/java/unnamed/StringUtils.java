/*
 * Static string helpers: blank checks that treat the text null as blank, joining, reading streams
 * into strings, hex encoding, JSON and query-string parsing, placeholder filling, duration
 * formatting and Base64 decoding. The blank helpers build on isBlank, joinArray wraps joinIterable
 * and toArrayMap parses through toJsonObject; no state is shared.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    /**
     * 判断字符串是否为空或"null"
     */
    public static boolean isBlank(String text) {
        // Null, empty and the literal null in any letter case, such as NULL, all count as blank;
        // whitespace alone does not.
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    /**
     * 判断字符串是否不为空同时不为"null"
     */
    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static String defaultIfBlank(String text, String defaultText) {
        return isBlank(text) ? defaultText : text;
    }

    /**
     * 将数组元素拼接成字符串，中间使用指定的分隔符分隔
     *
     * @param array     数组
     * @param separator 分隔符
     * @return 返回字符串
     * @see TextUtils
     * @see #joinIterable(Iterable, CharSequence)
     */
    public static String joinArray(Object[] array, CharSequence separator) {
        // A null array throws inside Arrays.asList, so the array must not be null.
        return joinIterable(Arrays.asList(array), separator);
    }

    /**
     * 将可迭代元素拼接成字符串，中间使用指定的分隔符分隔
     *
     * @param iterable  元素
     * @param separator 分隔符
     * @return 返回字符串
     * @see TextUtils
     * @see #joinArray(Object[], CharSequence)
     */
    public static String joinIterable(Iterable<? extends Object> iterable, CharSequence separator) {
        StringBuilder sb = new StringBuilder();
        // A null or empty iterable gives an empty string, and null elements appear as null through
        // String.valueOf. For 1, 2, 3 and a comma the result is 1,2,3.
        if (iterable != null) {
            Iterator<? extends Object> it = iterable.iterator();
            if (it.hasNext()) {
                sb.append(String.valueOf(it.next()));
                while (it.hasNext()) {
                    sb.append(separator);
                    sb.append(String.valueOf(it.next()));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 使用字符输入流读取并返回字符串
     */
    public static String readToString(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        StringBuilder sb = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            // Every line, including the last, gets a trailing newline, and readLine drops carriage
            // returns, so the result can differ from the input's exact line endings.
            sb.append(line + "\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * 使用字符输入流读取并返回字符串
     */
    public static String readAll(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        int count = 0;
        char buffer[] = new char[10 * 4096];
        StringBuilder sb = new StringBuilder();
        // Copies characters unchanged in chunks of up to 40,960, keeping the original line
        // endings. Both readers decode with the platform default charset and close the reader
        // after the loop.
        while ((count = reader.read(buffer, 0, buffer.length)) > 0) {
            sb.append(buffer, 0, count);
        }
        reader.close();
        return sb.toString();
    }

    public static String toHex(byte[] b) {
        StringBuffer buffer = new StringBuffer("");
        for (int i = 0; i < b.length; i++) {
            int d = b[i];
            if (d < 0) {
                // Adding 256 turns a signed byte into the range 0 to 255, so -1 becomes 255.
                // Values below 16 get a leading zero, so the bytes -1 and 10 give ff0a.
                d = 256 + d;
            }
            if (d < 16) {
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(d));
        }
        return buffer.toString();
    }

    /**
     * 字符创转JsonObject
     */
    public static JSONObject toJsonObject(String json) {
        JSONObject e;
        try {
            e = new JSONObject(json);
        } catch (JSONException ex) {
            Logger.error(ex);
            // Malformed JSON gives an empty object instead of an exception, so callers cannot tell
            // bad input from an empty object.
            e = new JSONObject();
        }
        return e;
    }

    public static ArrayMap<String, Object> toArrayMap(String json) {
        JSONObject jo = toJsonObject(json);
        Iterator<String> it = jo.keys();
        ArrayMap<String, Object> map = new ArrayMap<>();
        try {
            while (it.hasNext()) {
                String key = it.next();
                // Values keep their org.json types, so nested objects stay JSONObject and arrays
                // stay JSONArray.
                Object value = jo.get(key);
                map.put(key, value);
            }
        } catch (JSONException ex) {
            Logger.error(ex);
        }
        return map;
    }

    /**
     * 解析k=v&k1=v1&k2=v2形式的字符串.
     *
     * @param query 要解析的字符串
     * @return (name,value)名值对
     */
    public static ArrayMap<String, Object> parseQuery(String query) {
        ArrayMap<String, Object> q = new ArrayMap<>();
        String[] ps = query.split("&");
        for (String p : ps) {
            // Pieces with no equals sign or with an empty name are skipped, so a=1&=2&b gives only
            // a. Splitting with limit -1 keeps an empty value, so a= maps a to an empty string,
            // and in a=b=c only b is kept. Nothing is URL-decoded, and a null query throws.
            if (p.indexOf("=") > 0) {
                String[] nv = p.split("=", -1);
                q.put(nv[0], nv[1]);
            }
        }
        return q;
    }

    /**
     * 占位符替换：字符串中使用‘%s'作为占位符，params中的值依次填充,超出params个数的占位符会被去掉.
     *
     * @param str    含占位符的字串
     * @param params 填充的值
     * @return 替换后的字串
     */
    public static String formatPlaceholders(String str, Object... params) {
        // With limit -1, trailing empty pieces stay, so a%sb%s splits into a, b and an empty
        // piece; filling it with X gives aXb and drops the second placeholder. Because params[i]
        // follows piece i, one surplus argument is appended at the end, so a%sb with X and Y gives
        // aXbY. Text without %s is returned unchanged.
        String[] splits = str.split("%s", -1);
        if (splits.length >= 2) {
            StringBuilder sb = new StringBuilder();
            int len = params.length;
            for (int i = 0; i < splits.length; i++) {
                sb.append(splits[i]);
                if (i < len) {
                    sb.append(params[i]);
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * 格式化时长
     *
     * @param duration 以毫秒为单位时长
     * @return 格式化
     */
    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds. 3,725,000 gives 01:02:05, while 65,000 has
        // no hour part and gives 01:05.
        int seconds = (int) (duration / 1000);
        int sec = seconds % 60;
        int mine = seconds / 60 % 60;
        int hour = seconds / 3600;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, mine, sec);
        } else {
            return String.format("%02d:%02d", mine, sec);
        }
    }

    public static String base64Decode(String encodeStr) {
        // Base64.decode throws IllegalArgumentException on bad input. UTF-8 is a standard charset,
        // so the catch below does not run and valid input does not come back as null.
        byte[] decode = Base64.decode(encodeStr, Base64.DEFAULT);
        String encode = null;
        try {
            encode = new String(decode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

}
