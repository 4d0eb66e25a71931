package com.baijiayun.liveuibase.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.baijiayun.liveuibase.toolbox.lottery.LotteryAnimFragment;

/**
 * The base of a room screen: it hands its windows the router listener, and takes its parts off the
 * screen, the lottery's animation among them.
 */
public abstract class LiveRoomBaseActivity extends AppCompatActivity {

    private LotteryAnimFragment lotteryAnimFragment;

    public abstract LiveRoomRouterListener getRouterListener();

    /** The lottery's animation while it plays, else null. */
    public LotteryAnimFragment getLotteryAnimFragment() {
        return lotteryAnimFragment;
    }

    protected void setLotteryAnimFragment(LotteryAnimFragment lotteryAnimFragment) {
        this.lotteryAnimFragment = lotteryAnimFragment;
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (fragment == lotteryAnimFragment) {
            lotteryAnimFragment = null;
        }
    }
}
