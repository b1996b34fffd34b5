package net.brironix.tools.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES10;

import com.elvelix.turbei.sineegrnghjofly.Sprite;
import com.elvelix.turbei.sineegrnghjofly.Tableaux;

/**
 * Texte dessiné en 2D : chaque caractère est un Sprite découpé dans une image où la police a été
 * écrite. La police 0 sert aux chiffres (drawNb), la police 1 au texte (draw).
 */
public class Text
{
	public static boolean initDone = false;

	/** Caractères ASCII de l'espace au tilde */
	private static final int PREMIER = 32, NB_CARACTERES = 95;
	/** Taille d'écriture dans l'image et taille d'une case */
	private static final int TAILLE = 32, CASE_L = 32, CASE_H = 40, PAR_LIGNE = 16;
	/**
	 * Indexed by the colour argument: 0 grey, 1 orange, 2 blue, 3 black.
	 */
	private static final float[][] couleurs = { Tableaux.grey, Tableaux.orange, Tableaux.blue, Tableaux.black };

	private static Sprite[][] glyphes;
	private static float[][] avances;

	public static void init( Font f0, Font f1 )
	{
		Font[] polices = { f0, f1 };
		glyphes = new Sprite[2][NB_CARACTERES];
		avances = new float[2][NB_CARACTERES];
		for( int p = 0; p < 2; p++ )
		{
			// 16 cells of 32 give a width of 512. 95/16+1 = 6 rows of 40 give a height of 240.
			Bitmap image = Bitmap.createBitmap( CASE_L * PAR_LIGNE, CASE_H * ( NB_CARACTERES / PAR_LIGNE + 1 ), Bitmap.Config.ARGB_8888 );
			Canvas canvas = new Canvas( image );
			Paint paint = new Paint();
			paint.setTypeface( polices[p].typeface );
			paint.setTextSize( TAILLE );
			paint.setAntiAlias( true );
			paint.setColor( Color.WHITE );
			for( int c = 0; c < NB_CARACTERES; c++ )
			{
				// For example, 'A' is c=33, so its cell is at x=32, y=80.
				int x = c % PAR_LIGNE * CASE_L, y = c / PAR_LIGNE * CASE_H;
				String s = String.valueOf( (char) ( PREMIER + c ) );
				// drawText takes the baseline, so text is drawn TAILLE below the top of the cell.
				canvas.drawText( s, x, y + TAILLE, paint );
				// The advance is measured at size 32 and scales with the glyph in write.
				avances[p][c] = paint.measureText( s );
				glyphes[p][c] = new Sprite( CASE_L, CASE_H, image, true, x, y, CASE_L, CASE_H );
			}
			// Recycled only after every Sprite of this font has been built from it.
			image.recycle();
		}
		initDone = true;
	}

	public static void reInit()
	{
		// write cannot be used again until init has run.
		glyphes = null;
		initDone = false;
	}

	public static void draw( String s, int x, int y, int size, int colour )
	{
		write( 1, s, x, y, size, colour );
	}

	public static void drawNb( int digit, int x, int y, int size, int colour )
	{
		write( 0, String.valueOf( digit ), x, y, size, colour );
	}

	/** Writes s with font p from (x, y), its top left corner, size pixels high, in the 2D matrix. */
	private static void write( int p, String s, int x, int y, int size, int colour )
	{
		float[] c = couleurs[colour];
		// For example, size 24 gives a scale of 0.75.
		float echelle = size / (float) TAILLE;
		GLES10.glColor4f( c[0], c[1], c[2], c[3] );
		GLES10.glPushMatrix();
		GLES10.glTranslatef( x, y, 0 );
		GLES10.glScalef( echelle, echelle, 1 );
		for( int i = 0; i < s.length(); i++ )
		{
			int g = s.charAt( i ) - PREMIER;
			// Characters outside space..tilde are drawn as '?'.
			if( g < 0 || g >= NB_CARACTERES )
				g = '?' - PREMIER;
			glyphes[p][g].draw();
			GLES10.glTranslatef( avances[p][g], 0, 0 );
		}
		GLES10.glPopMatrix();
		// Colour goes back to white so later drawing isn't tinted.
		GLES10.glColor4f( 1, 1, 1, 1 );
	}
}
