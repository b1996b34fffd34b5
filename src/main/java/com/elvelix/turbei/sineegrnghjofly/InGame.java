package com.elvelix.turbei.sineegrnghjofly;

import android.content.Context;
import android.opengl.GLES10;

import com.elvelix.turbei.sineegrnghjofly.levels.Tracks;
import com.elvelix.turbei.sineegrnghjofly.models.Vaisseau;
import com.elvelix.turbei.sineegrnghjofly.models.VaisseauFactory;

import java.nio.FloatBuffer;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.TextureUtil;
import net.brironix.tools.audio.RokonSound;
import net.brironix.tools.text.Text;

/**
 * La course : le circuit, le vaisseau du joueur, les adversaires ou les obstacles, et l'affichage.
 */
public class InGame extends Brironix2D3D{
	/** Etats : 4 course demandée, 5 départ, 1 en course, 2 perdue, 3 terminée */
	public static int state=0;
	/** Type de course : 0 contre des adversaires, 1 contre la montre, 2 sans fin */
	public static int mode=0;
	/** Pilotage : 0 et -1 inclinaison, 1 toucher, 2 clavier */
	public static int controlMode=0;
	/**
	 * lastZ carries tilt steering and lastZT touch or keyboard steering; both are clamped to ±30
	 * where they are used.
	 */
	public static float lastZ=0,lastZT=0;
	public static boolean paused=false,finished=false,gameOver=false,cockpitView=false;
	public static int pos=1,scoreInfini=0;
	public static Vaisseau player;
	public static RokonSound eng,blam;
	public static float effblam=0,effblamx=0,effblamy=0;
	/** Vaisseau choisi et environnement du circuit */
	public static int vaisseau=0,circuitId=0;
	/** Décalages de la vue du fond du menu */
	public static float anglePCX=0,anglePCY=0,anglePCZ=0,movePCX=0,movePCY=0,movePCZ=0;

	/** Réglages de la course */
	static final float LONGUEUR_SEGMENT=10,DEMI_LARGEUR=6,VITESSE=30,ACCELERATION=60,MANIABILITE=100,DERIVE=8,
			RECUL=8,PORTEE=300;
	static final int NB_TOURS=3,NB_ADVERSAIRES=5,NB_OBSTACLES=6,NB_BOUCLIERS=3,NB_MISSILES=3,DUREE_DEPART=3000;
	/** Bouton de l'arme, en bas à droite */
	static final int BOUTON_X=680,BOUTON_Y=380;
	/**
	 * Indexed by circuitId, so circuitId must stay in 0..3.
	 */
	static final String[] routes={"route0.png","route1.png","route2.png","route3.png"};

	/**
	 * Empty arrays rather than null let avancer and dessiner loop over them before the first race.
	 */
	static Vaisseau[] adversaires=new Vaisseau[0],obstacles=new Vaisseau[0];
	static int boucliers=0,compteARebours=0,limite=30;
	/** Le circuit : points du centre, cap et virage de chaque segment, longueur d'un tour */
	static float[] centreX,centreZ,cap,virage;
	static float longueur;
	private static FloatBuffer route,routeTex;
	private static int texRoute=-1;
	private Context mContext;

	public InGame(boolean translucent, Context c){
		super();
		mContext=c;
		eng=new RokonSound("eng.wav",true);
		blam=new RokonSound("blam.wav",false);
	}

	@Override
	public int getState(){
		return state;
	}

	/** Sprites de la course pour la nouvelle surface */
	@Override
	public void surfaceCreated(){
		// les textures de l'ancienne surface n'existent plus
		texRoute=-1;
		sprites.create("arme","arme.png",BOUTON_X,BOUTON_Y,100,80,true);
		sprites.create("blam","flash2.png",0,0,800,480,true);
	}

	/** Recharge la route pour une nouvelle surface ; la course reste où elle en était */
	public void reLoadTrack(){
		if(texRoute!=-1)
			GLES10.glDeleteTextures(1,new int[]{texRoute},0);
		texRoute=TextureUtil.loadTexture(routes[circuitId]);
		if(state==1 || state==5)
			eng.play(1);
	}

	@Override
	public void drawFrame(){
		// time() moves minute and second forward, so they are saved first and restored while
		// paused or outside a race.
		int m=minute,s=second;
		time();
		// le chrono ne tourne qu'en course
		if(paused || state!=1){
			minute=m;
			second=s;
		}
		if(state==4)
			nouvelleCourse();
		if(!paused)
			avancer(tps/1000f);
		dessiner();
	}

