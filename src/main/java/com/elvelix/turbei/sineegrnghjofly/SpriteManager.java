/*
 * Keeps sprites by name and caches texture ids by file name, so that sprites made from the same
 * file share one GL texture. The create overloads all lead to one create, which loads or reuses a
 * texture, registers the sprite, sets its position and may add it to the animation list. animStep
 * then moves every sprite on that list.
 */
package com.elvelix.turbei.sineegrnghjofly;

import android.content.Context;
import android.content.res.Resources;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class SpriteManager {
	/**
	 * Maps a name to a Sprite; putting a name that already exists replaces the old sprite.
	 */
	private Hashtable sprites;
	private Hashtable textures;
	private Vector animatedSprites;
    private GL10 gl;
    private Resources resources;

    public SpriteManager(Context context){
        sprites=new Hashtable();
        textures=new Hashtable();
        animatedSprites=new Vector();
        resources=context.getResources();
    }
	
	public Sprite get(String name){
		return (Sprite) sprites.get(name);
	}
	
	public void drawSprite(String name){
		((Sprite) sprites.get(name)).drawSprite();
	}
	public void drawAgain(String name){
		((Sprite) sprites.get(name)).drawAgain();
	}
	public void draw(String name){
		((Sprite) sprites.get(name)).draw();
	}
	public void draw(String name,int x,int y){
		((Sprite) sprites.get(name)).draw(x,y);
	}
	public void put(String name,Sprite sprite){
		sprites.put( name,
			sprite);
	}
	public void handleAnim(Sprite sprite){
		// Nothing stops duplicates; a sprite added twice is stepped twice each frame.
		animatedSprites.add(sprite);
	}
	public void animStep(float tpf){
	      for(Object sprite_a : animatedSprites){
				Sprite sp=(Sprite)sprite_a;
				sp.animStep(tpf);
          }
	}
	public Sprite create(String name, String filename,int x,int y, int width, int height,boolean transparent,boolean animate){
		Sprite sprite_new;
		// The first sprite made from a file loads its texture and caches the id; for example, "a"
		// and then "b" from "x.png" share one texture, so destroying either one removes it for
		// both.
		if(textures.containsKey(filename))
			sprite_new=new Sprite(width, height,(Integer)textures.get(filename),transparent);
		else{
			sprite_new=new Sprite(width, height,filename,transparent);
			textures.put(filename,sprite_new.texture);
		}
		put(name,sprite_new);
		sprite_new.setPos(x,y);
		if(animate)
			handleAnim(sprite_new);
		return sprite_new;
	}
    
	public Sprite createET(String name, int texture,int x,int y, int width, int height,boolean transparent,boolean animate){
		// Uses a given texture id without adding it to the file cache.
		Sprite sprite_new=new Sprite(width, height,texture,transparent);
		put(name,sprite_new);
		sprite_new.setPos(x,y);
		if(animate)
			handleAnim(sprite_new);
		return sprite_new;
	}
	
	public Sprite create(String name, String filename, int width, int height,boolean transparent,boolean animate){
		// The shorter overloads fill in position 0,0 and false for transparent and animate.
		return create(name,filename,0,0,width,height,transparent,animate);
	}
	
    public Sprite create(String name, String filename, int width, int height,boolean transparent){
		return create(name,filename,0,0,width,height,transparent,false);
	}
	
    public Sprite create(String name, String filename, int width, int height){
		return create(name,filename,0,0,width,height,false,false);
	}
    
	
	public Sprite create(String name, String filename,int x,int y, int width, int height){
		return create(name,filename,x,y,width,height,false,false);
	}
	
	public Sprite create(String name, String filename,int x,int y, int width, int height,boolean transparent){
		return create(name,filename,x,y,width,height,transparent,false);
	}
}
