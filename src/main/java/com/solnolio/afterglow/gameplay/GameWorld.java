/*
 * Runs one level-based ball-and-paddle game on a Box2D world: init builds the world, paddle, balls
 * and effect pools and loads a level from a text asset, and update steps physics while moving a
 * mode machine through fade in, playing, complete and advance. render draws according to the same
 * mode, and the contact callbacks drive scoring, combos, colour changes and effects. Touches move
 * the paddle and launch the primary ball, while fling and double-tap gestures launch the sliding
 * hazard. Progress and UI changes go out as handler messages. configure must run before init,
 * because loadLevel flips level y values with maxY, and the game starts paused until
 * setPaused(false).
 */
package com.solnolio.afterglow.gameplay;

import android.content.Context;
import android.opengl.GLES11;
import android.os.Message;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;

import com.solnolio.afterglow.GameHandler;
import com.solnolio.afterglow.render.GameSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Serves as both the gesture listener and the Box2D contact listener, so input and collisions
 * change the same fields on whichever thread calls them.
 */
public final class GameWorld extends GestureDetector.SimpleOnGestureListener implements ContactListener {

	// not started yet
	private static final int GAME_MODE_RESET = 0;
	// level is being played
	private static final int GAME_MODE_PLAYING = 1;
	// level is fading in
	private static final int GAME_MODE_FADE_IN = 2;
	// level is cleared and fading out
	private static final int GAME_MODE_COMPLETE = 3;
	// switching to the next level
	private static final int GAME_MODE_ADVANCE = 4;
	private static final int GAME_MODE_GAME_OVER = 5;

	/**
	 * Sound pitches for successive hits, indexed by comboStep (0..4).
	 */
	private static final float[] pitchScales = { 1.0f, 1.05f, 1.1f, 1.15f, 1.2f };

	static {
		// Loads the native box2d library when the class is first loaded, before init can create a
		// World.
		System.loadLibrary("box2d");
	}

	/**
	 * Created with zero gravity in init and disposed in dispose after every body it owns has been
	 * destroyed.
	 */
	private World world;

	private Paddle paddle;
	/**
	 * A fixed pool of three balls; a hidden ball is a free slot that a bonus can launch.
	 */
	private Ball[] balls;
	/**
	 * Always balls[0], the ball that sits on the paddle, is launched by releasing a touch, and
	 * returns when a life is lost.
	 */
	private Ball primaryBall;
	/**
	 * Sized by the header line of the level file and set to null once its bodies are destroyed,
	 * until the next load.
	 */
	private Platform[] pegs;
	private PulsingBlock[] bricks;
	private Halo halo;
	private SlidingHazard shield;
	private WallSprite walls;
	private Meteor[] meteors;
	private ParticleSystem[] particleSystems;
	private PulseSprite[] rings;

	private Context context;
	private GameHandler handler;
	private SoundPlayer soundPlayer;
	private GestureDetector gestureDetector;
	private Vibrator vibrator;
	private Random random;
	/**
	 * When paused is true, update and handleTouch do nothing; singleLevel makes advancing end the
	 * game instead of loading the next level.
	 */
	private boolean initialized, paused, singleLevel;

	/**
	 * viewWidth, viewHeight, maxX and maxY are in world units, screenWidth and screenHeight are in
	 * pixels, and touchOffset is the world x of the view's left edge.
	 */
	private float viewWidth, viewHeight, maxX, maxY, touchOffset, screenWidth, screenHeight;

	private boolean meteorsEnabled, effectsEnabled, vibrationEnabled;

	/**
	 * mode is changed only through setState, so its side effects run on every change.
	 */
	private int mode, pendingMode;
	/**
	 * comboStep indexes pitchScales, comboCount counts scored hits toward a bonus ball, and
	 * comboScore adds up the points of the current combo.
	 */
	private int comboStep, comboCount, comboScore;

	/**
	 * Set by beginContact and used up on the next PLAYING update, so the ball is released outside
	 * the physics callback.
	 */
	private boolean bonusAwarded;
	/**
	 * The minimum vertical fling speed for onFling, scaled to screen height in configure.
	 */
	private int flingThreshold;

	private int previousLevel, currentLevel, previousWorld;
	/**
	 * scoreStep is the value of the next scored hit; it starts at 10 and resets to 10 whenever the
	 * combo ends.
	 */
	private int lives, score, scoreStep;

