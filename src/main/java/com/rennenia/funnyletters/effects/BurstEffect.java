/*
 * Animates a ring of small copies of the letter's current texture that spread out from a fixed
 * centre and fade. Each frame, update advances the radius, elapsed time and alpha. Draw then
 * renders sixteen copies around the centre, and it stops drawing once visible turns false after
 * 0.7 seconds.
 */
package com.rennenia.funnyletters.effects;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.rennenia.funnyletters.LetterSprite;

public class BurstEffect {
	
	FloatBuffer vertices;
	ShortBuffer indices;
	float originX, originY;

	float angle;
	float radius;
	float size;
	
	public boolean visible = true;
	
	float alpha = 1;
	
	float elapsed;
	LetterSprite game;
	
	public BurstEffect(float centerX, float centerY, float size, int noOfLights, LetterSprite game) {
		this.game = game;
		alpha = 1;
		
		angle = 0;
		radius = 0;
		originX = centerX;
		originY = centerY;
		// Half the quad's edge length: a size of 50 gives copies 4 units wide.
		this.size = size / 25;
		// quad centred on the origin: x, y, u, v per vertex
		float[] vertices = new float[] { -this.size, -this.size, 0, 1, this.size, -this.size, 1,
				1, this.size, this.size, 1, 0, -this.size, this.size, 0, 0 };
		
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length
				* (Float.SIZE / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		this.vertices = byteBuffer.asFloatBuffer();
		this.vertices.put(vertices);
		this.vertices.flip();

		byteBuffer = ByteBuffer.allocateDirect(6 * (Short.SIZE / 8));
		byteBuffer.order(ByteOrder.nativeOrder());
		indices = byteBuffer.asShortBuffer();
		indices.put(new short[] { 0, 1, 2, 2, 3, 0 });
		indices.flip();
	}

	public void update(float deltaTime) {
		
		// Radius grows 200 units per second, so the copies reach about 140 units from the centre
		// by 0.7 seconds.
		radius += 200 * deltaTime;
		elapsed += deltaTime;
		
		// Alpha stays 1 for 0.4 seconds, then falls linearly to 0 over 0.3 seconds; at 0.55
		// seconds it is 0.5.
		if (elapsed >= 0.4f)
			alpha = 1 - ((elapsed - 0.4f) / 0.3f);
		
		if (elapsed >= 0.7)
			visible = false;
	}

	public void draw(GL10 gl){
		if (visible){
			
			gl.glEnable (GL10.GL_BLEND);
			gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D,
					game.atlas.textureIds[game.textureIndex]);
	
			vertices.position(0);
			// The stride is 16 bytes per x, y, u, v vertex; moving the position to 2 lets the same
			// buffer feed the texture coordinates.
			gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, vertices);
			vertices.position(2);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, vertices);
	
			gl.glColor4f(1, 1, 1, alpha);
			gl.glLoadIdentity();
			gl.glTranslatef(originX, originY, 0);
			for (int i = 0; i <= 15; i++) {
				gl.glPushMatrix();
				// Rotating out, translating along x, then rotating back puts the copy on the
				// circle while the quad itself stays upright.
				gl.glRotatef(angle, 0, 0, 1);
				gl.glTranslatef(radius, 0, 0);
				gl.glRotatef(-angle, 0, 0, 1);
				gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT,
						indices);
				// Sixteen steps of 22.5 degrees add up to exactly 360, so angle resets to 0 and
				// every frame starts from the same direction.
				angle += 22.5;
				if (angle == 360) {
					angle = 0;
				}
				gl.glPopMatrix();
			}
			
			gl.glDisable (GL10.GL_BLEND);
		}
	}
}