	/** Prépare la course demandée par le menu */
	void nouvelleCourse(){
		// Must run before any call to segment or surCircuit, since those read cap, centreX and
		// longueur.
		construireCircuit(Tracks.currentTrack);
		player=VaisseauFactory.makeShip(vaisseau);
		player.missiles=NB_MISSILES;
		adversaires=new Vaisseau[mode==0?NB_ADVERSAIRES:0];
		for(int i=0;i<adversaires.length;i++){
			adversaires[i]=VaisseauFactory.makeShip(Tracks.currentBaseship);
			// Each opponent gets a different speed. At level speed 0.9, opponent 0 gets ×0.765 and
			// opponent 4 gets ×0.945.
			adversaires[i].params[3]*=Tracks.currentLvlSpeed*(.85+.05*i);
			adversaires[i].distance=6*(i+1);
			// Lateral offsets cycle -3, 0, 3, -3, 0 so opponents don't overlap.
			adversaires[i].ecart=i%3*3-3;
		}
		obstacles=new Vaisseau[mode==2?NB_OBSTACLES:0];
		for(int i=0;i<obstacles.length;i++){
			obstacles[i]=VaisseauFactory.makeShip(6);
			// Obstacles start at distances 60, 110 … 310.
			obstacles[i].distance=60+i*50;
			obstacles[i].ecart=(float)(Math.random()*8-4);
		}
		boucliers=NB_BOUCLIERS;
		// In career mode, lvlScore is read in tens of seconds, so 4 gives 40 s. A single race gets
		// 30 s.
		limite=Tracks.mode==0?Tracks.lvlScore[Tracks.currentLvl]*10:30;
		minute=0;
		second=0;
		// Every opponent starts ahead of the player at distance 0, so the player starts last.
		pos=adversaires.length+1;
		scoreInfini=0;
		finished=false;
		gameOver=false;
		effblam=0;
		lastZT=0;
		compteARebours=DUREE_DEPART;
		state=5;
		reLoadTrack();
	}

	/** Construit le centre et les bords de la route à partir du tracé de Tracks */
	static void construireCircuit(int piste){
		// n is the total segment count. Centre points number n+1, and the last one comes back to
		// the first because each trace turns 360 degrees.
		int n=0;
		for(int[] p:Tracks.trackShape[piste])
			n+=p[0];
		centreX=new float[n+1];
		centreZ=new float[n+1];
		cap=new float[n];
		virage=new float[n];
		float a=0;
		int k=0;
		for(int[] p:Tracks.trackShape[piste])
			for(int i=0;i<p[0];i++,k++){
				virage[k]=(float)Math.toRadians(p[1]);
				a+=virage[k];
				cap[k]=a;
				// Heading 0 points toward -z, and x grows with sin of the heading.
				centreX[k+1]=centreX[k]+(float)Math.sin(a)*LONGUEUR_SEGMENT;
				centreZ[k+1]=centreZ[k]-(float)Math.cos(a)*LONGUEUR_SEGMENT;
			}
		float[] bords=new float[(n+1)*6],tex=new float[(n+1)*4];
		for(k=0;k<=n;k++){
			// au point k la route suit la moyenne des caps des deux segments qui s'y joignent
			float b=(k==0 || k==n)?(cap[n-1]+cap[0]-(float)(2*Math.PI))/2:(cap[k-1]+cap[k])/2;
			// (cos, sin) is perpendicular to the direction of travel (sin, -cos). The two points
			// are the left and right edges for the triangle strip.
			float dx=(float)Math.cos(b)*DEMI_LARGEUR,dz=(float)Math.sin(b)*DEMI_LARGEUR;
			float[] points={centreX[k]-dx,0,centreZ[k]-dz,centreX[k]+dx,0,centreZ[k]+dz};
			System.arraycopy(points,0,bords,k*6,6);
			// The texture v coordinate equals k, so with GL_REPEAT the texture repeats once per
			// segment.
			float[] coins={0,k,1,k};
			System.arraycopy(coins,0,tex,k*4,4);
		}
		route=VaisseauFactory.tampon(bords);
		routeTex=VaisseauFactory.tampon(tex);
		longueur=n*LONGUEUR_SEGMENT;
	}

	/** Segment du circuit où se trouve une distance parcourue (jamais négative) */
	static int segment(float distance){
		// The min keeps float rounding at the end of a lap inside the arrays. A negative distance
		// would give a negative index.
		return Math.min((int)(distance%longueur/LONGUEUR_SEGMENT),cap.length-1);
	}

	/** Position {x, z, cap} d'un point du circuit */
	static float[] surCircuit(float distance,float ecart){
		int k=segment(distance);
		// t is the fraction already travelled through segment k, from 0 to 1.
		float t=distance%longueur/LONGUEUR_SEGMENT-k;
		float a=cap[k];
		return new float[]{
				centreX[k]+(centreX[k+1]-centreX[k])*t+(float)Math.cos(a)*ecart,
				centreZ[k]+(centreZ[k+1]-centreZ[k])*t+(float)Math.sin(a)*ecart,
				a};
	}

