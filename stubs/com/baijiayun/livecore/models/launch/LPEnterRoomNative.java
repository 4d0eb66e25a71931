// Stand-in for the live-class SDK (com.baijiayun.livecore), which no registry serves:
// the answer of a room entry: the room, the user who entered, the partner's settings, and what
// the room holds (graphic live settings, speakers, chat, expressions, slides, goods, a running command lottery).
package com.baijiayun.livecore.models.launch;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPCommandLotteryModel;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPMediaModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.graphiclive.LPGraphicLiveConfigModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LPEnterRoomNative {
    public LPRoomInfo room;
    public String token;
    public LPUserModel user;
    public LPUserModel teacher;
    public List<LPUserModel> users = new ArrayList<>();
    @SerializedName("horse_lamp")
    public LPHorseLamp horseLamp;
    @SerializedName("partner_config")
    public LPPartnerConfig partnerConfig;
    public List<LPMediaModel> speakers = new ArrayList<>();
    public List<LPMessageModel> messages = new ArrayList<>();
    public List<LPExpressionModel> expressions = new ArrayList<>();
    public List<String> ppt = new ArrayList<>();
    @SerializedName("text_shapes")
    public List<String> textShapes = new ArrayList<>();
    @SerializedName("product_explain")
    public LPLiveProductModel productExplain;
    public List<LPLiveProductModel> goods = new ArrayList<>();
    @SerializedName("command_lottery")
    public LPCommandLotteryModel commandLottery;

    public static class LPRoomInfo {
        @SerializedName("id")
        public long roomId;
        @SerializedName("partner_id")
        public String partnerId;
        public String title;
        @SerializedName("room_type")
        public LPConstants.LPRoomType roomType;
        @SerializedName("class_started")
        public boolean classStarted;
        @SerializedName("mix_mode")
        public boolean mixModeOn;
        @SerializedName("mix_stream_class")
        public boolean mixStreamClass;
        @SerializedName("cdn_lines")
        public List<String> cdnLines = new ArrayList<>();
        @SerializedName("graphic_live_config")
        public LPGraphicLiveConfigModel graphicLiveConfig = new LPGraphicLiveConfigModel();
    }

    public static class LPPartnerConfig {
        @SerializedName("hide_support_message")
        public int hideBJYSupportMessage;
        @SerializedName("enable_red_packet")
        public int enableRedPacket;
        @SerializedName("live_sell_share_button_hide")
        public boolean enableLiveSellShareButtonHide;
        @SerializedName("live_sell_recommend_product_popup")
        public boolean enableLiveSellrecommendProductPopup;
    }

    /** The running text over the room, shown after its delay in seconds. */
    public static class LPHorseLamp {
        public String value;
        @SerializedName("display_roll_duration")
        public int displayRollDuration;
    }
}
