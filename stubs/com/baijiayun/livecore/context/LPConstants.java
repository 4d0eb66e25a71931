// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the SDK's enums, with the values sent for them.
package com.baijiayun.livecore.context;

public class LPConstants {

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPExamQuizType {
        Quiz(0), Exam(1);

        private final int type;

        LPExamQuizType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum MessageType {
        Text, Image, Reward
    }

    public enum LPRoomType {
        Multi, OneOnOne
    }

    public enum LPDeployType {
        Test, Product
    }

    public enum LPMediaType {
        Audio, Video
    }

    public enum LPAspectRatio {
        Fill
    }

    public enum ZXYBConnectType {
        TYPE_BLE, TYPE_USB, TYPE_SERIALPORT
    }

    public enum ZXYBConnectStatus {
        CONNECT_STATUS_UNKOWN, CONNECT_STATUS_CONNECTING, CONNECT_STATUS_SUCCESS, CONNECT_STATUS_SLEEP, CONNECT_STATUS_FAIL
    }

    public enum LPScreenShareState {
        START, STOP, ERROR
    }
}
