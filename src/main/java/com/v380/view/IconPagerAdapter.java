/*
 * IconTabPageIndicator casts the pager's adapter to this type and reads getCount and each page's
 * icon from it.
 */
package com.v380.view;

/**
 * A pager adapter that also gives each page's tab icon, for IconTabPageIndicator.
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
