// Stand-in for the player UI kit's VideoQuizDialogFragment (com.baijiayun.videoplayer.ui.widget),
// which no registry serves: the in-video quiz, due at the times it is given. The stand-in on-demand
// server has no quizzes, so no question is ever shown in it.
package com.baijiayun.videoplayer.ui.widget;

import androidx.fragment.app.DialogFragment;

import com.baijiayun.videoplayer.bean.VideoQuizAnswerModel;

import java.util.ArrayList;
import java.util.List;

public class VideoQuizDialogFragment extends DialogFragment {

    public interface SubmitClickListener {
        void commit(VideoQuizAnswerModel answer);

        /** Closes the quiz and plays on from that time (seconds), or from where it was for -1. */
        void finish(int time);

        void skip(VideoQuizAnswerModel answer);
    }

    private final SubmitClickListener listener;
    private final List<Integer> quizTimes = new ArrayList<>();

    public VideoQuizDialogFragment(SubmitClickListener listener) {
        this.listener = listener;
    }

    public void initQuizMap(List<Integer> times) {
        quizTimes.addAll(times);
    }

    /** The time of a quiz due at t (seconds), once, or -1. */
    public int isShowTime(int t) {
        return quizTimes.remove(Integer.valueOf(t)) ? t : -1;
    }

    /** The stand-in's dialog has no question views to fill. */
    public void updateViewBeforeShow() {
    }
}
