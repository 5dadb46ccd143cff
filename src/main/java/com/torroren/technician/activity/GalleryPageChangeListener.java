/*
 * Updates the gallery title to "page of total" whenever a page is selected. The total comes from a
 * different image source depending on the position given at construction: 0 or 5 use the
 * activity's girlImages array, 1 the static MeTechnicianinfo.pics list, and 2 the static
 * AddshopFragment.uploadImages list.
 */
package com.torroren.technician.activity;

import android.support.v4.view.ViewPager;

import com.torroren.technician.fragment.AddshopFragment;

/**
 *  页面根据图片变化标题的监听器
 */
class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {

    private final int position;

    final GalaryActivity activity;

    GalleryPageChangeListener(GalaryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) { }

    @Override
    public void onPageSelected(int page) {
        // Any other position leaves the total at 0, so the title reads, for example, "2 of 0".
        int totalCount = 0;
        if (position == 0 || position == 5) {
            totalCount = activity.girlImages.length;
        } else if (position == 1) {
            totalCount = MeTechnicianinfo.pics.size();
        } else if (position == 2) {
            totalCount = AddshopFragment.uploadImages.size();
        }
        // page is zero-based, so the third of 8 pages reads "3 of 8".
        activity.titleText.setText((page + 1) + " of " + totalCount);
    }

}
