/*
 * Static helpers tied to one Activity. init must run before any other call: it stores the
 * activity, opens its private preferences and loads saved progress and options into other classes'
 * statics. The getters read those preferences, and each setter writes and commits a single value.
 * vibrate gives throttled hit feedback through sound, effect fields and the vibrator service.
 * openBitmap and openAsset load files from the app's assets through the stored activity.
 */
package net.brironix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import com.elvelix.turbei.sineegrnghjofly.InGame;
import com.elvelix.turbei.sineegrnghjofly.JumpyBall;
import com.elvelix.turbei.sineegrnghjofly.Menu;
import com.elvelix.turbei.sineegrnghjofly.levels.Tracks;

import java.io.IOException;
import java.io.InputStream;

import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;

public class BrironixTools
{
	private static SharedPreferences settings;
	private static SharedPreferences.Editor editor;
	public static Activity activity;
	public static final String	PREFS_NAME = "BrironixSettings";
	public static boolean getBooleanValue( String s, boolean def )
	{
		// settings is null until init has run, so calling any getter earlier throws.
		return settings.getBoolean( s, def );
	}
	public static int getIntValue( String s, int def )
	{
		return settings.getInt( s, def );
	}
	public static String getStringValue( String s, String def )
	{
		return settings.getString( s, def );
	}
	public static void setValue( String s, boolean v )
	{
    	// Each setter commits right away, which writes synchronously once per call.
    	editor.putBoolean( s, v );
    	editor.commit();
	}
	public static void setValue( String s, int v )
	{
    	editor.putInt( s, v );
    	editor.commit();
	}
	public static void setValue( String s, String v )
	{
    	editor.putString( s, v );
    	editor.commit();
	}
	
	public static void init( Activity anActivity )
	{
    	activity = anActivity;
		settings = activity.getPreferences ( Activity.MODE_PRIVATE );
    	editor = settings.edit();

    	// Saved counts are clamped to the range 1..max. Example: a stored 0 becomes 1, and a
    	// stored 50 with nbLvls 20 becomes 20.
    	Tracks.nbUnlocked = Math.min( Math.max( getIntValue( "unlockedtracks", 1 ), 1 ), Tracks.nbLvls );
		Tracks.nbShipUnlocked = Math.min( Math.max( getIntValue( "unlockedships", 1 ), 1 ), Menu.nbVaisseaux );
		// essai overrides the saved ship count with 2 after the clamp.
		if( JumpyBall.essai )
			Tracks.nbShipUnlocked = 2;
		Tracks.nbTrackUnlocked = Math.min( Math.max( getIntValue( "unlockedsolotracks", 1 ), 1 ), Tracks.nbTracks );
		
    	RokonMusic.musicOn = getBooleanValue( "musicOn", true );
    	RokonAudio.mute = !getBooleanValue( "soundOn", true );
    	
    	Brironix2D3D.LOW_END_DEVICE = getBooleanValue( "lowEnd", false );



    	vibrate = getBooleanValue( "vibrate", true );

    	// KEYONLY forces control mode 2 and ignores the saved value; cockpitView falls back to the
    	// field's current value.
    	InGame.controlMode = ( JumpyBall.KEYONLY ? 2 : BrironixTools.getIntValue( "controlMode2", 0 ) );
    	InGame.cockpitView = BrironixTools.getBooleanValue( "cockpitView", InGame.cockpitView );
	}
	
	public static void exit()
	{
		exit( 5000 );
	}
	
	public static void exit( long l )
	{
		activity.finish();
	}
	
	public static boolean vibrate = true;
	static long lastVib = 0;
	/**
	 * Does nothing once the round is finished or over. The sound is limited to once per second
	 * through mustDo slot 6, which surfaceCreated resets, and the 50 ms vibration is limited
	 * separately through lastVib. The vibrator service is fetched on first use.
	 */
	public static void vibrate()
	{
		if( InGame.finished || InGame.gameOver )
			return;
		if( Brironix2D3D.mustDo( 6, 1000 ) )
			InGame.blam.play( 1 );

		InGame.effblam = 1;
		InGame.effblamx = 0;
		InGame.effblamy = 0;

		if( vibrate )
		{
			if( vibrator == null )
    			vibrator = (Vibrator) activity.getSystemService( Context.VIBRATOR_SERVICE );
    		if( System.currentTimeMillis() > lastVib + 1000 )
    		{
    			vibrator.vibrate( 50 );
    			lastVib = System.currentTimeMillis();
    		}
		}
	}
	private static Vibrator vibrator = null;
	
	/**
	 * Reads "pics/" plus the name from the assets and returns an immutable ARGB_8888 copy. The
	 * asset must be a decodable image, because decodeStream returns null otherwise.
	 */
	public static Bitmap openBitmap( String texname )
	{
		final BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inJustDecodeBounds = false;
	    opts.inDither = true;
	    
		InputStream is = BrironixTools.openAsset( "pics/" + texname );
		Bitmap b = BitmapFactory.decodeStream( is, null, opts );
		// A failure while closing is ignored, since decoding has already finished.
		try { is.close(); } catch( IOException e ) {}
		return b.copy( Bitmap.Config.ARGB_8888, false );
	}
	
	/**
	 * A missing asset prints its path and is rethrown as an unchecked NullPointerException, so
	 * callers need no IOException handling.
	 */
	public static InputStream openAsset( String texname )
	{
	    try
	    {
	      return activity.getAssets().open( texname );
	    }
	    catch (final IOException e)
	    {
	        System.out.println( "File not found : " + texname );
	        throw new NullPointerException( "File not found : " + texname );
	    }
	}

}
