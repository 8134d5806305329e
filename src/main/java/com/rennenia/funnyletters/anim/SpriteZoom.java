/*
 * Grows the letter from scale 1 toward 3 while fading its alpha from 1 toward 0 over duration
 * seconds, then goes inactive.
 */
package com.rennenia.funnyletters.anim;

import com.rennenia.funnyletters.LetterSprite;

import javax.microedition.khronos.opengles.GL10;

public class SpriteZoom extends Sprite {

	float duration = 1.0f;
	float elapsed = 0.0f;

	/**
	 * Until the first update the scale is 0, so a draw before then collapses the quad to nothing.
	 */
	float scale = 0.0f;
	float alpha = 1.0f;

	public SpriteZoom( LetterSprite game )
	{
		super( game );

		posX = game.posX;
		posY = game.posY;
	}

	@Override
	public void update(float delta) {
		if (active) {
			elapsed += delta;
			scale = 1.0f
					+ 2.0f * (elapsed / duration);
			alpha = 1.0f - (elapsed / duration);
			// This looks one step ahead using elapsed plus the current delta. With delta 0.25 it
			// stops at elapsed 0.75, where scale is forced to 3 while alpha is left at 0.25.
			if( elapsed + delta >= duration ) {
				scale = 3.0f;
				active = false;
			}

		}

	}

	@Override
	public void draw(GL10 gl) {
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glColor4f(1, 1, 1, alpha);
		gl.glBindTexture(GL10.GL_TEXTURE_2D,
				game.atlas.textureIds[ game.textureIndex ]);

		gl.glLoadIdentity();
		gl.glTranslatef( posX,
				posY, 0);
		gl.glScalef(scale, scale, 0);

		game.vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer );

		game.vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, game.vertexBuffer);

		gl.glDrawElements(GL10.GL_TRIANGLES, 6,
				GL10.GL_UNSIGNED_SHORT, game.indexBuffer);

		gl.glDisable(GL10.GL_BLEND);

	}

}
