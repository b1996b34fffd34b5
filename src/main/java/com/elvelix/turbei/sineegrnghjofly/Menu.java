/*
 * Runs the game's front-end menus. An OpenGL frame routine draws a backdrop of falling cross
 * sprites, the title bar and the text rows of the current state. It adds extra panels for the
 * career level, free track, ship and credits screens. Touch and key handlers turn input into a
 * selected row index (selectedButon), and doAction acts on that index according to the state: it
 * changes state through setState, toggles persisted settings, or hands control to the game through
 * launchGame. Most fields are static and shared with Tracks and InGame, so surfaceCreated must run
 * before drawFrame, and loadLevelInfo refreshes the best-score text before a level or track is
 * shown.
 */
package com.elvelix.turbei.sineegrnghjofly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES10;
import android.view.KeyEvent;

import com.elvelix.turbei.sineegrnghjofly.glsurface.GLSurface;
import com.elvelix.turbei.sineegrnghjofly.levels.Tracks;
import com.elvelix.turbei.sineegrnghjofly.models.Vaisseau;
import com.elvelix.turbei.sineegrnghjofly.models.VaisseauFactory;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.BrironixTools;
import net.brironix.tools.TextureUtil;
import net.brironix.tools.audio.RokonAudio;
import net.brironix.tools.audio.RokonMusic;
import net.brironix.tools.text.Font;
import net.brironix.tools.text.Text;

/**
 * Interface de menu du jeu
 */
public class Menu extends Brironix2D3D{
	/**
	 * Sets the length of the two position arrays below and of the cross sprite array, all fixed
	 * when the class loads.
	 */
	static int nbCrosses=40;
	/**
	 * Horizontal position of each falling cross as an integer; drawFrame only rewrites it when the
	 * cross respawns.
	 */
	static int [] xCrosses=new int[nbCrosses];
	/**
	 * Vertical position of each cross, advanced every frame by drawFrame and sent back to -800
	 * once it passes 300.
	 */
	static float [] yCrosses=new float[nbCrosses];
	
	/**
	 * Backdrop, title bar and the small segment repeated to draw the ship stat gauges; all are
	 * created in surfaceCreated.
	 */
	private Sprite fond,haut,vcap;
	/**
	 * Entries 0 and 1 load their own images; every later entry reuses the texture of entry i%2.
	 */
	private static Sprite [] cross=new Sprite[nbCrosses];
	GLSurface GLSV;
	
	/**
	 * When true, the career and free-track screens reload the circuit preview texture for the
	 * current selection before drawing it; set by surfaceCreated and loadLevelInfo.
	 */
	boolean doitChargerCircuit=false;
	 
	/** Codes utilisés pour les différents états */
	public static final int MAIN=1,LEVELS=2,OPTIONS=3,VAISSEAUX=4,
	CREDITS=5,SETTINGS=6,RACETYPE=7,CAREER=10,GARAGE=11,EPREUVE=12,
	MESSAGE=13,SETTINGSSON=14,SETTINGSCONTROL=15;
	
	/** Nombre de vaisseaux existants et déblocables */
	public static final int nbVaisseaux=5;
	
	/**
	 * Best-score text for the shown level or track, built by loadLevelInfo and drawn as is on the
	 * CAREER and LEVELS screens.
	 */
	private static String lScore=null; 

	
	/** Circuits et courses débloqués pour le moment */
	public static int []nbUnlocked=new int[2];
	/** Temps meilleur temps enregistré */
	private static int bestmin=0,bestsec=0;
	/**
	 * Filled lazily from GLSurface.inGame on the first touch release.
	 */
	private static InGame game=null;
	/** Etat actuel du Menu */
	private static int state=MAIN;
	/** Vaisseaux */
	private static Vaisseau[]vaisseaux;
	/**
	 * Counter advanced by twice the frame delta and wrapped at 65536 (64*1024) in drawFrame.
	 */
	static float dec=0f;
	static int dec2;
	
	/**
	 * Reset to 320 at the start of every drawFrame call.
	 */
	static int size = 64;
	/**
	 * Part of the preference keys that updateBest reads for best minutes and seconds.
	 */
	public static int levelMode=1;
	
	/**
	 * Static counters shared by the loops in surfaceCreated.
	 */
	static int i,j;
	
	private Sprite lock;
	/**
	 * Preview of the selected track; its texture is -1 while nothing is loaded, which tells
	 * drawFrame there is nothing to destroy.
	 */
	private Sprite circuit;

	
	/** Textes du menu, indexés par état */
	private static String [][]menus={
		{/* inutilisé */	},
		{/*MAIN*/Messages.getString(R.string.MenuS0),Messages.getString(R.string.MenuS1),Messages.getString(R.string.MenuS2),Messages.getString(R.string.MenuS3)},
		{/*LEVELS*/"","","",Messages.getString(R.string.MenuS7)},
		{/*OPTIONS*/},
		{/*VAISSEAUX*/"","","",Messages.getString(R.string.MenuS11)},
		{/*CREDITS*/"","","",""},
		{/*SETTINGS*/"","","",""},
		{/*RACETYPE*/Messages.getString(R.string.MenuS20),Messages.getString(R.string.MenuS21),
				Messages.getString(R.string.MenuS22),""},
		{/* inutilisé */"","","",""},
		{/* inutilisé */"","","",""},
		{/* CAREER */
		"","","",Messages.getString(R.string.MenuS35)},
		{/* GARAGE */"","","",""},
		{/* EPREUVE */"","","",""},
		{/* MESSAGE */"","","",""},
		{/* SETTINGSSON */"","","",""},
		{/* SETTINGSCONTROL */Messages.getString(R.string.MenuS52),Messages.getString(R.string.MenuS53),Messages.getString(R.string.MenuS54),
				Messages.getString(R.string.MenuS55)}
	};
	
