// Stand-in for the player SDK's VideoPlayerFactory (com.baijiayun.videoplayer), which no registry
// serves: builds a player whose engine is the app's IjkPlayerImpl.
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.constant.VideoDefinition;

import java.util.List;

public class VideoPlayerFactory {

    public static class Builder {

        private Context context;
        private boolean supportLooping;
        private boolean supportBackgroundAudio;
        private Lifecycle lifecycle;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSupportLooping(boolean supportLooping) {
            this.supportLooping = supportLooping;
            return this;
        }

        /** Without it the player pauses when the lifecycle given stops. */
        public Builder setSupportBackgroundAudio(boolean supportBackgroundAudio) {
            this.supportBackgroundAudio = supportBackgroundAudio;
            return this;
        }

        /** The stand-in keeps no positions to resume from, so each video starts at the start. */
        public Builder setSupportBreakPointPlay(boolean supportBreakPointPlay) {
            return this;
        }

        /** The stand-in's videos come in one definition. */
        public Builder setPreferredDefinitions(List<VideoDefinition> definitions) {
            return this;
        }

        /** The viewer, for the on-demand server's reports; the stand-in reports nothing. */
        public Builder setUserInfo(String userName, String userId) {
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        public IBJYVideoPlayer build() {
            return new VideoPlayer(new IjkPlayerImpl(context), supportLooping, supportBackgroundAudio, lifecycle);
        }
    }
}
