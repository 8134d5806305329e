/*
 * Moves the letter's image leftward from 300 units right of its position at 300 units per second
 * while it sways vertically and fades in, then marks the effect dead.
 */
package com.rennenia.funnyletters.effects;

import javax.microedition.khronos.opengles.GL10;

import com.rennenia.funnyletters.LetterSprite;

public class WobbleSlideLeftSprite extends Effect {
	
	float timeLeft;
	float fade;
	float wobble;

	public WobbleSlideLeftSprite(LetterSprite game) {
		super(game);
		posX = game.posX + 300;
		posY = game.posY;
		timeLeft = 300;
		fade = 0;
		wobble = 0;
	}

	@Override
	public void update(float deltaTime) {
		if (posX >= game.posX) {
			posX -= deltaTime * 300;
			// fade is computed before timeLeft drops, so right after the first update the alpha (1
			// - fade) is 0. It then rises toward 1 as timeLeft falls in step with posX.
			fade = timeLeft / 300;
			// Multiplying (1 - fade) by 3π gives one and a half sine cycles, zero at both ends.
			// Halfway, sin(1.5π) is -1, which shifts the image 40 units toward negative y in draw.
			wobble = (1 - fade) * (3 * (float) Math.PI);
			wobble = (float) Math.sin(wobble);
			timeLeft -= deltaTime * 300;
		} else {
			alive = false;
		}

	}

	@Override
	public void draw(GL10 gl) {

		gl.glEnable (GL10.GL_BLEND);
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glColor4f(1, 1, 1, 1 - fade);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,
				game.atlas.textureIds[game.textureIndex]);
		gl.glLoadIdentity();
		gl.glTranslatef(posX, posY + (wobble * 40), 0);
		game.vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		game.vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT,
				game.indexBuffer);
		
		gl.glDisable (GL10.GL_BLEND);

	}
}
