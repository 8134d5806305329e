/*
 * Holds one on-screen letter as a textured square centred on posX/posY, together with three
 * animations that `draw` picks between. The animations are a `BurstEffect` body, a motion `Effect`
 * chosen by `effectType`, and an exit `Sprite` renderer chosen by `motionType`. `update` advances
 * the motion while it is alive and the body while it is visible. After `launch()`, `update`
 * advances the renderer until it reports inactive, which sets the finished flag. The sprite
 * travels through a `Parcel` as position, angle, type codes, size, margin and texture index. A
 * restored copy has no atlas, a stopped motion and a hidden body.
 */
package com.rennenia.funnyletters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rennenia.funnyletters.anim.Sprite;
import com.rennenia.funnyletters.anim.SpriteMoveDown;
import com.rennenia.funnyletters.anim.SpriteMoveLeft;
import com.rennenia.funnyletters.anim.SpriteMoveRight;
import com.rennenia.funnyletters.anim.SpriteMoveUp;
import com.rennenia.funnyletters.anim.SpriteZoom;
import com.rennenia.funnyletters.effects.BurstEffect;
import com.rennenia.funnyletters.effects.Effect;
import com.rennenia.funnyletters.effects.FallSprite;
import com.rennenia.funnyletters.effects.GrowSprite;
import com.rennenia.funnyletters.effects.RiseSprite;
import com.rennenia.funnyletters.effects.ShrinkSprite;
import com.rennenia.funnyletters.effects.SlideLeftSprite;
import com.rennenia.funnyletters.effects.SlideRightSprite;
import com.rennenia.funnyletters.effects.SpinSprite;
import com.rennenia.funnyletters.effects.WobbleFallSprite;
import com.rennenia.funnyletters.effects.WobbleRiseSprite;
import com.rennenia.funnyletters.effects.WobbleSlideLeftSprite;
import com.rennenia.funnyletters.effects.WobbleSlideRightSprite;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class LetterSprite implements Parcelable{
	
	/**
	 * `Parcelable` unmarshalling goes through this static creator: `createFromParcel` rebuilds the
	 * sprite with the `Parcel` constructor, and `newArray` only allocates an empty array.
	 */
	public static final Parcelable.Creator<LetterSprite> CREATOR = new Parcelable.Creator<LetterSprite>() {
		public LetterSprite createFromParcel(Parcel p) {
			return new LetterSprite(p);
		}

		@Override
		public LetterSprite[] newArray(int size) {
			return new LetterSprite[size];
		}
	};
	
	
	/**
	 * Supplies `textureIds` for `drawQuad`; it is not written to a parcel, so a restored sprite
	 * needs `setAtlas` before it is drawn.
	 */
	public GameActivity.GameRenderer atlas;
	public float posX, posY;
	public FloatBuffer vertexBuffer;
	public ShortBuffer indexBuffer;
	/**
	 * `angle` is only carried through parcels here; `size` is the quad's side length after the
	 * random scaling in the constructor.
	 */
	float angle = 0, size;
	BurstEffect body;
	Effect motion;
	Sprite renderer;
	int effectType, motionType;
	public int textureIndex;
	Random random = new Random();
	/**
	 * Once true, `update` and `draw` hand over to the exit renderer instead of the motion effect.
	 */
	public boolean launched = false;
	private boolean finished = false;
	float margin;
	
	public LetterSprite(float x, float y, float size, int effect, int type, Context c, GL10 gl, int index, GameActivity.GameRenderer gameRenderer){
		atlas = gameRenderer;
		effectType = effect;
		motionType = type;
		body = new BurstEffect(x, y, size, index, this);
		textureIndex  = index;
		// Side length is a third of the requested size plus up to an eighth of it, e.g. size 96
		// gives nextInt(12)+32, so 32 to 43. A requested size below 8 makes the bound 0, which
		// `Random.nextInt` rejects with `IllegalArgumentException`.
		this.size = random.nextInt((int)size / 8) + (int)size / 3;
		margin=this.size/3;
		posX = x;
		posY = y;
		// Four vertices of four floats (x, y, u, v) at four bytes each make 64 bytes, in native
		// order as OpenGL reads them directly.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * (2+2) * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		// The quad is centred on the origin so that `glTranslatef(posX, posY)` places its centre.
		// v is 1 on the lower edge and 0 on the upper edge.
		vertexBuffer.put(new float[] {
			-this.size / 2, -this.size / 2, 0, 1,
			this.size / 2, -this.size / 2, 1, 1,
			this.size / 2, this.size / 2, 1, 0,
			-this.size / 2, this.size / 2, 0, 0 });
		// `flip` sets the limit to the 16 written floats and rewinds the position to 0 for
		// reading.
		vertexBuffer.flip();

		byteBuffer = ByteBuffer.allocateDirect(12);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		// Two triangles, 0-1-2 and 2-3-0, cover the square; the six shorts fill the 12 bytes
		// exactly.
		indexBuffer.put(new short[] { 0, 1, 2, 2, 3, 0 });
		indexBuffer.flip();
		
		motion = createMotion(effectType);
		
		renderer = createRenderer(motionType);
	}
	
	/**
	 * Reads fields in the same order `writeToParcel` writes them; any change to one must be
	 * mirrored in the other. The motion is marked not alive, so a restored sprite shows its static
	 * quad until launched.
	 */
	public LetterSprite(Parcel p){
		posX = p.readFloat();
		posY = p.readFloat();
		angle = p.readFloat();
		effectType = p.readInt();
		motion = createMotion(effectType);
		motion.alive = false;
		motionType = p.readInt();
		renderer = createRenderer(motionType);
		size = p.readFloat();
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * (2+2) * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(new float[] {
			-size / 2, -size / 2, 0, 1,
			size / 2, -size / 2, 1, 1,
			size / 2, size / 2, 1, 0,
			-size / 2, size / 2, 0, 0 });
		vertexBuffer.flip();

		byteBuffer = ByteBuffer.allocateDirect(12);
		byteBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = byteBuffer.asShortBuffer();
		indexBuffer.put(new short[] { 0, 1, 2, 2, 3, 0 });
		indexBuffer.flip();
		margin = p.readFloat();
		textureIndex = p.readInt();
		// The body gets fixed coordinates and stays hidden, so `update` and `draw` never animate
		// it for a restored sprite.
		body = new BurstEffect(10, 10, 10, textureIndex, this);
		body.visible = false;
		launched = false;
		finished = false;
	}
	
	/**
	 * Assigns the field as well as returning it. A code outside 1 to 11 leaves the field
	 * unchanged, which for a new sprite is null.
	 */
	public Effect createMotion(int type){
		switch(type){
		case 1:
			motion = new SlideLeftSprite(this);
			break;
		case 2:
			motion = new RiseSprite(this);
			break;
		case 3:
			motion = new SlideRightSprite(this);
			break;
		case 4:
			motion = new FallSprite(this);
			break;
		case 5:
			motion = new SpinSprite(this);
			break;
		case 6:
			motion = new ShrinkSprite(this);
			break;
		case 7:
			motion = new WobbleSlideRightSprite(this);
			break;
		case 8:
			motion = new WobbleSlideLeftSprite(this);
			break;
		case 9:
			motion = new WobbleFallSprite(this);
			break;
		case 10:
			motion = new WobbleRiseSprite(this);
			break;
		case 11:
			motion = new GrowSprite(this);
			break;
		}
		
		
		return motion;
	}
	
	/**
	 * Once the renderer stops being active after launch, `finished` stays true and the renderer is
	 * no longer updated.
	 */
	public void update(float delta){
		if(motion.isAlive())
			motion.update(delta);
		if(body.visible)
			body.update(delta);
		if(launched){
			if(renderer.isActive()){
				renderer.update(delta);
			}
			else {
				finished = true;
			}
		}
	}
	
	public void setAtlas(GameActivity.GameRenderer a){
		atlas = a;}
	
	public void drawQuad(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, atlas.textureIds[textureIndex]);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 1);
		// Resets the modelview matrix so each sprite's translation is absolute rather than added
		// to the previous sprite's.
		gl.glLoadIdentity();
		gl.glTranslatef(posX, posY, 0);

		vertexBuffer.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 4 * 4, vertexBuffer);
		// Moving to float 2 starts the texture pointer at the first vertex's u; the shared 16-byte
		// stride steps over each vertex's x and y.
		vertexBuffer.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 4 * 4, vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		gl.glDisable(GL10.GL_BLEND);
	}
	
	public boolean isFinished(){return finished;}
	
	/**
	 * Same pattern as `createMotion`: only codes 1 to 5 assign a renderer, and any other code
	 * returns the current field.
	 */
	public Sprite createRenderer(int type){
		switch(type){
		case 1:
			renderer = new SpriteMoveRight(this);
			break;
		case 2:
			renderer = new SpriteMoveDown(this);
			break;
		case 3:
			renderer = new SpriteMoveLeft(this);
			break;
		case 4:
			renderer = new SpriteMoveUp(this);
			break;
		case 5:
			renderer = new SpriteZoom(this);
			break;
		}
		return renderer;
	}
	
	public void launch(){
		launched = true;
	}
	
	/**
	 * The body is drawn first, so the letter draws over it. Then exactly one of exit renderer,
	 * live motion or static quad is drawn, in that priority.
	 */
	public void draw(GL10 gl){
		body.draw(gl);
		if(launched){
			renderer.draw(gl);
		}
		else if(motion.isAlive()){
			motion.draw(gl);
		}
		else drawQuad(gl);
	}
	
	

	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	
	/**
	 * Only these eight values are written, in the order the `Parcel` constructor reads them. The
	 * atlas, buffers and launch state are rebuilt or reset on restore.
	 */
	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeFloat(posX);
		p.writeFloat(posY);
		p.writeFloat(angle);
		p.writeInt(effectType);
		p.writeInt(motionType);
		p.writeFloat(size);
		p.writeFloat(margin);
		p.writeInt(textureIndex);
	}

}
