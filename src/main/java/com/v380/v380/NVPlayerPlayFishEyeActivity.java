/*
 * Only getLayoutId differs, so that layout needs every view ID the parent's onCreate looks up.
 */
package com.v380.v380;

import com.ralnoto.Merkury.R;

/** The live view for fish-eye cameras (types 1 and 2): the same screen in its own layout. */
public class NVPlayerPlayFishEyeActivity extends NVPlayerPlayActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nvplayer_fisheye_playview;
	}
}
