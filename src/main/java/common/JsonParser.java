/*
 * Hands out one Gson, built once, for every caller to share.
 */
package common;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class JsonParser
{
    private static final Gson GSON = new Gson();

    public static Gson getInstance()
    {
        return GSON;
    }
}
