/*
 * Base for one-shot letter animations: subclasses set posX and posY from the letter, advance them
 * in update, draw with the letter's texture and clear alive when finished.
 */
package com.rennenia.funnyletters.effects;

import com.rennenia.funnyletters.LetterSprite;

import javax.microedition.khronos.opengles.GL10;

public abstract class Effect {
	LetterSprite game;
	float posX;
	float posY;
	public boolean alive;
	
	public abstract void update(float deltaTime);
	public abstract void draw(GL10 gl);
	
	public Effect(LetterSprite game) {
		alive = true;
		this.game = game;
	}
	
	public boolean isAlive() {
		return this.alive;
	}
	
}