	private Sprite bas;
	
	/**
	 * Context used for the control-mode help dialog in doAction; each doTouchUp call replaces it.
	 */
	private Context mContext;
	
	/** Constructeur */
	public Menu(boolean translucent, Context c){
		super();
		mContext=c;
	}
	
	/**
	 * Ré-écriture de la fonction de rendu
	 * Simple dessin du menu
	 */
	@Override
	public void drawFrame() 
	{
		// Overwritten on every frame, so any other value set elsewhere lasts only until the next
		// draw.
		size=320;
		
		time();
		// delta comes from the base class and drives both this counter and the crosses' fall, so
		// motion follows elapsed time rather than frame count.
		dec+=delta*2;
		dec%=64*1024;
		
		GLES10.glClearColor(0f, 0f, 0f, 1.0f);
		
		initGL();
		
		// The backdrop is drawn first with the 2D matrix so the crosses and text cover it.
		setMatrix2D();
			fond.draw(0, 0);
		// Crosses use the tilted menu projection; subtracting 400 and 240 centres the 800x480
		// screen coordinates on the origin.
		setMatrixMenu();
			for(int i=0;i<nbCrosses;i++){
				cross[i].draw(xCrosses[i]-400, yCrosses[i]-240);
				// Later crosses fall faster: cross i moves (10+6i)*0.2 per unit of delta, e.g. 2
				// for cross 0 and 48.8 for cross 39.
				yCrosses[i]+=(10+i*6)*delta*.2;
				// Past y=300 a cross respawns at a random x in [-100,600) and y=-800, well above
				// the view.
				if(yCrosses[i]>300){
					xCrosses[i]=(int) (Math.random()*700)-100;
					yCrosses[i]=-800;
				}
			}
		// Back to the 2D matrix for the title, labels and panels.
		setMatrix2D();
			haut.draw(20,10);
		
			// Row i is drawn at y=158+80i, so row 2 sits at 318; this matches doTouchDown's
			// 80-pixel bands starting at 134. Missing, null or empty labels are skipped, and the
			// last argument highlights the selected row.
			for(int i=0;i<4;i++)
				if(state<menus.length && i<menus[state].length && menus[state][i]!=null && !menus[state][i].equals(""))
					Text.draw(menus[state][i],48, i*80+158,32,(selectedButon==i?1:0));
			// BACK appears only on BlackBerry without keyboard-only mode, and never on MAIN,
			// CREDITS or MESSAGE; index 6 is the one doTouchDown gives the lower-right area.
			if(state!=MAIN && state!=CREDITS && state!=MESSAGE && JumpyBall.blackberry && !JumpyBall.KEYONLY)
				Text.draw("BACK",560, 398,32,(selectedButon==6?1:0));
			
			if(state==MAIN){
				sprites.drawSprite("bas");
			}
			else
			if(state==CREDITS){
				// Credit headings use text style 3 and the names below them style 0.
				Text.draw(Messages.getString(R.string.MenuS58),48, 140,22,3);
				Text.draw(Messages.getString(R.string.MenuS59),48, 220,22,3);
				Text.draw(Messages.getString(R.string.MenuS61),48, 380,22,3);
				
				Text.draw(Messages.getString(R.string.MenuS62),100, 178,22,0);
				Text.draw(Messages.getString(R.string.MenuS63),300, 218,22,0);
				Text.draw(Messages.getString(R.string.MenuS64),100, 258,22,0);
				Text.draw(Messages.getString(R.string.MenuS65),100, 298,22,0);
				Text.draw(Messages.getString(R.string.MenuS66),100, 338,22,0);
				Text.draw(Messages.getString(R.string.MenuS67),100, 418,22,0);
				sprites.drawSprite("bas");
			}
			// CAREER
			else
			if(state==CAREER){
				// Init la texture du circuit correspondant au numero choisi
				if(doitChargerCircuit)
				{ 
					// The previous texture is released before loading a new one; -1 means none is
					// held.
					if(circuit.texture!=-1)
						circuit.destroy();
					// Career levels point to a track through lvlTrack, so the texture comes from
					// the level's track, not the level index.
					int id=TextureUtil.loadTexture(Tracks.trackTexture[Tracks.lvlTrack[Tracks.currentLvl]]);
					circuit.texture=id;
				}
				
				circuit.draw(127,190);
				// The left arrow is hidden on the first level.
				if(Tracks.currentLvl>0)
					sprites.drawSprite("left");
				// Up to the next-to-last unlocked level the right arrow shows only while milli
				// exceeds 500; from the last unlocked level onward it shows steadily. It is hidden
				// on the last level.
				if(milli>500 || Tracks.currentLvl>=Tracks.nbUnlocked-1)
				if(Tracks.currentLvl<Tracks.nbLvls-1)
					sprites.drawSprite("right");
				
				// Levels at or beyond nbUnlocked show the lock icon whenever milli exceeds 500.
				if(Tracks.currentLvl>=Tracks.nbUnlocked)
					if(milli>500){
						sprites.drawSprite("lock");
					}
				
				int xBase=450;
				
				// Levels are shown 1-based, so level index 0 reads "1.".
				Text.draw((Tracks.currentLvl+1)+".",48, 150,24,1);
					Text.draw(Tracks.trackNames[Tracks.lvlTrack[Tracks.currentLvl]],120, 150,24,3);
					
					Text.draw(Messages.getString(R.string.MenuS74),xBase, 290,24,1);
					Text.draw(lScore,xBase, 330,24,3);
					
					// The level type picks the objective texts; lvlScore fills the formatted
					// target line.
					if(Tracks.lvlType[Tracks.currentLvl]==0){
						Text.draw(Messages.getString(R.string.MenuS75),xBase, 160,24,1);
						Text.draw(Messages.getString(R.string.MenuS76),xBase, 200,20,3);
						
						Text.draw(Messages.getString(R.string.MenuS77, Tracks.lvlScore[Tracks.currentLvl]),xBase, 230,20,3);
					}
					else
					if(Tracks.lvlType[Tracks.currentLvl]==1){
						Text.draw(Messages.getString(R.string.MenuS79),xBase, 160,24,1);
						Text.draw(Messages.getString(R.string.MenuS80),xBase, 200,20,3);
						
						// For type 1 the target is multiplied by 10 before formatting, e.g.
						// lvlScore 12 shows as 120.
						Text.draw(Messages.getString(R.string.MenuS81,Tracks.lvlScore[Tracks.currentLvl]*10),xBase, 230,18,3);
					}
					else
					if(Tracks.lvlType[Tracks.currentLvl]==2){
						Text.draw(Messages.getString(R.string.MenuS85),xBase, 160,24,1);
						Text.draw(Messages.getString(R.string.MenuS86),xBase, 200,20,3);
						String tStr="";
						
						tStr+=Messages.getString(R.string.MenuS4,Tracks.lvlScore[Tracks.currentLvl]);
						
						Text.draw(tStr,xBase, 230,20,3);
					}
			}
			else
			if(state==VAISSEAUX){
				// Depth testing is on only around the ship model, then turned off so later 2D
				// sprites and text are not hidden by depth.
				GLES10.glEnable(GLES10.GL_DEPTH_TEST);
				setMatrix3D();
				
					// Fixed angles give the same display pose every frame.
					vaisseaux[InGame.vaisseau].angleX=230;
					vaisseaux[InGame.vaisseau].angleY=30;
					vaisseaux[InGame.vaisseau].angleZ=0;
					vaisseaux[InGame.vaisseau].draw();
				GLES10.glDisable(GLES10.GL_DEPTH_TEST);
				
				setMatrix2D();
				if(InGame.vaisseau>0)
					sprites.drawSprite("left");
				// The upper bound 4 is the last index of the five ships built in surfaceCreated.
				if(milli>500 || InGame.vaisseau>=Tracks.nbShipUnlocked-1)
				if(InGame.vaisseau<4)
					sprites.drawSprite("right");
				
				if(InGame.vaisseau>=Tracks.nbShipUnlocked)
					if(milli>500){
						sprites.drawSprite("lock");
					}
				
				// BlackBerry uses a row spacing of 80 instead of 90 and shifts the labels and bars
				// slightly.
				int h2=JumpyBall.blackberry?80:90;
				int decy=JumpyBall.blackberry?138:130;
				int decy2=JumpyBall.blackberry?40:35;
				int xBase=450;
				
				int ligne=0;
				Text.draw(Messages.getString(R.string.MenuS94),xBase, h2*ligne+decy,24,3);
				// Each gauge is one segment drawn with draw, then more copies every 8 pixels with
				// drawAgain, the width of vcap.
				vcap.draw(xBase, h2*ligne+decy+decy2);
				// The loop compares i against a float product, so fractions round up:
				// params[3]=0.5 gives 7.5 and 8 extra segments.
				for(int i=0;i<vaisseaux[InGame.vaisseau].params[3]*15;i++){
					vcap.drawAgain(i*8+xBase, h2*ligne+decy+decy2);
				}
				
				ligne=1;
				Text.draw(Messages.getString(R.string.MenuS95),xBase, h2*ligne+decy,24,3);
				vcap.draw(xBase, h2*ligne+decy+decy2);
				
				// Stat 4 is scaled by 160; e.g. 0.25 gives 40 segments, 320 pixels.
				for(int i=0;i<vaisseaux[InGame.vaisseau].params[4]*160;i++){
					vcap.drawAgain(i*8+xBase, h2*ligne+decy+decy2);
				}
				
				ligne=2;
				Text.draw(Messages.getString(R.string.MenuS96),xBase, h2*ligne+decy,24,3);
				vcap.draw(xBase, h2*ligne+decy+decy2);
				
				// Stat 1 is scaled by 100 for the third gauge.
				for(int i=0;i<vaisseaux[InGame.vaisseau].params[1]*100;i++){
					vcap.drawAgain(i*8+xBase, h2*ligne+decy+decy2);
				}
			}
			else
			if(state==LEVELS){
				// Init la texture du circuit correspondant au numero choisi
				if(doitChargerCircuit)
				{ 
					if(circuit.texture!=-1)
						circuit.destroy();
					// In free play the track index is used directly, with no level-to-track
					// mapping.
					int id=TextureUtil.loadTexture(Tracks.trackTexture[Tracks.currentTrack]);
					circuit.texture=id;
				}
				
				circuit.draw(127,190);
				if(Tracks.currentTrack>0)
					sprites.drawSprite("left");
				// Same arrow rule as the career screen, but measured against the unlocked track
				// count.
				if(milli>500 || Tracks.currentTrack>=Tracks.nbTrackUnlocked-1)
				if(Tracks.currentTrack<Tracks.nbTracks-1)
					sprites.drawSprite("right");
				
				if(Tracks.currentTrack>=Tracks.nbTrackUnlocked)
					if(milli>500){
						sprites.drawSprite("lock");
					}
				
				String tStr="";
				
				int xBase=450;
					tStr+=""+(Tracks.currentTrack+1);
					
					Text.draw(tStr+".",48, 150,24,1);
					Text.draw(Tracks.trackNames[Tracks.currentTrack],120, 150,24,3);
					
					
					Text.draw(Messages.getString(R.string.MenuS104),xBase, 290,24,1);
					Text.draw(lScore,xBase, 330,24,3);
					
					// In free play the objective texts depend only on currentMode and carry no
					// per-level target.
					if(Tracks.currentMode==0){
						Text.draw(Messages.getString(R.string.MenuS105),xBase, 160,24,1);
						Text.draw(Messages.getString(R.string.MenuS106),xBase, 200,20,3);
						
						tStr="";
						
						tStr+=Messages.getString(R.string.MenuS107);
						
						Text.draw(tStr,xBase, 230,20,3);
					}
					else
					if(Tracks.currentMode==1){
						Text.draw(Messages.getString(R.string.MenuS108),xBase, 160,24,1);
						Text.draw(Messages.getString(R.string.MenuS109),xBase, 200,20,3);
						
						tStr="";
						
						tStr+=Messages.getString(R.string.MenuS110);
						
						Text.draw(tStr,xBase, 230,18,3);
					}
					else
					if(Tracks.currentMode==2){
						Text.draw(Messages.getString(R.string.MenuS114),xBase, 160,24,1);
						Text.draw(Messages.getString(R.string.MenuS115),xBase, 200,20,3);
						tStr="";
						
						tStr+=Messages.getString(R.string.MenuS118);
						
						Text.draw(tStr,xBase, 230,20,3);
					}
			}
		
	}


