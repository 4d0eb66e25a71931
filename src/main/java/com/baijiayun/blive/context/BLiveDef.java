package com.baijiayun.blive.context;

/**
 * The live SDK's definitions: exit reasons, roles, the room's parameters and mix streams.
 */
public class BLiveDef {

    /** Why the room was left, as onExitBLiveRoom reports it. */
    public enum BLiveExitReason {
        SdkCloseSocket(0),
        ReJoined(1),
        RoomClose(2),
        Evicted(3);

        private final int type;

        BLiveExitReason(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum BLiveRoleType {
        BLiveRoleAnchor(1),
        BLiveRoleAudience(2);

        private final int type;

        BLiveRoleType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Who enters which room, signed, in which role. */
    public static class BLiveParams {
        private final String appId;
        private final String roomId;
        private final String userId;
        private final String sig;
        private final BLiveRoleType type;

        public BLiveParams(String appId, String roomId, String userId, String sig, BLiveRoleType type) {
            this.appId = appId;
            this.roomId = roomId;
            this.userId = userId;
            this.sig = sig;
            this.type = type;
        }

        public String getAppId() {
            return appId;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getSig() {
            return sig;
        }

        public BLiveRoleType getType() {
            return type;
        }
    }

    /** How a mix stream lays out its users. */
    public enum MixStreamMode {
        Float(1),
        Grid(2);

        private final int layout;

        MixStreamMode(int layout) {
            this.layout = layout;
        }

        public int getLayout() {
            return layout;
        }
    }

    /** A mix of the room's streams into one, by its id. */
    public static class MixStreamParams {
        private final String mixStreamId;
        private final MixStreamMode mode;

        public MixStreamParams(String mixStreamId, MixStreamMode mode) {
            this.mixStreamId = mixStreamId;
            this.mode = mode;
        }

        public String getMixStreamId() {
            return mixStreamId;
        }

        public MixStreamMode getMode() {
            return mode;
        }
    }
}
