/*
 * Each method turns its arguments into a multipart form of plain-text parts and posts it to a path
 * under BASE_URL through HttpUtils.postForm. Any exception is printed and becomes null. queryUser
 * reads the reply as a JSON object with user_id, email and indent_code.
 */
package unnamed;

import com.cy.privatespace.entity.UserInfoObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * AppService over the network. Each call waits for the reply, so callers run it off the main
 * thread.
 */
public class AppServiceImpl implements AppService {
    public static final String BASE_URL = "https://api.service.example/privatespace/";

    /** The reply to a form of the given name/value pairs, or null when the request fails. */
    private String post(String path, String... pairs) {
        Map<String, RequestBody> params = new HashMap<>();
        // pairs alternate name and value, so the count must be even; an odd count throws before
        // the try is reached.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], RequestBody.create(MediaType.parse("text/plain"), pairs[i + 1]));
        }
        try {
            return HttpUtils.postForm(null, BASE_URL + path, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public UserInfoObject queryUser(String userId, String lang) {
        String reply = post("queryuser", "user_id", userId, "lang", lang);
        if (reply == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(reply);
            UserInfoObject user = new UserInfoObject();
            // getString throws on a missing key, and the catch turns that into null, so a partial
            // reply yields no user.
            user.setUser_id(json.getString("user_id"));
            user.setEmail(json.getString("email"));
            user.setIndent_code(json.getString("indent_code"));
            return user;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public UserInfoObject getUserInfo(String userId, String lang) {
        return queryUser(userId, lang);
    }

    @Override
    public String signEmail(String email, String deviceId, String androidId, String model) {
        return post("signemail", "email", email, "deviceId", deviceId, "androidId", androidId, "model", model);
    }

    @Override
    public boolean updateEmail(String oldEmail, String newEmail) {
        // Any reply, whatever it says, counts as success; only a failed request gives false.
        return post("updateemail", "old_email", oldEmail, "new_email", newEmail) != null;
    }
}
