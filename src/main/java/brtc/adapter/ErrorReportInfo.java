/*
 * Holds the fields of one error report, which ErrorReporter turns into query parameters.
 */
package brtc.adapter;

public class ErrorReportInfo {
    public String appId;
    public String roomId;
    public String userId;
    public int rtcType;
    public String sign;
    public String extra;
    public int errorCode;
    public String errorMessage;

    public ErrorReportInfo() {

    }

    /**
     * Copies each field from info, which must not be null.
     */
    public ErrorReportInfo(ErrorReportInfo info) {
        this.appId = info.appId;
        this.roomId = info.roomId;
        this.userId = info.userId;
        this.rtcType = info.rtcType;
        this.sign = info.sign;
        this.extra = info.extra;
        this.errorCode = info.errorCode;
        this.errorMessage = info.errorMessage;
    }
}
