package com.dranevia.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * A face certification: the id the server issued, and "T" in passed once the check passed.
 */
@Keep
public class FaceRecognitionBean
{
    @SerializedName("certify_id")
    private String certifyId;

    @SerializedName("passed")
    private String passed;

    public String getCertifyId()
    {
        return certifyId;
    }

    public String getPassed()
    {
        return passed;
    }
}
