/*
 * Plain holder with no logic: each setter stores its value unchanged and the matching getter
 * returns it, with no checks, so the title stays null and index and both image IDs stay 0 until
 * set.
 */
package com.v380.modle;

/** One tab of the main menu: its title, icons and position. */
public class MenuVO {
	private String title;
	private int imageId;
	private int selectImageId;
	private int index;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getSelectImageId() {
		return selectImageId;
	}

	public void setSelectImageId(int selectImageId) {
		this.selectImageId = selectImageId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
