package net.brironix.tools;

import android.graphics.Bitmap;

import com.elvelix.turbei.sineegrnghjofly.Sprite;

/**
 * Chargement des textures depuis assets/pics.
 */
public class TextureUtil
{
	/**
	 * Returns the id of a GL texture made from the picture, set up by Sprite's Bitmap constructor.
	 */
	public static int loadTexture( String name )
	{
		Bitmap b = BrironixTools.openBitmap( name );
		// The Sprite is kept only for its texture id. The bitmap must have opened.
		return new Sprite( 1, 1, b, true, 0, 0, b.getWidth(), b.getHeight() ).texture;
	}
}
