/*
 * Abstract base for short letter animations. Each instance copies the LetterSprite's position when
 * it is built and moves only that copy in update. Callers check isActive to learn when the
 * animation has finished.
 */
package com.rennenia.funnyletters.anim;

import com.rennenia.funnyletters.LetterSprite;

import javax.microedition.khronos.opengles.GL10;

public abstract class Sprite {

	LetterSprite game;
	float posX, posY;

	boolean active = true;

	public Sprite( LetterSprite game )
	{
		this.game = game;
		posX = game.posX;
		posY = game.posY;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public abstract void update( float delta );
	public abstract void draw(GL10 gl);

}
