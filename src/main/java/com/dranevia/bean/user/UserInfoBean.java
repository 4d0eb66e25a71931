/*
 * Holds the user's id, token and image token. gson maps the JSON key image_token to imageToken,
 * while id and token match their field names; @Keep stops shrinking from renaming the fields gson
 * reads by name.
 */
package com.dranevia.bean.user;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the JavaScript side hands it to saveInfo.
 */
@Keep
public class UserInfoBean
{
    private int id;

    private String token;

    @SerializedName("image_token")
    private String imageToken;

    public int getId()
    {
        return id;
    }

    public String getToken()
    {
        return token;
    }

    public String getImageToken()
    {
        return imageToken;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setImageToken(String imageToken)
    {
        this.imageToken = imageToken;
    }
}
