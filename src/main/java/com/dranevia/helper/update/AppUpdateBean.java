/*
 * Holds the server's app-update response: a status, a message and an AppUpdateData payload.
 * Through @SerializedName, the JSON keys version, version_code, content, download_url and
 * download_set map onto the payload fields; code, md5, size and filePath use their own names.
 * AppUpdateData is Parcelable, so it can travel in an Intent or Bundle. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order and types.
 */
package com.dranevia.helper.update;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 描述: app后台信息数据类
 */
@Keep
public class AppUpdateBean {
    /**
     * Gson leaves this null when the response has no data key.
     */
    private AppUpdateData data;
    private String msg;
    private String status;

    public AppUpdateData getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public void setData(AppUpdateData data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * All nine fields, including filePath and downloadSet, are written to and read from a Parcel.
     */
    public static class AppUpdateData implements Parcelable {
        private int code;

        @SerializedName("version")
        private String version;

        /**
         * The JSON version_code is held as a long and parcelled with writeLong.
         */
        @SerializedName("version_code")
        private long versionCode;

        @SerializedName("content")
        private String content;

        @SerializedName("download_url")
        private String downloadUrl;

        private String md5;

        private int size;

        private String filePath;

        /**
         * Raw flag from download_set. It is read only through isDownloadSet and has no setter, so
         * it comes only from JSON or a Parcel.
         */
        @SerializedName("download_set")
        private int downloadSet;

        /**
         * No-argument constructor used when Gson builds the object from JSON.
         */
        public AppUpdateData() {}

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getCode() {
            return code;
        }

        public String getMd5() {
            return md5;
        }

        public int getSize() {
            return size;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getContent() {
            return content;
        }

        public String getVersion() {
            return version;
        }

        /**
         * True only for the raw value 2; 0, 1 or any other value gives false.
         */
        public boolean isDownloadSet() {
            return downloadSet == 2;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setVersionCode(long versionCode) {
            this.versionCode = versionCode;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            // Order: int code, String version, long versionCode, String content, downloadUrl, md5,
            // int size, String filePath, int downloadSet. The flag argument is not used.
            dest.writeInt(this.code);
            dest.writeString(this.version);
            dest.writeLong(this.versionCode);
            dest.writeString(this.content);
            dest.writeString(this.downloadUrl);
            dest.writeString(this.md5);
            dest.writeInt(this.size);
            dest.writeString(this.filePath);
            dest.writeInt(downloadSet);
        }

        public AppUpdateData(Parcel in) {
            // Reads in exactly the write order; changing one side alone shifts every later field.
            code = in.readInt();
            version = in.readString();
            versionCode = in.readLong();
            content = in.readString();
            downloadUrl = in.readString();
            md5 = in.readString();
            size = in.readInt();
            filePath = in.readString();
            downloadSet = in.readInt();
        }

        /**
         * Static CREATOR that Parcelable requires for building instances back from a Parcel.
         */
        public static final Creator<AppUpdateData> CREATOR = new Creator<AppUpdateData>() {
            @Override
            public AppUpdateData createFromParcel(Parcel source) {
                return new AppUpdateData(source);
            }

            @Override
            public AppUpdateData[] newArray(int size) {
                return new AppUpdateData[size];
            }
        };
    }
}
