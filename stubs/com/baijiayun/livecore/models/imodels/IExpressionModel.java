// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// a chat expression: the names it is written as in brackets, and its image.
package com.baijiayun.livecore.models.imodels;

public interface IExpressionModel {
    String getName();

    String getKey();

    String getNameEn();

    String getUrl();
}