	/**
	 * Retourne l'id de l'etat
	 */
	@Override
	public int getState() {
		// Returns the shared static state, so every Menu instance reports the same value.
		return state;
	}


	/**
	 * Met à jour la progression et les meilleurs temps enregistrés
	 */
	public void updateBest(){
		// Stored career progress, 1 when nothing has been saved.
		nbUnlocked[0]=BrironixTools.getIntValue("prog1", 1);
		// The second count is derived from progress: (prog1+1)/3, capped at 5; e.g. prog1=1 gives
		// 0, 7 gives 2 and 14 gives 5.
		nbUnlocked[1]=Math.min((nbUnlocked[0]+1)/3, 5);
		// Keys combine levelMode and InGame.circuitId; 99 stands in when no time is stored.
		bestmin=BrironixTools.getIntValue("best"+levelMode+"min"+InGame.circuitId, 99);
		bestsec=BrironixTools.getIntValue("best"+levelMode+"sec"+InGame.circuitId, 99);
	}

	/**
	 * lance la construction de la surface de rendu
	 */
	@Override
	public void surfaceCreated() 
	{
		// Fonts are built only once; the Korean flag picks one font file for both text faces.
		if(!Text.initDone){
			Text.init(new Font(JumpyBall.COREAN?"NGEBS.ttf":"font0.ttf"),
					new Font(JumpyBall.COREAN?"NGEBS.ttf":"font.ttf"));
		}
		
		
		vcap=new Sprite(8,32,"vcap.png",true);
		
		fond=new Sprite(800,480,"fond.jpg");
		haut=new Sprite(800,116,"menu.png",true);
		
		sprites.put("fond", fond);
		sprites.put("top", haut);
		
		// The title animates through the sprite set; setState sets its state back to 1 on every
		// real state change.
		sprites.handleAnim(haut);
		
		// These named sprites are drawn later by key from drawFrame.
		sprites.create("bas", "byosaris.png",496,400,256,32,true,true);
		sprites.create("right", "right.png",370,202,64,64,true,true);
		sprites.create("left", "left.png",70,202,64,64,true,true);
		sprites.create("lock", "lock.png",203,210,96,96,true,true);
		
		lock=sprites.get("lock");
		bas=sprites.get("bas");

		haut.state=1;
		
		circuit=new Sprite(
				220,
				140,
				Tracks.trackTexture[Tracks.lvlTrack[0]],
				true);
		// Marking the texture -1 makes the first reload in drawFrame load without destroying
		// anything.
		circuit.texture=-1;
		doitChargerCircuit=true;
		
		cross[0]=new Sprite(10,40,"cross.png",true);
		cross[1]=new Sprite(11,48,"cross2.png",true);
		
		// Later crosses grow with their index, width i+10 and height 8i+40, e.g. 20x120 for i=10.
		for(i=2;i<nbCrosses;i++){
			cross[i]=new Sprite(i+10,i*8+40,cross[i%2].texture,true);
		}
		for(i=0;i<nbCrosses;i++){
			xCrosses[i]=(int) (Math.random()*700)-100;
			// Start heights lie in [-800,200), so some crosses are already visible on the first
			// frame.
			yCrosses[i]=(int) (Math.random()*1000)-800;
		}
		
		// Forcing MAIN first makes setState see a change for any other saved state, so the title
		// reset and the control-row preselection run.
		int s=state;
		state=MAIN;
		setState(s);
		
		// Ships are rebuilt on every surface creation; indices 0 to 4 match InGame.vaisseau.
		vaisseaux=new Vaisseau[nbVaisseaux];
		VaisseauFactory.loadShips();
		for(i=0;i<nbVaisseaux;i++)
			vaisseaux[i]=VaisseauFactory.makeShip(i);
	}


