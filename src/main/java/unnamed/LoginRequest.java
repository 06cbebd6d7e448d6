/*
 * Sends the device id and the phone number as a form to the login endpoint. On a reply, it stores
 * any user info the reply carries and then passes the whole reply on. deviceId and phone must be
 * set before send; a failure goes straight to the caller's callback.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 验证码通过后登录：发送设备号和手机号，保存服务器返回的用户信息
 */
public class LoginRequest {
    public Context context;
    public String deviceId;
    public String phone;

    public LoginRequest(Context context) {
        this.context = context;
    }

    public void send(StringCallback callback) {
        MediaType plain = MediaType.parse("text/plain");
        Map<String, RequestBody> params = new HashMap<>();
        // Both parts are sent as plain text under the field names the server reads.
        params.put("deviceId", RequestBody.create(plain, deviceId));
        params.put("phone", RequestBody.create(plain, phone));
        HttpUtils.postForm(context, "https://api.example/privatespace/login", params, new StringCallback() {
            @Override
            public void onSuccess(String response) {
                // A cancelled number gets no user info; the caller reads "logoff" from the reply.
                JSONObject userInfo = null;
                try {
                    // optJSONObject gives null when "userinfo" is missing or not an object, and a
                    // reply that is not JSON lands in the catch. In either case nothing is stored,
                    // but the reply is still forwarded.
                    userInfo = new JSONObject(response).optJSONObject("userinfo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userInfo != null) {
                    AppPrefs.setUserInfo(context, userInfo.toString());
                }
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onFailure(errorMsg);
            }
        });
    }
}
