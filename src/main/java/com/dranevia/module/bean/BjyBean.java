/*
 * Holds the parameters for entering a live room and for recorded playback. Gson fills these fields
 * from JSON using snake_case keys. Fields without @SerializedName, progressTime and isSupportSeek,
 * use their field names as JSON keys. Because there is a public no-arg constructor, Gson runs the
 * field initializers first, so groupId, progressTime and isSupportSeek stay 0 when their keys are
 * absent. All other fields stay null when absent. The getters and setters just read and write the
 * fields.
 */
package com.dranevia.module.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @Description:BJYBean
 */
public class BjyBean {

    /**
     * 【   直播间入口标记   】
     */
    @SerializedName("type")
    private Integer type;

    /**
     * Kept as a String, while type is an Integer.
     */
    @SerializedName("sub_type")
    private String subType;

    /**
     * 【直播间用户名】
     */
    @SerializedName("user_name")
    private String userName;

    /**
     * 【直播间用户编号】
     */
    @SerializedName(value = "user_number")
    private String userNumber;

    /**
     * 【直播间直播类型】
     */
    @SerializedName(value = "live_type")
    private Integer liveType;

    /**
     * 【直播间id】
     */
    @SerializedName("room_id")
    private String roomId;

    /**
     * 【直播间用户类型】
     */
    @SerializedName("user_role")
    private Integer userRole;

    /**
     * 【直播间用户头像】
     */
    @SerializedName("user_avatar")
    private String userAvatar;

    /**
     * 【直播间签名】
     */
    @SerializedName("sign")
    private String sign;

    /**
     * 直播间私有域名
     */
    @SerializedName("private_domain")
    private String privateDomain;

    @SerializedName("code")
    private String code;

    /**
     * Accepts either "groupId" or "group_id" from JSON; "groupId" is the name used when
     * serializing.
     */
    @SerializedName(value = "groupId", alternate = {"group_id"})
    private Integer groupId = 0;

    //录播参数=====================================================
    //录播ID
    @SerializedName("video_id")
    private String videoId;

    //token
    @SerializedName("token")
    private String token;

    //课程相关
    @SerializedName("course_periods_id")
    private Integer coursePeriodsId;

    /**
     * Stored as the JSON number, without conversion to a boolean.
     */
    @SerializedName("enable_live_sell")
    private Integer enableLiveSell;

    @SerializedName("course_id")
    private Integer courseId;

    /**
     * An Integer here, unlike the String ids such as roomId and videoId.
     */
    @SerializedName("chapter_id")
    private Integer chapterId;

    /**
     * No annotation, so the JSON key is "progressTime"; 0 when absent.
     */
    private Integer progressTime = 0;

    /**
     * 是否支持拖动
     * 0:不支持
     * 1:支持
     */
    private Integer isSupportSeek = 0;

    /**
     * Gson uses this constructor, which is why the field defaults apply.
     */
    public BjyBean() {

    }

    public Integer getChapterId() {
        return chapterId;
    }

    public String getCode() {
        return code;
    }

    public Integer getCourseId() {
        return courseId;
    }

    public Integer getCoursePeriodsId() {
        return coursePeriodsId;
    }

    public Integer getEnableLiveSell() {
        return enableLiveSell;
    }

    public Integer getGroupId() {
        // Returns 0 unless JSON or the setter supplied another value.
        return groupId;
    }

    public Integer getIsSupportSeek() {
        return isSupportSeek;
    }

    public Integer getLiveType() {
        return liveType;
    }

    public String getPrivateDomain() {
        return privateDomain;
    }

    public Integer getProgressTime() {
        return progressTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSign() {
        return sign;
    }

    public String getSubType() {
        return subType;
    }

    public String getToken() {
        return token;
    }

    public Integer getType() {
        return type;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * 是否支持进度拖动
     */
    public boolean isSupportSeek() {
        // Only the value 1 means seeking is supported; 0 or any other number gives false.
        return isSupportSeek == 1;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCourseId(Integer courseId) {
        this.courseId = courseId;
    }

    public void setCoursePeriodsId(Integer coursePeriodsId) {
        this.coursePeriodsId = coursePeriodsId;
    }

    public void setEnableLiveSell(Integer enableLiveSell) {
        this.enableLiveSell = enableLiveSell;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setIsSupportSeek(Integer isSupportSeek) {
        this.isSupportSeek = isSupportSeek;
    }

    public void setLiveType(Integer liveType) {
        this.liveType = liveType;
    }

    public void setPrivateDomain(String privateDomain) {
        this.privateDomain = privateDomain;
    }

    public void setProgressTime(Integer progressTime) {
        this.progressTime = progressTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, quotes string values, and prints nulls as
        // "null".
        return "BjyBean{" +
                "type=" + type +
                ", subType='" + subType + '\'' +
                ", userName='" + userName + '\'' +
                ", userNumber='" + userNumber + '\'' +
                ", liveType=" + liveType +
                ", roomId='" + roomId + '\'' +
                ", userRole=" + userRole +
                ", userAvatar='" + userAvatar + '\'' +
                ", sign='" + sign + '\'' +
                ", privateDomain='" + privateDomain + '\'' +
                ", code='" + code + '\'' +
                ", groupId=" + groupId +
                ", videoId='" + videoId + '\'' +
                ", token='" + token + '\'' +
                ", coursePeriodsId=" + coursePeriodsId +
                ", enableLiveSell=" + enableLiveSell +
                ", courseId=" + courseId +
                ", chapterId=" + chapterId +
                ", progressTime=" + progressTime +
                ", isSupportSeek=" + isSupportSeek +
                '}';
    }
}
