package com.elvelix.turbei.sineegrnghjofly.levels;

/**
 * Circuits, niveaux de la carrière et choix en cours.
 */
public class Tracks {
	/** Circuits */
	public static final int nbTracks=4;
	/**
	 * Indexed by track id, like trackTexture, trackEnv and trackShape.
	 */
	public static final String[] trackNames={"Lagoon","Canyon","Glacier","Volcano"};
	/** Aperçus du menu, 220x140 */
	public static final String[] trackTexture={"piste0.png","piste1.png","piste2.png","piste3.png"};
	/** Environnement de chaque circuit (InGame.circuitId) */
	public static final int[] trackEnv={0,1,2,3};
	/**
	 * Tracé de chaque circuit : des suites de {nombre de segments, virage en degrés par segment}.
	 * Chaque tracé tourne de 360 degrés et revient à son départ.
	 */
	public static final int[][][] trackShape={
		{{10,0},{12,15},{10,0},{12,15}},
		{{8,0},{6,15},{4,0},{6,15},{8,0},{6,15},{4,0},{6,15}},
		{{4,0},{6,15},{2,0},{6,-15},{2,0},{12,15},{4,0},{6,15},{2,0},{6,-15},{2,0},{12,15}},
		{{8,0},{3,15},{3,-15},{3,15},{2,0},{9,15},{2,0},{8,0},{3,15},{3,-15},{3,15},{2,0},{9,15},{2,0}}
	};

	/**
	 * Niveaux de la carrière. lvlType : 0 course contre des adversaires, 1 contre la montre, 2 sans fin.
	 * lvlScore : la place à atteindre (0), la limite en dizaines de secondes (1), le score à battre (2).
	 */
	public static final int nbLvls=7;
	/**
	 * One column per career level. lvlTrack gives the trackShape index.
	 */
	public static final int[] lvlTrack=   {0,  1, 0,  2, 3,  1,  3};
	public static final int[] lvlType=    {0,  1, 2,  0, 1,  2,  0};
	/**
	 * For example, level 1 is a time trial with a limit of 4, which is 40 seconds.
	 */
	public static final int[] lvlScore=   {3,  4, 300,2, 4,  600,1};
	public static final int[] lvlBaseship={0,  1, 1,  2, 3,  3,  4};
	/**
	 * Multiplies the opponents' speed in InGame.nouvelleCourse.
	 */
	public static final double[] lvlSpeed={0.9,1, 1,  1, 1.05,1.05,1.1};

	/** 0 carrière, 1 course simple */
	public static int mode=0;
	public static int currentLvl=0,currentTrack=0,currentMode=0,currentBaseship=0;
	public static double currentLvlSpeed=1;
	/**
	 * Counts of unlocked levels, ships and tracks, starting at 1.
	 */
	public static int nbUnlocked=1,nbShipUnlocked=1,nbTrackUnlocked=1;
}
