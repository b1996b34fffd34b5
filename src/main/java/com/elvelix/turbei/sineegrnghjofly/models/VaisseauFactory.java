package com.elvelix.turbei.sineegrnghjofly.models;

import com.elvelix.turbei.sineegrnghjofly.Tableaux;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Hashtable;

import net.brironix.tools.TextureUtil;

/**
 * Fabrique des vaisseaux : un seul maillage en coin partagé par tous les modèles, que leurs
 * textures distinguent.
 */
public class VaisseauFactory {
	/** Vrai quand les textures sont chargées pour la surface en cours */
	public static boolean heyItsOkayImAlreadyInitializedYeahYeahJustDoNothingItWillBeOkay=false;

	/** Textures de chaque modèle, dans l'ordre de Tableaux.texturess */
	static int[][] textures=new int[Tableaux.texturess.length][3];

	/** Coque (4 triangles, nez vers -z), ombre au sol puis traînée à l'arrière */
	private static final float[] MAILLAGE={
		0,0,-2,   -1,0,1,  0,.5f,1,
		0,0,-2,   0,.5f,1, 1,0,1,
		-1,0,1,   1,0,1,   0,.5f,1,
		0,0,-2,   1,0,1,   -1,0,1,
		-1.2f,-.4f,-2.2f, -1.2f,-.4f,1.2f, 1.2f,-.4f,-2.2f, 1.2f,-.4f,1.2f,
		-.5f,.1f,1,  -.5f,.1f,3,  .5f,.1f,1,  .5f,.1f,3
	};
	/**
	 * Pairs with MAILLAGE vertex by vertex: 20 pairs for 20 vertices.
	 */
	private static final float[] TEXTURE={
		.5f,0, 0,1, .5f,.5f,
		.5f,0, .5f,.5f, 1,1,
		0,1, 1,1, .5f,.5f,
		.5f,0, 1,1, 0,1,
		0,0, 0,1, 1,0, 1,1,
		0,0, 0,1, 1,0, 1,1
	};
	static final FloatBuffer sommets=tampon(MAILLAGE), coordTex=tampon(TEXTURE);

	/** Charge une fois par surface les textures des modèles de Tableaux. */
	public static void loadShips(){
		// Once set, later calls do nothing until the flag is cleared. Texture ids belong to the
		// surface that loaded them.
		if(heyItsOkayImAlreadyInitializedYeahYeahJustDoNothingItWillBeOkay)
			return;
		// A file shared by several models is loaded once, and all those models get the same id.
		Hashtable<String,Integer> chargees=new Hashtable<String,Integer>();
		for(int m=0;m<Tableaux.texturess.length;m++)
			for(int k=0;k<3;k++){
				String fichier=Tableaux.texturess[m][k];
				if(!chargees.containsKey(fichier))
					chargees.put(fichier, TextureUtil.loadTexture(fichier));
				textures[m][k]=chargees.get(fichier);
			}
		heyItsOkayImAlreadyInitializedYeahYeahJustDoNothingItWillBeOkay=true;
	}

	public static Vaisseau makeShip(int model){
		return new Vaisseau(model);
	}

	/** Tampon natif de floats pour GL */
	public static FloatBuffer tampon(float[] t){
		// GL reads a direct buffer in native order at 4 bytes per float. Position 0 makes it read
		// from the start.
		FloatBuffer b=ByteBuffer.allocateDirect(t.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(t).position(0);
		return b;
	}
}
