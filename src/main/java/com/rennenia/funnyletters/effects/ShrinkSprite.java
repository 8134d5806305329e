/*
 * Shrinks the letter's image from four times its size down to normal over duration seconds at the
 * letter's position, then marks the effect dead.
 */
package com.rennenia.funnyletters.effects;

import javax.microedition.khronos.opengles.GL10;

import com.rennenia.funnyletters.LetterSprite;

public class ShrinkSprite extends Effect {
	float duration = 1;
	float elapsed = 0;
	float startScale = 3;
	/**
	 * Stays 0 until the first update, so a draw before then renders the quad at zero size.
	 */
	float scale = 0;
	
	public ShrinkSprite(LetterSprite game) {
		super(game);
		posX = game.posX;
		posY = game.posY;
	}

	@Override
	public void update(float deltaTime) {
		if (alive) {
			elapsed += deltaTime;
			// Scale is startScale times the remaining fraction, plus 1. It is 4 at the start, 2.5
			// halfway and 1 at duration. A frame that passes duration gives a value below 1, for
			// example 0.7 at 1.1 seconds.
			scale = (startScale - (elapsed/duration) * startScale) + 1;
			if (elapsed >= duration) {
				alive = false;
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		gl.glEnable (GL10.GL_BLEND);
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glColor4f(1, 1, 1, 1);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,
				game.atlas.textureIds[game.textureIndex]);
		gl.glLoadIdentity();
		gl.glTranslatef(posX, posY, 0);
		gl.glScalef(scale, scale, 0);

		game.vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		game.vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT,
				game.indexBuffer);
		
		gl.glDisable (GL10.GL_BLEND);
	}
}
