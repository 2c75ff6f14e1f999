/*
 * Stand-in for the com.dtr.zxing QR scanner screen (served nowhere). The phone's camera is not here:
 * it decodes the QR code in the image file named by system property "capture.image" with zxing and
 * returns its text as extra "result" (RESULT_OK); no property, file or code gives RESULT_CANCELED.
 */
package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = decode(System.getProperty("capture.image"));
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		}
		finish();
	}

	private static String decode(String path) {
		if (path == null) {
			return null;
		}
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) {
				return null;
			}
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
			return new QRCodeReader().decode(bitmap).getText();
		} catch (IOException | ReaderException e) {
			return null;
		}
	}
}
