// Stand-in for BannerViewPager's indicator slide modes (com.github.zhpanvip, not on Maven
// Central): the one mode the app sets.
package com.zhpan.bannerview.constants;

public interface IndicatorSlideMode {

    int NORMAL = 0;
}
