/*
 * Renders the opening logo and then hands frames on through a state machine in drawFrame. In state
 * 2 it draws the logo once; in state 1 it loads text, menu and game surfaces. In state 3 it keeps
 * showing the logo until its time runs out or the global state changes. In state 0 it passes each
 * frame to the menu or the game.
 */
package com.elvelix.turbei.sineegrnghjofly;

import android.content.Context;

import com.elvelix.turbei.sineegrnghjofly.glsurface.GLSurface;
import com.elvelix.turbei.sineegrnghjofly.models.VaisseauFactory;

import net.brironix.tools.Brironix2D3D;
import net.brironix.tools.text.Text;

public class SplashScreen extends Brironix2D3D{
	/**
	 * Static and shared; starts at 2, and surfaceCreated sets it back to 2.
	 */
	static int state=2;
	private Sprite screen;
	int textures[];
	long iniTime=0;
	GLSurface GLSV;
    private Context mContext;
    
    public SplashScreen(boolean translucent, Context context, GLSurface GLSV){
    	super();
    	mContext=context;
    	this.GLSV=GLSV;
    }
	
	public void drawFrame() {
            if(state==2){
            	initGL();
                setMatrix2D();
                screen.draw(0,0);
                state=1;
            }
            else if(state==1){
                // Loading runs on the frame after the logo has been drawn, so the logo stays on
                // screen while it loads.
                state=3;
                Text.reInit();
                GLSurface.menu.surfaceCreated();
                GLSurface.inGame.surfaceCreated();
            }
            else if(state==3){
                long time=System.currentTimeMillis();
                initGL();
                setMatrix2D();
                screen.draw(0,0);
                // With iniTime 1000, the handover happens once time passes 4750. PC without COREAN
                // skips the wait, and so does a state already moved away from SPLASH_SCREEN.
                if(time>iniTime+3750 || (!JumpyBall.COREAN && JumpyBall.PC) || GLSurface.state!=GLSurface.SPLASH_SCREEN){
                    state=0;
                    if(!JumpyBall.PC && GLSurface.state==GLSurface.GAME)
                    	GLSurface.inGame.reLoadTrack();
                    // Only a state still at SPLASH_SCREEN becomes MENU; a state already at GAME
                    // keeps it and reloads the track instead.
                    if(GLSurface.state==GLSurface.SPLASH_SCREEN) //Loading
                    	GLSurface.state=GLSurface.MENU;
                	if(GLSurface.state==GLSurface.MENU || JumpyBall.PC)
                		GLSurface.menu.load(); 
                }
            }else{
               if(GLSurface.state==GLSurface.MENU)
                   GLSurface.menu.drawFrame();
               else if(GLSurface.state==GLSurface.GAME)
                   GLSurface.inGame.drawFrame();
			}
	}
	
	
	 public int getState(){
		 return state;
	 }
	
	public void surfaceCreated(){
		super.surfaceCreated(mContext);
        VaisseauFactory.heyItsOkayImAlreadyInitializedYeahYeahJustDoNothingItWillBeOkay=false;
		state=2;
        // COREAN picks which logo image is loaded.
        screen =new Sprite(800,800,(JumpyBall.COREAN?"logo320480_1.jpg":"logo320480.jpg"));
		iniTime=System.currentTimeMillis(); 
	}

}