	/** Accélère un vaisseau jusqu'à sa vitesse et le fait avancer */
	static void piloter(Vaisseau v,float dt){
		// Speed climbs by params[4]×60 per second, capped at params[3]×30.
		v.vitesse=Math.min(v.params[3]*VITESSE,v.vitesse+v.params[4]*ACCELERATION*dt);
		v.distance+=v.vitesse*dt;
	}

	/** Fait avancer la course de dt secondes */
	void avancer(float dt){
		effblam=Math.max(0,effblam-dt*2);
		if(state==5){
			compteARebours-=tps;
			if(compteARebours<=0){
				state=1;
				time=timec;
			}
		}
		if(state!=1)
			return;
		
		// Steering is brought into -1..1. Modes 0 and -1 read the tilt, and touch and keyboard
		// read lastZT.
		float braquage=Math.max(-30,Math.min(30,controlMode<=0?lastZ:lastZT))/30;
		piloter(player,dt);
		// The curve term pushes the ship outward in proportion to speed. On a 15° segment it adds
		// about 0.026×vitesse×8 per second.
		player.ecart+=(braquage*player.params[1]*MANIABILITE-virage[segment(player.distance)]/LONGUEUR_SEGMENT*player.vitesse*DERIVE)*dt;
		player.angleZ=-braquage*20;
		// sortie de piste : le vaisseau est remis sur la route et perd de la vitesse
		if(Math.abs(player.ecart)>DEMI_LARGEUR){
			// The ship is put back 1 unit inside the edge on the same side.
			player.ecart=Math.signum(player.ecart)*(DEMI_LARGEUR-1);
			player.vitesse*=.5f;
			BrironixTools.vibrate();
		}
		
		Vaisseau missile=player.missile;
		if(missile!=null){
			// The target is the nearest ship crossed by the missile during this frame. Distances
			// never wrap, so they are compared directly.
			float depart=missile.distance;
			piloter(missile,dt);
			Vaisseau cible=null;
			for(Vaisseau v:(mode==0?adversaires:obstacles))
				if(v.distance>depart && v.distance<=missile.distance && (cible==null || v.distance<cible.distance))
					cible=v;
			// A hit opponent keeps 30% of its speed, while a hit obstacle is moved further ahead.
			if(cible!=null && mode==0)
				cible.vitesse*=.3f;
			else if(cible!=null)
				replacer(cible);
			if(cible!=null || missile.distance>player.distance+PORTEE)
				player.missile=null;
		}
		
		if(mode==0){
			pos=1;
			// The position is counted again every frame as 1 plus the number of opponents ahead.
			for(Vaisseau v:adversaires){
				piloter(v,dt);
				if(v.distance>player.distance)
					pos++;
			}
		}
		if(mode==2){
			scoreInfini=(int)(player.distance/2);
			for(Vaisseau o:obstacles){
				// A collision is being within 2 units both along the track and across it.
				if(Math.abs(o.distance-player.distance)<2 && Math.abs(o.ecart-player.ecart)<2){
					boucliers--;
					BrironixTools.vibrate();
					replacer(o);
					if(boucliers<=0){
						gameOver=true;
						finir(2);
					}
				}
				else if(o.distance<player.distance-10)
					replacer(o);
			}
		}
		else if(player.distance>=(mode==0?NB_TOURS:1)*longueur){
			finished=true;
			finir(3);
		}
		else if(mode==1 && minute*60+second>=limite)
			finir(2);
	}

	/** Remet un obstacle plus loin que tous les autres */
	static void replacer(Vaisseau o){
		// The obstacle is placed 40 to 80 units past the furthest one.
		float loin=0;
		for(Vaisseau v:obstacles)
			loin=Math.max(loin,v.distance);
		o.distance=loin+40+(float)(Math.random()*40);
		o.ecart=(float)(Math.random()*8-4);
	}

	/**
	 * Stops the looping engine sound along with setting the end state (2 lost, 3 finished).
	 */
	static void finir(int etat){
		state=etat;
		eng.stop();
	}

	void dessiner(){
		GLES10.glClearColor(0.6392157f, 0.7411765f, 0.9098039f, 1);
		initGL();
		if(player!=null && cap!=null){
			GLES10.glEnable(GLES10.GL_DEPTH_TEST);
			setMatrix3D();
			float[] p=surCircuit(player.distance,player.ecart);
			double a=p[2];
			float recul=cockpitView?0:RECUL;
			GLES10.glRotatef(cockpitView?8:15,1,0,0);
			GLES10.glRotatef((float)Math.toDegrees(a),0,1,0);
			// The camera sits RECUL units behind the player along its heading. The cockpit view
			// puts it on the ship.
			GLES10.glTranslatef(-p[0]+(float)Math.sin(a)*recul,cockpitView?-1.2f:-4,-p[1]-(float)Math.cos(a)*recul);
			
			GLES10.glDisable(GLES10.GL_CULL_FACE);
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D,texRoute);
			GLES10.glTexParameterf(GLES10.GL_TEXTURE_2D,GLES10.GL_TEXTURE_WRAP_T,GLES10.GL_REPEAT);
			GLES10.glVertexPointer(3,GLES10.GL_FLOAT,0,route);
			GLES10.glTexCoordPointer(2,GLES10.GL_FLOAT,0,routeTex);
			// Each of the n+1 points gives 2 vertices of 3 floats.
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP,0,route.capacity()/3);
			