	/**
	 * Only reads settings and saved progress; the physics world and sprites are built later in
	 * init.
	 */
	public GameWorld(Context context, GameHandler handler, boolean singleLevel) {
		this.context = context;
		this.handler = handler;
		this.singleLevel = singleLevel;

		// Routes gestures back to this object's onFling and onDoubleTap overrides.
		gestureDetector = new GestureDetector(context, this);
		paused = true;
		soundPlayer = new SoundPlayer();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		random = new Random();
		initialized = false;
		meteorsEnabled = GameSettings.isBackground();
		pendingMode = GameSettings.getMode();
		effectsEnabled = GameSettings.isParticles();
		vibrationEnabled = GameSettings.isVibrationEnabled();
		currentLevel = LevelProgress.getCurrentLevel();
		previousLevel = currentLevel;
		previousWorld = LevelProgress.getCurrentWorld();
		// The player starts with 3 lives if the extra ball was bought, otherwise 2.
		lives = GameSettings.isExtraBallEnabled() ? 3 : 2;
		score = 0;
		scoreStep = 10;
		mode = GAME_MODE_RESET;
	}

	/**
	 * Prepares the static sprite random source, effects and texture state; dispose releases the
	 * same three.
	 */
	public static void loadLibraries() {
		Sprite.initRandom();
		Effects.load();
		TextureLoader.resetTexture();
	}

	/**
	 * Takes the first idle ring from the pool; if all 16 are busy, the effect is simply dropped.
	 */
	private void hitRings(float x, float y, float length, int color) {
		if (!effectsEnabled) {
			return;
		}

		// stop at the first ring that could be started
		for (PulseSprite rs : rings) {
			if (rs.start(x, y, length, color)) {
				break;
			}
		}
	}

	private void hitParticles(float x, float y, int color) {
		if (!effectsEnabled) {
			return;
		}

		// stop at the first particle system that could be spawned
		for (ParticleSystem p : particleSystems) {
			if (p.spawn(x, y, color, random)) {
				break;
			}
		}
	}

	/**
	 * mode is assigned before the switch, so a nested setState call inside a case decides the
	 * final mode.
	 */
	private void setState(int state) {
		mode = state;

		switch (state) {
		case GAME_MODE_PLAYING:
			break;

		case GAME_MODE_FADE_IN:
			Sprite.setTransitionMode(Sprite.MODE_UP);
			break;

		case GAME_MODE_COMPLETE:
			Sprite.setTransitionMode(Sprite.MODE_DOWN);
			break;

		case GAME_MODE_ADVANCE:
			if (singleLevel) {
				setState(GAME_MODE_GAME_OVER);
			} else {
				previousLevel = currentLevel;
				previousWorld = LevelProgress.getCurrentWorld();
				// Wraps across worlds; e.g. with 10 levels, level 9 becomes 10, which is not below
				// 10, so play moves to level 0 of the next world, and the world after the last one
				// wraps to 0.
				currentLevel++;
				int nextWorld = LevelProgress.getCurrentWorld();

				// setState(ADVANCE) recurses into setState(GAME_OVER) in single level mode, so mode
				// ends as GAME_OVER and no level is loaded. Otherwise loadLevel() ends by calling
				// setState(FADE_IN), so mode is FADE_IN when this call returns.
				if (currentLevel >= LevelProgress.getLevelCount(nextWorld)) {
					currentLevel = 0;
					nextWorld++;
					if (nextWorld >= LevelProgress.getWorldCount()) {
						nextWorld = 0;
					}
				}
				LevelProgress.setCurrentLevel(currentLevel);
				LevelProgress.setCurrentWorld(nextWorld);
				LevelProgress.unlockCurrent(context);
				loadLevel();
				// Sent only after loadLevel has built the new level, with message 2 carrying 2 in
				// arg1.
				Message msg = handler.obtainMessage(2, 2, 0);
				handler.sendMessage(msg);
			}
			break;

		case GAME_MODE_GAME_OVER:
			// Message 6 goes out whenever the game-over state is entered, including through
			// ADVANCE in single-level mode.
			Message msg = handler.obtainMessage(6, 0, 0);
			handler.sendMessage(msg);
			break;

		case GAME_MODE_RESET:
			break;
		}
	}

	/**
	 * Scales pixels to world units and shifts by the left edge; e.g. viewWidth 10, screenWidth 480
	 * and offset 0 map pixel 240 to 5.0.
	 */
	private float toWorldX(float screenX) {
		// convert X coordinate of touched point to world scale
		return (screenX * viewWidth / screenWidth) + touchOffset;
	}

