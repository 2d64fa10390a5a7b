package base.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A backend answer's JSON body.
 */
public class JsonResponse extends JSONObject {

    public JsonResponse(String body) throws JSONException {
        super(body);
    }
}
