/*
 * Carries a single public title string, set once in the constructor.
 */
package com.lorvovel.community.fragment.video;

public class VideoDetailClickZanEvent {

	public String title;

	public VideoDetailClickZanEvent(String title) {
		this.title = title;
	}
}