	private float currentMultiplier() {
		// pitchScales has five entries, so comboStep is kept at 4 or below; e.g. comboStep 3 gives
		// 1.15.
		if (comboStep > 4) {
			comboStep = 4;
		}
		return pitchScales[comboStep];
	}

	/**
	 * Ends the current combo; handler message 4 always reports the reset hit value of 10, even
	 * when no combo was running.
	 */
	private void resetCombo() {
		comboStep = 0;
		comboCount = 0;
		bonusAwarded = false;

		// scoreStep is above 10 only after at least one scored hit, so achievement progress is
		// reported once per combo and not on every reset.
		if (scoreStep != 10) {
			scoreStep = 10;
			if (comboScore > 10) {
				// only combos of more than one hit count towards these achievements
				Achievements.raiseProgress(10, comboScore);
				Achievements.raiseProgress(11, comboScore);
				Achievements.raiseProgress(12, comboScore);
			}
		}

		comboScore = 0;
		Message msg = handler.obtainMessage(4, scoreStep, 0);
		handler.sendMessage(msg);
	}

	/**
	 * Vibrator.vibrate takes milliseconds, so this gives a 13 ms pulse for hits and vibrateLong
	 * gives a 20 ms pulse for shield launches.
	 */
	private void vibrateShort() {
		if (!vibrationEnabled) {
			return;
		}
		vibrator.vibrate(13);
	}

	private void vibrateLong() {
		if (!vibrationEnabled) {
			return;
		}
		vibrator.vibrate(20);
	}

	/**
	 * Hides and resets every ball, destroys the previous peg and brick bodies so they leave the
	 * world, then rebuilds from the level file and enters FADE_IN with a fresh combo.
	 */
	private void loadLevel() {
		for (Ball b : balls) {
			b.setVisible(false);
			b.reset();
		}

		primaryBall.setVisible(true);

		int i;

		if (pegs != null) {
			for (i = 0; i < pegs.length; i++) {
				world.destroyBody(pegs[i].getBody());
			}
			pegs = null;
		}
		if (bricks != null) {
			for (i = 0; i < bricks.length; i++) {
				world.destroyBody(bricks[i].getBody());
			}
			bricks = null;
		}

		paddle.resetPosition();

		halo.setVisible(false);
		shield.setVisible(false);

		try {
			InputStream is = context.getResources().getAssets().open(LevelProgress.getLevelPath(currentLevel));
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = reader.readLine();
			StringTokenizer tokenizer;
			int kind, peg = 0, brick = 0;
			float x, y;

			while (line != null) {
				tokenizer = new StringTokenizer(line, " ");
				// Lines with fewer than two space-separated tokens, such as blank lines, are
				// skipped.
				if (tokenizer.countTokens() > 1) {
					kind = Integer.valueOf(tokenizer.nextToken());

					switch (kind) {

					case 0: {
						int color = Integer.valueOf(tokenizer.nextToken());
						int type = Integer.valueOf(tokenizer.nextToken());
						x = Float.valueOf(tokenizer.nextToken());
						// Level files give y measured from the top; subtracting from maxY flips
						// it into world space, e.g. a file value of 4 becomes 16.666666 - 4 =
						// 12.67.
						y = maxY - Float.valueOf(tokenizer.nextToken());
						// The peg counter indexes the array sized by the header, so a file must
						// list no more kind 0 lines than its header count.
						pegs[peg] = new Platform(world, color, type, x, y);
						peg++;
						break;
					}

					case 1: {
						int color = Integer.valueOf(tokenizer.nextToken());
						int type = Integer.valueOf(tokenizer.nextToken());
						x = Float.valueOf(tokenizer.nextToken());
						y = maxY - Float.valueOf(tokenizer.nextToken());
						bricks[brick] = new PulsingBlock(world, color, type, x, y);
						brick++;
						break;
					}

					case 2:
						int bg = Integer.valueOf(tokenizer.nextToken());
						int pegCount = Integer.valueOf(tokenizer.nextToken());
						int brickCount = Integer.valueOf(tokenizer.nextToken());
						// the fourth value is read but not used
						Integer.valueOf(tokenizer.nextToken());
						// The header must come before any kind 0 or 1 line, because those lines
						// write into the arrays allocated here.
						pegs = new Platform[pegCount];
						bricks = new PulsingBlock[brickCount];
						walls.setColorMode(bg);
						break;

					// Shows the halo with a start point and a target point whose y values are both
					// flipped like the pegs.
					case 3: {
						int width = Integer.valueOf(tokenizer.nextToken());
						float sx = Float.valueOf(tokenizer.nextToken());
						float sy = maxY - Float.valueOf(tokenizer.nextToken());
						float ex = Float.valueOf(tokenizer.nextToken());
						float ey = maxY - Float.valueOf(tokenizer.nextToken());
						halo.setVisible(true);
						halo.setPhases(width);
						halo.setPosition(sx, sy);
						halo.setTarget(ex, ey);
						break;
					}
					}
				}
				line = reader.readLine();
			}
			reader.close();
			System.gc();
		} catch (IOException e) {
			// a level file that can't be read is ignored
		}

		System.gc();

		setState(GAME_MODE_FADE_IN);

		resetCombo();
	}

