// Stand-in for the JSON library's array: the ad list the game sends, on Android's org.json.
package d.a.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b_2 extends JSONArray {
    public b_2(String json) throws JSONException {
        super(json);
    }

    public int size() {
        return length();
    }

    public JSONObject b(int index) throws JSONException {
        return getJSONObject(index);
    }
}
