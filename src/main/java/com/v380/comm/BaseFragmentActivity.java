/*
 * Abstract base for fragment-hosting screens that requires subclasses to supply initDate.
 */
package com.v380.comm;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/** Base of the screens that host support fragments. */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** Called once the views are bound. */
	public abstract void initDate();

	@Override
	public View findViewById(int id) {
		// The override only delegates to the superclass.
		return super.findViewById(id);
	}
}
