/*
 * A single callback carrying the tapped item's position.
 */
package com.v380.main.interfaces;

/**
 * Told by the album adapters which item was tapped.
 */
public interface OnAlbumListener {
	void checked(int index);
}
