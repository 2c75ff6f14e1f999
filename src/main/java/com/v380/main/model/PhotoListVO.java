/*
 * Serializable holder for a list of PhotoVO, so the list travels as one extra; its elements must
 * be serializable too, which PhotoVO is.
 */
package com.v380.main.model;

import java.io.Serializable;
import java.util.List;

/**
 * The album's photo list as one serializable intent extra ("photoList").
 */
public class PhotoListVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<PhotoVO> list;

	public List<PhotoVO> getList() {
		return list;
	}

	public void setList(List<PhotoVO> list) {
		this.list = list;
	}
}
