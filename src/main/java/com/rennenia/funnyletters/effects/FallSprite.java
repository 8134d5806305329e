/*
 * Drops the letter's image from 200 units above the letter's position down onto it at 1500 units
 * per second, then marks the effect dead.
 */
package com.rennenia.funnyletters.effects;

import javax.microedition.khronos.opengles.GL10;

import com.rennenia.funnyletters.LetterSprite;

public class FallSprite extends Effect {

	public FallSprite(LetterSprite game) {
		super(game);
		posX = game.posX;
		posY = game.posY + 200;
	}

	@Override
	public void update(float deltaTime) {

		// The target is read from the letter on every call, and the last step can pass up to one
		// frame's movement below it before alive clears.
		if (posY >= game.posY) {
			posY -= deltaTime * 1500;
		} else {
			alive = false;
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
		// The vertex buffer is shared with the letter, so its position is reset before each
		// pointer call.
		game.vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		game.vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT,
				game.indexBuffer);
		
		gl.glDisable (GL10.GL_BLEND);
	}
}
