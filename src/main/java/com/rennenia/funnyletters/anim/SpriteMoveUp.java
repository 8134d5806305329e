/*
 * Slides the letter's texture up by raising posY at 800 units per second. Once it is more than 200
 * above the LetterSprite's current posY, it stops and goes inactive. It is drawn as one
 * alpha-blended textured quad.
 */
package com.rennenia.funnyletters.anim;

import com.rennenia.funnyletters.LetterSprite;

import javax.microedition.khronos.opengles.GL10;

public class SpriteMoveUp extends Sprite{

	public SpriteMoveUp( LetterSprite game )
	{
		super(game);
	}

	public void update( float delta )
	{
		// The test runs before the move, so the final step can overshoot. With delta 0.05, each
		// step moves 40.
		if( posY <= game.posY + 200 )
			posY += delta * 800;
		else
			active = false;
	}

	public void draw( GL10 gl )
	{
		gl.glEnable( GL10.GL_BLEND);
		gl.glBlendFunc( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glBindTexture( GL10.GL_TEXTURE_2D, game.atlas.textureIds[ game.textureIndex ] );
		gl.glColor4f( 1 , 1 , 1 , 1 );

		gl.glLoadIdentity();
		gl.glTranslatef( posX , posY , 0 );

		game.vertexBuffer.position( 0 );
		gl.glVertexPointer( 2 , GL10 .GL_FLOAT , 4 * 4, game.vertexBuffer );

		// Each vertex holds 4 floats (16 bytes): 2 position floats, then 2 texture coordinates
		// that start at float 2.
		game.vertexBuffer.position( 2 );
		gl.glTexCoordPointer( 2 , GL10 .GL_FLOAT, 4 * 4, game.vertexBuffer );

		gl.glDrawElements( GL10 .GL_TRIANGLES , 6 , GL10 .GL_UNSIGNED_SHORT, game.indexBuffer );

		gl.glDisable( GL10 .GL_BLEND);

	}

}
