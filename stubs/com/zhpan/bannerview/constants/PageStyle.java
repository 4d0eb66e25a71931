// Stand-in for BannerViewPager's page styles (com.github.zhpanvip, not on Maven Central): the one
// style the app sets.
package com.zhpan.bannerview.constants;

public interface PageStyle {

    int MULTI_PAGE_SCALE = 1 << 3;
}
