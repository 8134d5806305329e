/*
 * Scales the letter's image up from zero to full size over duration seconds at the letter's
 * position, then marks the effect dead.
 */
package com.rennenia.funnyletters.effects;

import javax.microedition.khronos.opengles.GL10;

import com.rennenia.funnyletters.LetterSprite;

public class GrowSprite  extends Effect {

	float duration = 1;
	float elapsed = 0;
	float scale = 0;
	
	public GrowSprite(LetterSprite game) {
		super(game);
		posX = game.posX;
		posY = game.posY;
	}

	@Override
	public void update(float deltaTime) {
		if (alive) {
			elapsed += deltaTime;
			scale = elapsed/duration;
			// Looks one step ahead and snaps to 1. With 0.25-second frames, scale reads 0.25 and
			// then 0.5. The third update sets it to 1 and ends the effect, because the following
			// step would reach duration.
			if ((elapsed + deltaTime) >= duration){
				scale = 1;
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
