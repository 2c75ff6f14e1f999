/*
 * Serializable record of one photo's path plus the two flags an album adapter reads, with plain
 * getters and setters.
 */
package com.v380.main.model;

import java.io.Serializable;

/**
 * One photo file of the album. hide shows its check marker (selection mode), check marks it for
 * deletion.
 */
public class PhotoVO implements Serializable {
	/**
	 * A fixed version number keeps serialized forms compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String url;
	private boolean check;
	private boolean hide;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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
