// Stand-in for the SuperID face sign-in SDK's initialisation: there is no face service to set up.
package com.fendetia.facesdk;

import android.content.Context;

public class SuperID {

	public static void initFaceSDK(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
