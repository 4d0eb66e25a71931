// Stand-in for BannerViewPager's indicator gravities (com.github.zhpanvip, not on Maven Central):
// the one gravity the app sets.
package com.zhpan.bannerview.constants;

public interface IndicatorGravity {

    int CENTER = 0;
}
