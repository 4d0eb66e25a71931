// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a chat expression as the room's answer gives it.
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.google.gson.annotations.SerializedName;

public class LPExpressionModel implements IExpressionModel {
    public String name;
    public String key;
    @SerializedName("name_en")
    public String nameEn;
    public String url;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
