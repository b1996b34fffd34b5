package com.elvelix.turbei.sineegrnghjofly.models;

import android.opengl.GLES10;

import com.elvelix.turbei.sineegrnghjofly.Tableaux;

/**
 * Un vaisseau (ou un missile, ou un obstacle) : son modèle, ses réglages et sa place sur le circuit.
 */
public class Vaisseau {
	public float angleX,angleY,angleZ;
	/** Copie de Tableaux.defaultParams[model] : [1] maniabilité, [3] vitesse, [4] accélération */
	public float[] params;
	public int model;
	/** Distance parcourue le long du circuit, écart au centre de la piste, vitesse */
	public float distance,ecart,vitesse;
	/** Missiles restants et missile en vol */
	public int missiles=0;
	public Vaisseau missile=null;

	public Vaisseau(int model){
		this.model=model;
		// The clone lets a ship's speed be changed without touching the shared defaults.
		params=Tableaux.defaultParams[model].clone();
	}

	/**
	 * Dessine la coque, l'ombre et la traînée avec les textures du modèle.
	 */
	public void draw(){
		int[] tex=VaisseauFactory.textures[model];
		GLES10.glPushMatrix();
		GLES10.glRotatef(angleX, 1, 0, 0);
		GLES10.glRotatef(angleY+Tableaux.baseYAngle[model], 0, 1, 0);
		GLES10.glRotatef(angleZ, 0, 0, 1);
		// Culling is off so both faces of the wedge and the flat quads show. It is switched back
		// on afterwards.
		GLES10.glDisable(GLES10.GL_CULL_FACE);
		GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, VaisseauFactory.sommets);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, VaisseauFactory.coordTex);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex[1]);
		// Vertices 0-11 are the hull with tex[1], 12-15 the shadow with tex[0], and 16-19 the
		// trail with tex[2].
		GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, 12);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex[0]);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 12, 4);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex[2]);
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 16, 4);
		GLES10.glEnable(GLES10.GL_CULL_FACE);
		GLES10.glPopMatrix();
	}

	/**
	 * Tire un missile devant le vaisseau s'il en reste et qu'aucun n'est en vol.
	 */
	public void launchWeapon(){
		// Only one missile can be in flight at a time.
		if(missiles>0 && missile==null){
			missiles--;
			missile=VaisseauFactory.makeShip(5);
			// The missile is model 5 and starts 2 units ahead at the ship's speed and offset.
			missile.distance=distance+2;
			missile.ecart=ecart;
			missile.vitesse=vitesse;
		}
	}
}
