/*
 * Slides the letter's image leftward from 200 units right of the letter's position at 1500 units
 * per second, and marks the effect dead once it passes that position.
 */
package com.rennenia.funnyletters.effects;

import javax.microedition.khronos.opengles.GL10;

import com.rennenia.funnyletters.LetterSprite;

public class SlideLeftSprite extends Effect {

	public SlideLeftSprite(LetterSprite game) {
		super(game);
		posX = game.posX + 200;
		posY = game.posY;
	}

	@Override
	public void update(float deltaTime) {
		// Movement continues while posX is at or right of the target, so the last frame drawn can
		// sit up to one step left of it.
		if (posX >= game.posX) {
			posX -= deltaTime * 1500;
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
		game.vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		game.vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT,
				game.indexBuffer);
		
		gl.glDisable (GL10.GL_BLEND);

	}
}
