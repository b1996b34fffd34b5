/*
 * Draws a textured quad with the OpenGL ES 1.0 fixed-point vertex array API, and moves its stored
 * position in a straight line over time. Each constructor sets a texture and builds a four-vertex
 * buffer. The draw methods bind, translate, draw the triangle strip and translate back.
 * animFromTo, animTo and animOf set a start, an end and a speed, and animStep then moves the
 * position between them.
 */
package com.elvelix.turbei.sineegrnghjofly;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import net.brironix.tools.TextureUtil;

public class Sprite {
	private static final int VERTS = 4;
	private static final int NUM_BUFFERS = 1;
    public static final boolean VBO=false;
    private int vertex_object;
    
	private IntBuffer   mFVertexBuffer;
    public int fromX,fromY,toX,toY,x,y;
    public int state=0;
    public int texture;
    public void setPos(int _x,int _y){
    	x=_x;
    	y=_y;
    }
    /**
     * t runs from 0 to 1 along the current path and is 1 when at rest; speed is the share of the
     * path covered per unit of tpf.
     */
    private double t=1.0,speed=0.0;
	public boolean moving=false;
	public void animFromTo(int fX,int fY,int tX,int tY,long time){
		fromX=fX;
		fromY=fY;
		toX=tX;
		toY=tY;
		setPos(fX, fY);
		// The move finishes when the summed tpf reaches time/100; for example, time 500 gives a
		// speed of 0.2, so it takes a total tpf of 5. A time of 0 makes speed infinite, so the
		// first step with a positive tpf jumps to the end.
		speed=100.0f/time;
		t=0;
		moving=true;
	}
	public void animTo(int tX,int tY,long time){
		animFromTo(x,y,tX, tY,time);
	}
	public void animOf(int incX,int incY,long time){
		// A move still in progress is first snapped to its target, so each offset counts from
		// where the last move was headed and not from partway along it.
		if(moving){
			x=toX;
			y=toY;
		}
		fromX=x;
		fromY=y;
		toX=fromX+incX;
		toY=fromY+incY;
		speed=100.0f/time;
		t=0; 
		moving=true;
	}
	public boolean animStep(float tpf){
		if(moving){
			// Clamping makes t reach exactly 1.0, which ends the move. The int cast truncates, so
			// going from 0 to 10 with t at 0.55 gives position 5.
			t=Math.min(t+speed*tpf,1.0);
			setPos(
					fromX+((int)((toX-fromX)*t)),
					fromY+((int)((toY-fromY)*t))
			);
			if(t==1.0)
				moving=false;
		}
		return moving;
	}
	public void moveOf(int incX,int incY){
		// Ends any move at once at its target, then adds the offset.
		if(moving){
			t=1.0;
			setPos(toX,toY);
			moving=false;
		}
		setPos(x+incX,
				y+incY);
	}
	
    public Sprite(int width, int height, String filename,boolean transparent){
    	this(width, height, filename);
    }

	public Sprite(int width, int height, String filename){
		texture=TextureUtil.loadTexture(filename);
    	initVertex(width, height);
    }
	
	public Sprite(int width, int height, int textureID, boolean transparent){
		texture=textureID;
		 // Reuses a texture id that already exists, which SpriteManager uses to share one texture
		 // among several sprites.
		 GLES10.glBindTexture(GLES10. GL_TEXTURE_2D, texture);
		initVertex(width, height);
	}
	
