// Stand-in for Banner 1.x's tap listener (com.youth.banner, not served here).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