			if(!cockpitView)
				dessinerVaisseau(player);
			if(player.missile!=null)
				dessinerVaisseau(player.missile);
			for(Vaisseau v:adversaires)
				dessinerVaisseau(v);
			for(Vaisseau v:obstacles)
				dessinerVaisseau(v);
			GLES10.glDisable(GLES10.GL_DEPTH_TEST);
		}
		setMatrix2D();
		dessinerInfos();
	}

	static void dessinerVaisseau(Vaisseau v){
		float[] q=surCircuit(v.distance,v.ecart);
		GLES10.glPushMatrix();
		GLES10.glTranslatef(q[0],.6f,q[1]);
		GLES10.glRotatef(-(float)Math.toDegrees(q[2]),0,1,0);
		v.draw();
		GLES10.glPopMatrix();
	}

	/** Le flash du choc, le bouton de l'arme et les textes de la course */
	void dessinerInfos(){
		if(effblam>0){
			GLES10.glColor4f(1,1,1,effblam);
			sprites.draw("blam",(int)effblamx,(int)effblamy);
			GLES10.glColor4f(1,1,1,1);
		}
		sprites.drawSprite("arme");
		if(player==null)
			return;
		
		if(mode==2){
			Text.draw(Messages.getString(R.string.InGameS7)+" "+scoreInfini,20,20,28,1);
			Text.draw(Messages.getString(R.string.InGameS8)+" "+boucliers,20,60,24,0);
		}
		else{
			int tours=mode==0?NB_TOURS:1;
			if(mode==0)
				Text.draw(Messages.getString(R.string.InGameSPosition)+" "+pos+"/"+(adversaires.length+1),20,20,28,1);
			Text.draw(Messages.getString(R.string.InGameS4)+" "+Math.min((int)(player.distance/longueur)+1,tours)+"/"+tours,20,60,24,0);
		}
		if(mode==1){
			// temps restant en dixièmes de seconde
			int reste=Math.max(0,limite*10-(minute*60+second)*10-(state==1?(int)(milli/100):0));
			Text.draw(Messages.getString(R.string.InGameS6),560,20,20,0);
			drawTime(reste/600,reste/10%60,reste%10,560,44,36,1,0,1);
		}
		else{
			Text.draw(Messages.getString(R.string.InGameS5),560,20,20,0);
			drawTime(minute,second,state==1?(int)(milli/100):0,560,44,36,1,0,1);
		}
		
		drawNb((int)(player.vitesse*6),3,20,410,40,1,0);
		Text.draw(Messages.getString(R.string.InGameSSpeedUnit),150,430,20,0);
		Text.draw(Messages.getString(R.string.InGameS9)+" "+player.missiles,480,440,20,0);
		
		if(state==5){
			Text.draw(Messages.getString(R.string.InGameS2),320,150,40,1);
			// A countdown of 2500 ms shows 3.
			Text.drawNb(compteARebours/1000+1,385,210,64,1);
		}
		else if(state==1 && minute==0 && second==0)
			Text.draw(Messages.getString(R.string.InGameS3),340,180,56,1);
		else if(state==2 || state==3){
			Text.draw(Messages.getString(state==3?R.string.InGameS10:(gameOver?R.string.InGameS54:R.string.InGameS11)),260,180,48,1);
			Text.draw(Messages.getString(R.string.InGameS55),220,250,24,3);
		}
		if(paused)
			Text.draw(Messages.getString(R.string.InGameS57),320,120,40,1);
	}

	/** Pilotage au toucher : moitié gauche ou droite de l'écran */
	public void doTouchDown(float x,float y,Context c){
		// A press on the weapon button does not steer. The left half of the screen (x<400) steers
		// left.
		if(controlMode==1 && !(x>=BOUTON_X && y>=BOUTON_Y))
			lastZT=x<400?-30:30;
	}

	/** Le bouton de l'arme tire dans tous les modes de pilotage */
	public void doTouchUp(float x,float y,Context c){
		if(x>=BOUTON_X && y>=BOUTON_Y){
			if(state==1 && !paused)
				player.launchWeapon();
		}
		else if(controlMode==1)
			lastZT=0;
	}
}
