/*
 * Pages through one set of images in a ViewPager, chosen by the position extra and starting at the
 * index extra. ImagePagerAdapter gets the sample drawables, a shared static list for positions 1
 * and 2, and position itself; GalleryPageChangeListener follows the page shown.
 */
package com.torroren.technician.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.torroren.technician.R;
import com.torroren.technician.fragment.AddshopFragment;

import java.util.List;

import adapter.ImagePagerAdapter;

/**
 * 图片浏览。extra "position" picks the source: 0 and 5 the sample pictures, 1 MeTechnicianinfo.pics,
 * 2 AddshopFragment.uploadImages; "index" is the page shown first. The title reads "n of total".
 */
public class GalaryActivity extends BaseActivity {

    /** 示例照片 */
    int[] girlImages = {R.drawable.girl_1, R.drawable.girl_2, R.drawable.girl_3};

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galary);
        initViews();
        int position = getIntent().getIntExtra("position", 0);
        int index = getIntent().getIntExtra("index", 0);
        // Every position other than 1 and 2 passes a null list.
        List items = position == 1 ? MeTechnicianinfo.pics : position == 2 ? AddshopFragment.uploadImages : null;
        viewPager = (ViewPager) findViewById(R.id.galary_pager);
        viewPager.setAdapter(new ImagePagerAdapter(this, girlImages, items, position));
        GalleryPageChangeListener listener = new GalleryPageChangeListener(this, position);
        viewPager.setOnPageChangeListener(listener);
        // The adapter is set first so that index can address one of its pages.
        viewPager.setCurrentItem(index);
        // Called by hand because setCurrentItem(0) on a fresh pager changes nothing and reports no
        // selection, so the listener would not hear of the first page.
        listener.onPageSelected(index);
    }
}
