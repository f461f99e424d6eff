package com.galnera.common.view.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.galnera.common.view.NoScrollPager;

/**
 * The details screen's pager. Its one caller always turns touch paging off, so it needs no
 * vertical touch handling of its own.
 */
public class VerticalViewPager extends NoScrollPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
