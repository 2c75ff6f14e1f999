/*
 * Both public methods read the folder through listFiles, which turns a missing or unreadable
 * folder into an empty array and sorts the entries by path, so the results keep a stable order.
 * Extensions are compared in lower case, so ".JPG" counts too.
 */
package com.v380.util;

import com.v380.main.model.VideoVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the album's media files in the app's folder: photos the app saves as .jpg/.png, videos as
 * .mp4. Files come in name order; a missing folder gives an empty list.
 */
public class FileUtils {

	/** type 1: the photo files of dir, as absolute paths. */
	public List<String> getFileList(String dir, int type) {
		List<String> list = new ArrayList<String>();
		for (File f : listFiles(dir)) {
			String name = f.getName().toLowerCase();
			// Any type other than 1 matches nothing and gives an empty list.
			if (type == 1 && (name.endsWith(".jpg") || name.endsWith(".png"))) {
				list.add(f.getAbsolutePath());
			}
		}
		return list;
	}

	public List<VideoVO> getVideoFileList(String dir) {
		List<VideoVO> list = new ArrayList<VideoVO>();
		for (File f : listFiles(dir)) {
			if (f.getName().toLowerCase().endsWith(".mp4")) {
				// Each video gets only its path and file name; all other VideoVO fields keep their
				// defaults.
				VideoVO vo = new VideoVO();
				vo.setUrl(f.getAbsolutePath());
				vo.setName(f.getName());
				list.add(vo);
			}
		}
		return list;
	}

	private File[] listFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}
}
