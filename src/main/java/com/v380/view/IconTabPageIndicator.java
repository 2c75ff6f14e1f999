/*
 * setViewPager must be called after the pager has its adapter, and that adapter has to implement
 * IconPagerAdapter. The call rebuilds the tabs, hooks a page listener into the pager and
 * highlights the current page. After that, selectTab runs on every page change, and a tab click
 * moves the pager, which triggers it.
 */
package com.v380.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Tab strip for a ViewPager whose adapter is an IconPagerAdapter: one tab per page with its icon
 * and title. A tab click shows its page, and the selected tab follows the pager's page.
 */
public class IconTabPageIndicator extends LinearLayout {
	private ViewPager mViewPager;

	public IconTabPageIndicator(Context context) {
		super(context);
	}

	public IconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Clears the old tabs, so calling this again does not add a second set.
		removeAllViews();
		PagerAdapter adapter = view.getAdapter();
		IconPagerAdapter iconAdapter = (IconPagerAdapter) adapter;
		for (int i = 0; i < iconAdapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.getPageTitle(i));
			// Puts the icon above the title; every tab takes an equal share of the width.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, iconAdapter.getIconResId(i), 0, 0);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The pager's public listener belongs to the screen (support-v4 r7 keeps only one), so the
		// strip listens through the pager's internal slot, the one its own title strip uses.
		try {
			Method m = ViewPager.class.getDeclaredMethod("setInternalPageChangeListener",
					ViewPager.OnPageChangeListener.class);
			m.setAccessible(true);
			m.invoke(view, new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selectTab(position);
				}
			});
		} catch (Exception e) {
			// If the hook fails, the error is only printed. Tabs still switch pages, but the
			// highlight stays on the page that was current at this call.
			e.printStackTrace();
		}
		selectTab(view.getCurrentItem());
	}

	private void selectTab(int item) {
		// Every child is expected to be one of the tab TextViews added by setViewPager.
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? Color.parseColor("#44e0d5") : Color.parseColor("#a9a9a9"));
		}
	}
}