	/**
	 * -1 means nothing selected, 0 to 3 are the text rows and 6 is BACK.
	 */
	static int selectedButon=0;
	
	/**
	 * Sélectionne le bouton sous le point touché
	 * @param x
	 * @param y
	 * @param context
	 */
	public void doTouchDown(float x, float y,Context context){
		// Cleared first, so a touch outside both areas selects nothing.
		selectedButon=-1;
		// boutons du menu : une ligne de 80 pixels par bouton
		if(x<512 && y>134 && y<454)
			selectedButon=(int)((y-134.0)/80.0);
		if(x>512 && y>374 && y<454)
			selectedButon=6;
	}
	
	
	/**
	 * Rewrites the SETTINGS and SETTINGSSON labels to show the current toggles; drawFrame only
	 * draws the array, so this must run after each change.
	 */
	public void majSettingsTexts(){
		menus[SETTINGS][0]=Messages.getString(R.string.MenuS134);
		menus[SETTINGS][2]=Messages.getString(R.string.MenuS135);
		if(InGame.cockpitView)
			menus[SETTINGS][1]=Messages.getString(R.string.MenuS136);
		else
			menus[SETTINGS][1]=Messages.getString(R.string.MenuS137);
		
		if(BrironixTools.vibrate)
			menus[SETTINGSSON][2]=Messages.getString(R.string.MenuS142);
		else
			menus[SETTINGSSON][2]=Messages.getString(R.string.MenuS143);
		
		if(RokonMusic.musicOn){
			menus[SETTINGSSON][1]=Messages.getString(R.string.MenuS140);
		}
		else				
			menus[SETTINGSSON][1]=Messages.getString(R.string.MenuS141);
		if(RokonAudio.singleton.isMuted())
			menus[SETTINGSSON][0]=Messages.getString(R.string.MenuS138);
		else
			menus[SETTINGSSON][0]=Messages.getString(R.string.MenuS139);
		
		if(LOW_END_DEVICE)
			menus[SETTINGS][3]=Messages.getString(R.string.MenuS144);
		else
			menus[SETTINGS][3]=Messages.getString(R.string.MenuS145);
	}
	
