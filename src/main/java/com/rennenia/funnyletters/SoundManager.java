/*
 * Loads and plays game sounds spread across several `SoundPool`s. `loadSounds` runs on the
 * caller's thread: it loads the first five standard sounds into `standardPoolA` and, for type 2,
 * the first eight named sounds into `effectPool`. `startLoading` then runs a background loader
 * that fills the character pools in batches of six, pausing a second per batch. It posts each
 * growth of `effectCount` back through the handler, then loads more standard sounds into
 * `standardPoolB` and posts `standardCount` as 16. `playSound` maps a sound id to the pool holding
 * it. `cancelLoading` sets the stop flag that `loadSounds` checks.
 */
package com.rennenia.funnyletters;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

public class SoundManager {

	int[] effectSoundIds;
	int[]  standardSoundIds;
	/**
	 * `effectCount` is the number of leading named sounds loaded so far; it starts at 8 and grows
	 * as loader batches land. `standardCount` bounds `playRandomSound` and stays 5 until the
	 * loader posts 16.
	 */
	public int effectCount = 8, standardCount=5;
	GameActivity activity;
	String soundNames[];
	AssetManager assets;
	Context context;
	AssetFileDescriptor soundFile;
	String[] standardSoundNames;
	/**
	 * Character pools in order A to E, so loader batch n fills the same pool that `playSound` uses
	 * for that id range.
	 */
	private SoundPool[] poolArray = new SoundPool[5];
	boolean stopped = false;
	Handler handler;
	Random random = new Random();
	/**
	 * Each pool can play up to 20 streams at once on the music stream.
	 */
	private SoundPool 	standardPoolA = new SoundPool(20, AudioManager.STREAM_MUSIC, 0), 
											standardPoolB = new SoundPool(20, AudioManager.STREAM_MUSIC, 0), 
											effectPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0),
											characterPoolA = new SoundPool(20, AudioManager.STREAM_MUSIC, 0),
											characterPoolB = new SoundPool(20, AudioManager.STREAM_MUSIC, 0),
											characterPoolC = new SoundPool(20, AudioManager.STREAM_MUSIC, 0),
											characterPoolD = new SoundPool(20, AudioManager.STREAM_MUSIC, 0),
											characterPoolE = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	private boolean enabled;

	public SoundManager(GameActivity context, String[] filenames, boolean soundON){
		poolArray[0] = characterPoolA;
		poolArray[1] = characterPoolB;
		poolArray[2] = characterPoolC;
		poolArray[3] = characterPoolD;
		poolArray[4] = characterPoolE;
		this.context = context;
		activity = context;
		soundNames = filenames;
		// A `Handler` created with no arguments binds to the constructing thread's `Looper`; the
		// loader's posted count updates run on that thread.
		handler = new Handler();
		enabled = soundON;
		 Log.d("FunnyLetters", "Sound loader on? " + (soundON ? "yes" : "no"));
	}

	public void release() {
		standardPoolA.release();
		standardPoolB.release();
		effectPool.release();
		for(SoundPool pool : poolArray){
			pool.release();
		}

	}

	public void loadSounds(int type){
		int standardSounds = 5;
		// Sixteen slots hold standard sounds 0 to 4 loaded here and 5 to 15 loaded later by the
		// loader.
		standardSoundIds = new int[16];
		effectSoundIds = new int[soundNames.length];
		assets = context.getAssets();
		for(int i=0; i<standardSounds && !stopped; i++){
			try {
				synchronized(this){
					if(activity.leavingToMain){
						break;
					}
				}
				// The listing is re-read on each pass, and its i-th entry is the sound loaded into
				// slot i.
				standardSoundNames = assets.list("standard_sounds");

				soundFile = assets.openFd("standard_sounds/" + standardSoundNames[i]);
				standardSoundIds[i] = standardPoolA.load(soundFile, 1);
				soundFile.close();
			}catch (IOException e) {
				e.printStackTrace();
			}
		}

		if(type == 2){
			for(int i=0; i<effectCount; i++) {
				try {
					synchronized (this){
						// Stopping returns at once, so effect slots not yet reached keep id 0.
						if(isStopped()){
							return;
						}
						soundFile = assets.openFd(soundNames[i]);                    
					}
					effectSoundIds[i] = effectPool.load(soundFile, 1);
					soundFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Id ranges pick the pool, e.g. id 17 falls in 14 to 19 and plays from `characterPoolB`. Type
	 * 1 ignores the id and plays a random standard sound.
	 */
	public void playSound(int type, int id){
		if(!enabled)
			return;
		if(type == 1){
			playRandomSound();
		}
		else{
			// the first 8 sounds live in the effect pool, the rest in the character pools, six per pool
			if(id < 8){
				effectPool.play(effectSoundIds[id], 1, 1, 0, 0, 1);
			}
			else if(id < 14){
				characterPoolA.play(effectSoundIds[id], 1, 1, 0, 0, 1);
			}
			else if(id < 20){
				characterPoolB.play(effectSoundIds[id], 1, 1, 0, 0, 1);
			}
			else if(id < 26){
				characterPoolC.play(effectSoundIds[id], 1, 1, 0, 0, 1);
			}
			else if(id < 32){
				characterPoolD.play(effectSoundIds[id], 1, 1, 0, 0, 1);
			}
			else if(id < 36){
				characterPoolE.play(effectSoundIds[id], 1, 1, 0, 0, 1);
			}
		}
	}

	public boolean isStopped() {
		return stopped;
	}

	public void startLoading() {
		new Thread(new LoaderTask()).start();
	}

	public void playRandomSound(){
		if(!enabled)
			return;

		int index = random.nextInt(standardCount);
		// Indexes 0 to 4 were loaded into pool A and 5 to 15 into pool B. While `standardCount` is
		// 5, every pick comes from pool A.
		if (index < 5) {
			standardPoolA.play(standardSoundIds[index], 0.3f, 0.3f, 0, 0, 1);
		}
		else {
			standardPoolB.play(standardSoundIds[index], 0.3f, 0.3f, 0, 0, 1);
		}
	}

	public void resetEffectCount(){ 
		effectCount = 8;
	}
	
	/**
	 * Runs on its own thread from `startLoading` and assumes `loadSounds` has already set up
	 * `assets` and the id arrays.
	 */
	class LoaderTask implements Runnable{

		int remaining = soundNames.length - 8;
                                                                                                                                            
		/**
		 * The batch count rounds up, e.g. 36 names leave 28 after the first eight: 28/6 is 4, and
		 * the remainder of 4 makes it 5 batches.
		 */
		int batchCount = remaining / 6;
		int poolIndex;
		boolean partialBatch = false;

		@Override
		public void run(){

			if(remaining % 6 != 0){
				batchCount++;
				Log.d("number of sounds pools", "equals=" + batchCount);
			}
			int counter = 8;
			int loadCount = 14;
			// With 36 names, batches load 8–13, 14–19, 20–25 and 26–31 into pools A to D, then
			// 32–35 into pool E.
			for(poolIndex = 0; poolIndex < batchCount; poolIndex++){
				for(int i = counter; i < loadCount; i++) {
					try {
						soundFile = assets.openFd(soundNames[i]);
						Log.d("LOADING SOUNG", "standard_sounds/" + soundNames[i]);
						effectSoundIds[i] = poolArray[poolIndex].load(soundFile, 1);
						soundFile.close();
					} catch (Exception e) {
						Log.d("ASSSSSSSSSSSSSSSSSSSSS","ERRRRRRRRRRRRRRRR");
						e.printStackTrace();
					}
				}
				remaining -= 6;
				counter +=6;
				// When the next batch is the last one and is short, its end is widened to the
				// array length. In the 36-name trace this happens after batch 3, giving 32 to 35.
				if(poolIndex+2==batchCount && remaining%6!=0){
					loadCount= soundNames.length;
					partialBatch=true;
				}
				else{
					loadCount+=6;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// effectCount is changed through the handler, on the thread that created this
				// manager, not on the loader thread. Only the widened final batch completes the count.
				final boolean lastBatch = partialBatch && poolIndex + 1 == batchCount;
				// In the 36-name trace, the posted counts run 14, 20, 26, 32, then 36 when the
				// widened last batch lands.
				handler.post(new Runnable(){
					@Override
					public void run(){

						effectCount =  lastBatch ? soundNames.length : effectCount + 6;
						Log.d("extra", "extra");	
					}	
				});
			}

			// Fills standard slots 5 to 15 in `standardPoolB`, matching the split
			// `playRandomSound` relies on.
			for(int i=5; i<16; i++){
				try {
					synchronized(this){
						if(activity.leavingToMain){
							break;
						}
					}
					standardSoundNames = assets.list("standard_sounds");

					soundFile = assets.openFd("standard_sounds/" + standardSoundNames[i]);
					standardSoundIds[i] = standardPoolB.load(soundFile, 1);
					soundFile.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Raising the bound to 16 only after the loop lets `playRandomSound` reach the
			// `standardPoolB` slots.
			handler.post(new Runnable(){
				@Override
				public void run(){
					standardCount = 16;
				}
			});
		}
	}
		/**
		 * Locks on the manager, the same monitor `loadSounds` holds while it checks `isStopped`.
		 */
		public void cancelLoading(){
			synchronized(this){
				stopped = true;
			}
		}
}
