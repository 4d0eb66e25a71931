// Stand-in for BannerViewPager's indicator styles (com.github.zhpanvip, not on Maven Central): the
// one style the app sets.
package com.zhpan.bannerview.constants;

public interface IndicatorStyle {

    int CIRCLE = 0;
}
