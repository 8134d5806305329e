/*
 * Slides the letter's image rightward from 200 units left of the letter's position at 1500 units
 * per second, and stops exactly on that position.
 */
package com.rennenia.funnyletters.effects;

import javax.microedition.khronos.opengles.GL10;

import com.rennenia.funnyletters.LetterSprite;

public class SlideRightSprite extends Effect {

	public SlideRightSprite(LetterSprite game) {
		super(game);
		posX = game.posX - 200;
		posY = game.posY;
	}

	@Override
	public void update(float deltaTime) {
		// Steps only while the next step stays short of the target; otherwise posX snaps onto the
		// target, so there is no overshoot.
		if ((posX + deltaTime * 1500) < game.posX) {
			posX += deltaTime * 1500;
		} else {
			posX = game.posX;
			// Clearing alive uses the same instance lock as draw, which renders only while alive
			// is true, so the snapped final position is never drawn here.
			synchronized (this) {
				alive = false;
			}
		}

	}

	@Override
	public void draw(GL10 gl) {
		synchronized (this) {
			if (alive) {
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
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

				gl.glDisable(GL10.GL_BLEND);
			}
		}
	}
}
