/*
 * Abstract GL ES 1.0 renderer base that keeps rendering, timing and digit-drawing state in statics
 * shared by every subclass and caller. surfaceCreated must run first: it resets the mustDo timers,
 * sets fixed GL state, cuts the digit sprites and fills the shared texture-coordinate buffer.
 * sizeChanged stores the pixel size that setMatrix3D uses for its aspect ratio. Within a frame,
 * setMatrix3D and setMatrix2D switch between the fogged perspective view and the unfogged 800x480
 * overlay. time() is expected once per frame and derives delta, fps and the minute/second clock
 * from the wall clock.
 */
package net.brironix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES10;

import com.elvelix.turbei.sineegrnghjofly.JumpyBall;
import com.elvelix.turbei.sineegrnghjofly.Sprite;
import com.elvelix.turbei.sineegrnghjofly.SpriteManager;
import com.elvelix.turbei.sineegrnghjofly.glsurface.Renderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.brironix.tools.text.Text;

public abstract class Brironix2D3D extends Renderer
{
	private final static int VERTS = 4;
	public static float width, height;
	public static int	perspectiveFOV = 90;
	public static int	perspectiveMax = 150;
	public static float	perspectiveMin = 0.5f;
	public static float width2D = 800, height2D = 480;
	public static Context mContext;
	/**
	 * One timestamp per mustDo id, so ids must be 0..31 or the array index throws.
	 */
	public static long[] lastDone = new long[32];
	public static boolean LOW_END_DEVICE = false;
	public static float delta;
	public static int lfps = 0, fps = 0;
	public static long time = System.currentTimeMillis(), timec = System.currentTimeMillis();
	public static int minute = 0, second = 0;
	public static long milli = 0;
	public static int minFT = 1000, maxFT = 0;
	private static boolean animation = false;
	public static long tps = 0;
	public static SpriteManager sprites;
	public static long globalTime = 0;
	
	/**
	 * Returns true at most once per interval for each id, and records the time of that success.
	 * Example with id 6 and 1000 ms: the first call after a reset sees 0 and returns true; calls
	 * in the next 1000 ms return false. The comparison is strict, so a call exactly 1000 ms later
	 * also returns false.
	 */
	public static boolean mustDo( int id, long timeInMillisec )
	{
		long c = System.currentTimeMillis();
		if( c > lastDone[id] + timeInMillisec )
		{
			lastDone[id] = c;
			return true;
		}
		return false;
	}
	
