/*
 * Serves as the app's main activity. It opens a fullscreen window and builds a GL surface sized to
 * the display. It installs a SplashScreen as the surface's renderer and stores new InGame and Menu
 * objects in static fields on GLSurface, where the splash later finds them. Key presses are passed
 * to the surface, and touches are left unhandled. Pause stops the music and the engine and
 * unregisters the accelerometer, and resume registers it again. The static instance is what
 * Messages reads when it loads, so Messages only works after onCreate has run.
 */
package com.elvelix.turbei.sineegrnghjofly;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.elvelix.turbei.sineegrnghjofly.glsurface.GLSurface;

import ft.pe.v.a;

import mm.j.nulc.p.mhns;

import net.brironix.tools.BrironixTools;
import net.brironix.tools.audio.RokonMusic;

public class JumpyBall extends Activity {
	/**
	 * Activity - Main of program
	 */
	private GLSurface mGLSurfaceView;
	private SensorManager mSensorManager;
	private Sensor mSensor;
    /**
     * Set in onCreate. Messages copies this value once when its class initializes, so any Messages
     * call made before onCreate keeps a null activity for the rest of the process.
     */
    public static Activity instance;
	public static final boolean LANDSCAPE=true;
    public static final int resX=800,resY=480;
    public static String sysout1="",sysout3="";
    public static float sysout2,sysout4;
	public static boolean PC=false,KEYONLY=false,COREAN=false,chinese=false;
    public static boolean essai=false;
	public static boolean blackberry=false;
	public static String fullURL="market://search?q=pname:net.brironix.turbofly";
	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        a.d(this);
        mhns.qq();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        instance=this;
        if(LANDSCAPE) setFullscreen();
        else setNoTitle();
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores the display rotation at launch in a static field on GLSurface.
        GLSurface.defOrientation=getWindowManager().getDefaultDisplay().getRotation();
        
        BrironixTools.init(this);
        
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        
        mGLSurfaceView = new GLSurface(this,dm.widthPixels,dm.heightPixels);
        // SplashScreen moves the state from loading to the menu once its delay ends.
        GLSurface.state=GLSurface.SPLASH_SCREEN;
        mGLSurfaceView.setRenderer(new SplashScreen(false,getBaseContext(),mGLSurfaceView));
        // Made before the view is shown; SplashScreen.drawFrame later calls surfaceCreated and
        // drawFrame on these through GLSurface's static fields.
        GLSurface.inGame=new InGame(false,getBaseContext());
        GLSurface.menu=new Menu(false,getBaseContext());
       
        setContentView(mGLSurfaceView);
        
        mhns.qq();
	}
	
	/**
	 * Also called directly from finish and onDestroy, so it can run more than once; the null check
	 * skips the engine if no game was ever started.
	 */
	protected void onPause() {
		RokonMusic.onPause();
		if(InGame.eng!=null)
        	InGame.eng.stop();
        super.onPause();
        mSensorManager.unregisterListener(mGLSurfaceView);
        mGLSurfaceView.onPause();
    }
    
	public void setFullscreen(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	public void setNoTitle(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
    
    protected void onResume() {
        super.onResume();
        // The accelerometer is looked up again on each resume.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGLSurfaceView.onResume();
        // GLSurface is itself the sensor listener, and onPause removes it with unregisterListener.
        mSensorManager.registerListener(mGLSurfaceView, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	return mGLSurfaceView.onKeyDown(keyCode,msg);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	return mGLSurfaceView.onKeyUp(keyCode,msg);
    }
    public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves touch events unhandled at the activity level.
    return false;        
    }
    /**
     * Runs the pause steps and puts the shared static state back to SPLASH_SCREEN before the
     * activity closes.
     */
    public void finish(){
    	onPause();
    	GLSurface.state=GLSurface.SPLASH_SCREEN;
    	super.finish();
    }
    
   @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.w(getClass().getName(), "SIS called");
	}
   
   @Override
   protected void onDestroy() { 
	 onPause();
	 super.onDestroy();
   }
}
