/*
 * Stand-in for the camera SDK's live video (com.ralnoto.sdk, served nowhere): a plain frame in the
 * simulated camera's colour while it is reachable.
 */
package com.ralnoto.sdk.media;

import android.graphics.Bitmap;

import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class LiveFrameSource {

	/** The camera's current frame, or null when the handle's camera cannot be reached. */
	public static Bitmap getFrame(LoginHandle handle) {
		SimCamera c = SimCameras.session(handle);
		if (c == null) {
			return null;
		}
		Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
		frame.eraseColor(c.frameColor);
		return frame;
	}
}
