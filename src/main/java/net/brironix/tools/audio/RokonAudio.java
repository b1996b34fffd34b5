package net.brironix.tools.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;

import net.brironix.tools.BrironixTools;

/**
 * Bruitages : un SoundPool partagé par tous les RokonSound, muet tant que mute est vrai.
 */
public class RokonAudio
{
	/**
	 * Static, so mute() and unmute() affect every RokonSound.
	 */
	public static boolean mute = false;
	public static final RokonAudio singleton = new RokonAudio();

	SoundPool pool;

	public boolean isMuted()
	{
		return mute;
	}

	public void mute()
	{
		mute = true;
	}

	public void unmute()
	{
		mute = false;
	}

	/** Loads sounds/file from the assets into the pool and returns its sound id. */
	int load( String file )
	{
		// The pool is made on the first load and plays at most 4 streams at once.
		if( pool == null )
			pool = new SoundPool.Builder().setMaxStreams( 4 ).setAudioAttributes( new AudioAttributes.Builder()
					.setUsage( AudioAttributes.USAGE_GAME ).build() ).build();
		try
		{
			AssetFileDescriptor afd = BrironixTools.activity.getAssets().openFd( "sounds/" + file );
			int son = pool.load( afd, 1 );
			// The descriptor is closed once the pool has loaded the sound.
			afd.close();
			return son;
		}
		catch( Exception e )
		{
			System.out.println( "Sound not loaded : " + file );
			// A failed load returns 0 instead of throwing.
			return 0;
		}
	}
}
