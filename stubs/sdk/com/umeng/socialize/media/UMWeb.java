package com.umeng.socialize.media;

/** Stand-in for a Umeng shared web link; the stand-in sends it nowhere. */
public class UMWeb {

	public UMWeb(String url) {
	}

	public void setTitle(String title) {
	}

	public void setThumb(UMImage thumb) {
	}

	public void setDescription(String description) {
	}
}
