/*
 * Runs a touch-driven 2D OpenGL ES letter game inside an activity. A touch on empty space creates
 * a LetterSprite at the finger and plays a sound chosen at random (avoiding the last five picks)
 * or in sequence, while a touch on a live, unlaunched sprite launches it. The inner renderer loads
 * language-dependent textures, draws a corner hint until the first touch, then updates and draws
 * the sprites and drops finished ones. A loading dialog stays up until textures and sounds are
 * both loaded, and whichever loader finishes second dismisses it. The shapes list and loading
 * flags are shared between the GL and UI threads under a lock on the activity.
 */
package com.rennenia.funnyletters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.applib.activity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GameActivity class which is managing all the actions in the game.
 * It's a implementation of a 2d game. 
 */
public class GameActivity extends BaseActivity implements OnTouchListener,
		OnDismissListener {
	Typeface smallFont,largeFont;
	/**
	 * Set by the first touch of any kind; while false, onDrawFrame keeps drawing the corner hint
	 * image.
	 */
	boolean firstTouch=false;
	/**
	 * Ring buffer of the last five random picks; -1 matches no index, so nothing is excluded at
	 * the start of a game.
	 */
	int[] recentNumbers={-1,-1,-1,-1,-1};
	/**
	 * Next slot of recentNumbers to overwrite; it wraps from 4 back to 0.
	 */
	int recentIndex=0;
	boolean useStorage=true;
	boolean leavingToMain=false;
	
	
	/**
	 * Assigned in readLaunchesLeft, which onResume calls before the renderer exists, so
	 * loadTextures can read "lang" from it.
	 */
	SharedPreferences settingsPrefs;
	/**
	 * Next index handed out when "numbers_random" is off; it wraps to 0 at
	 * soundPlayer.effectCount.
	 */
	private int sequentialIndex;
	
	/**
	 * Called on the GL thread; the GL context and buffers it builds live only as long as the
	 * current surface.
	 */
	public class GameRenderer implements Renderer {
		GL10 gl;
		long lastTimeMillis;
		float deltaTime;
		float squareWidth;
		FloatBuffer vertexBuffer;
		ShortBuffer indexBuffer;
		Context context;
		public int[] textureIds;
		float elapsedTime = 0;
		private float cycleTimer=0f;
		int cycleCount = 0;
		float viewWidth;
		boolean loadCancelled=false;
		public GameRenderer(Context context) {
			this.context=context;
		}
		public GL10 getGl(){
			return gl;
		}
		/**
		 * Runs on the GL thread from onSurfaceChanged and can be stopped between textures by
		 * cancelLoading from the UI thread.
		 */
		public void loadTextures(final GL10 gl) {
			loadCancelled=false;
			texturesLoaded=false;
			
			AssetManager assManager=context.getAssets();
			String[] pathArray;
			try {
				ArrayList<String> list=new ArrayList<String>();
				// Every language uses the "normal" folder, and "pl" or "es" also add their own
				// extra folder; textureIds follow this list order.
				if(settingsPrefs.getString("lang", "en").equalsIgnoreCase("pl")){
					pathArray=assManager.list("normal");
					// Every entry of "normal" is taken except the last one the listing returns.
					for(int i=0;i<pathArray.length-1;i++){
						list.add("normal/"+pathArray[i]);
					}
					pathArray=assManager.list("pl_extra");
					for(int i=0;i<pathArray.length;i++){
						list.add("pl_extra/"+pathArray[i]);
					}
				}else if(settingsPrefs.getString("lang", "en").equalsIgnoreCase("es")){
					pathArray=assManager.list("normal");
					for(int i=0;i<pathArray.length-1;i++){
						list.add("normal/"+pathArray[i]);
					}
					pathArray=assManager.list("es_extra");
					for(int i=0;i<pathArray.length;i++){
						list.add("es_extra/"+pathArray[i]);
					}
				}else{
					pathArray=assManager.list("normal");
					for(int i=0;i<pathArray.length-1;i++){
						list.add("normal/"+pathArray[i]);
					}	
				}
				textureIds=new int[list.size()];
				// One texture name is generated per listed path before any bitmap is decoded, so a
				// cancelled load leaves the later names without images.
				gl.glGenTextures(list.size(),textureIds, 0);
				for(int i=0;i<list.size();i++){
					if(loadCancelled){
						break;
					}
					InputStream stream=assManager.open(list.get(i));
					Bitmap bitmap=BitmapFactory.decodeStream(stream);
					stream.close();
					gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
					gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					int level = 0;
					// upload every mipmap level, halving the bitmap each time
					while(true) {
						// Each level is half the size of the one before, down to 1x1; a side that
						// reaches 1 first stays 1. Example: 256x128 uploads 256x128, 128x64 and so on
						// to 2x1, then 1x1.
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
						width /= 2;
						height /= 2;
						
						if(width <= 0 && height <= 0) break;
						width = Math.max(width, 1);
						height = Math.max(height, 1);
						
						// Each smaller level is made by drawing the whole previous bitmap scaled
						// into the new size, and the previous bitmap is recycled once copied.
						Bitmap newBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
						Canvas canvas = new Canvas(newBitmap);
						canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), null);
						bitmap.recycle();
						bitmap = newBitmap;
						
						level++;
					}

					// Unbinds so later texture calls cannot change this texture by accident.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
					bitmap.recycle();
				}
				
				// The hint image is loaded into its own texture, outside textureIds, with the same
				// mipmap chain.
				backgroundTexture=new int[1];
				gl.glGenTextures(1, backgroundTexture, 0);
				Bitmap bitmap;
				InputStream stream=assManager.open("normal/zxtap.png");
				bitmap=BitmapFactory.decodeStream(stream);
				stream.close();
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture[0]);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int level = 0;
				while(true) {
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
					width /= 2;
					height /= 2;
					
					if(width <= 0 && height <= 0) break;
					width = Math.max(width, 1);
					height = Math.max(height, 1);
					
					Bitmap newBitmap = Bitmap.createBitmap(width, height, bitmap.getConfig());
					Canvas canvas = new Canvas(newBitmap);
					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), null);
					bitmap.recycle();
					bitmap = newBitmap;
					
					level++;
				}

				gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
				bitmap.recycle();
				
				
			} catch (IOException e) {
				Log.d("Error opening ASSETS", "ERROR="+e.toString());
			}
			
			// Runs even after a cancel or an IOException, so the loading handshake still finishes;
			// if sounds are already done, this side dismisses the dialog, otherwise it sets
			// texturesLoaded for the sound thread to see.
			runOnUiThread(new Runnable(){
				public void run(){
					synchronized(GameActivity.this){
						if(soundLoaded){
							if(loadingDialog.isShowing()){
								loadingDialog.dismiss();
								// The game clock restarts when play becomes visible, so loading
								// time is not counted.
								elapsedTime=0;
							}
						}else{
							texturesLoaded=true;
						}
					}
				}
			});
		}
		public void cancelLoading(){
			loadCancelled=true;
		}
		public void onDrawFrame(final GL10 gl) {
			// Frame time in seconds from the wall clock; lastTimeMillis is first set in
			// onSurfaceCreated, so the first frame's delta is only the gap since then.
			deltaTime = (System.currentTimeMillis() - lastTimeMillis) / 1000.0f;
			lastTimeMillis = System.currentTimeMillis();
			// cycleCount counts frames within a window of about one second: frames add to
			// cycleTimer until it passes 1, and the next frame resets both, so at 60 frames per
			// second the count reaches about 61.
			if(cycleTimer<=1){
				cycleTimer+=deltaTime;
				cycleCount++;
			}else{
				cycleTimer=0;cycleCount=0;
			}
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			elapsedTime+=deltaTime;
			if(!firstTouch){
				gl.glBindTexture(GL10.GL_TEXTURE_2D, backgroundTexture[0]);
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				gl.glLoadIdentity();
				// The model view is moved to the right edge of the view, and the quad lies to the
				// left of its origin, so the hint sits in the bottom-right corner.
				gl.glTranslatef(glView.getWidth(), 0, 0);
				vertexBuffer.position(0);
				// Stride 16 bytes is four floats per vertex; positions start at float 0 and
				// texture coordinates at float 2 of the same buffer.
				gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, vertexBuffer);
				vertexBuffer.position(2);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, vertexBuffer);
				// Six indices draw the quad as two triangles.
				gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
				gl.glDisable(GL10.GL_BLEND);
			}	
			
			// Holds the activity lock so onTouch cannot add or launch sprites while this frame
			// removes, updates or draws them.
			synchronized(GameActivity.this){
				
				if(shapes!=null){
					shapeCount=shapes.size();
					// Walks backward so that removing an element does not shift the ones still to
					// be checked.
					for(int i=shapeCount;i>0;i--){
						if(shapes.get(i-1).isFinished()){
							shapes.remove(i-1);
						}
					}
					shapeCount=shapes.size();
					for(int i=0;i<shapeCount;i++){
						shapes.get(i).update(deltaTime);
						
						shapes.get(i).draw(gl);
					}
					
				}
			}
		}
		int shapeCount;
		public void onSurfaceChanged(final GL10 gl, int width, int height) {
			Log.d("GLSurfaceViewTest", "surface changed: " + width + "x" + height);
			// True on the first surface change after a start or a pause; it starts the
			// sound-loading thread once per resume.
			if(firstSurface){
				runOnUiThread(new Runnable(){

					public void run() {
						new Thread(new Runnable(){
							public void run(){

								// With sound off, nothing is loaded and sound simply counts as
								// done.
								if(!soundLoaded){
									Log.d("SOUND INFO","loading sounds");
									if(soundOn){
										soundPlayer.loadSounds(gameMode);
									}else{
										soundLoaded=true;
									}
								}else{
									Log.d("SOUND INFO","sound already loaded");
								}
								
								// Mirror of the end of loadTextures: if textures finished first,
								// this thread dismisses the dialog, otherwise it marks sound as
								// done for loadTextures to see.
								synchronized(GameActivity.this){
									if(texturesLoaded){
										if(loadingDialog.isShowing()){
											loadingDialog.dismiss();
											elapsedTime=0;
										}									
									}else{
										soundLoaded=true;
									}
								}
							}									
						}).start();
					}
				});
				firstSurface=false;
			}
			

			try{
				// Textures are reloaded on every surface change, replacing textureIds and
				// backgroundTexture.
				loadTextures(gl);

				gl.glViewport(0, 0, glView.getWidth(), glView.getHeight());
				gl.glClearColor(1f, 1f, 1f, 1f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				// The orthographic projection uses pixel units with the origin at the bottom-left,
				// which is why onTouch flips touch Y with glView.getHeight().
				gl.glOrthof(0, glView.getWidth(), 0, glView.getHeight(), 1, -1);

				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glViewport(0, 0, glView.getWidth(), glView.getHeight());
				gl.glMatrixMode(GL10.GL_PROJECTION);
				gl.glLoadIdentity();
				gl.glOrthof(0f, glView.getWidth(), 0f, glView.getHeight(), 1.0f, -1.0f);
				gl.glMatrixMode(GL10.GL_MODELVIEW);

				Log.d("GLSurfaceViewTest", "surface changed: " + width + "x" + height);
			} catch(Exception e){
				e.printStackTrace();
			}
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			this.gl=gl;
			// squareWidth becomes the shorter side of the view; the hint quad is half that size on
			// each side.
			squareWidth=glView.getHeight();
			viewWidth=glView.getWidth();
			if(squareWidth>viewWidth){
				squareWidth=viewWidth;
			}
			Log.d("SIZE", ""+squareWidth);
			
			
			// Four vertices of four floats at four bytes each; native byte order is needed for
			// buffers passed to GL.
			ByteBuffer bigBuffer = ByteBuffer.allocateDirect(4 * 4 * 4);
			bigBuffer.order(ByteOrder.nativeOrder());
			vertexBuffer = bigBuffer.asFloatBuffer();
			// interleaved x, y, u, v for a quad left of the origin (drawn at the right edge)
			vertexBuffer.put(
			new float[] {
					
					-squareWidth/2, 0f, 
					0f, 1f, 
					
					
					0f, 0f, 
					1f, 1f, 
					
					
					
					0f, squareWidth/2, 
					1f, 0f, 
					
					-squareWidth/2, squareWidth/2, 
					0f, 0f,
					
			});
			// flip sets the limit to the written data and the position back to 0 before GL reads
			// the buffer.
			vertexBuffer.flip();

			// Six short indices at two bytes each.
			bigBuffer = ByteBuffer.allocateDirect(6 * 2);
			bigBuffer.order(ByteOrder.nativeOrder());
			indexBuffer = bigBuffer.asShortBuffer();
			indexBuffer.put(new short[] { 0, 1, 2, 2, 3, 0 });
			indexBuffer.flip();

			Log.d("GLSurfaceViewTest", "surface created");
			lastTimeMillis = System.currentTimeMillis();
			
			gl.glViewport(0, 0, glView.getWidth(), glView.getHeight());
			gl.glClearColor(1f, 1f, 1f, 1f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(0, glView.getWidth(), 0, glView.getHeight(), 1, -1);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

			gl.glMatrixMode(GL10.GL_MODELVIEW);
			
			
			// Touches reach onTouch only from here on, so the gl stored above already exists when
			// a LetterSprite is built with renderer.getGl().
			glView.setOnTouchListener(GameActivity.this);
		}	
	}
	/**
	 * Any value other than 1 makes onTouch choose a new sound and shape index for each new sprite;
	 * gameMode is also passed to loadSounds and playSound.
	 */
	int gameMode=2;
	
	
	
	/**
	 * loadingDialog is rebuilt in each onStart; secondaryDialog is only dismissed in onStop.
	 */
	Dialog loadingDialog,secondaryDialog,quitDialog;
	String[] soundNames;
	int[] shapeIndexes;
	int effectType,motionType;
	Intent nextIntent;
	GLSurfaceView glView;
	GameRenderer renderer;
	Random random=new Random();
	SoundManager soundPlayer;
	StringBuilder launchesText;
	int randomIndex,shapeIndex;
	/**
	 * Drawn in list order, so the last element is on top; onTouch searches from the end for that
	 * reason.
	 */
	ArrayList<LetterSprite> shapes=new ArrayList<LetterSprite>();
	boolean soundOn;
	/**
	 * texturesLoaded and soundLoaded are the two halves of the loading handshake, read and written
	 * under the activity lock.
	 */
	boolean firstSurface=true;
	boolean texturesLoaded=false,soundLoaded=false;
	int[] backgroundTexture;

	/**
	 * Reads the "launchesLeft" preference (11 if absent); if external storage is mounted and
	 * useStorage is set, the decimal text of download/fl in external storage takes its place, and
	 * a read or parse failure keeps the preference value.
	 */
	private int readLaunchesLeft(){
		String text;
		int launchesLeft;
		settingsPrefs=getSharedPreferences("setting", MODE_PRIVATE);
		launchesLeft=settingsPrefs.getInt("launchesLeft",11);

		if(isExternalStorageAvailable() && useStorage){
			Log.d("STORAGE","STORAGE AVAILIBLE");
			File f=Environment.getExternalStorageDirectory();
			f=new File(f.getAbsolutePath()+"/download");
			f=new File(f,"fl");
			if(f.exists()){ 
				Log.d("STORAGE","FILE EXIST");
				FileInputStream fis;
				try {
					fis = new FileInputStream(f);
					int ch;
					launchesText=new StringBuilder();
					while( (ch = fis.read()) != -1)
						launchesText.append((char)ch);
					fis.close();
					launchesLeft=Integer.parseInt(launchesText.toString());
					Log.d("LAUNCHES FILE",""+launchesLeft);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch(NumberFormatException e){
					e.printStackTrace();
				}
				return launchesLeft;
			}else{
				
				text="FILE MISSING";
			}
		}else{
			text="STORAGE UNAVAILBLE";
		}
		Log.d("STORAGE",text);
		launchesLeft=settingsPrefs.getInt("launchesLeft",11);
		return launchesLeft;
	}
	/**
	 * The dialog is full screen and cannot be cancelled by a touch outside it; it goes away only
	 * through the back key here or a dismiss from the loading handshake.
	 */
	private void showLoadingDialog(){
		loadingDialog= new Dialog(GameActivity.this,
				android.R.style.Theme_NoTitleBar_Fullscreen);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		loadingDialog.setOnDismissListener(this);
		loadingDialog.setOnKeyListener(new OnKeyListener(){
			// Every key is consumed; only back acts, returning to MainActivity and stopping both
			// loaders.
			public boolean onKey(DialogInterface di,int keyCode,KeyEvent keyEvent){
				if(keyCode==KeyEvent.KEYCODE_BACK){
					leavingToMain=true;
					nextIntent=new Intent(GameActivity.this, MainActivity.class);
					startActivity(nextIntent);
					renderer.cancelLoading();
					finish();
					// Cleared first, as in onStop, so this dismiss starts no sound loading.
					loadingDialog.setOnDismissListener(null);
					loadingDialog.dismiss();
					soundPlayer.cancelLoading();
					soundPlayer.release();
				}
				return true;
			}
		});
		loadingDialog.getWindow().setBackgroundDrawableResource
		(android.R.color.transparent);
		loadingDialog.setContentView(R.layout.loading_layout);
		final ImageView cloudView=(ImageView)loadingDialog.
				findViewById(R.id.cloud);
		final ImageView flowView=(ImageView)loadingDialog.
				findViewById(R.id.flow);
		final ImageView heartView=(ImageView)loadingDialog.
				findViewById(R.id.heart);
		TextView text=(TextView)loadingDialog.findViewById(R.id.text);
		text.setTypeface(largeFont);
		text.setText(R.string.loading);
		final Animation anim2=AnimationUtils.loadAnimation
				(getApplicationContext(), R.anim.anim2);
		final Animation anim3=AnimationUtils.loadAnimation
				(getApplicationContext(), R.anim.anim3);
		final Animation anim1=AnimationUtils.loadAnimation
				(getApplicationContext(), R.anim.anim1);
		// The three animations run as an endless chain: anim1 on the flow view, then anim2 on the
		// cloud, then anim3 on the heart, then anim1 again.
		AnimationListener listener=new AnimationListener(){
			public void onAnimationEnd(final Animation animation){
				if(animation.equals(anim1)){
					cloudView.startAnimation(anim2);
				}
				if(animation.equals(anim2)){
					heartView.startAnimation(anim3);
				}
				if(animation.equals(anim3)){
					flowView.startAnimation(anim1);
				}
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationStart(Animation animation){}
		};
		anim1.setAnimationListener(listener);
		anim2.setAnimationListener(listener);
		anim3.setAnimationListener(listener);
		flowView.startAnimation(anim1);
		loadingDialog.show();
	}
	public boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) return true;
		else return false;
	}
	public void showQuitDialog() {
		quitDialog = new Dialog(GameActivity.this);
		quitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		quitDialog.setCanceledOnTouchOutside(false);
		quitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		quitDialog.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		quitDialog.setContentView(R.layout.quit_layout);
		final TextView text = (TextView) quitDialog.findViewById(R.id.text);
		final Button yesButton = (Button) quitDialog.findViewById(R.id.yes_button);
		final Button noButton = (Button) quitDialog.findViewById(R.id.no_button);
		text.setTypeface(smallFont);
		yesButton.setTypeface(smallFont);
		noButton.setTypeface(smallFont);
		text.setText(R.string.quit_text);
		yesButton.setText(R.string.yes);
		noButton.setText(R.string.no);
		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting nextIntent before leaving makes onUserLeaveHint treat this exit as the
				// game's own navigation and not a home press.
				nextIntent = new Intent(GameActivity.this,MainActivity.class);
				startActivity(nextIntent);
				finish();
				quitDialog.dismiss();
			}
		});
		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quitDialog.dismiss();
			}
		});
		if (!quitDialog.isShowing())
			quitDialog.show();
	}
	/**
	 * Circle hit test using squared distances, with the boundary counted as a hit; for a shape at
	 * (100,100) with margin 50, a touch at (130,140) gives 900+1600=2500, which is not more than
	 * 2500, so it hits.
	 */
	public boolean isTouchingShape(float x,float y,LetterSprite sh){
		float shX=sh.posX,shY=sh.posY,margin=sh.margin;
		boolean result=false;
		float lenSquared=(x-shX)*(x-shX)+(y-shY)*(y-shY);
		if(lenSquared<=margin*margin){
			result=true;
			Log.d("OVERLAPING","OVERLAPING");
		}
		
		return result;
	}
	@Override
	public void onBackPressed() {
		// Back asks for confirmation through the quit dialog and does not finish the activity
		// directly.
		showQuitDialog();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		Log.d("CONFIG  CHANGE OCCURED",""+newConfig.toString());
	}
	@SuppressLint("MissingSuperCall") @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("ONCREATE","ONCREATE");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.initialize(savedInstanceState,880,
				0);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		shapes=new ArrayList<LetterSprite>();
		
		Intent intent=getIntent();
		// Sound names and shape indexes come from the launching intent; after a restore they are
		// replaced by the saved copies.
		soundNames=intent.getStringArrayExtra("soundsList");
		shapeIndexes=intent.getIntArrayExtra("indexList");
		soundOn=getSharedPreferences("setting", MODE_PRIVATE).getBoolean("sound_on", true);
		Log.d("FunnyLetters", "GameActivity isMusic on? "+
				(soundOn ? "yes" : "no"));
		smallFont =
				Typeface.createFromAsset(getAssets(),	"fonts/eurof35.ttf");
		largeFont = Typeface.createFromAsset(getAssets(),"fonts/eurof75.ttf");
		
	}	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// soundPlayer is created in onStart, so it exists by the time the activity is destroyed.
		soundPlayer.release();
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		Log.d("LIFECYCLE","ONDESTROY");
	}


	boolean homePressed=false;
	boolean pausedByLeave=false;
	/**
	 * Any dismiss of the loading dialog with this listener attached starts the sound player's
	 * post-load step and clears a pending home-press state.
	 */
	public void onDismiss(DialogInterface di) {
		if(di.equals(loadingDialog)){
			soundPlayer.startLoading();
			
			if(homePressed){
				if(pausedByLeave){
					pausedByLeave=false;
				}
				homePressed=false;
			}
			
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.d("LIFE CYCLE", "ONPAUSE");
		// Both loaders are cancelled and their flags cleared, and firstSurface is set again, so
		// the next resume goes through the whole load and handshake.
		renderer.cancelLoading();
		soundPlayer.cancelLoading();
		soundPlayer.stopped=false;		
		glView.onPause();
		texturesLoaded=false;
		soundLoaded=false;
		firstSurface=true;
		
	}
	@Override
	public void onRestart(){
		super.onRestart();
		Log.d("Game Activity ", " ON RESTART");
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		homePressed=savedInstanceState.getBoolean("HOME_PRESS");
		// Called between onStart and onResume; the restored sprites are attached to the new
		// renderer in onResume.
		shapes=savedInstanceState.getParcelableArrayList("shapes");
		firstTouch=savedInstanceState.getBoolean("firstTouch");
		soundNames=savedInstanceState.getStringArray("soundslist");
		shapeIndexes=savedInstanceState.getIntArray("indexlist");
		soundLoaded=false;

	}
	@Override
	public void onResume() {
		super.onResume();
		leavingToMain=false;
		soundPlayer.stopped=false;
		texturesLoaded=false;
		soundLoaded=false;
		
		nextIntent=null;
		readLaunchesLeft();
		// A new view and renderer are built on each resume, so sprites kept from before must be
		// pointed at this renderer with setAtlas.
		glView = new GLSurfaceView(this);
		renderer = new GameRenderer(this);
		
		glView.setRenderer(renderer);
		setContentView(glView);
		Log.d("LIFE CYCLE","ON RESUME");
		Log.d("SHAPES LIST","SHAPES SIZE="+shapes.size());
		if(shapes.isEmpty()){
			Log.d("SHAPES LIST","SHAPES EMPTY");
		}else{
			Log.d("SHAPES LIST","SHAPES SIZE="+shapes.size());
			for(int i=0;i<shapes.size();i++){
				shapes.get(i).setAtlas(renderer);
			}
		}
		// Resumes the GL thread, which then creates the surface and starts loading through the
		// renderer callbacks.
		glView.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
	    super.onSaveInstanceState(outState);
	    Log.d("SAVING INSTANCE","SAVING INSTANCE");

	    // Saves the current game state
		outState.putBoolean("HOME_PRESS", homePressed);
		// Sprites are saved as parcelables so a recreated activity can restore the game in
		// progress.
		outState.putParcelableArrayList("shapes",shapes);
		outState.putBoolean("firstTouch",firstTouch);
		outState.putStringArray("soundslist",soundNames);
		outState.putIntArray("indexlist",shapeIndexes);
		
	}
	@Override
	public void onStart() {
		super.onStart();
		

		
		// The dialog is shown before SoundManager exists; soundPlayer is replaced on every start.
		showLoadingDialog();
		soundPlayer = new SoundManager(this, soundNames, soundOn);
	}
	public void onStop() {
		super.onStop();
		// The dismiss below must not start sound loading through onDismiss.
		loadingDialog.setOnDismissListener(null);
		if(loadingDialog!=null){
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
		if(secondaryDialog!=null){
			if(secondaryDialog.isShowing()){
				secondaryDialog.dismiss();
			}
		}
		// Clears the sound player's effect count whenever the activity leaves the screen.
		soundPlayer.resetEffectCount();
		Log.d("Game Activty ", "ON STOP");
	}
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch, down or not, hides the hint image for good.
		firstTouch=true;
		
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
			// Holds the activity lock so the GL thread does not draw or prune the list while this
			// handler reads and changes it.
			synchronized(GameActivity.this){
			boolean alredyExist=false;
			int size = shapes.size();
			LetterSprite sh;
			
			// look from the topmost shape down for one under the finger
			loop:while(size>0){
				if(isTouchingShape(event.getX(),(glView.getHeight()-event.getY()), shapes.get(size-1))){
					// A live, unlaunched sprite under the finger gets a random sound before it is
					// launched.
					if(shapes.get(size-1).motion.isAlive()&&!shapes.get(size-1).launched)
						if(soundOn){
							soundPlayer.playRandomSound();
						};
					// Launched sprites are ignored, so the search continues to the sprites beneath
					// them.
					if(shapes.get(size-1).launched==true){
						size--;
					}else{
						if(shapes.get(size-1).motion.isAlive()){
							shapes.get(size-1).launch();
							alredyExist=true;
							break loop;
						}
						// A hit sprite that is no longer alive stops the search without counting
						// as found, so a new sprite is created under the finger.
						break loop;
					}
				}else{
					size--;
				}
			}
			
			if(alredyExist==false){
				// effectType falls in 1..11 and motionType in 1..5.
				effectType=random.nextInt(11)+1;
				motionType=random.nextInt(5)+1;
				if(gameMode!=1){
					SharedPreferences prefs=getSharedPreferences("setting", MODE_PRIVATE);
					boolean randomChecked=true;
					// Draws until an index is not among the five recent picks; for example, with
					// recentIndex 4 the pick goes into slot 4 and recentIndex wraps to 0.
					while(randomChecked){
						if(prefs.getBoolean("numbers_random", true)){
							Log.d("FunnyNumbers","Random number");
							randomIndex=random.nextInt(soundPlayer.effectCount);
							// skip any of the last five picked indexes
							if(randomIndex!=recentNumbers[0]&&
									randomIndex!=recentNumbers[1]&&
									randomIndex!=recentNumbers[2]&&
									randomIndex!=recentNumbers[3]&&
									randomIndex!=recentNumbers[4]){
								Log.d("randArr",
										recentNumbers[0]+" "+
										recentNumbers[1]+" "+
										recentNumbers[2]+" "+
										recentNumbers[3]+" "+
										recentNumbers[4]
										);
								recentNumbers[recentIndex]=randomIndex;
								recentIndex++;
								if(recentIndex>=5){
									recentIndex=0;
								}
								break;
							}
						}else{
							Log.d("FunnyNumbers","Not random number");
							randomIndex=sequentialIndex;
							sequentialIndex++;
							if(sequentialIndex>=soundPlayer.effectCount){
								sequentialIndex=0;
							}
							break;
						}
					}
					// The same index picks both the sound and the entry of shapeIndexes given to
					// the new sprite.
					shapeIndex=randomIndex;
				}
				sh = new LetterSprite(event.getX(),
						(glView.getHeight()-event.getY()),
						glView.getHeight(),
						effectType,
						motionType,
						GameActivity.this,
						renderer.getGl(),
						shapeIndexes[shapeIndex],renderer);
				if(soundOn){
					soundPlayer.playSound(gameMode,randomIndex);
				}
				shapes.add(sh);
			}
			return true;
			}
		}
		// Every touch event is consumed, including moves and lifts.
		return true;				
	}
	public void onUserLeaveHint() {
		// A null nextIntent means the user is leaving by other means than the game's own
		// navigation, which is treated as a home press; if loading is still under way, both
		// loaders are cancelled.
		if(nextIntent==null){
			homePressed=true;
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				renderer.cancelLoading();
				leavingToMain=true;
				soundPlayer.cancelLoading();
				soundPlayer.stopped=false;		
				pausedByLeave=true;
			}
		}else{
			homePressed=false;
		}
	}

}
