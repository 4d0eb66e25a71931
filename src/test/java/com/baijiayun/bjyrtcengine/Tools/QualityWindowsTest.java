/*
 * Checks the sliding averages behind stream quality judging. QualityInspectionArray keeps the last
 * n values and reports their truncated integer mean once it is full, otherwise -1.
 * StreamQualityCalculatorBase feeds local and remote stats into six such windows and calls
 * localStatsUpdate or remoteStatsUpdate after each add. The Calculator subclass only counts those
 * calls, so the windows can be read directly. reset empties the windows and drops the registered
 * listener, and updateVideoDimension tells whether the size changed.
 */
package com.baijiayun.bjyrtcengine.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityWindowsTest {

    /** Counts the hooks; judging freezes is the subclasses' part. */
    static class Calculator extends StreamQualityCalculatorBase {
        int localUpdates;
        int remoteUpdates;

        @Override
        public void localStatsUpdate() {
            localUpdates++;
        }

        @Override
        public void remoteStatsUpdate(boolean isMediasoup) {
            remoteUpdates++;
        }

        @Override
        public void startCheck(boolean sharingMachine, boolean isMediasoup) {
        }
    }

    @Test
    public void averageOnceTheWindowIsFull() {
        QualityInspectionArray window = new QualityInspectionArray(3);
        window.add(4);
        window.add(6);
        // Two of three slots are filled, and -1 means there is not yet enough data.
        assertEquals(-1, window.getAverage());
        window.add(8);
        // (4 + 6 + 8) / 3 = 6.
        assertEquals(6, window.getAverage());
        // sliding: 4 leaves, 2 comes in, 16 / 3 truncates to 5
        window.add(2);
        assertEquals(5, window.getAverage());

        // a negative sum empties the window
        window.add(-20);
        // The window now holds 8, 2 and -20, which sum to -10. The negative sum clears it, so it
        // reports -1 until three new values arrive.
        assertEquals(-1, window.getAverage());
        window.add(1);
        window.add(1);
        window.add(2);
        // 1 + 1 + 2 = 4, and 4 / 3 truncates to 1.
        assertEquals(1, window.getAverage());
        window.clear();
        assertEquals(-1, window.getAverage());
    }

    @Test
    public void statsFillTheWindowsAndResetEmptiesThem() {
        Calculator calculator = new Calculator();
        // With these settings, two rounds of stats are enough for every window below to report an
        // average.
        calculator.setConfigurations(5, 20, 30, 2);
        calculator.addStreamQualityEvent(new StreamQualityCalculatorBase.StreamQualityEvent() {
            @Override public void onUploadFreeze() { }
            @Override public void onDownLoadFreeze() { }
            @Override public void onRemoteReportFreeze(String id) { }
            @Override public void onRemoteFrameFreeze(String id) { }
        });
        BJYRtcEventObserver.LocalStreamStats local = new BJYRtcEventObserver.LocalStreamStats();
        // Stats are truncated on entry: 12.9 averages to 12, 9.99 to 9 and 1.5 to 1.
        local.videoPacketsLostRateSent = 12.9;
        local.audioPacketsLostRateSent = 3;
        local.fpsSent = 15;
        BJYRtcEventObserver.RemoteStreamStats remote = new BJYRtcEventObserver.RemoteStreamStats();
        remote.receivedVideoLostRate = 40;
        remote.receivedAudioLossRate = 1.5;
        remote.fps = 9.99;
        for (int i = 0; i < 2; i++) {
            calculator.addLocalStats(local, null, false);
            // Each round calls each hook once, hence the counts of 2 below.
            calculator.addRemoteStats(remote, false, true, null, false, false);
        }
        assertEquals(2, calculator.localUpdates);
        assertEquals(2, calculator.remoteUpdates);
        assertEquals(12, calculator.mLocalVideoLostStatsList.getAverage());
        assertEquals(3, calculator.mLocalAudioStatsList.getAverage());
        assertEquals(15, calculator.mLocalFpsStatsList.getAverage());
        assertEquals(40, calculator.mRemoteVideoLostStatsList.getAverage());
        assertEquals(1, calculator.mRemoteAudioStatsList.getAverage());
        assertEquals(9, calculator.mRemoteFrameStatsList.getAverage());

        calculator.reset();
        assertEquals(-1, calculator.mLocalVideoLostStatsList.getAverage());
        assertEquals(-1, calculator.mLocalAudioStatsList.getAverage());
        assertEquals(-1, calculator.mLocalFpsStatsList.getAverage());
        assertEquals(-1, calculator.mRemoteVideoLostStatsList.getAverage());
        assertEquals(-1, calculator.mRemoteAudioStatsList.getAverage());
        assertEquals(-1, calculator.mRemoteFrameStatsList.getAverage());
        // reset also drops the listener added with addStreamQualityEvent.
        assertNull(calculator.mStreamQualityEvent);
    }

    @Test
    public void videoDimensionChange() {
        Calculator calculator = new Calculator();
        // True for a new size, false when the same size repeats, and true again when only the
        // height changes.
        assertEquals(true, calculator.updateVideoDimension(640, 360));
        assertEquals(false, calculator.updateVideoDimension(640, 360));
        assertEquals(true, calculator.updateVideoDimension(640, 480));
    }
}
