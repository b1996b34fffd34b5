/*
 * Stand-in for the ad provider SDK's hook mm.j.nulc.p.mhns, which can't be had here.
 * It serves no ads: qq only lets JumpyBall.onCreate run.
 */
package mm.j.nulc.p;

public class mhns {
	public static void qq() {
	}
}
