/*
 * Stand-in for the ad provider SDK's start-up hook (ft.pe.v.a), which can't be had here.
 * It serves no ads: d only lets JumpyBall.onCreate run.
 */
package ft.pe.v;

import android.app.Activity;

public class a {
	public static void d(Activity activity) {
	}
}