	/**
	 * Builds its own texture from the rectangle (fromX, fromY, deltaX, deltaY) of image. The
	 * second MIN_FILTER setting replaces the first, so minification is linear, and MODULATE
	 * multiplies the texture by the current color.
	 */
	public Sprite(int width, int height,
			Bitmap image,boolean transparent,int fromX,int fromY,int deltaX,int deltaY){
		initVertex(width, height);
		int[] textures = new int[1];
		GLES10.glGenTextures(1, textures, 0);
        
		texture = textures[0];
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture);

		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER,GLES10. GL_NEAREST);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MAG_FILTER,GLES10. GL_LINEAR);

		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_MIN_FILTER, GLES10.GL_LINEAR);

		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_S, GLES10. GL_CLAMP_TO_EDGE);
		GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D, GLES10.GL_TEXTURE_WRAP_T, GLES10. GL_CLAMP_TO_EDGE);

		GLES10.glTexEnvf(GLES10.GL_TEXTURE_ENV, GLES10.GL_TEXTURE_ENV_MODE, GLES10.GL_MODULATE);
		Bitmap bitmap=Bitmap.createBitmap(image, fromX, fromY, deltaX,
				deltaY);
		// getConfig returns null for formats it cannot report, so such bitmaps are copied to
		// ARGB_8888 before upload.
		if(bitmap.getConfig()== null)
			bitmap=bitmap.copy(Bitmap.Config.ARGB_8888, false);
		GLUtils.texImage2D(GLES10.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL has its own copy once texImage2D returns, so the cut-out bitmap is freed; the source
		// image, which createBitmap hands back when the region covers all of it, is left alone.
		if(bitmap!=image)
			bitmap.recycle();
	}
	
	/**
	 * Deletes the GL texture; any other sprite sharing the same id loses its texture too.
	 */
	public void destroy() {
		int[] textures = new int[1];
		textures[0] = texture;
		GLES10.glDeleteTextures(1, textures, 0);
	}
	
	/**
	 * Pixel sizes are turned into 16.16 fixed point by multiplying by 65536, so width and height
	 * must stay below 32768 or the int overflows. The corners run (0,0), (0,h), (w,0), (w,h),
	 * making two triangles as a strip.
	 */
	public void initVertex(int width, int height){
		// quad corners in 16.16 fixed point, ordered for a triangle strip
		int vertices[]={
			0,
			0,
			0,
			0,
			65536*height,
			0,
			65536*width,
			0,
			0,
			65536*width,
			65536*height,
			0,
		};
	    // Four bytes per int, in native order, as GL requires for direct buffers.
	    ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
	    vbb.order(ByteOrder.nativeOrder());
	    mFVertexBuffer = vbb.asIntBuffer();
	    for (int i = 0; i < VERTS; i++) {
	        for(int j = 0; j < 3; j++) {
	            mFVertexBuffer.put(vertices[i*3+j]);
	        }
	    }
	    // Rewound so GL reads the coordinates from the first vertex.
	    mFVertexBuffer.position(0);
	}
	
	public void draw(){
    	 GLES10.glBindTexture( GLES10.GL_TEXTURE_2D, texture);
		 GLES10.glVertexPointer(3,  GLES10.GL_FIXED, 0, mFVertexBuffer);
		 GLES10.glDrawArrays( GLES10.GL_TRIANGLE_STRIP, 0, VERTS);
	}
	public void draw(int x,int y){
	 	 // Translating forward and then back again restores the matrix without push or pop, while
	 	 // x and y are turned to fixed point the same way as the vertices.
	 	 GLES10.glTranslatex(x*65536, y*65536, 0);
		 draw();
	 	 GLES10.glTranslatex(-x*65536,-y*65536, 0);
	}
	public void draw(float x,float y){
		draw((int)x, (int)y);
	}
	public void drawSprite(){
	 	 GLES10.glTranslatex(x*65536, y*65536, 0);
		 draw();
	 	 GLES10.glTranslatex(-x*65536,-y*65536, 0);
	}
	/**
	 * Skips the texture bind and the vertex pointer, so it draws with whatever the last draw call
	 * set; it fits only right after drawing a sprite of the same size and texture.
	 */
	public void drawAgain(){
	 	 GLES10.glTranslatex(x*65536, y*65536, 0);
		 GLES10.glDrawArrays( GLES10.GL_TRIANGLE_STRIP, 0, VERTS);
	 	 GLES10.glTranslatex(-x*65536,-y*65536, 0);
	}
	public void drawAgain(int x,int y){
	 	 GLES10.glTranslatex(x*65536, y*65536, 0);
		 GLES10.glDrawArrays( GLES10.GL_TRIANGLE_STRIP, 0, VERTS);
	 	 GLES10.glTranslatex(-x*65536,-y*65536, 0);
	}
}