	/**
	 * Does nothing while paused; otherwise it advances the background and then the work of the
	 * current mode.
	 */
	public final void update(float delta) {
		if (paused) {
			return;
		}

		// Caps the step at 0.032 s, so a 0.1 s stall still advances physics by only 0.032 s and
		// fast balls cannot skip through thin bodies.
		if (delta > 0.032f) {
			delta = 0.032f;
		}

		int n;

		if (meteorsEnabled) {
			for (Meteor c : meteors) {
				c.update(delta);
			}
		}

		switch (mode) {
		case GAME_MODE_PLAYING:
			// Box2D step arguments: time step, 4 velocity iterations and 4 position iterations.
			world.step(delta, 4, 4);
			Sprite.updateFade(delta);
			if (halo.visible) {
				halo.update(delta);
			}
			if (shield.visible) {
				shield.update(delta);
			}

			// release an extra ball if a bonus was earned
			if (bonusAwarded) {
				bonusAwarded = false;
				// Launches the first hidden ball from the paddle; if all three are already
				// visible, the bonus is used up with nothing released.
				for (Ball b : balls) {
					if (b.visible) {
						continue;
					}

					b.setVisible(true);
					b.launch(paddle.getX());
					soundPlayer.play(4);
					hitRings(b.getX(), b.getY(), 0.333f, b.getColorMode());
					break;
				}
				n = 0;
				for (Ball b : balls) {
					if (b.visible) {
						n++;
					}
				}
				// n reaches 3 only when every ball in the pool is in play after the release.
				if (n >= 3) {
					Achievements.increment(6);
				}
			}

			// update balls
			for (Ball b : balls) {
				// Runs for hidden balls too, before the visibility check skips the rest.
				b.update(delta);

				// if not in use, skip to next ball
				if (!b.visible) {
					continue;
				}

				// check if halo was hit by any ball
				if (halo.visible && halo.isHit(b.getX(), b.getY())) {
					soundPlayer.play(2);

					float x = halo.getTargetX();
					float y = halo.getTargetY();
					// The ball jumps to the halo's target, and the ring there marks where it
					// reappears.
					b.moveTo(x, y);
					hitRings(x, y, 0.5f, halo.getColorMode());
					halo.activate();
				}

				// check if the ball is out of bounds
				if (b.isOutOfBounds()) {
					if (vibrationEnabled) {
						vibrator.vibrate(30);
					}
					soundPlayer.play(2);
					resetCombo();
					b.reset();
					b.setVisible(false);

					// check if any other ball is active
					boolean anyInUse = false;
					for (Ball b2 : balls) {
						if (b2.visible) {
							anyInUse = true;
							break;
						}
					}

					// if no other balls are active, a life is lost
					if (!anyInUse) {
						lives--;
						if (lives < 0) {
							paused = true;
							setState(GAME_MODE_GAME_OVER);
						} else {
							primaryBall.setVisible(true);
							primaryBall.attachTo(paddle.getX());
						}
						Message msg = handler.obtainMessage(3, lives < 0 ? 0 : lives, 0);
						handler.sendMessage(msg);
					}
				}
			}

			// update all pegs
			boolean platformsCleared = true;
			for (Platform p : pegs) {
				if (!p.visible) {
					continue;
				}
				p.update(delta);

				// check if the type of this platform is the one that can allow completing
				// the level
				switch (p.getType()) {
				case 1:
				case 2:
				case 4:
				case 5:
				case 7:
				case 8:
					if (p.getBody().isActive()) {
						platformsCleared = false;
					}
					break;
				}
			}
			if (platformsCleared) {
				Achievements.increment(3);
				Achievements.increment(4);
				Achievements.increment(5);
				setState(GAME_MODE_COMPLETE);
			}

			for (PulsingBlock b : bricks) {
				b.update(delta);
			}

			paddle.update(delta);
			if (effectsEnabled) {
				for (PulseSprite rs : rings) {
					rs.advance(delta);
				}
				for (ParticleSystem ps : particleSystems) {
					if (ps.active) {
						ps.advance(delta);
					}
				}
			}
			walls.update(delta);
			break;

		// Physics is not stepped here; only the halo, the hazard, the fade and any running effects
		// keep moving.
		case GAME_MODE_COMPLETE:
			if (halo.visible) {
				halo.update(delta);
			}
			if (shield.visible) {
				shield.update(delta);
			}

			boolean finished = Sprite.updateTransition(delta);

			if (effectsEnabled) {
				for (PulseSprite rs : rings) {
					if (rs.visible) {
						rs.advance(delta);
						// Any ring or particle still running delays the level change until it
						// ends.
						finished = false;
					}
				}
				for (ParticleSystem ps : particleSystems) {
					if (ps.active) {
						ps.advance(delta);
						finished = false;
					}
				}
			}

			if (finished) {
				// Pausing before ADVANCE means the newly loaded level waits in FADE_IN until
				// setPaused(false) is called again.
				paused = true;
				setState(GAME_MODE_ADVANCE);
			}

			break;

		case GAME_MODE_FADE_IN:
			if (halo.visible) {
				halo.update(delta);
			}
			// Only after the fade-up finishes does PLAYING start, so balls and input are frozen
			// during the fade.
			if (Sprite.updateTransition(delta)) {
				setState(GAME_MODE_PLAYING);
			}
			break;

		case GAME_MODE_RESET:
			break;
		}
	}

