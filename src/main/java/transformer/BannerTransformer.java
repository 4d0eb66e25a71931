package transformer;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Shrinks the banner's pages beside the one in front: a page one place away is smaller by the
 * given percent, and the page in front keeps its full size.
 */
public class BannerTransformer implements ViewPager2.PageTransformer {

    private final int scalePercent;

    public BannerTransformer(int scalePercent) {
        this.scalePercent = scalePercent;
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = 1 - Math.min(Math.abs(position), 1) * scalePercent / 100f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
