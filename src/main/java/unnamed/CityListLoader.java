/*
 * Loads a tree of places from the bundled asset citylist.txt. The file is read fully into bytes
 * and parsed as a JSON array, and each object becomes an ExpandableContent with id and name plus,
 * when a "citys" array is present, recursively parsed children. Failures are swallowed: an IO or
 * JSON error returns whatever groups were parsed so far, possibly none.
 */
package unnamed;

import android.content.Context;

import com.telvotra.android.vertical_s_henanyuju.content.ExpandableContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从assets加载城市列表
 */
public class CityListLoader {

    /**
     * A JSONException leaves a partly filled node: a missing "name" gives a node with only id set,
     * and a bad child ends the loop over the remaining children. It never returns null, because
     * the node is created before anything can throw.
     */
    private static ExpandableContent parseCity(JSONObject json) {
        ExpandableContent city = null;
        try {
            city = new ExpandableContent();
            city.id = json.getString("id");
            city.name = json.getString("name");
            if (json.has("citys")) {
                city.subContent = new ArrayList<ExpandableContent>();
                JSONArray jsonArray = json.getJSONArray("citys");
                for (int i = 0; i < jsonArray.length(); i++) {
                    city.subContent.add(parseCity(jsonArray.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
        }
        return city;
    }

    public static List<ExpandableContent> loadCityList(Context context) {
        List<ExpandableContent> groups = new ArrayList<ExpandableContent>();
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open("citylist.txt");
            // new String(bytes) decodes with the platform default charset.
            JSONArray jsonArray = new JSONArray(new String(readStream(in)));
            for (int i = 0; i < jsonArray.length(); i++) {
                groups.add(parseCity(jsonArray.getJSONObject(i)));
            }
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return groups;
    }

    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Copies 1 KB chunks until read returns -1; closing inStream is left to the caller.
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        return outStream.toByteArray();
    }
}
