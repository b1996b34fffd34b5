package net.brironix.tools.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import net.brironix.tools.BrironixTools;

/**
 * Musique : un MediaPlayer sur un fichier des assets, silencieux tant que musicOn est faux.
 */
public class RokonMusic
{
	public static boolean musicOn = true;
	private static MediaPlayer player;

	/** A file that can't be played is reported and skipped. */
	public static void play( String file, boolean loop )
	{
		if( !musicOn )
			return;
		// Releases the previous player first, so only one plays at a time.
		stop();
		try
		{
			AssetFileDescriptor afd = BrironixTools.activity.getAssets().openFd( file );
			player = new MediaPlayer();
			player.setDataSource( afd );
			afd.close();
			player.setLooping( loop );
			// prepare() must finish before start().
			player.prepare();
			player.start();
		}
		catch( Exception e )
		{
			System.out.println( "Music not played : " + file + " " + e );
			// Releases a player that failed partway through setup.
			stop();
		}
	}

	public static void stop()
	{
		if( player != null )
			player.release();
		// Set to null so stop() can be called again safely.
		player = null;
	}

	public static void onPause()
	{
		stop();
	}
}
