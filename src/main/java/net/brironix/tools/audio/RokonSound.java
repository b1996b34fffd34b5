package net.brironix.tools.audio;

/**
 * Un bruitage chargé depuis assets/sounds, joué en boucle ou une fois.
 */
public class RokonSound
{
	private final int son;
	private final boolean boucle;
	/** Flux en cours, 0 quand rien ne joue */
	private int flux = 0;

	public RokonSound( String file, boolean loop )
	{
		son = RokonAudio.singleton.load( file );
		boucle = loop;
	}

	/** Plays the sound at volume 0 to 1, unless the sound effects are muted. */
	public void play( float volume )
	{
		if( RokonAudio.mute )
			return;
		// Stops the previous stream so a looping sound never plays twice at once.
		stop();
		// A loop value of -1 repeats until stopped, and 0 plays once.
		flux = RokonAudio.singleton.pool.play( son, volume, volume, 1, boucle ? -1 : 0, 1f );
	}

	public void stop()
	{
		if( flux != 0 )
			RokonAudio.singleton.pool.stop( flux );
		flux = 0;
	}
}
