/*
 * Plain bean for one video entry: its path, its name and two selection flags. Unlike PhotoVO it is
 * not Serializable, so it cannot be carried in a Serializable extra as is.
 */
package com.v380.main.model;

/**
 * One video file of the album: its path, file name and selection state (as in PhotoVO).
 */
public class VideoVO {
	private String url;
	private String name;
	private boolean check;
	private boolean hide;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}
}
