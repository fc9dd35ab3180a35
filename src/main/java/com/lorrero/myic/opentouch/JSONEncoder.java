/*
 * Encodes one key and value as a single-member JSON object. For example, key "a" with value "b"
 * gives {"a":"b"}.
 */
package com.lorrero.myic.opentouch;

import app.logging.LoggerHolder;
import app.services.JsonEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONEncoder implements JsonEncoder {

    private static final String LOG_TAG = "JSONEncoder";

    @Override
    public String encode(String key, String val) {
        final JSONObject jsonEnc = new JSONObject();
        try {
            // A null key makes put throw, which is logged, and a null value leaves the object
            // empty. Both cases return {}.
            jsonEnc.put(key, val);
        }
        catch (JSONException e) {
            LoggerHolder.getLogger().error(LOG_TAG, e.getMessage());
        }
        return jsonEnc.toString();
    }
}