	public void surfaceCreated( Context ctx )
	{
		// Clearing the timestamps makes every id fire on its first mustDo after the surface is
		// recreated.
		for( int i = 0; i < 32; i++ )
			lastDone[i] = 0;
		
	    //Turn off dithering
	    GLES10.glDisable(GLES10.GL_DITHER);

	    //Fastest perspective correction
	    GLES10.glHint(GLES10.GL_PERSPECTIVE_CORRECTION_HINT, GLES10.GL_FASTEST);

	    //Set the background color to black ( rgba ).
	    GLES10.glClearColor(0, 0, 0, 0);

	    //Enable face culling and smooth shading.
	    GLES10.glEnable(GLES10.GL_CULL_FACE);
	    GLES10.glShadeModel(GLES10.GL_SMOOTH);

	    //Depth buffer setup.
	    GLES10.glDisable(GLES10.GL_DEPTH_TEST);
	    GLES10.glDepthFunc(GLES10.GL_LEQUAL);

	    //Enables 2D Textures
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    
		sprites = new SpriteManager( ctx );
		// Digits 0-9 then the separator, side by side in one picture, for drawTime and drawNb.
		Bitmap chiffres = BrironixTools.openBitmap( "numbers.png" );
		mNumbers = new Sprite[11];
		for( int i = 0; i < 11; i++ )
			mNumbers[i] = new Sprite( 23, 32, chiffres, true, i * 23, 0, 23, 32 );
		chiffres.recycle();

			
		// Eight 4-byte ints hold the (s,t) pairs for the four VERTS corners: (0,0), (0,1), (1,0),
		// (1,1). 1 << 16 is 1.0 in GL_FIXED 16.16 format, and native byte order is required
		// because GL reads the direct buffer as-is.
		ByteBuffer tbb = ByteBuffer.allocateDirect(8 * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asIntBuffer();
		mTexBuffer.put( 0 );
		mTexBuffer.put( 0 );
		mTexBuffer.put( 0 );
		mTexBuffer.put( 1 << 16 );
		mTexBuffer.put( 1 << 16 );
		mTexBuffer.put( 0 );
		mTexBuffer.put( 1 << 16 );
		mTexBuffer.put( 1 << 16 );
		// Rewinding puts the position back at the start, so GL reads the first coordinate pair
		// rather than the end of the buffer.
		mTexBuffer.position( 0 );
		mContext = ctx;
			
			
		float f[] = new float[4];
		f[0] = 0.6392157f;
		f[1] = 0.7411765f;
		f[2] = 0.9098039f;
		f[3] = 0;
		GLES10.glFogfv( GLES10.GL_FOG_COLOR, f, 0);
        
	    GLES10.glEnable(GLES10.GL_BLEND);
	    GLES10.glBlendFunc( GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA );
	    
	    // Fog is only switched on for devices that are not low-end, but its parameters below are
	    // set in every case so that setMatrix3D can enable it later.
	    if( !LOW_END_DEVICE )
	    	GLES10.glEnable(GLES10.GL_FOG);
	    GLES10.glFogf( GLES10.GL_FOG_START, 10 );
	    // When PC is true the fog mode stays at the GL default, GL_EXP.
	    if( !JumpyBall.PC )
	    	GLES10.glFogx( GLES10.GL_FOG_MODE, GLES10.GL_EXP2 );
	    GLES10.glFogf( GLES10.GL_FOG_DENSITY, 0.015f );
	    GLES10.glHint( GLES10.GL_FOG_HINT, GLES10.GL_DONT_CARE );

		// Both client arrays are enabled once here, and later vertex and texture-coordinate
		// pointers rely on this.
		GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
		GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Orthographic view in virtual 800x480 units whatever the screen size. The bottom is height2D
	 * and the top is 0, so y grows downward from the top-left corner. The first glLoadIdentity
	 * resets whichever matrix mode was active before the switch.
	 */
	public void setMatrix2D()
	{
		GLES10.glLoadIdentity();
		
	    GLES10.glMatrixMode(GLES10.GL_PROJECTION);
	    GLES10.glLoadIdentity();
	    gluOrtho2D( 0, width2D, height2D, 0);
	    GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
	    
	    GLES10.glFrontFace( GLES10.GL_CCW );
	    
	    GLES10.glEnable(GLES10.GL_TEXTURE_2D);
	    // Rebinds the shared texture coordinates, because other drawing may have pointed the
	    // texture array elsewhere.
	    GLES10.glTexCoordPointer(2, GLES10.GL_FIXED, 0, mTexBuffer );
	    GLES10.glEnable(GLES10.GL_BLEND);
	    GLES10.glBlendFunc( GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA );

	    // Fog is turned off for the overlay; setMatrix3D turns it back on.
	    GLES10.glDisable(GLES10.GL_FOG);
	}
	
	private static IntBuffer mTexBuffer;
	
	private static void gluOrtho2D(float left, float right, float bottom, float top)
	{
	    GLES10.glOrthof( left, right, bottom, top, -1, 1);
	}
	
	public void setMatrix3D()
	{
		GLES10.glLoadIdentity();
		// width and height come from sizeChanged; if it has not run yet, height is 0 and the ratio
		// is not finite.
		final float ratio = width / height;
		
	    GLES10.glMatrixMode(GLES10.GL_PROJECTION);
	    GLES10.glLoadIdentity();
	    gluPerspective( perspectiveFOV, ratio, perspectiveMin, perspectiveMax );
	    GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
	    
	    if( !LOW_END_DEVICE )
	    	GLES10.glEnable(GLES10.GL_FOG);
	}
	
	/**
	 * Builds the same frustum as the classic perspective helper. The half-angle in radians is
	 * fovy*PI/360. Example with fovy 90, zNear 0.5 and aspect 800/480: tan 45° = 1, so top is 0.5
	 * and right is about 0.833.
	 */
	private static void gluPerspective(float fovy, float aspect, float zNear, float zFar)
	{
	    float top = zNear * (float)Math.tan( fovy * (Math.PI/360) );
	    float bottom = -top;
	    float left = bottom * aspect;
	    float right = top * aspect;
		
	    GLES10.glFrustumf(left, right, bottom, top, zNear, zFar);
	}
	
	
	
	
	
	
	public void initGL()
	{
	    GLES10.glDisable(GLES10.GL_LIGHTING);
	    
	    GLES10.glClear( GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
	}
	
	@Override
	public void sizeChanged( int w, int h)
	{
		GLES10.glViewport(0, 0, w, h);

		width = w;
		height = h;
		// The cast to float avoids integer division, which would give 1 for 800/480.
		final float ratio = (float) w / h;
		
	    GLES10.glMatrixMode(GLES10.GL_PROJECTION);
	    GLES10.glLoadIdentity();
	    // A temporary frustum of ±ratio at near plane 1, about 90° vertically, which lasts until
	    // the next setMatrix2D or setMatrix3D call.
	    GLES10.glFrustumf(-ratio, ratio, -1, 1, 1, 150);
	    
	    System.out.println( "res " + w + " " + h );
	}
	
	/**
	 * tps is the frame time clamped to 0..100 ms, so delta stays within 0..1. A 16 ms frame gives
	 * 0.16, and a 250 ms stall counts as 100, giving 1.0. globalTime adds the clamped values, so
	 * it falls behind the wall clock after stalls.
	 */
	public void time()
	{
		tps = System.currentTimeMillis() - timec;
		
		if( tps > 100 )
			tps = 100;
		if( tps < 0 )
			tps = 0;
	
		delta = Math.min( tps, 100 ) / 100f;
		
		globalTime += tps;
		
		timec = System.currentTimeMillis();
		// Runs once per second of wall time. time moves forward by exactly 1000 to keep the second
		// boundaries evenly spaced, but if it is still more than a second behind it jumps to now
		// so the block does not fire on several frames in a row.
		if( timec - time > 1000 )
		{
			time = time + 1000;
			if( timec - time > 1000 )
				time = timec;
			
			// lfps keeps the frame count of the completed second, while fps counts the current
			// one.
			lfps = fps;
			fps = 0;
			// Example: second 59 becomes 60, which adds a minute, and then the modulo brings
			// second back to 0.
			minute += (++second >= 60 ? 1 : 0);
			second %= 60;
			minFT = 1000;
			maxFT = 0;

		}
		fps++;
		// milli is the number of milliseconds since the current second boundary.
		milli = timec - time;
		// minFT and maxFT track the shortest and longest clamped frame time within the current
		// second, since both reset at each boundary.
		minFT = (int) Math.min( minFT, tps );
		maxFT = (int) Math.max( maxFT, tps );
		
		if( animation )
			sprites.animStep( delta );
	}

	private static Sprite[] mNumbers;

	/**
	 * Draws MM:SS with the digit sprites by moving the current modelview, so both values must be
	 * 0..99 to keep indices within range. The final translate undoes 23+17+15+23 = 78 units plus
	 * the position, leaving the matrix as it was.
	 */
	public void drawTime( int minute, int second, int posx, int posy )
	{
		GLES10.glTranslatef( posx, posy, 0 );
		mNumbers[(minute - minute % 10 ) / 10].draw();
		GLES10.glTranslatef( 23, 0, 0);
		mNumbers[minute % 10].draw();
		
		GLES10.glTranslatef( 17, 0, 0);
		mNumbers[10].draw();
		GLES10.glTranslatef( 15, 0, 0);
		mNumbers[(second - second % 10 ) / 10].draw();
		GLES10.glTranslatef( 23, 0, 0);
		mNumbers[second % 10].draw();
		
		GLES10.glTranslatef( -posx-45-1-15-17, -posy, 0);
	}

	/**
	 * Draws the number right to left, least significant digit first, in 23-unit cells, padding
	 * with zeros and dropping digits beyond numDigits. Example: nb 407 with numDigits 4 gives
	 * "0407". The x moves cancel out, so only posx and posy need undoing, and nb must not be
	 * negative.
	 */
	public void drawNb( int nb, int numDigits, int posx, int posy )
	{
		GLES10.glTranslatef( numDigits*23+posx, posy, 0 );
		for( int i = 0; i < numDigits; i++ )
		{
			GLES10.glTranslatef( -23, 0, 0);
			mNumbers[nb%10].draw();
			nb /= 10;
		}
		GLES10.glTranslatef( -posx, -posy, 0);
	}
	
	public void drawNb( int nb, int numDigits, int posx, int posy, int fontSize, int color, int align )
	{
		// fontSize*5/5 equals fontSize, so each digit takes one fontSize-wide cell.
		int largeur = fontSize*5/5;
		
		for( int i = 0; i < numDigits; i++ )
		{
			// align 0 places the leftmost digit at posx, 2 ends the number at posx, and 1 roughly
			// centres it. Example with 3 digits and align 0: the offset is -2, so the units digit
			// is at posx+2*largeur and the hundreds digit is at posx.
			Text.drawNb( nb%10, posx - largeur*i - (numDigits*align/2-numDigits+1) * largeur, posy, fontSize, color );
			nb /= 10;
		}
	}
	
	/**
	 * Draws sec as two digits, then a dot, then the last digit of hseg. The block is shifted by
	 * dec so that align 0, 1 or 2 left-aligns, centres or right-aligns it. Mode 1 adds the last
	 * digit of min and a two-dot colon in front. Modes 2 and 3 add a + or - sign and hide a zero
	 * tens digit. dixsec is the tens digit, for example 4 for sec 47.
	 */
	public void drawTime( int min, int sec, int hseg, int posx, int posy, int fontSize, int color, int align, int mode )
	{
		int largeur = fontSize * 5 / 5+1;
		int dl = (int) (fontSize*0.35);
		int dec = (largeur*3+dl)*align/2;
		int start = 0;
		int dixsec = (sec-sec%10)/10%10;
		
		if( mode == 1 )
		{
			// MINUTES
			dec = (largeur*4+dl*2)*align/2;
			Text.drawNb( min%10, posx - dec, posy, fontSize, color );
			Text.draw( ".", posx - dec + largeur + dl/3, posy+fontSize/4-3, fontSize/4, color );
			Text.draw( ".", posx - dec + largeur + dl/3, posy+fontSize-fontSize/4-3, fontSize/4, color );
			start = largeur + dl;
		}
		else if( mode == 2 || mode == 3 )
		{
			// BONUS/MINUS
			dec = ((dixsec>0?4:3)*largeur+dl)*align/2;
			if( mode == 2 )
				Text.draw( "+", posx - dec, posy+fontSize/5, fontSize*2/3, color );
			if( mode == 3 )
				Text.draw( "-", posx - dec, posy+fontSize/3, fontSize/3, color );
					
			if( dixsec > 0 )
				start = largeur * 3 / 4;
		}
		
		// Modes 0 and 1 always show the tens digit; modes 2 and 3 show it only when it is not
		// zero.
		if( dixsec > 0 || mode < 2 )
			Text.drawNb( dixsec, posx + start - dec, posy, fontSize, color );
		
		Text.drawNb( sec%10, posx + start - dec + largeur, posy, fontSize, color );
		Text.draw( ".", posx + start - dec + largeur*2 + dl/3, posy+fontSize-fontSize/4-3, fontSize/4, color );
		Text.drawNb( hseg%10, posx + start - dec + largeur*2 + dl, posy, fontSize, color );
	}
}
