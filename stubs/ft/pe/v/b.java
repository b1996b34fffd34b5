/*
 * Stand-in for the ad provider SDK's provider (ft.pe.v.b), which can't be had here.
 * It serves no ads; it keeps the key it was given, whether it runs and its mode, so that
 * AdManager's calls can be seen reaching it.
 */
package ft.pe.v;

import android.content.Context;

public class b {
	public String key;
	public boolean running;
	public int mode;

	public static b a(Context context) {
		return new b();
	}

	/** Keys the provider and starts it. */
	public void a(String appKey) {
		key = appKey;
		running = true;
	}

	/** Stops it. */
	public void a() {
		running = false;
	}

	/** An update asks for new ads: none are served. */
	public void a(int advertisingAppId, int categoryId) {
	}

	/** Resumes it. */
	public void b() {
		running = true;
	}

	public void a(int mode) {
		this.mode = mode;
	}
}
