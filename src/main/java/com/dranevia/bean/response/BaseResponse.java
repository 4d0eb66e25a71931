package com.dranevia.bean.response;

import androidx.annotation.Keep;

/**
 * The app API's answer envelope. status "200" means success; msg says why otherwise.
 */
@Keep
public class BaseResponse<T>
{
    private T data;
    private String msg;
    private String status;

    public T getData()
    {
        return data;
    }

    public String getMsg()
    {
        return msg;
    }

    public String getStatus()
    {
        return status;
    }

    public boolean isSuccess()
    {
        return "200".equals(status);
    }
}
