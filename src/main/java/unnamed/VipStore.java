package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the membership from the user info JSON that AppPrefs stores ("mobilePhone",
 * "memberType", "memberExpireTime").
 */
public class VipStore {

    private final JSONObject userInfo;

    public VipStore(Context context) {
        JSONObject info;
        try {
            info = new JSONObject(AppPrefs.getUserInfo(context));
        } catch (JSONException e) {
            info = new JSONObject();
        }
        userInfo = info;
    }

    /**
     * The expiry in epoch milliseconds. The server sends it as a number of milliseconds or as a
     * date; "0", an empty or an unreadable value is 0, which is always in the past.
     */
    public long getExpireTime() {
        String value = userInfo.optString("memberExpireTime", "0").trim();
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        Date date = ChannelUtil.parseDate(value);
        return date == null ? 0 : date.getTime();
    }

    public String getPhone() {
        return userInfo.optString("mobilePhone", "");
    }

    /**
     * The account line of the Mine header: the phone number with its middle four digits hidden.
     */
    public String getAccount() {
        String phone = getPhone();
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public CharSequence getVipInfo() {
        return "会员有效期至 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(getExpireTime()));
    }
}
