/*
 * Declares one callback, onUpdateGif, which hands its implementer a single int, max.
 */
package com.ixtavan.funnygifmaker.main;

public interface UpdateGif {
	public void onUpdateGif(int max);
}
