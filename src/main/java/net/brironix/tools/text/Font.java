/*
 * Loads a TrueType typeface from the fonts folder of the app's assets, for Text.init.
 */
package net.brironix.tools.text;

import android.graphics.Typeface;

import net.brironix.tools.BrironixTools;

/**
 * Police TrueType lue dans assets/fonts.
 */
public class Font
{
	public Typeface typeface;

	public Font( String file )
	{
		typeface = Typeface.createFromAsset( BrironixTools.activity.getAssets(), "fonts/" + file );
	}
}
