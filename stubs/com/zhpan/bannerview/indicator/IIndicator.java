// Stand-in for BannerViewPager's indicator type (com.github.zhpanvip, not on Maven Central): a view
// that shows how many pages there are and which one is in front.
package com.zhpan.bannerview.indicator;

public interface IIndicator {
    void setPageSize(int pageSize);

    void onPageSelected(int position);
}
