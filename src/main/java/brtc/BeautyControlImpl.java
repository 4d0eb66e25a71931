/*
 * Holds smoothing ("beauty") and whitening levels and pushes them to whichever engine was last
 * bound, either through a TXBeautyManager or through a BeautyProcessor taken from a
 * VloudRtcEngine. bindRoomEngine picks the target and then calls applyBeauty. Levels set before
 * any bind are stored only, and they take effect when the bind happens. Both levels are clamped to
 * 0..1, and the TRTC path further caps them at 0.9 and scales them to integers 0..9.
 */
package brtc;

import app.trtc.TrtcEngine;

import com.tencent.liteav.beauty.TXBeautyManager;

import rtc.client.VloudRtcEngine;

import engine.EngineKind;

import core.BeautyProcessor;

import brtc.adapter.AbstractRtcEngine;

public class BeautyControlImpl implements BeautyControl {
    /**
     * Until bindRoomEngine runs, both engine handles are null. Setters then only record the
     * clamped level.
     */
    private EngineKind.Kind engineKind = EngineKind.Kind.BRTC;
    private float beautyLevel;
    private float whitenessLevel;
    private boolean beautyEnabled;

    private TXBeautyManager trtcBeautyManager;
    private BeautyProcessor brtcBeautyProcessor;

    private void applyBeautyState() {
        // Beautification counts as on when either level is positive. For example, beauty 0 with
        // whiteness 0.3 is on, and both at 0 is off.
        boolean opened = (beautyLevel > 0) || (whitenessLevel > 0);
        this.beautyEnabled = opened ;
        if(brtcBeautyProcessor != null){
            brtcBeautyProcessor.setBeautyEnabled(opened);
        }
    }

    private void applyBeauty(){
        applyBeautyState();
        if(trtcBeautyManager != null){
            trtcBeautyManager.setBeautyStyle(1);
            // Converts a 0..1 level to the integer scale by multiplying by 10 and truncating. For
            // example, 0.45 becomes 4, and a disabled state sends 0.
            int beauty = this.beautyEnabled  ? (int)(beautyLevel * 10) : 0;
            trtcBeautyManager.setBeautyLevel(beauty);
            int whiteness = this.beautyEnabled ? (int) (whitenessLevel * 10) : 0;
            trtcBeautyManager.setWhitenessLevel(whiteness);
        }
        if(brtcBeautyProcessor != null){
            brtcBeautyProcessor.setBeautyEnabled(beautyEnabled);
            brtcBeautyProcessor.setBeautyLevel(beautyLevel);
            brtcBeautyProcessor.setWhitenessLevel(whitenessLevel);
        }
    }

    /**
     * applyBeauty writes to every non-null handle, so a handle obtained in an earlier bind to the
     * other engine type still receives values. An engine of neither type leaves kind and handles
     * unchanged but still reapplies the levels.
     */
    public void bindRoomEngine(AbstractRtcEngine engine){
        if(engine instanceof TrtcEngine){
            engineKind = EngineKind.Kind.TRTC;
            trtcBeautyManager = ((TrtcEngine)engine).getBeautyManager();
        }else if(engine instanceof VloudRtcEngine){
            engineKind = EngineKind.Kind.BRTC;
            brtcBeautyProcessor = ((VloudRtcEngine)engine).getClientInfo();
        }
        applyBeauty();
    }

    @Override
    public void setBeautyLevel(float level) {
        // First clamps to 0..1. On TRTC the level is then capped at 0.9 and stored capped. For
        // example, 1.5 becomes 1.0, then 0.9, and 9 is sent. On BRTC, applyBeautyState runs before
        // the level is forwarded, so the enabled flag always reflects the new level.
        float beauty = Math.min(1.0f, Math.max(0,level));
        this.beautyLevel = beauty;
        if (engineKind == EngineKind.Kind.TRTC && trtcBeautyManager  != null) {
            beauty = Math.min(0.9F, beauty);
            this.beautyLevel = beauty;
            trtcBeautyManager.setBeautyLevel((int) (beauty * 10));
        } else if (engineKind == EngineKind.Kind.BRTC && brtcBeautyProcessor  != null) {
            applyBeautyState();
            brtcBeautyProcessor.setBeautyLevel(beauty);
        }
    }

    @Override
    public void setWhitenessLevel(float level) {
        // Same clamping as setBeautyLevel. For example, on TRTC 0.95 is stored as 0.9 and sent as
        // 9, and on BRTC it is sent as 0.95.
        float whiteness = Math.min(1.0f, Math.max(0,level));
        this.whitenessLevel = whiteness;
        if (engineKind == EngineKind.Kind.TRTC && trtcBeautyManager  != null) {
            whiteness = Math.min(0.9F, whiteness);
            this.whitenessLevel = whiteness;
            trtcBeautyManager.setWhitenessLevel((int) (whiteness * 10));
        }else if (engineKind == EngineKind.Kind.BRTC && brtcBeautyProcessor  != null){
            applyBeautyState();
            brtcBeautyProcessor.setWhitenessLevel(whiteness);
        }
    }

}
