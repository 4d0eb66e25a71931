// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// what the SDK reports of the app, room, user and device.
package com.baijiayun.livecore.models;

public class LPSDKReportModel {
    public String sdkName;
    public String sdkVersion;
    public String appId;
    public String appName;
    public String appVersion;
    public String appBuildVersion;
    public int appPlatForm;
    public String partnerId;
    public String roomId;
    public int roomType;
    public String userId;
    public String userNumber;
    public int userRole;
    public int userGroup;
    public String networkType;
    public String carrierName;
    public String systemName;
    public String systemVersion;
    public String deviceSupplier;
    public String deviceModel;
    public String deviceId;
    public String screenResolution;
    public String screenSize;
    public String extInfo;
}
