/*
 * Keeps the session in the "user_session" SharedPreferences file: the user as Gson JSON under one
 * key, and the WeChat unionid and access token under two more. Nothing is cached here, so each
 * read fetches the prefs through MainApplication and parses the JSON again. Because of this,
 * getToken and isLogin always reflect the latest write. Writes use apply, which changes the
 * in-memory values at once and saves to disk later.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dranevia.MainApplication;
import com.dranevia.bean.user.UserInfoBean;

/**
 * The signed-in user and the WeChat sign-in's unionid and access token, kept in SharedPreferences.
 */
public class UserSessionManager
{
    private static final String PREFS = "user_session";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_UNION_ID = "union_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static final UserSessionManager INSTANCE = new UserSessionManager();

    private UserSessionManager()
    {
    }

    public static UserSessionManager getInstance()
    {
        return INSTANCE;
    }

    private SharedPreferences prefs()
    {
        return MainApplication.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public UserInfoBean getUserInfo()
    {
        String json = prefs().getString(KEY_USER_INFO, null);
        // Returns null when no user has been saved, or after logout.
        return json == null ? null : JsonParser.getInstance().fromJson(json, UserInfoBean.class);
    }

    public String getToken()
    {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.getToken();
    }

    public String getImageToken()
    {
        UserInfoBean userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.getImageToken();
    }

    public String getUnionId()
    {
        return prefs().getString(KEY_UNION_ID, null);
    }

    public String getAccessToken()
    {
        return prefs().getString(KEY_ACCESS_TOKEN, null);
    }

    public boolean isLogin()
    {
        // The user counts as logged in when the stored user has a token that is neither null nor
        // empty.
        return !TextUtils.isEmpty(getToken());
    }

    public void saveUserInfo(UserInfoBean userInfo)
    {
        prefs().edit().putString(KEY_USER_INFO, JsonParser.getInstance().toJson(userInfo)).apply();
    }

    /**
     * Replaces the stored user; an id, token or image token the update lacks keeps the stored one.
     */
    public void updateUserInfo(UserInfoBean userInfo)
    {
        UserInfoBean stored = getUserInfo();
        if (stored != null)
        {
            // An id of 0 counts as missing, so an update without an id keeps the stored one. With
            // no stored user, the update is saved as given.
            if (userInfo.getId() == 0)
            {
                userInfo.setId(stored.getId());
            }
            if (TextUtils.isEmpty(userInfo.getToken()))
            {
                userInfo.setToken(stored.getToken());
            }
            if (TextUtils.isEmpty(userInfo.getImageToken()))
            {
                userInfo.setImageToken(stored.getImageToken());
            }
        }
        // The passed object itself is filled in before saving, so the caller also sees the merged
        // values.
        saveUserInfo(userInfo);
    }

    public void saveOauth(String unionId, String accessToken)
    {
        prefs().edit().putString(KEY_UNION_ID, unionId).putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public void clearOauth()
    {
        prefs().edit().remove(KEY_UNION_ID).remove(KEY_ACCESS_TOKEN).apply();
    }

    /**
     * Forgets the user and the WeChat sign-in.
     */
    public void logout()
    {
        // clear removes every key in this file, so the user and both WeChat values go together.
        prefs().edit().clear().apply();
    }
}