	public void doTouchUp(float x, float y,Context context){
		// Keeps the latest context for the help dialog raised later in doAction.
		mContext=context;
		if(game==null)
			game=GLSurface.inGame;
		
		// On the track screen a touch left of 180 goes to the previous track, and 270 to 530
		// inside the 170 to 305 band goes to the next; anything else runs the selected row's
		// action.
		if(state==LEVELS){
			if(x<180 && y>170 && y<305 && Tracks.currentTrack>0){
				loadLevelInfo(Tracks.currentTrack-1);
			}
			else
			if(x>270 && x<530 && y>170 && y<305 && Tracks.currentTrack<Tracks.nbTracks-1){
				loadLevelInfo(Tracks.currentTrack+1);
			}
			else{
				doAction(context);
			}
		}
		else
		if((state==MAIN || state==CREDITS) && x>416 && y>352){
			// On MAIN or CREDITS a touch in the lower-right corner opens a web page and then exits
			// the app.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamestudio.example"));
            ((Activity)context).startActivity(i);
            BrironixTools.exit();
		}
		else 
		if(state==VAISSEAUX){
			// Same left/right bands as the track screen, stepping the ship index between 0 and 4.
			if(x<180 && y>170 && y<305 && InGame.vaisseau>0){
				InGame.vaisseau--;
			}
			else
			if(x>270 && x<530 && y>170 && y<305 && InGame.vaisseau<4){
				InGame.vaisseau++;
			}
			else{
				doAction(context);
			}
		}
		else
		if(state==CAREER){
			// Same bands on the career screen, stepping through levels with loadLevelInfo so the
			// score and preview follow.
			if(x<180 && y>170 && y<305 && Tracks.currentLvl>0){
				loadLevelInfo(Tracks.currentLvl-1);
			}
			else
			if(x>270 && x<530 && y>170 && y<305 && Tracks.currentLvl<Tracks.nbLvls-1){
				loadLevelInfo(Tracks.currentLvl+1);
			}
			else{
				doAction(context);
			}
		}
		else{
			doAction(context);
		}
	}
	/**
	 * Acts on selectedButon according to the current state; the BACK check runs after the state
	 * handling.
	 */
	public void doAction(Context context){
		if(state==SETTINGS){
			if(selectedButon==2){ 
				setState(SETTINGSCONTROL);
			}
			else if(selectedButon==0){
				setState(SETTINGSSON);
			}
			else if(selectedButon==1){
				InGame.cockpitView=!InGame.cockpitView;
				// Each toggle is written to preferences at once under its own key.
				BrironixTools.setValue("cockpitView", InGame.cockpitView);
			}
			else if(selectedButon==3){
				// Flips the inherited low-end flag and saves it under "lowEnd".
				if(LOW_END_DEVICE)
					LOW_END_DEVICE=false;
				else
					LOW_END_DEVICE=true;
				BrironixTools.setValue("lowEnd", LOW_END_DEVICE);
			}
			majSettingsTexts();
		}
		else if(state==SETTINGSSON){
			if(selectedButon==2){
				BrironixTools.vibrate=!BrironixTools.vibrate;
				BrironixTools.setValue("vibrate", BrironixTools.vibrate);
			}
			else if(selectedButon==0){
				if(RokonAudio.singleton.isMuted())
					RokonAudio.singleton.unmute();
				else
					RokonAudio.singleton.mute();
				
				// The saved value is the new unmuted state, read back after the toggle.
				BrironixTools.setValue("soundOn", !RokonAudio.singleton.isMuted());
			}
			else if(selectedButon==1){
				if(RokonMusic.musicOn){
					RokonMusic.musicOn=false;
					RokonMusic.stop();
				}
				else{
					RokonMusic.musicOn=true;
					// Switching music on restarts the menu track in a loop.
					RokonMusic.play("menu.MP3",true);
				}
				BrironixTools.setValue("musicOn", RokonMusic.musicOn);
			}
			majSettingsTexts();
		}
		else if(state==MAIN){
			if(selectedButon==3){
				setState(CREDITS);
				// With the essai flag set, a dialog also appears; its positive button opens
				// JumpyBall.fullURL and exits.
				if(JumpyBall.essai){
					final Activity context1=(Activity) context; 
					new AlertDialog.Builder(context)
					.setMessage(Messages.getString(R.string.MenuS153)+Messages.getString(R.string.MenuS154))
					.setNegativeButton(Messages.getString(R.string.MenuS155),null)
					.setPositiveButton(Messages.getString(R.string.MenuS156), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent("android.intent.action.VIEW", Uri.parse(JumpyBall.fullURL));
				            context1.startActivity(i);
				            BrironixTools.exit();				            
						}
					})
					
					.show();
				}
			}
			else if(selectedButon==2){
				
				setState(SETTINGS);
			}
			else if(selectedButon==1){
				// Mode 1 is the free-race path: RACETYPE, then VAISSEAUX, then LEVELS. With the
				// essai flag set only a dialog is shown and the state stays MAIN.
				Tracks.mode=1;
				if(JumpyBall.essai){
					new AlertDialog.Builder(context)
					
					.setMessage(Messages.getString(R.string.MenuS158))
					.setPositiveButton(Messages.getString(R.string.MenuS159), null)
					
					.show();
				}
				else
					setState(RACETYPE);
			}
			else if(selectedButon==0){
				Tracks.mode=0;
				
				// Career opens on the highest unlocked level, capped at the last one; e.g.
				// nbUnlocked 3 and nbLvls 10 give index 2.
				Tracks.currentLvl=Math.min(Tracks.nbUnlocked-1, Tracks.nbLvls-1);
				loadLevelInfo(Tracks.currentLvl);
				setState(CAREER);
			}
		}
		else if(state==RACETYPE){
			// Rows 0 to 2 pick the race mode; any other selection is ignored.
			if(selectedButon>=0 && selectedButon<3){
				Tracks.currentMode=selectedButon;
				setState(VAISSEAUX);
			}
		}
		else if(state==CREDITS){
			setState(MAIN);
		}
		else if(state==VAISSEAUX){
			if(selectedButon==3){
				// A locked ship only raises a dialog.
				if(InGame.vaisseau>=Tracks.nbShipUnlocked){
					new AlertDialog.Builder(context)
					
					.setMessage(Messages.getString(R.string.MenuS160))
					.setPositiveButton(Messages.getString(R.string.MenuS161), null)
					
					.show();
				}
				else{
					if(Tracks.mode==1){
						loadLevelInfo(Tracks.currentTrack);
						setState(LEVELS);
					}
					else
					if(Tracks.mode==0){
						// In career the chosen level supplies mode, track, base ship and speed
						// before the game starts directly, skipping the track screen.
						Tracks.currentMode=Tracks.lvlType[Tracks.currentLvl];
						Tracks.currentTrack=Tracks.lvlTrack[Tracks.currentLvl];
						Tracks.currentBaseship=Tracks.lvlBaseship[Tracks.currentLvl];
						Tracks.currentLvlSpeed=Tracks.lvlSpeed[Tracks.currentLvl];
						
						// The game's circuit id comes from the track's environment table, not from
						// the track index.
						InGame.circuitId=Tracks.trackEnv[Tracks.lvlTrack[Tracks.currentLvl]];
						launchGame(Tracks.currentMode);
					}
				}
			}
		}
		else if(state==CAREER){
			if(selectedButon==3){
				if(Tracks.currentLvl>=Tracks.nbUnlocked){
					new AlertDialog.Builder(context)
					
					.setMessage(Messages.getString(R.string.MenuS162))
					.setPositiveButton(Messages.getString(R.string.MenuS163), null)
					
					.show();
				}
				else{
					// Entering the ship screen from career preselects the level's base ship.
					InGame.vaisseau=Tracks.lvlBaseship[Tracks.currentLvl];
					setState(VAISSEAUX);
				}
			}
		}
		else if(state==LEVELS){
			if(selectedButon==3){
				if(Tracks.currentTrack>=Tracks.nbTrackUnlocked){
					new AlertDialog.Builder(context)
					
					.setMessage(Messages.getString(R.string.MenuS164))
					.setPositiveButton(Messages.getString(R.string.MenuS165), null)
					
					.show();
				}
				else{
					// Free races use the chosen ship and a fixed speed factor of 1.05.
					Tracks.currentBaseship=InGame.vaisseau;
					Tracks.currentLvlSpeed=1.05;
					
					InGame.circuitId=Tracks.trackEnv[Tracks.currentTrack];
					launchGame(Tracks.currentMode);
				}
			}
		}
		else if(state==SETTINGSCONTROL){
			// Rows map to control modes 0, -1, 1 and 2; setState's SETTINGSCONTROL branch applies
			// the reverse mapping, so both must change together.
			if(selectedButon>=0 && selectedButon<4){
				if(selectedButon==0)
					InGame.controlMode=0;
				else if(selectedButon==1)
					InGame.controlMode=-1;
				else if(selectedButon==2)
					InGame.controlMode=1;
				else if(selectedButon==3){
										new AlertDialog.Builder(mContext)

										.setMessage(
												Messages.getString(R.string.MenuS166)
														+ Messages.getString(R.string.MenuS167)
														+ Messages.getString(R.string.MenuS168)
														+ Messages.getString(R.string.MenuS169)
														)
										.setTitle(Messages.getString(R.string.MenuS170))
										.setPositiveButton(Messages.getString(R.string.MenuS171),null)

										.show();
								InGame.controlMode=2;
				}
				
				
				// Saved under "controlMode2", then the menu returns to SETTINGS.
				BrironixTools.setValue("controlMode2", InGame.controlMode);
				
				setState(SETTINGS);
			}
		}
		
		// bouton BACK
		if(selectedButon==6)
			doBack();
	}
	
	/**
	 * Gère les touches du clavier dans le menu
	 */
	public boolean doKeyDown(int keyCode, KeyEvent msg,Context context){
		// Becomes true when the key is handled, telling the caller it was consumed.
		boolean returnValue=false;
		
		if(keyCode == KeyEvent.KEYCODE_MENU){
			// The menu key asks for confirmation before exiting after a 1000 delay.
			new AlertDialog.Builder(context)
			 
		    .setMessage(
		    		Messages.getString(R.string.GLSurfaceViewS0))
		    .setNegativeButton(Messages.getString(R.string.GLSurfaceViewS1),null)
		    .setPositiveButton(Messages.getString(R.string.GLSurfaceViewS2), new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialogInterface, int i) {
		        	BrironixTools.exit(1000);
		        }
		    })
		    .show();
			
			returnValue=true;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK
				||keyCode == KeyEvent.KEYCODE_CAMERA
				||keyCode == KeyEvent.KEYCODE_1){
			doBack();
			returnValue=true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_UP
				||keyCode == KeyEvent.KEYCODE_J){
			// Up scans rows (i+4)%4 for i from -1 and keeps the last non-empty one, the nearest
			// row above; e.g. on MAIN, row 2 moves to 1, row 0 wraps to 3, and no selection gives
			// 3.
			int iStart=selectedButon==-1?4:selectedButon;
			for(int i=-1;i<iStart;i++){
				int dep=(i+4)%4;
				if(state<menus.length && dep<menus[state].length && menus[state][dep]!=null && !menus[state][dep].equals(""))
					selectedButon=dep;
			}
			
			returnValue=true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				||keyCode == KeyEvent.KEYCODE_L){
			// Down scans from 4 downward and keeps the last non-empty row, the nearest below; e.g.
			// row 1 moves to 2, row 3 wraps to 0, and no selection or BACK gives 0.
			int iStart=selectedButon==6?-1:selectedButon;
			for(int i=4;i>iStart;i--){
				int dep=(i+4)%4;
				if(state<menus.length && dep<menus[state].length && menus[state][dep]!=null && !menus[state][dep].equals(""))
					selectedButon=dep;
			}
			
			returnValue=true;
		}
		else if(keyCode == KeyEvent.KEYCODE_SPACE
				||keyCode == KeyEvent.KEYCODE_ENTER
				||keyCode == KeyEvent.KEYCODE_3
				||keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			// On arrow screens confirm always means row 3, the screen's confirm label.
			if(state==LEVELS || state==VAISSEAUX || state==CAREER)
				selectedButon=3;
			doAction(context);
			returnValue=true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				||keyCode == KeyEvent.KEYCODE_A
				||keyCode == KeyEvent.KEYCODE_Q
				||keyCode == KeyEvent.KEYCODE_I){
			// Left and right step the track, ship or level within their bounds, with the same
			// limits as touch.
			if(state==LEVELS && Tracks.currentTrack>0)
				loadLevelInfo(Tracks.currentTrack-1);
			else if(state==VAISSEAUX && InGame.vaisseau>0)
				InGame.vaisseau--;
			else if(state==CAREER && Tracks.currentLvl>0)
				loadLevelInfo(Tracks.currentLvl-1);
			
			returnValue=true;
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				||keyCode == KeyEvent.KEYCODE_P
				||keyCode == KeyEvent.KEYCODE_Z
				||keyCode == KeyEvent.KEYCODE_W
				||keyCode == KeyEvent.KEYCODE_K){
			if(state==LEVELS && Tracks.currentTrack<Tracks.nbTracks-1)
				loadLevelInfo(Tracks.currentTrack+1);
			else if(state==VAISSEAUX && InGame.vaisseau<4)
				InGame.vaisseau++;
			else if(state==CAREER && Tracks.currentLvl<Tracks.nbLvls-1)
				loadLevelInfo(Tracks.currentLvl+1);
			
			returnValue=true;
		}
		return returnValue;
	}
	
		
	/**
	 * lance le jeu avec le mode choisi
	 * @param mode
	 */
	public static void launchGame(int mode)
	{
		// Static, so it needs no Menu instance: it stops the music, sets the game's state and
		// mode, then switches the surface to the game.
		RokonMusic.stop();
		InGame.state=4;
		InGame.mode=mode;
		GLSurface.state=GLSurface.GAME;
	}

	/**
	 * Change l'Etat actuel
	 * @param s
	 */
	public void setState(int s){
		// Selection is cleared and the setting labels refreshed even when s equals the current
		// state.
		selectedButon=-1;
		if(s==SETTINGS || s==SETTINGSSON)
			majSettingsTexts();
		if(s!=state){
			// The title state is set back to 1 only on a real change.
			haut.state=1;
			state=s;
			if(state==SETTINGSCONTROL){
				// Preselects the row for the current control mode; any value other than 0, -1 or 1
				// maps to row 3.
				if(InGame.controlMode==0)
					selectedButon=0;
				else if(InGame.controlMode==-1)
					selectedButon=1;
				else if(InGame.controlMode==1)
					selectedButon=2;
				else
					selectedButon=3;
					
			}
		}
	}
	
	/**
	 * Place le modèle du vaisseau dans le menu
	 */
	@Override
	public void setMatrix3D(){
		super.setMatrix3D();
		// glTranslatex takes 16.16 fixed-point values, so 65536 is one unit.
		GLES10.glTranslatex( 0, -163840,-131072);
		GLES10.glRotatef(-170f, 1.0f, 0.0f, 0.0f);
		GLES10.glTranslatex( -101580, -111411, 72089);
	}
	public void setMatrixMenu(){
		super.setMatrix3D();
		// Fixed base angles are offset by InGame's adjustable values, which the PC build also
		// reports.
		GLES10.glRotatef(InGame.anglePCX-50f, 1.0f, 0.0f, 0.0f);
		GLES10.glRotatef(InGame.anglePCY-169f, 0f, 1.0f, 0.0f);
		GLES10.glRotatef(InGame.anglePCZ-128f, 0.0f, 0.0f, 1.0f);
	GLES10.glTranslatef(InGame.movePCX,InGame.movePCY,.8f+InGame.movePCZ);
	
	// On PC the resulting angles and offsets are written to debug strings.
	if(JumpyBall.PC)
		JumpyBall.sysout1=" : "+(InGame.anglePCX-50f)+" : "+(InGame.anglePCY-169f)+" : "+(InGame.anglePCZ-128f);
	if(JumpyBall.PC)
		JumpyBall.sysout3=" : "+(InGame.movePCX)+" : "+(InGame.movePCY)+" : "+(.8f+InGame.movePCZ);
	// The 0.01 scale makes the crosses' pixel-sized coordinates fit the 3D view.
	GLES10.glScalef(+.01f, +.01f, +.01f);
	}
	
	/**
	 * Revient au menu précédent, ou quitte depuis le menu principal
	 */	
	public void doBack(){
		// Back from MAIN exits the app; other screens retrace the forward path, e.g. LEVELS to
		// VAISSEAUX, and VAISSEAUX to MAIN or CAREER depending on Tracks.mode.
		if(state==MAIN){
			BrironixTools.exit(1000);
		}
		else if(state==LEVELS)
			setState(VAISSEAUX);
		else if(state==VAISSEAUX){
			// When Tracks.mode is neither 0 nor 1 the state stays unchanged.
			if(Tracks.mode==1)
				setState(MAIN);
			else if(Tracks.mode==0)
				setState(CAREER);
		}
		else if(state==RACETYPE)
			setState(MAIN);
		else if(state==SETTINGSSON)
			setState(SETTINGS);
		else if(state==SETTINGSCONTROL)
			setState(SETTINGS);
		else
			setState(MAIN);
	}
	
	public void load(){
		// Stopping first makes the menu track start from the beginning.
		RokonMusic.stop();
		RokonMusic.play("menu.MP3",true);
		// The game's engine sound, if present, is stopped when the menu loads.
		if(InGame.eng!=null)
			InGame.eng.stop();
	}
	
	public void loadLevelInfo(int number){
		String txtTime="best";
		int lev=0;
		// In career, number is a level index and the track and mode come from that level; in free
		// play it is the track index and currentMode is kept.
		if(Tracks.mode==0){
			Tracks.currentLvl=number;
			Tracks.currentMode=Tracks.lvlType[Tracks.currentLvl];
			lev=Tracks.lvlTrack[Tracks.currentLvl];
		}
		else{
			Tracks.currentTrack=number;
			lev=Tracks.currentTrack;
		} 
			
		
		doitChargerCircuit=true;
		// The score key is "best"+track+"m"+mode; e.g. track 3 in mode 1 gives "best3m1".
		txtTime+=lev;
		txtTime+="m";
		txtTime+=Tracks.currentMode;
		
		int score=BrironixTools.getIntValue(txtTime,-1);
		lScore="";
		// -1 means no stored record, so placeholder text is shown.
		if(score==-1)
			lScore+=Messages.getString(R.string.MenuS181);
		else{
			// Mode 2 shows the raw number; the other modes show mm:ss, e.g. 75 gives "01:15" and
			// 605 gives "10:05".
			if(Tracks.currentMode==2)
				lScore+=score;
			else{
				if(score/60<10)
					lScore+="0";
				lScore+=""+(score/60);
				lScore+=":";
				if(score%60<10)
					lScore+="0";
				lScore+=score%60;
			}
		}
	}
}