	/**
	 * The world is fixed at 10 by 16.666666 units whatever the screen size; e.g. a height of 800
	 * px gives a fling threshold of 500 and 1280 px gives 800.
	 */
	public final void configure(float viewWidth, float viewHeight, float width, float height, float left, float right) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		maxX = 10.0f;
		maxY = 16.666666f;
		touchOffset = left;

		screenWidth = width;
		screenHeight = height;
		flingThreshold = Math.round(500 * (height / 800));

		Sprite.setScreenBounds(viewWidth, viewHeight, left, right);
	}

	public final void init(Context context) {
		meteorsEnabled = GameSettings.isBackground();
		effectsEnabled = GameSettings.isParticles();
		soundPlayer.loadSounds(context);
		world = new World(new Vector2(0, 0), true);
		world.setContactListener(this);
		// A restitution velocity threshold of 0 keeps collisions bouncy at any speed instead of
		// letting slow contacts stick.
		World.setVelocityThreshold(0);

		paddle = new Paddle(world);

		balls = new Ball[3];

		for (int i = 0; i < 3; i++) {
			balls[i] = new Ball(world);
			balls[i].setTarget(paddle.getBody().getFixtureList().get(0), i);
		}
		primaryBall = balls[0];

		// The rings and particleSystems arrays exist only when effects are enabled; every use of them
		// is guarded by effectsEnabled.
		if (effectsEnabled) {
			particleSystems = new ParticleSystem[16];
			for (int i = 0; i < 16; i++) {
				particleSystems[i] = new ParticleSystem();
			}

			rings = new PulseSprite[16];
			for (int i = 0; i < 16; i++) {
				rings[i] = new PulseSprite();
			}
		}

		walls = new WallSprite(world);

		if (meteorsEnabled) {
			meteors = new Meteor[8];
			for (int i = 0; i < 8; i++) {
				meteors[i] = new Meteor();
			}
		}

		halo = new Halo();

		// The hazard moves 0.1 slower than the ball's launch speed.
		shield = new SlidingHazard(world, Ball.getLaunchSpeed() - 0.1f);

		// Must run last: it uses the balls, paddle, halo, shield and wall sprite created above.
		loadLevel();

		initialized = true;
	}

	/**
	 * Input is ignored unless the game is playing and unpaused, and the gesture detector sees the
	 * event first.
	 */
	public final void handleTouch(MotionEvent event) {
		if (paused || mode != GAME_MODE_PLAYING) {
			return;
		}

		// When the detector reports the event handled, as after a fling or double tap that
		// returned true, the paddle is not moved.
		if (gestureDetector.onTouchEvent(event)) {
			return;
		}

		float x = 0;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = toWorldX(event.getX());
			float y = event.getY();

			// Flips the screen y into world units; e.g. screenHeight 800 and y 200 give 600 *
			// 16.666666 / 800 = 12.5.
			hitRings(x, (screenHeight - y) * maxY / screenHeight, 0.5f, paddle.getColorMode());

			if (primaryBall.isReady()) {
				// make sure the paddle can't be moved outside the touchable area
				if (x < 0.5f) {
					x = 0.5f;
				} else if (x > maxX - 0.5f) {
					x = maxX - 0.5f;
				}

				paddle.moveTo(x);
				primaryBall.moveTo(paddle.getX(), primaryBall.getY());
			} else {
				paddle.moveTo(x);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			x = toWorldX(event.getX());

			if (primaryBall.isReady()) {
				// make sure the paddle can't be moved outside the touchable area
				if (x < 0.5f) {
					x = 0.5f;
				} else if (x > maxX - 0.5f) {
					x = maxX - 0.5f;
				}

				paddle.moveTo(x);
				primaryBall.moveTo(paddle.getX(), primaryBall.getY());
			} else {
				paddle.moveTo(x);
			}
			break;

		// Lifting the finger launches the primary ball only while it is still attached.
		case MotionEvent.ACTION_UP:
			if (primaryBall.isReady()) {
				primaryBall.launch(paddle.getX());
				soundPlayer.play(4);
			}
			break;
		}

	}

	/**
	 * The screen is always cleared, but nothing else is drawn before init; modes other than
	 * PLAYING, FADE_IN and COMPLETE show only the background and walls.
	 */
	public final void render(boolean useVertexBuffers) {
		GLES11.glClear(GLES11.GL_COLOR_BUFFER_BIT);

		if (!initialized) {
			return;
		}

		// Effects are rendered here only on the path without vertex buffers.
		if (!useVertexBuffers) {
			Effects.render(useVertexBuffers);
		}

		if (meteorsEnabled) {
			for (Meteor c : meteors) {
				c.draw();
			}
		}

		walls.draw();

		switch (mode) {
		case GAME_MODE_PLAYING:
			if (halo.visible) {
				halo.draw();
			}

			for (PulsingBlock b : bricks) {
				b.draw();
			}

			for (Platform p : pegs) {
				if (p.visible) {
					p.draw();
				}
			}

			paddle.draw();

			for (Ball b : balls) {
				if (b.visible) {
					b.draw();
				}
			}

			if (shield.visible) {
				shield.draw();
			}

			if (effectsEnabled) {
				for (PulseSprite rs : rings) {
					if (rs.visible) {
						rs.draw();
					}
				}

				for (ParticleSystem ps : particleSystems) {
					if (ps.active) {
						ps.draw();
					}
				}
			}

			break;

		// Both fading modes use the ghost and faded draw calls, so the same frames serve the fade
		// up and the fade down.
		case GAME_MODE_FADE_IN:
		case GAME_MODE_COMPLETE:
			if (halo.visible) {
				halo.drawFaded();
			}

			for (PulsingBlock b : bricks) {
				b.drawFading();
			}

			for (Platform p : pegs) {
				if (p.visible) {
					p.drawGhost();
				}
			}

			paddle.drawHighlight();

			for (Ball b : balls) {
				if (b.visible) {
					b.drawGhost();
				}
			}

			if (shield.visible) {
				shield.drawFading();
			}

			if (effectsEnabled) {
				for (PulseSprite rs : rings) {
					if (rs.visible) {
						rs.draw();
					}
				}

				for (ParticleSystem ps : particleSystems) {
					if (ps.active) {
						ps.draw();
					}
				}
			}

			break;
		}
	}

	/**
	 * Bodies are destroyed before world.dispose, because they belong to that world.
	 */
	public final void dispose() {
		Sprite.releaseRandom();
		Effects.release();
		TextureLoader.forgetTexture();

		if (balls != null) {
			for (int i = 0; i < balls.length; i++) {
				world.destroyBody(balls[i].getBody());
				balls[i] = null;
			}
			balls = null;
		}
		primaryBall = null;
		if (pegs != null) {
			for (int i = 0; i < pegs.length; i++) {
				world.destroyBody(pegs[i].getBody());
			}
			pegs = null;
		}
		if (bricks != null) {
			for (PulsingBlock b : bricks) {
				world.destroyBody(b.getBody());
			}
			bricks = null;
		}

		System.gc();
		world.dispose();
		soundPlayer.release();
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	@Override
	public final void beginContact(Contact contact) {

		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();
		Body ba = fa.getBody();
		Body bb = fb.getBody();
		PhysicsSprite ha = (PhysicsSprite) ba.getUserData();
		PhysicsSprite hb = (PhysicsSprite) bb.getUserData();
		int ta = ha.getType();
		int tb = hb.getType();
		float x, y;
		Vector2 vec;
		Ball ball = null;
		PhysicsSprite other = null;

		// check if a ball is involved
		if (ta == 0) {
			ball = (Ball) ha;
			other = hb;
		} else if (tb == 0) {
			ball = (Ball) hb;
			other = ha;
		} else {
			// ball not involved, depart
			return;
		}

		WorldManifold wm = contact.getWorldManifold();

		// Uses the first contact point from the world manifold, or the ball's centre when Box2D
		// gives no points.
		if (wm.getNumberOfContactPoints() > 0) {
			// use the real coordinates of the contact point
			vec = wm.getPoints()[0];
			x = vec.x;
			y = vec.y;
		} else {
			// just use the ball position
			vec = ball.getPosition();
			x = vec.x;
			y = vec.y;
		}

		// react to the kind of object the ball touched
		switch (other.getType()) {
		case 0:
			// ball touched another ball
			soundPlayer.play(3);
			vibrateShort();
			hitParticles(x, y, ball.getColorMode());
			break;

		// Types 1, 4 and 7 always light up and recolour the ball, but score only the first time
		// because disable() marks them as scored.
		case 1:
		case 4:
		case 7:

			// the contacted platform was hit
			soundPlayer.play(1, currentMultiplier());
			vibrateShort();

			int color = other.getColorMode();
			Platform peg = (Platform) other;
			peg.activate();
			// change ball color to match the platform color
			ball.setMode(color);

			hitRings(x, y, 0.333f, color);
			hitParticles(x, y, color);

			if (other.isDisabled()) {
				// already scored
				break;
			}

			other.disable();
			// Hits in a combo are worth 10, 20, 30 and so on; the fifth scored hit makes
			// comboCount 5, which sets the bonus and starts the count again, and comboStep stops
			// at 4 for a pitch of 1.2.
			score += scoreStep;
			comboScore += scoreStep;
			Message msg = handler.obtainMessage(5, score, 0);
			handler.sendMessage(msg);

			// consecutive hits raise the sound multiplier
			if (comboStep < 4) {
				comboStep++;
			}

			// continuously hitting several objects without the ball touching paddle increases
			// the points value of each successive hit
			scoreStep += 10;

			comboCount++;
			// every fifth hit releases an extra ball
			if (comboCount > 4) {
				comboCount = 0;
				bonusAwarded = true;
			}

			// inform the main thread to update the visible value of hit score value
			msg = handler.obtainMessage(4, scoreStep, 0);
			handler.sendMessage(msg);

			Achievements.increment(0);
			Achievements.increment(1);
			Achievements.increment(2);

			break;

		// Types 2, 5 and 8 light up and recolour the ball but never score or extend the combo.
		case 2:
		case 5:
		case 8: {

			// the contacted platform was hit
			soundPlayer.play(1, currentMultiplier());
			vibrateShort();
			// activate the platform and take over its color
			((Platform) other).activate();
			color = other.getColorMode();
			// switch the ball to matching color
			ball.setMode(color);
			hitRings(x, y, 0.333f, color);
			hitParticles(x, y, color);

			break;
		}

		// Types 3, 6 and 9 also restart the global fade through Sprite.resetFade.
		case 3:
		case 6:
		case 9:

			soundPlayer.play(0);
			vibrateShort();
			((Platform) other).activate();

			Sprite.resetFade();

			color = other.getColorMode();
			// switch the ball to matching color
			ball.setMode(color);
			hitRings(x, y, 0.333f, color);
			hitParticles(x, y, color);
			break;

		// Type 12 takes the ball's colour onto the walls, the opposite direction from the platform
		// cases.
		case 12:

			soundPlayer.play(0);
			vibrateShort();
			color = ball.getColorMode();
			walls.setColorMode(color);

			Sprite.resetFade();

			hitRings(x, y, 0.333f, color);
			hitParticles(x, y, color);
			break;

		// Type 10 recolours the paddle and launches it with the ball's vertical speed, and
		// resetCombo ends the scoring run.
		case 10:

			soundPlayer.play(3);
			vibrateShort();
			color = ball.getColorMode();
			hitRings(x, y, 0.333f, color);
			paddle.setColorMode(color);
			hitParticles(x, y, color);

			// get the Y component of linear velocity and launch paddle with this value
			paddle.launch(ball.getBody().getLinearVelocity().y);
			// hitting the paddle ends the combo
			resetCombo();
			break;

		// Types 14 to 19 are cast to PulsingBlock, take the ball's colour and start a pulse.
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:

			soundPlayer.play(0);
			vibrateShort();
			color = ball.getColorMode();
			PulsingBlock brick = (PulsingBlock) other;
			brick.setMode(color);
			brick.startPulse();
			Sprite.resetFade();

			hitRings(x, y, 0.333f, color);
			hitParticles(x, y, color);
			break;

		// Type 21 takes the ball's colour onto the hazard, with no sound played.
		case 21:

			vibrateShort();
			color = ball.getColorMode();
			shield.setMode(color);
			hitRings(x, y, 0.333f, color);
			hitParticles(x, y, color);

			break;

		}
	}

	/**
	 * Same effect as setPaused(true).
	 */
	public final void pause() {
		paused = true;
	}

	/**
	 * Asks for the pause menu (message 2 with 1 in arg1) only when already paused and a level is
	 * in progress, not before start or after game over.
	 */
	public final void showPauseMenu() {
		if (!paused || mode == GAME_MODE_RESET || mode == GAME_MODE_GAME_OVER) {
			return;
		}

		Message msg = handler.obtainMessage(2, 1, 0);
		handler.sendMessage(msg);
	}

	public final boolean isInitialized() {
		return initialized;
	}

	@Override
	public final void endContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();
		Body ba = fa.getBody();
		Body bb = fb.getBody();
		PhysicsSprite ha = (PhysicsSprite) ba.getUserData();
		PhysicsSprite hb = (PhysicsSprite) bb.getUserData();
		int ta = ha.getType();
		int tb = hb.getType();
		Ball ball = null;

		// check if a ball is involved
		if (ta == 0) {
			ball = (Ball) ha;
		} else if (tb == 0) {
			ball = (Ball) hb;
			tb = ta;
		} else {
			// ball not involved, depart
			return;
		}

		// Leaving type 21 calls dampen, and leaving anything else calls clampSpeed; for two balls
		// only fixture A's ball is adjusted.
		if (tb == 21) {
			ball.dampen();
		} else {
			ball.clampSpeed();
		}
	}

	/**
	 * Empty, but required by ContactListener.
	 */
	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
	}

	public final int getLevel() {
		return currentLevel;
	}

	/**
	 * previousLevel and previousWorld hold the position from before the last advance.
	 */
	public final int getPreviousLevel() {
		return previousLevel;
	}

	public final int getPreviousWorld() {
		return previousWorld;
	}

	public final int getLives() {
		return lives;
	}

	public final int getScore() {
		return score;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float x, y;

		// a vertical fling launches the shield
		if (!primaryBall.isReady() && !shield.visible) {
			if (velocityY > flingThreshold) {
				x = paddle.getX();
				y = paddle.getY();
				soundPlayer.play(5);
				vibrateLong();
				shield.launch(paddle.getColorMode(), x, false);
				hitRings(x, y, 1.0f, paddle.getColorMode());

				for (Ball b : balls) {
					if (b.visible) {
						b.kick(false);
					}
				}
				return true;
			} else if (velocityY < -flingThreshold) {
				x = paddle.getX();
				y = paddle.getY();
				soundPlayer.play(5);
				vibrateLong();
				shield.launch(paddle.getColorMode(), x, true);
				hitRings(x, y, 1.0f, paddle.getColorMode());
				for (Ball b : balls) {
					if (b.visible) {
						b.kick(true);
					}
				}
				return true;
			}
		}

		// A slower fling returns false, so handleTouch goes on to move the paddle.
		return false;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// a double tap launches the shield
		if (!primaryBall.isReady() && !shield.visible) {
			soundPlayer.play(5);
			vibrateLong();
			shield.launch(paddle.getColorMode(), paddle.getX(), true);
			for (Ball b : balls) {
				if (b.visible) {
					b.kick(true);
				}
			}
			return true;
		}

		return false;
	}

}
