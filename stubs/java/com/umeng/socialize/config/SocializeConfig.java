// Stand-in for the Umeng social SDK's panel settings: the platforms the share panel lists.
package com.umeng.socialize.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeConfig {

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms.clear();
		this.platforms.addAll(Arrays.asList(platforms));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	/** The stand-in panel takes no listeners, so there are none to remove. */
	public void cleanListeners() {
	}
}
