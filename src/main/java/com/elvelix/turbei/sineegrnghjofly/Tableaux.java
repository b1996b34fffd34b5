/*
 * Holds fixed lookup tables: RGBA colors with components from 0 to 1, and three tables with seven
 * rows each, holding file-name triples, base Y angles and five-value parameter rows.
 */
package com.elvelix.turbei.sineegrnghjofly;

public class Tableaux {
public static final float[] grey={0.5f,0.5f,0.5f,1f};
/**
 * Each channel is its 0-255 value divided by 255; for example, 253 gives about 0.992.
 */
public static final float[] orange={253f/255f,155f/255f,88f/255f,1f};
public static final float[] blue={108f/255f,122f/255f,155f/255f,1f};
public static final float[] black={0f,0f,0f,1f};
public static final String[][]texturess={
		{
				"color_0sh.png","color_0.jpg",
				"eau2.png"
			},
		{
				"ship3sh.png","ship1.png",
				"eau2.png"
			},
		{
				"color_5sh.png","color_5.jpg",
				"eau2.png"
			},
		{
				"orangesh.png","orange2.jpg",
				"eau2.png"
			},
		{
				"color_f2sh.png","color_f2.jpg",
				"eau2.png"
			},
		{
				"orangesh.png","mort.png",
				"flash2.png"
			},
		{
				"ship4sh.png","mort.png",
				"red.png"
			}
	};
public static final float baseYAngle[] = {
	5f,5f,0.0f,-5.0f,0f,0f,0.0f
};

/**
 * The fourth value of row 1 reads JumpyBall.essai once, when this class initializes, so changing
 * essai later does not change it.
 */
public static final float[][] defaultParams={
	{6.5f,0.17f,0.0f,1.4f,0.12f},
	{6.5f,0.18f,0.0f,((JumpyBall.essai)?1.65f:1.5f),0.15f},
	{6.4f,0.19f,0.0f,1.65f,0.13f},
	{6.0f,0.18f,0.0f,1.85f,0.16f},
   	{6.0f,0.19f,0.0f,2.00f,0.18f},
   	{6.0f,     100.22f,     0.0f,3.50f, 0.30f},
   	{6.0f,     0f,     0.0f,3.50f, 0.30f}
	};

}
