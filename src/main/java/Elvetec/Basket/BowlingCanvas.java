/*
 * Runs both basketball modes on one full-screen canvas: a shooting game, where two moving markers
 * are stopped to pick one of several scripted ball paths, and a run-up contest, where three
 * sliders are stopped to score a dunk. run() queues itself on the display thread every 45 ms; each
 * tick calls updateFrame and then paints through drawScreen, and both dispatch on gameState.
 * setState moves between the logo, title, order, player, turn, result and end screens, and does
 * the scoring, record and elimination work as each state is entered. Most game data lives in
 * static fields shared by these methods. initPlayers or initPlayersMates must size the per-slot
 * arrays before a turn starts.
 */
package Elvetec.Basket;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas
public class BowlingCanvas extends FullCanvas implements Runnable, GameConstants {
	static final byte TITLE = 0; //second logo screen
	static final byte PLAYER = 1; //player introduction mode
	static final byte TURN = 2; //turn playing mode
	static final byte RESULT = 3; //turn result mode
	static final byte LOGO = 5; //first logo screen
	static final byte GAME_END = 6; //game end mode
	static final byte ORDER = 7; //player order screen
	static final int TICK_MILLIS = 45; //length of a tick: the clock loses 4.5 hundredths a tick

	public static int screenWidth;
	public static int screenHeight;
	public static SpriteSheet bgLayer;
	public static Image backdrop;
	public static Image[] tileImages;
	public static byte nextRack;
	public static byte timeUp;
	public static byte roundOver;
	public static Image headerImage;
	public static Image hudImage;
	public static short[] headerPixels;
	public static byte scrolling;
	public static short scrollOffset;
	public static byte tileIndex;
	public static short rightEdge;
	public static int scrollX;
	public static byte scrollSpeed;
	public static SpriteSheet pageSprite;
	public static SpriteSheet readySprite;
	public static SpriteSheet ballSprite;
	public static SpriteSheet ballSpriteAlt;
	public static SpriteSheet markerSprite;
	/**
	 * Ball phase: 0 means no ball is shown, 1 means the ball follows the shooter's hands (set by
	 * startRelease and startNextFrame), and 2 means it flies along pathSteps. stepPath and
	 * stepPathMates branch on it, and drawBall draws only while it is non-zero.
	 */
	public static byte stepMode;
	public static int posX;
	public static int posY;
	public static int posZ;
	public static int screenX;
	public static int screenY;
	public static int depth;
	public static byte sizeFrame;
	public static byte ballIndex;
	public static byte stepIndex;
	public static byte animFrame;
	public static SpriteSheet hoopSprite;
	public static int camX;
	public static int camY;
	public static int camZ;
	public static int horizon;
	public static byte extraByte;
	/**
	 * Flight step at which stepPath credits the basket, set by chooseAim from basketSteps.
	 */
	public static byte basketStep;
	public static byte flashFrame;
	public static byte flashTimer;
	public static byte flashing;
	public static SpriteSheet rackSprite;
	public static byte animState;
	public static byte animIndex;
	public static SpriteSheet playerSprite;
	public static SpriteSheet bodySprite;
	public static SpriteSheet altBodySprite;
	public static short pathPosX;
	public static short pathPosY;
	public static byte shotIndex;
	public static byte routeStep;
	public static byte routeLength;
	public static byte routeTimer;
	public static byte numPlayers;
	public static byte avgDivisor;
	public static byte playerSlot;
	public static byte lastPlayer;
	public static byte activeSlot;
	public static SpriteSheet digitSprite;
	public static SpriteSheet smallDigitSprite;
	public static byte[] scores;
	public static byte[] attempts;
	public static byte[] clockSeconds;
	public static byte[] clockHundredths;
	public static byte[] usedSeconds;
	public static byte[] usedHundredths;
	/**
	 * Per-slot state in multiplayer: 3 still to play this round, 1 played, 0 the played slot that
	 * nextPlayer marks for dropping, 2 out of the game.
	 */
	public static byte[] turnState;
	public static byte[] playerOrder;
	/**
	 * Set when the clock runs out. It stops updateClock, and the end of the current flight then
	 * calls endTurn.
	 */
	public static byte timeOutPending;
	/**
	 * Number of white flashes left behind the score; the draw methods decrement it on each flash
	 * they show.
	 */
	public static byte scoreBlink;
	public static int[] totalScores;
	public static int[] totalAttempts;
	public static int[] totalUsedSeconds;
	public static int[] totalUsedHundredths;
	public static byte clockFraction;
	public static byte[][] dunkScores;
	public static byte[] droppedDunk;
	public static byte dunkScore;
	public static SpriteSheet dropMarkSprite;
	public static int[] matesTotals;
	public static SpriteSheet meterSprite;
	public static SpriteSheet meterSpriteLit;
	public static SpriteSheet sliderSprite;
	public static SpriteSheet sliderSpriteLit;
	public static byte frameSkip;
	public static byte skipRequested;
	public static short meterLeftX;
	public static short meterRightX;
	public static byte markerDir;
	public static int meterFlip;
	public static short markerNearX;
	public static short markerFarX;
	public static short targetX;
	public static short aimLeftX;
	public static short aimRightX;
	public static short aimTargetY;
	public static short aimLimit;
	/**
	 * Non-zero while the horizontal marker bounces. placeMeters sets it to 1 and the stopping key
	 * press sets it to 0.
	 */
	public static byte markerMoving;
	public static byte markerSpeed;
	/**
	 * 0 when idle. After the horizontal stop it counts from 1 to 13 in updateTimers, and above 12
	 * updateMarkers starts moving the vertical aim up.
	 */
	public static byte releaseTimer;
	public static short markerX;
	public static short markerY;
	public static short aimX;
	public static short aimY;
	/**
	 * Per slider: a positive count of ticks before it starts, 0 while it moves left, 127 once
	 * stopped.
	 */
	public static byte[] sliderState;
	public static short[] sliderX;
	public static byte[] sliderTargetX;
	public static short[] sliderCentreX;
	public static int[] pathLength;
	public static short[] pathX;
	public static short[] pathY;
	public static short[] pathZ;
	/**
	 * For each path code, consecutive x, y, z deltas, three bytes per flight step.
	 */
	public static byte[][] pathSteps;
	public static byte dirSign;
	public static Sound musicStart;
	public static Sound musicIntro;
	public static Sound soundBasket;
	public static Sound soundRim;
	public static Sound soundDunk;
	public static Sound soundBounce;
	public static Sound soundPass;
	public static Sound soundFail;
	/**
	 * 0 while the pause menu is closed and -1 while it is open; the tick counters and game updates
	 * stop while it is non-zero.
	 */
	public static byte menuState;
	public static byte menuSelection;
	public static byte setup;
	public static byte[] setupOrder;
	public static byte setupIndex;
	public static byte setupOffset;
	/**
	 * Single-player phase, incremented on each RESULT. It indexes minimumScores, and reaching 3
	 * leads to GAME_END.
	 */
	public static byte phase;
	public static byte avgSeconds;
	public static byte avgHundredths;
	public static Font titleFont;
	public static Font smallFont;
	private Random random;
	private DirectGraphics directGraphics;
	/**
	 * Path code for the current flight. It indexes pathX, pathY, pathZ, pathLength, pathSteps and
	 * basketSteps; the contest uses 12 for a dunk and 13 for a failed one.
	 */
	private byte aimCode;
	/**
	 * 1 for a normal court and -1 for a mirrored one. When it is -1, the x positions of the
	 * meters, markers, shooter, rack and ball in hand are reflected about screenWidth.
	 */
	private byte courtDir;
	private byte roundIndex;
	private int viewOffsetX;
	private int viewOffsetY;
	private int viewOffsetZ;
	/**
	 * Rotation rows scaled by 1024: rotA to rotC give the screen x axis, rotD to rotF the y axis
	 * and rotG to rotI the depth axis. For example, 1013 squared plus 151 squared is close to 1024
	 * squared.
	 */
	private int rotA;
	private int rotB;
	private int rotC;
	private int rotD;
	private int rotE;
	private int rotF;
	private int rotG;
	private int rotH;
	private int rotI;
	private int focal;
	private int tickCount;
	/**
	 * Ticks since the last state change. It is frozen while the menu is open and capped in
	 * updateFrame.
	 */
	private int stateTicks;
	private byte gameState;
	/**
	 * Together with delayedState and delayTicks, schedules a setState call after a countdown.
	 * delayedState 127 means advancing from the current state.
	 */
	private boolean delayed;
	private byte delayedState;
	private byte delayTicks;
	private static BowlingCanvas running; //the canvas whose loop runs

	/**
	 * Builds and starts the canvas at once, because init() runs the first tick itself. Any
	 * exception thrown by init is ignored, and run() has then not been reached to queue the loop.
	 */
	public BowlingCanvas() {
		try {
			init();
		} catch (Exception _ex) {
		}
	}

	public void switchScreen (byte screenID) {
		running = null; //the canvas leaves the screen for good, so its loop ends
		MainClass.instance.showScreen(screenID);
	}

	protected void paint(Graphics g) {

		drawScreen(g);
	}

	/**
	 * Called when the canvas leaves the display. During play it opens the pause menu, so the game
	 * waits. On the logo or title screens it stops both tunes and goes straight to screen 7 with
	 * startState 0, just as finishing the title does.
	 */
	protected void hideNotify() {
		if (gameState != LOGO && gameState != TITLE) {
			menuState = -1;
			menuSelection = 0;
		} else {
			musicIntro.release();
			musicStart.release();
			MainClass.instance.startState = 0;
			switchScreen((byte) 7);
		}
	}

	protected void showNotify() {

	}

	/**
	 * -6 and -7 are the soft keys and -5 is the select key of the Nokia FullCanvas; 49, 51 and 53
	 * are the digit keys 1, 3 and 5. -1 and -2 pick the top or bottom menu row. Gameplay keys act
	 * only in TURN after startDelay. Any other key outside play schedules an advance through
	 * setState(127) on the next tick.
	 */
	protected synchronized void keyPressed(int i) {

		// Ordinary keys come in here, and so does select while the menu is closed. Up and down
		// change menuSelection even with the menu closed and then fall through to the gameplay
		// checks.
		if (i != -6 && i != -7 && (i != -5 || menuState == 0)) {
			if (i == -1 && menuSelection != 0) {
				menuSelection = 0;
			} else if (i == -2 && menuSelection != 1) {
				menuSelection = 1;
			} else if (menuState != 0) {
				// With the menu open, no other key reaches gameplay.
				return;
			}
		} else {
			//soft keys open the pause menu or confirm its selection
			if (menuState == 0 && gameState != LOGO && gameState != TITLE) {
				menuState = -1;
				menuSelection = 0;
				return;
			}
			if (menuState != 0) {
				// Row 0 resumes the game. Row 1 leaves for the records or the menu screen.
				if (menuSelection == 0) {
					menuState = 0;
					return;
				}
				// Bits in recordFlags show that a record was set, which routes the exit to screen
				// 6 and not screen 7.
				if (MainClass.instance.recordFlags != 0) {
					switchScreen((byte) 6);
				} else {
					switchScreen((byte) 7);
				}
			}
		}
		// Gameplay keys are ignored until the start banner has been shown for startDelay ticks.
		if (gameState == TURN && stateTicks > startDelay) {
			if ((i == 51 || i == 49) && MainClass.instance.gameMode == 0) {
				if (markerMoving == 0 && releaseTimer == 0 && ballIndex != 4) {
					// updateTimers acts on this request once the flight is past step 8, and then
					// brings the meters back early.
					skipRequested = 1;
				}
			} else if (i == 53 || i == -5) {
				if (MainClass.instance.gameMode == 0) {

					// The horizontal marker can only be stopped once it has passed markerNearX.
					// The side depends on courtDir, because a mirrored court runs the marker the
					// other way.
					if (markerMoving > 0 && ((courtDir == 1 && markerX >= markerNearX) || (courtDir == -1 && markerX <= markerNearX))) {
						//stop the horizontal marker
						markerMoving = 0;
						frameSkip = (byte) randomInt(1);

						if (frameSkip < 1) {
							frameSkip = 1;
						}

						// Starts the wait before the vertical aim bar moves; updateTimers counts
						// it up.
						releaseTimer = 1;
					} else if (releaseTimer > 0 && aimY <= aimLimit) {
						releaseTimer = 0;
						startShot((byte)1);
						chooseAim();
					}
				} else {
					// Contest: the press stops the first slider that is moving and has come left
					// of frameSizes[0]. Stopping slider 0 starts the run and stopping slider 2
					// scores the dunk; slider 1 only keeps its position for scoreDunk.
					for (int i2 = 0; i2 < 3; i2++) {
						if (sliderState[i2] == 0 && sliderX[i2] < sliderSprite.frameSizes[0]) {
							if (i2 == 0) {
								startRun();
							} else if (i2 == 2) {
								scoreDunk();
							}
							sliderState[i2] = 127;
							break;
						}
					}
				}
			}
		} else if ((gameState != RESULT || stateTicks > 60 || numPlayers == 1) && menuState == 0) {
			delayed = true;
			delayedState = 127;
			delayTicks = 0;
		}
	}

	/**
	 * Resets shared state, reads the screen size and fonts, and picks the first state. A first
	 * start shows LOGO. Otherwise it sizes the player arrays for the chosen mode and for
	 * playerCountIndex + 1 players, then shows the order screen, or the player screen for a single
	 * player.
	 */
	private void init() throws Exception {
		System.gc();

		// Claiming the loop here ends the loop of any older canvas at its next run().
		running = this;
		directGraphics = null;
		random = new Random();
		delayed = false;
		phase = 0;
		// recordFlags collects record bits for the whole game; the GAME_END step and the menu exit
		// read it to choose the next screen.
		MainClass.instance.recordFlags = 0;

		menuState = 0;

		screenWidth = getWidth();
		screenHeight = getHeight();
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

		//first run shows the logo screens
		if (MainClass.instance.startState == 1) {
			setState(LOGO);
		} else {
			if (MainClass.instance.gameMode == 0) {
				initPlayers((byte)(MainClass.instance.playerCountIndex + 1));
			} else {
				initPlayersMates((byte)(MainClass.instance.playerCountIndex + 1));
				setupIndex = 0;
				setupOffset = 0;
			}
			MainClass.instance.spareInt = 0;
			if (numPlayers == 1) {
				setState(PLAYER);
			} else {
				setState(ORDER);

			}
		}

		run();
	}

	//Reset the game overall
	private void resetRound() {
		// Called on every step from PLAYER to TURN, so each turn starts with a fresh camera, no
		// ball (ballIndex -1, stepMode 0) and the setup of its mode.
		delayed = false;

		tickCount = 0;
		stateTicks = 0;
		initCameraParams();
		initCamera();
		stepMode = 0;
		ballIndex = -1;


		if (MainClass.instance.gameMode == 0) {
			animState = 0;
			animIndex = 0;
			roundIndex = -1;
			courtDir = 1;

			// The shooting game starts on route 0; buildRound then raises roundIndex from -1 to 0
			// and places the meters.
			startShot((byte)0);
			resetTriplesTurn();
			buildRound();

		} else {
			// The contest resets the track scroll and takes the next of the turn's three setups
			// from setupOrder.
			resetScroll();
			pickSetup();
			startAnim((byte)0);
			resetMatesTurn();
			setupSliders();
		}
	}

	/**
	 * Works in two halves. The first half chooses the new gameState; the second runs the entry
	 * work for PLAYER, RESULT and GAME_END, whether the state was set directly or reached by
	 * advancing.
	 */
	private synchronized void setState(byte state) {
		//127 advances from the current state, any other value sets it
		if (state != 127) {
			gameState = state;
			stateTicks = 0;
		}
		else if (gameState == LOGO) {
			musicIntro.release();
			gameState = TITLE;
			stateTicks = 0;
		} else if (gameState == TITLE) {
			musicStart.release();
			MainClass.instance.startState = 0;
			pageSprite = null;
			switchScreen((byte) 7);
		} else if (gameState == ORDER) {

			gameState = PLAYER;
			stateTicks = 0;

		} else if (gameState == PLAYER) {

			gameState = TURN;
			stateTicks = 0;
			frameSkip = 0;
			resetRound();

		} else if (gameState == GAME_END) {

			if (MainClass.instance.recordFlags != 0) {
				switchScreen((byte) 6);
			}
			else {
				switchScreen((byte) 7);
			}
			stateTicks = 0;

		}
		else if (gameState == RESULT) {
			// drawResults set activeSlot while RESULT was painted: 14 for a missed target, 0 for a
			// pass.
			if (numPlayers == 1) {
				if (activeSlot == 14) {

					//a record was broken
					if ((MainClass.instance.recordFlags & 2) == 2) {
						switchScreen((byte) 6);
					}
					else {
						switchScreen((byte) 7);
					}

				} else if (phase == 3) {
					gameState = GAME_END;
				} else {
					gameState = PLAYER;

				}
			} else {
				// activeSlot was set when RESULT was entered: 14 while slots remain this round, 15
				// after nextPlayer closes a round of more than two, and 0 after the final.
				if (activeSlot == 14) {
					gameState = PLAYER;

				} else if (activeSlot == 15) {
					// Walks the slots from last to first, so the surviving players are packed into
					// the front of playerOrder. They are marked 3 (still in the game), and
					// dropped players are marked 2 and shown as eliminated.
					byte[] tmp = new byte[numPlayers];
					int count = 0;
					//keep the players that go on, drop the rest
					for (int i = 0; i < numPlayers; i++) {

						if (turnState[(numPlayers - i) - 1] == 1) {
							tmp[count] = playerOrder[(numPlayers - i) - 1];
							turnState[(numPlayers - i) - 1] = 3;
							count++;
						} else {
							turnState[(numPlayers - i) - 1] = 2;
						}
					}
					// The walk starts at the last slot, so the survivors are stored in reverse
					// rank, and the lowest-ranked survivor plays first next round.
					for (int i = 0; i < count; i++) {

						playerOrder[i] = tmp[i];
					}

					gameState = PLAYER;

				} else {
					gameState = GAME_END;
				}

			}
			stateTicks = 0;
		}

		// Every time a player comes up, their palettes are applied to the sprites, so the colours
		// follow playerOrder and not the slot.
		if (gameState == PLAYER) {
			if (MainClass.instance.gameMode == 0) {
				// The two body sprites are decoded again after each palette change. readySprite
				// only gets its index here, because drawPlate unpacks it on every paint.
				playerSprite.paletteIndex = spriteIds[playerOrder[playerSlot]];
				playerSprite.decodeFrames();
			} else {
				bodySprite.paletteIndex = colorIdsA[playerOrder[playerSlot]];
				bodySprite.decodeFrames();
				altBodySprite.paletteIndex = colorIdsA[playerOrder[playerSlot]];
				altBodySprite.decodeFrames();
			}
			readySprite.paletteIndex = colorIdsB[playerOrder[playerSlot]];


		} else if (gameState == RESULT) {

			// Scores the finished turn into records and totals before playerSlot moves on, since
			// both recordScore variants read the current slot.
			recordScore((byte)0);

			if (numPlayers == 1) {
				phase ++ ;
				// Each single-player phase moves on to the next three setups.
				setupOffset += 3;
			} else {
				//in the case of multiplayer games, mark the current slot as played
				turnState[playerSlot] = 1;

				lastPlayer = playerOrder[playerSlot];

				playerSlot = (byte)(playerSlot + 1);

				// The round continues while the next slot is still waiting (3). A dropped slot
				// (2), or the end of the list, closes the round.
				if (playerSlot != numPlayers && turnState[playerSlot] == 3) {
					sortPlayers();
					activeSlot = 14;
				} else {

					activeSlot = nextPlayer();
					playerSlot = 0;
					// setupOffset moves forward by three per round, so each round starts at a
					// different place in setupOrder. Each round of the contest uses three setups.
					setupOffset += 3;
				}
			}

			// setupIndex returns to setupOffset, so every player of a round gets the same three
			// setups.
			setupIndex = setupOffset;
			timeUp = 0;
			roundOver = 0;


		} else if (gameState == GAME_END) {

			// Final record check for the player at activeSlot. In multiplayer that is slot 0 after
			// sorting; for a single player it is 0, the value drawResults sets after a pass.
			recordScore((byte)1);
			readySprite.paletteIndex =  colorIdsB[playerOrder[activeSlot]];
			timeUp = 0;
			roundOver = 0;

			setupIndex = 0;
			setupOffset = 0;
		}

	}

	/**
	 * Runs one game tick and a synchronous paint, waits out the rest of the tick's 45 ms, then
	 * queues itself again on the display thread. This gives the main loop without a separate
	 * thread. The loop of a canvas ends once it switches to another screen, or a newer canvas has
	 * started its own.
	 */
	public void run() {
		if (running != this) {
			return;
		}
		// Example: if the update and paint take 30 ms, the loop sleeps 15 ms. A tick longer than
		// 45 ms does not sleep at all, so the game slows down rather than skipping ticks.
		long tickStart = System.currentTimeMillis();
		updateFrame();
		//drawing operation of the screen
		repaint();
		// serviceRepaints makes the paint finish before the wait is measured, so the tick time
		// includes drawing.
		serviceRepaints();

		long wait = TICK_MILLIS - (System.currentTimeMillis() - tickStart);
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException _ex) {
			}
		}
		//repeat
		Display.getDisplay(MainClass.instance).callSerially(this);
	}

	private void updateFrame() {
		// The pending state is applied when the countdown is already 0 at the start of a tick. A
		// delay of 20 therefore takes 21 ticks, and the tick that applies it does nothing else.
		if (delayed && delayTicks == 0) {
			setState(delayedState);
			delayed = false;
			return;
		}
		if (menuState == 0) {
			tickCount++;

		}
		// Capped at 2^29 - 1, so the counter cannot wrap negative during a long stay on one
		// screen.
		if (menuState == 0 && stateTicks < 536870911) {
			stateTicks++;
		}

		// While a state change is pending, no game update runs, so play freezes under the banner.
		if (delayed) {
			if (delayTicks != 0) {
				delayTicks--;
			}

		} else if (gameState == LOGO) {
			if (stateTicks == 5) {
				playSound(musicIntro);

			}
			// After 40 ticks the state advances once the tune's getState() returns 1, the same
			// value playSound requires before it plays a sound.
			if (stateTicks > 40 &&
			musicIntro.getState() == 1)  {

				setState((byte) 127);
			}

		} else if (gameState == TITLE) {
			if (stateTicks == 5) {
				playSound(musicStart);
			}
			if (stateTicks > 40 &&
					musicStart.getState() == 1 ) {

				MainClass.instance.startState = 0;
				setState((byte) 127);
			}
		} else if (gameState == TURN && menuState == 0 &&
				 stateTicks >= startDelay ) {
			// Gameplay waits startDelay ticks, while drawGameplay shows the start banner.
			updateGame();
		}
	}


	/**
	 * One gameplay tick. In the shooting game it builds a pending round, then runs the clock,
	 * shooter route, hoop flash, ball, rack roll, meters and timers. In the contest it runs the
	 * runner script, flash, ball, track scroll and sliders. drawGameplay also calls updateMarkers
	 * and updateSliders, so they move more than one step per tick.
	 */
	private void updateGame() {

		if (MainClass.instance.gameMode == 0) {

			//start the next round
			if (nextRack == 1) {
				buildRound();
			}

			updateClock();
			advanceAnim();
			updateFlashTimer();
			stepPath();

			updateAnim();
			updateMarkers();
			updateTimers();

		} else {

			advanceAnimMates();
			updateFlashTimer();
			stepPathMates();
			// Shifts the ball's screen x 3 px left on each contest tick, after stepPathMates may
			// have projected it.
			screenX -= 3;
			updateScrollLimits();
			updateSliders();

		}

	}

	/**
	 * On the first paint, it writes the two header strips as text on the screen and copies them
	 * with getPixels into headerImage and hudImage, so headerPixels must hold screenWidth * 24
	 * shorts. Later paints dispatch on gameState. Any exception while drawing is ignored, which
	 * leaves that frame partly drawn.
	 */
	private void drawScreen(Graphics g) {
		if (directGraphics == null) {

			directGraphics = DirectUtils.getDirectGraphics(g);

			// The first strip holds messageTexts[26] and [27] and becomes headerImage.
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, 24);
			g.setFont(smallFont);
			g.setColor(-1);
			g.drawString(messageTexts[26], 9, 8, 20);
			g.drawString(messageTexts[27], 84, 8, 20);

			//capture the header strip into an image
			directGraphics.getPixels(headerPixels, 0,screenWidth, 0, 0,
			screenWidth, 24, DirectGraphics.TYPE_USHORT_4444_ARGB 	);
			DirectGraphics imageGraphics = DirectUtils.getDirectGraphics(headerImage.getGraphics());
			imageGraphics.drawPixels(headerPixels, true,
			 0, screenWidth, 0, 0,
			screenWidth, 24, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			// The second strip holds only messageTexts[27] and becomes hudImage, which
			// drawDunkPanel draws as the contest header.
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, 24);
			g.setFont(smallFont);
			g.setColor(16777215);
			g.drawString(messageTexts[27], 4, 9, 20);

			//capture the contest header strip into an image
			directGraphics.getPixels(headerPixels, 0,screenWidth, 0, 0,
			screenWidth, 24, DirectGraphics.TYPE_USHORT_4444_ARGB 	);

			DirectGraphics hudGraphics = DirectUtils.getDirectGraphics(hudImage.getGraphics());
			hudGraphics.drawPixels(headerPixels, true,
			 0, screenWidth, 0, 0,
			screenWidth, 24, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);


		}
		try {

			if (gameState == LOGO) {

				// The logo frame is unpacked with palette 30 into a new buffer on every paint and
				// drawn at the top-left corner. The title screen does the same with frame 1 and
				// palette 31.
				short[] rowBuffer = new short[pageSprite.frameSizes[0] * pageSprite.frameSizes[1]];
				pageSprite.paletteIndex = 30;
				pageSprite.unpackNibbles(rowBuffer, (byte)0);
				directGraphics.drawPixels(rowBuffer, MainClass.drawFlagOff,
				 0, pageSprite.frameSizes[0],
					0, 0,
				 pageSprite.frameSizes[0], pageSprite.frameSizes[1], 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				rowBuffer = null;

			} else if (gameState == TITLE) {

				short[] rowBuffer = new short[pageSprite.frameSizes[2] * pageSprite.frameSizes[3]];
				pageSprite.paletteIndex = 31;
				pageSprite.unpackNibbles(rowBuffer, (byte)1);
				directGraphics.drawPixels(rowBuffer, MainClass.drawFlagOff,
				 0, pageSprite.frameSizes[2],
					0, 0,
				 pageSprite.frameSizes[2], pageSprite.frameSizes[3], 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				rowBuffer = null;


			} else if (gameState == ORDER) {

				//Screen erase
				g.setColor(0);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.setFont(titleFont);
				g.setColor(-1);
				g.drawString(messageTexts[20], screenWidth / 2, 10, 17);

				// Rows are 17 px apart from y 46, each in the colour of that player's id.
				for (int i = 0; i < numPlayers; i++) {

					int j = 46 + (17 * i);
					g.setColor(barColors[playerOrder[i]]);
					g.fillRect(10, j - 1, screenWidth - 20, 18);
					g.setColor(-1);

					g.drawString("" + MainClass.instance.playerNames[playerOrder[i]], screenWidth / 2, j + 2, 17);

				}

				g.setFont(smallFont);
				g.drawString(messageTexts[15], screenWidth / 2, 190, 17);

				drawButtons(g);
				return;
			} else if (gameState == PLAYER) {
				drawPlate(g, directGraphics);

				g.setColor(-1);
				g.setFont(smallFont);
				g.drawString(messageTexts[1] + "", 50, 50, 17);
				g.drawString(messageTexts[15] + "", screenWidth / 2, 190, 17);

				StringBuffer s = null;

				// A single player sees the phase's minimum score and the phase number phase + 1.
				// With several players the screen shows the next player's name.
				if (numPlayers == 1) {
					g.drawString(messageTexts[21] + "" + minimumScores[MainClass.instance.gameMode][phase], 50, 100, 17);

					s = (new StringBuffer()).append(messageTexts[23]).append(phase + 1);

				} else {
					s = new StringBuffer() .append(MainClass.instance.playerNames[playerOrder[playerSlot]]);
				}

				g.setFont(titleFont);

				g.drawString(s.toString(), 50, 20, 17);
				drawButtons(g);


			} else if (gameState == RESULT) {
				if (numPlayers == 1) {
					drawResults(g, directGraphics);
				} else {
					drawPlayerList(g, directGraphics);
				}
				drawButtons(g);

			} else if (gameState == GAME_END) {
				drawPlate(g, directGraphics);

				g.setFont(smallFont);
				g.setColor(-1);
				StringBuffer s;
				if (numPlayers == 1) {
					s = new StringBuffer(messageTexts[7]);
				} else {
					s = new StringBuffer(messageTexts[8]);
				}

				g.drawString(s.toString(), 50, 15, 17);
				StringBuffer s2 = new StringBuffer().append(MainClass.instance.playerNames[playerOrder[activeSlot]]);

				//Individual
				if (MainClass.instance.gameMode == 0) {

					g.setFont(titleFont);
					g.drawString(s2.toString(), 50, 38, 17);
					g.setFont(smallFont);
					g.drawString(messageTexts[9] + "", 50, 70, 17);

					// computeAverage fills avgSeconds and avgHundredths from this player's totals.
					computeAverage(activeSlot);

					g.drawString(avgSeconds + "." + avgHundredths, 50, 90, 17);
					g.drawString(messageTexts[10] + "", 50, 110, 17);
					// Average score to two decimals with integer maths. A total of 25 over 3 gives
					// 25/3 = 8 and 2500/3 % 100 = 33, shown as 8.33. A fraction below 10 prints as
					// one digit, as in 7.0.
					s2 = new StringBuffer().append(totalScores[playerOrder[activeSlot]] / avgDivisor);

					s2.append(".").append(totalScores[playerOrder[activeSlot]] * 100 / avgDivisor % 100);
					g.drawString(s2.toString(), 50, 130, 17);

				} else {
					//Contest
					g.setFont(titleFont);
					g.drawString(s2.toString(), 50, 44, 17);
					g.setFont(smallFont);
					g.drawString(messageTexts[10] + "", 50, 85, 17);
					s2 = new StringBuffer().append(matesTotals[playerOrder[activeSlot]] / avgDivisor);
					s2.append(".").append(matesTotals[playerOrder[activeSlot]] * 100 / avgDivisor % 100);
					g.drawString(s2.toString(), 50, 105, 17);

				}

				g.drawString(messageTexts[15] + "", screenWidth / 2, 190, 17);
				drawButtons(g);

			}
			else if (gameState == TURN) {

				drawGameplay(directGraphics, g);
			}

		}
		catch (Exception e) { }

	}

	private void drawPlate(Graphics g, DirectGraphics directG) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		short[] buf	= new short[readySprite.width * readySprite.height];

		readySprite.unpackFrame(buf, (byte) 0);
		directG.drawPixels(buf , MainClass.drawFlagOff,
		 0, readySprite.width,64, 24,
		readySprite.width, readySprite.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		buf = null;

	}

	/**
	 * Draws the game view, and may also advance the meters or sliders. It calls updateMarkers once
	 * on every paint and again on every second paint, and updateSliders on every second paint.
	 */
	private void drawGameplay(DirectGraphics directG, Graphics g) {
		if (MainClass.instance.gameMode == 0) {

			g.drawImage(backdrop, 0, 0, 0);

			frameSkip++;
			updateMarkers();
			if (frameSkip >= 2) {

				updateMarkers();
				frameSkip = 0;

			}
			//draw the hoop and the ball in depth order
			if (depth < horizon - 10) {
				// With horizon 1283 from initCamera, a ball at depth 1273 or more is drawn first,
				// so the hoop covers it; a nearer ball is drawn on top.
				drawHoop(directG);
				drawBall(directG);

			} else {
				drawBall(directG);
				drawHoop(directG);

			}

			drawRack(directG);
			drawShooter(directG);
			drawMarkers(directG, g);
			drawScoreAndClock(directG, g);

			// One banner shows at a time, by priority: the pause menu, then next rack, time up,
			// round over, and the start banner while stateTicks < startDelay. Graphics.setColor
			// uses only the low 24 bits of these colour values.
			if (menuState != 0) {
				drawButtons(g);
			}

			else if (nextRack == 1) {

				drawBanner(messageTexts[2], g, 268435200);
			} else if (timeUp == 1) {
				drawBanner(messageTexts[3], g, 268369920);
			} else if (roundOver == 1) {
				drawBanner(messageTexts[4], g, 268435200);
			} else if (stateTicks < startDelay) {
				drawBanner(messageTexts[1], g, 263127034);
			}

		} else {

			drawTrack(g);

			frameSkip++;
			if (frameSkip >= 2) {
				updateSliders();
				frameSkip = 0;
			}

			drawBallFlying(directG);
			drawMatesHoop(directG);
			drawDunker(directG);
			drawSliders(directG, g);
			drawDunkPanel(directG, g);
			if (menuState != 0) {
				drawButtons(g);

			} else if (stateTicks < startDelay) {
				drawBanner(messageTexts[1],g,	263127034);

			}

			else if (roundOver == 1) {
				drawBanner(messageTexts[4],g,	268435200);
			} else if (sliderState[0] != 0 && sliderState[0] != 127) {
				drawBanner(messageTexts[5] + Integer.toString(ballIndex + 2), g,	268435200);


			}
		}

	}

	/**
	 * Rounded box 112 px wide at y 46, or y 56 in the contest, with the text centred on
	 * screenWidth / 2.
	 */
	private void drawBanner(String text, Graphics g, int color) {
		int j = 46;
		if (MainClass.instance.gameMode == 1) {
			j = 56;
		}

		g.setColor(0);
		g.fillRoundRect(30, j, 112, 16, 16, 10);
		g.setColor(color);
		g.fillRoundRect(31, 1 + j, 110, 14, 16, 10);
		g.setFont(smallFont);
		g.setColor(0);
		g.drawString(text, screenWidth / 2, 3 + j, 17);

	}
	/**
	 * Plays the sound once, and only when sound is on, the menu is closed and the sound reports
	 * state 1. Otherwise the call is dropped, not queued.
	 */
	private void playSound(Sound effect) {
		if (MainClass.instance.soundOn && menuState == 0 &&
				effect.getState() == 1) {
			effect.play(1);
		}
	}

	/**
	 * Pause menu with two 13 px rows; the selected row is filled behind its text. Row 0 holds
	 * messageTexts[19] and resumes the game, row 1 holds messageTexts[18] and exits.
	 */
	private void drawButtons(Graphics g) {
		int j = 40;
		if (menuState != 0) {
			g.setColor(0);
			g.fillRect(30, j, 112, 28);
			g.setColor(-1);
			g.fillRect(5 + 26, j + 1, 110, 26);

			g.setColor(-16711681);
			g.fillRect(5 + 26, 1 + (j + menuSelection * 13), 110, 13);
			g.setFont(smallFont);
			g.setColor(0);
			g.drawString(messageTexts[19], screenWidth / 2, 3 + j, 17);
			g.drawString(messageTexts[18], screenWidth / 2, 16 + j, 17);
		}

	}

	/**
	 * Clears only the current slot. The clock starts at 99.00 with no time used.
	 */
	private void resetTriplesTurn() {
		//reset the current player's score and clock
		scores[playerSlot] = 0;
		attempts[playerSlot] = 0;
		clockSeconds[playerSlot] = 99;
		clockHundredths[playerSlot] = 0;
		usedSeconds[playerSlot] = 0;
		usedHundredths[playerSlot] = 0;
		timeOutPending = 0;
		scoreBlink = 0;
	}

	private void resetMatesTurn() {
		//reset the current player's contest results
		scores[playerSlot] = 0;
		droppedDunk[playerSlot] = 0;
		dunkScores[playerSlot][0] = 0;
		dunkScores[playerSlot][1] = 0;
		dunkScores[playerSlot][2] = 0;
		scoreBlink = 0;
	}

	/**
	 * Counts the per-player clock down. The whole part is clockSeconds and the hundredths part is
	 * clockHundredths, which starts at 99:00. The elapsed hundredths go into usedHundredths and the
	 * elapsed whole units into usedSeconds.
	 */
	private void updateClock() {
	//count the clock down
		int i = 4;
		int j = 5;
		int k = 0;
		if (timeOutPending == 0) {
			// clockFraction adds 5 each tick and wraps at 10, so k is 1 on every second tick. The
			// clock therefore loses 4 and 5 hundredths in turn, which averages 4.5 per tick.
			clockFraction = (byte) (clockFraction + j);
			if (clockFraction >= 10) {
				clockFraction = (byte) (clockFraction - 10);
				k = 1;
			}
			clockHundredths[playerSlot] = (byte) (clockHundredths[playerSlot] - (i + k));
			usedHundredths[playerSlot] = (byte) (usedHundredths[playerSlot] + (i + k));

			// Example: with 2 hundredths left and 5 taken, clockHundredths becomes -3.
			// usedHundredths is then set to 3, the clock to 96, and one whole unit moves from
			// clockSeconds to usedSeconds.
			if (clockHundredths[playerSlot] < 0) {
				usedHundredths[playerSlot] = (byte) -clockHundredths[playerSlot];
				clockHundredths[playerSlot] = (byte) (clockHundredths[playerSlot] + 99);

				clockSeconds[playerSlot] = (byte) (clockSeconds[playerSlot] - 1);
				usedSeconds[playerSlot] = (byte) (usedSeconds[playerSlot] + 1);

				//time is up
				if (clockSeconds[playerSlot] < 0) {
					//wait for a running shot to finish
					if (markerMoving == 0 && releaseTimer == 0 || stepMode != 0) {
						// Left pending when no marker is live, or when a ball is in flight; the
						// end of that flight then calls endTurn. When a marker is live and no ball
						// flies, the turn ends at once. In both cases the clock shows 0.00 and the
						// used time 99.99.
						timeOutPending = 1;
					} else {
						endTurn();
					}
					timeUp = 1;
					clockSeconds[playerSlot] = 0;

					clockHundredths[playerSlot] = 0;
					usedSeconds[playerSlot] = 99;
					usedHundredths[playerSlot] = 99;
				}
			}
		}
	}

	/**
	 * Schedules RESULT in 20 ticks, which is 21 ticks through updateFrame, and clears any pending
	 * timeout.
	 */
	private void endTurn() {
		delayed = true;
		delayedState = RESULT;
		timeOutPending = 0;
		delayTicks = 20;
	}

	/**
	 * Closes the turn after the last round, 20 ticks later in the shooting game and 30 in the
	 * contest. roundOver drives the banner and the dropped-result mark.
	 */
	private void endLastRound() {
		//end
		delayed = true;
		delayedState = RESULT;
		roundOver = 1;
		delayTicks = (byte) (20 + 10 * MainClass.instance.gameMode);
	}

	/**
	 * Mode 0 scores a finished turn, and mode 1 the whole game.
	 */
	private void recordScore(byte mode) {
		if (MainClass.instance.gameMode == 0) {
			recordScoreTriples(mode);
		} else {
			recordScoreMates(mode);
		}
	}


	/**
	 * A new single-turn record needs a higher score, then more attempts, then a lower time used
	 * (whole part, then hundredths). Bit 2 of recordFlags marks this record and bit 1 the game
	 * record.
	 */
	private void recordScoreTriples(byte mode) {

		//record of a single turn
		if (mode == 0) {
			boolean b = false;
			if (scores[playerSlot] > MainClass.instance.roundRecords[0]) {
				b = true;
			} else if (scores[playerSlot] == MainClass.instance.roundRecords[0]) {
				if (attempts[playerSlot] > MainClass.instance.roundRecords[1]) {
					b = true;
				} else if (attempts[playerSlot] == MainClass.instance.roundRecords[1]) {
					if (usedSeconds[playerSlot] < MainClass.instance.roundRecords[2]) {
						b = true;
					} else if (usedSeconds[playerSlot] == MainClass.instance.roundRecords[2]) {
						if (usedHundredths[playerSlot] < MainClass.instance.roundRecords[3]) {
							b = true;
						}
					}
				}
			}
			//If the current player exceeds the record
			if (b) {
				MainClass.instance.recordFlags |= 2;
				MainClass.instance.roundRecords[0] = scores[playerSlot];
				MainClass.instance.roundRecords[1] = attempts[playerSlot];
				MainClass.instance.roundRecords[2] = usedSeconds[playerSlot];
				MainClass.instance.roundRecords[3] = usedHundredths[playerSlot];
				MainClass.instance.triplesRecordNames[4] = MainClass.instance.playerNames[playerOrder[playerSlot]];
			}
			//add the turn to the player's totals
			totalScores[playerOrder[playerSlot]] += scores[playerSlot];
			// Totals are kept by player id, not by slot, because sorting and elimination reorder
			// the slots.
			totalAttempts[playerOrder[playerSlot]] += attempts[playerSlot];
			totalUsedSeconds[playerOrder[playerSlot]] += usedSeconds[playerSlot];
			totalUsedHundredths[playerOrder[playerSlot]] += usedHundredths[playerSlot];
		} else {
			//record of the whole game, by averages
			boolean b1 = false;
			computeAverage(activeSlot);
			// The game record compares the average score times 100, which keeps two decimals in
			// integer form. The gameRecords row depends on the number of players.
			if ((totalScores[playerOrder[activeSlot]] * 100) / avgDivisor > MainClass.instance.gameRecords[numPlayers - 1][0]) {
				b1 = true;
			} else if ((totalScores[playerOrder[activeSlot]] * 100) / avgDivisor == MainClass.instance.gameRecords[numPlayers - 1][0]) {
				if (totalAttempts[playerOrder[activeSlot]] > MainClass.instance.gameRecords[numPlayers - 1][1]) {
					b1 = true;
				} else if (totalAttempts[playerOrder[activeSlot]] == MainClass.instance.gameRecords[numPlayers - 1][1]) {
					if (avgSeconds < MainClass.instance.gameRecords[numPlayers - 1][2]) {
						b1 = true;
					} else if (avgSeconds == MainClass.instance.gameRecords[numPlayers - 1][2]) {
						if (avgHundredths < MainClass.instance.gameRecords[numPlayers - 1][3]) {
							b1 = true;
						}
					}
				}
			}
			if (b1) {
				MainClass.instance.recordFlags |= 1;
				MainClass.instance.gameRecords[numPlayers - 1][0] = (totalScores[playerOrder[activeSlot]] * 100) / avgDivisor;
				MainClass.instance.gameRecords[numPlayers - 1][1] = totalAttempts[playerOrder[activeSlot]];

				MainClass.instance.gameRecords[numPlayers - 1][2] = avgSeconds;
				MainClass.instance.gameRecords[numPlayers - 1][3] = avgHundredths;
				MainClass.instance.triplesRecordNames[numPlayers - 1] = MainClass.instance.playerNames[playerOrder[activeSlot]];
			}
		}
	}

	/**
	 * Splits a player's accumulated time into whole units and hundredths, averaged over
	 * avgDivisor. totalUsedHundredths holds hundredths and may exceed 99, so it is carried into the
	 * whole part first. Example: seconds 7, hundredths 250, divisor 3 gives i=9, j=50, so
	 * avgSeconds=3 and avgHundredths=(50+0*100)/3=16.
	 */
	private void computeAverage(byte mode) {
		int i = totalUsedSeconds[playerOrder[mode]];
		int j = totalUsedHundredths[playerOrder[mode]];
		i += j / 100;
		j %= 100;
		avgSeconds = (byte) (i / avgDivisor);
		avgHundredths = (byte) ((j + ((i % avgDivisor) * 100)) / avgDivisor);
	}

	/**
	 * Contest records. A turn record needs a strictly higher total than roundRecords[4]. The game
	 * record compares the average times 100 with gameRecords[numPlayers - 1][4]. A tie never
	 * replaces a record.
	 */
	private void recordScoreMates(byte mode) {
		//record of a single turn
		if (mode == 0) {
			if (scores[playerSlot] > MainClass.instance.roundRecords[4]) {
				MainClass.instance.recordFlags |= 2;
				MainClass.instance.roundRecords[4] = scores[playerSlot];
				MainClass.instance.matesRecordNames[4] = MainClass.instance.playerNames[playerOrder[playerSlot]];
			}
			matesTotals[playerOrder[playerSlot]] += scores[playerSlot];

		} else if ((matesTotals[playerOrder[activeSlot]] * 100) / avgDivisor > MainClass.instance.gameRecords[numPlayers - 1][4]) {
		//record of the whole game, by average
			MainClass.instance.recordFlags |= 1;
			MainClass.instance.gameRecords[numPlayers - 1][4] = (matesTotals[playerOrder[activeSlot]] * 100) / avgDivisor;
			MainClass.instance.matesRecordNames[numPlayers - 1] = MainClass.instance.playerNames[playerOrder[activeSlot]];
		}
	}

	/**
	 * basketStep is non-zero only for a scoring shot. Attempts count for every shot, and both count
	 * double on the fifth ball.
	 */
	private void scoreBasket() {
		if (basketStep != 0) {
			scores[playerSlot] = (byte) (scores[playerSlot] + 1);
			if (ballIndex == 4) {

				scores[playerSlot] = (byte) (scores[playerSlot] + 1);
			}
		}
		attempts[playerSlot] = (byte) (attempts[playerSlot] + 1);
		if (ballIndex == 4) {

			attempts[playerSlot] = (byte)(attempts[playerSlot] + 1);
		}
		scoreBlink = 6;
	}

	/**
	 * After the third round the weakest of the three results is marked in droppedDunk and left out
	 * of the total. The tie-breaks in sortMates use it the same way.
	 */
	private void storeDunk() {
		dunkScores[playerSlot][ballIndex] = dunkScore;

		int i = 0;
		droppedDunk[playerSlot] = 0;

		//after the last round the lowest result is dropped
		if (ballIndex == 2) {
			for (int j = 0; j < 3; j++) {
				// Strict < keeps the earliest of several equal lowest results. For example, scores
				// 40, 36 and 36 drop index 1 and give a total of 76.
				if (dunkScores[playerSlot][j] < dunkScores[playerSlot][droppedDunk[playerSlot]]) {
					droppedDunk[playerSlot] = (byte) j;
				}
			}

			for (int j = 0; j < 3; j++) {
				if (j != droppedDunk[playerSlot]) {
					i += dunkScores[playerSlot][j];
				}
			}
			scores[playerSlot] = (byte) i;
		}
		scoreBlink = 3;

	}

	private void drawScoreAndClock(DirectGraphics directG, Graphics g) {

		// The white flash shows on one tick in four, and each flash shown uses up one scoreBlink.
		if (scoreBlink > 0 && tickCount % 4 == 0) {
			g.setColor(-1);
			g.fillRect(127, 4, 21, 17);
			scoreBlink = (byte)(scoreBlink - 1);
		}

		// The score in large digits, then separator glyph 11, then the attempts in small digits.
		drawNumber(directG, 120, 5, scores[playerSlot], attempts[playerSlot], (byte)1);
		//blink the clock in the last seconds
		if (clockSeconds[playerSlot] < 10 && tickCount % 4 == 0) {
			g.setColor(-65536);
			g.fillRect(47, 8, 28, 12);
		}

		drawSmallNumber(directG, 48, 10, clockSeconds[playerSlot], clockHundredths[playerSlot]);

	}

	/**
	 * Draws the contest header and the three run results, 20 px apart from x 48; only the current
	 * run's result flashes. When the turn ends, the drop mark blinks over the dropped result on 4
	 * ticks of 8, and the total shows at x 128.
	 */
	private void drawDunkPanel(DirectGraphics directG, Graphics g) {
		g.drawImage(hudImage, 0, 0, 0);
		int i = 20;

		for (int j = 0; j < 3; j++) {

			if (scoreBlink > 0 && tickCount % 4 == 0 && j == ballIndex) {
				g.setColor(-1);
				g.fillRect(48 + (j * i) - 1, 10, 17, 11);
				scoreBlink = (byte)(scoreBlink - 1);
			}
			drawNumber(directG, 48 + (j * i), 12, dunkScores[playerSlot][j], (byte)127, (byte)127);


		}

		if (roundOver == 1) {

			if (tickCount % 8 < 4) {

				directG.drawPixels( dropMarkSprite.pixels[0],
				MainClass.drawFlagOn,
				 0,
				 dropMarkSprite.width,
				 48 + (droppedDunk[playerSlot] * i),
				 12,
				 dropMarkSprite.width, dropMarkSprite.height,
				 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			}
			drawNumber(directG, 48 + (4 * i), 5, scores[playerSlot], (byte)0, (byte)127);

		}
	}

	/**
	 * Draws num and, when j is not 127, a second value. If i is not 127, num uses big digits 9 px
	 * apart and a hundreds digit when needed; num is a byte, so num / 100 is at most 1 and
	 * subtracting 100 is enough. If i is 127, num is two small digits 7 px apart. When shown,
	 * glyph 10 + j follows as a separator, then i as two small digits 6 px lower.
	 */
	private void drawNumber(DirectGraphics directG, int x, int y, byte num, byte i, byte j) {

		if (i != 127) {


			if (num / 100 != 0) {
				directG.drawPixels( digitSprite.pixels[num / 100],
				MainClass.drawFlagOn,
				 0,
				 digitSprite.width,
				 x,
				 y,
				 digitSprite.width, digitSprite.height,
				 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				num -= 100;
			}
			x += 9;

			directG.drawPixels( digitSprite.pixels[num / 10],
			MainClass.drawFlagOn,
			 0,
			 digitSprite.width,
			 x,
			 y,
			 digitSprite.width, digitSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			directG.drawPixels( digitSprite.pixels[num % 10],
			MainClass.drawFlagOn,
			 0,
			 digitSprite.width,
			 x + 9,
			 y,
			 digitSprite.width, digitSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		} else {

			directG.drawPixels( smallDigitSprite.pixels[num / 10],
			MainClass.drawFlagOn,
			 0,
			 smallDigitSprite.width,
			 x,
			 y,
			 smallDigitSprite.width, smallDigitSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			directG.drawPixels( smallDigitSprite.pixels[num % 10],
			MainClass.drawFlagOn,
			 0,
			 smallDigitSprite.width,
			 x + 7,
			 y,
			 smallDigitSprite.width, smallDigitSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

		}
		if (j != 127) {

		//separator sign and the second number
			directG.drawPixels(smallDigitSprite.pixels[10 + j],
			MainClass.drawFlagOn,
			 0,
			 smallDigitSprite.width,
			 x + 17,
			 y + 6,
			 smallDigitSprite.width, smallDigitSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			directG.drawPixels( smallDigitSprite.pixels[i / 10],
			MainClass.drawFlagOn,
			 0,
			 smallDigitSprite.width,
			 x + 23,
			 y + 6,
			 smallDigitSprite.width, smallDigitSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			directG.drawPixels( smallDigitSprite.pixels[i % 10],
			MainClass.drawFlagOn,
			 0,
			 smallDigitSprite.width,
			 x + 30,
			 y + 6,
			 smallDigitSprite.width, smallDigitSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

		}

	}

	/**
	 * Draws i as two digits, glyph 10 as the separator, and only the tens digit of j. For example,
	 * 9 and 47 show as 09, the separator, then 4.
	 */
	private void drawSmallNumber(DirectGraphics directG, int x, int y, byte i, byte j) {

		directG.drawPixels(smallDigitSprite.pixels[i / 10],
		MainClass.drawFlagOn,
		 0,
		 smallDigitSprite.width,
		 x,
		 y,
		 smallDigitSprite.width, smallDigitSprite.height,
		 0, DirectGraphics.TYPE_USHORT_4444_ARGB );

		directG.drawPixels(smallDigitSprite.pixels[i % 10],
		MainClass.drawFlagOn,
		 0,
		 smallDigitSprite.width,
		 x + 7,
		 y,
		 smallDigitSprite.width, smallDigitSprite.height,
		 0, DirectGraphics.TYPE_USHORT_4444_ARGB );
		//separator
		directG.drawPixels(smallDigitSprite.pixels[10],
		MainClass.drawFlagOn,
		 0,
		 smallDigitSprite.width,
		 x + 13,
		 y,
		 smallDigitSprite.width, smallDigitSprite.height,
		 0, DirectGraphics.TYPE_USHORT_4444_ARGB );

		directG.drawPixels(smallDigitSprite.pixels[j / 10],
		MainClass.drawFlagOn,
		 0,
		 smallDigitSprite.width,
		 x + 19,
		 y,
		 smallDigitSprite.width, smallDigitSprite.height,
		 0, DirectGraphics.TYPE_USHORT_4444_ARGB );


	}

	/**
	 * Result table, with one 20 px row per slot from y 30. For the first 60 ticks the player who
	 * just played blinks. After that, the slot that nextPlayer marked 0 switches every 8 ticks
	 * between messageTexts[14] and its score, and dropped slots (2) show only messageTexts[14].
	 */
	private void drawPlayerList(Graphics g, DirectGraphics directG) {

		int i = 30;
		drawPlayerHeader(g);
		for (int j = 0; j < numPlayers; j++) {
			StringBuffer s1 = new StringBuffer().append(j + 1).append(" ").append(MainClass.instance.playerNames[playerOrder[j]]);
			StringBuffer s2 = new StringBuffer();

			if (lastPlayer == playerOrder[j] && stateTicks < 60) {

				//blink the player who just played
				if (stateTicks % 8 > 4) {
					drawRow(j, g, i);

				}

			} else {

				if (turnState[j] == 0 && stateTicks > 60) {
					drawRow(j, g, i);
					if (stateTicks > 60) {
						if (tickCount % 16 > 8) {
							s2.append(messageTexts[14]);
						} else {
							drawPlayerScore(directG, i, j);
						}
					}
				} else if (turnState[j] == 2) {
					s2.append(messageTexts[14]);
					g.setColor(barColors[playerOrder[j]]);
				} else {
					drawRow(j, g, i);
				}
			}
			g.drawString(s1.toString(), 24, 3 + i, 0);
			g.drawString(s2.toString(), 93, 3 + i, 0);

			// Scores show for played slots, and during the first 60 ticks also for the marked
			// slot.
			if (turnState[j] == 1 || stateTicks < 60 && turnState[j] == 0) {
				drawPlayerScore(directG, i, j);
			}

			i += 20;

		}
		if (stateTicks > 60) {
			g.setColor(-1);
			g.drawString(messageTexts[15], screenWidth / 2, 190, 17);
		}
	}
	/**
	 * Scores are judged against the minimum score of this phase. phase has already been
	 * incremented, hence the -1. activeSlot records pass (0) or fail (14) for setState.
	 */
	private void drawResults(Graphics g, DirectGraphics directG) {
		int i = 30;

		int minimum = minimumScores[MainClass.instance.gameMode][phase - 1];
		drawPlayerHeader(g);

		g.drawString(messageTexts[28] + phase + "    " +messageTexts[21] + minimum
		, screenWidth / 2,
		75,
		17 );

		drawRow(0, g, i);
		g.drawString(new StringBuffer()
		.append(MainClass.instance.playerNames[playerOrder[0]]).toString(),
		24, i + 3, 0);

		StringBuffer s = new StringBuffer();

		Sound sound = null;
		//the target was not reached
		if (minimum > scores[0]) {
			s.append(messageTexts[24]);

			sound = soundFail;
			activeSlot = 14;
		} else {

			s.append(messageTexts[22]);
			sound = soundPass;
			activeSlot = 0;
		}

		// The verdict shows in the second half of each 32-tick cycle, and its sound starts at tick
		// 17 of each cycle.
		if (tickCount % 32 > 16) {
			g.drawString(s.toString(), screenWidth / 2, 110, 17);
			if (tickCount % 32 == 17) {
				playSound(sound);
			}
		}

		drawPlayerScore(directG, i, 0);

		g.setColor(-1);
		g.drawString(messageTexts[15], screenWidth / 2, 190, 17);

	}

	/**
	 * Fills a row bar in the colour of the player in that slot and leaves the colour white for the
	 * text.
	 */
	private void drawRow(int mode, Graphics g, int y) {

		g.setColor(barColors[playerOrder[mode]]);
		g.fillRect(11, y, 160, 17);
		g.setColor(-1);
	}

	/**
	 * Clears the screen and writes the column headings, padded with spaces to line up with the
	 * score columns.
	 */
	private void drawPlayerHeader(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setFont(smallFont);
		g.setColor(-1);
		StringBuffer s1 = null;

		if (MainClass.instance.gameMode == 0) {

			s1 = new StringBuffer().
			append("                   ").
			append(messageTexts[11]).append("    ").append(messageTexts[12]);
		} else {
			s1 = new StringBuffer().
			append("                 ").append(messageTexts[11]);
		}
		g.drawString(s1.toString(), 6, 7, 0);

	}

	/**
	 * Shooting game: score and attempts at x 77, and the used time at x 133. Contest: the three
	 * results 18 px apart from x 81, the drop mark over the dropped one, and the total at x 138.
	 */
	private void drawPlayerScore(DirectGraphics directG, int j, int k) {
		j++;
		if (MainClass.instance.gameMode == 0) {
			drawNumber(directG, 77, j, scores[k], attempts[k], (byte)1);
			drawSmallNumber(directG, 133, j + 5, usedSeconds[k], usedHundredths[k]);
		} else {
			drawNumber(directG, 81, j + 5, dunkScores[k][0], (byte)127, (byte)127);

			drawNumber(directG, 99, j + 5, dunkScores[k][1], (byte)127, (byte)127);

			drawNumber(directG, 117, j + 5, dunkScores[k][2], (byte)127, (byte)127);

			directG.drawPixels( dropMarkSprite.pixels[0],
			MainClass.drawFlagOn,
			 0,
			 dropMarkSprite.width,
			 81 + (droppedDunk[k] * 18),
			 j + 5,
			 dropMarkSprite.width, dropMarkSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB );

			drawNumber(directG, 138, j, scores[k], (byte)0, (byte)127);

		}
	}

	/**
	 * Returns to the start of the track with scroll speed 8, which startAnim then doubles.
	 */
	private void resetScroll() {
		scrollOffset = 0;
		tileIndex = 0;
		scrolling = 0;
		scrollSpeed = 8;
		updateScrollLimits();
	}

	/**
	 * The track is six tiles wide and two are shown. The scroll is clamped at tile 5, so drawTrack
	 * never reads beyond trackTiles[..][tileIndex+2].
	 */
	private void updateScrollLimits() {
		int i = tileImages[0].getWidth();
		// Example with 88 px tiles: offset 200 gives tileIndex 2, scrollX -24 and rightEdge 240.
		// An offset that reaches tile 5 is pinned back to 440, with rightEdge 0.
		tileIndex = (byte) (scrollOffset / i);
		scrollX = -(scrollOffset % i);


		if (tileIndex == 5) {
			scrollX = 0;
			scrollOffset = (short) (5 * i);

		}
		rightEdge = (short) (5 * tileImages[0].getWidth() - scrollOffset);

	}

	/**
	 * Draws three bands from y 24: the top band is always tile 0, and the two lower ones come from
	 * trackTiles[0] and trackTiles[1]. Two columns are drawn, plus a third while the scroll is not
	 * pinned, to fill the gap at the right. From tile 4 on, tiles 10 and 11 are placed by
	 * rightEdge, so they scroll in like the hoop.
	 */
	private void drawTrack(Graphics g) {
		int i = tileImages[0].getWidth();
		int j = tileImages[0].getHeight() + 24;
		int k = tileImages[1].getHeight() + j;


		g.drawImage(tileImages[0], scrollX, 24, 0);
		g.drawImage(tileImages[0], i + scrollX, 24, 0);
		g.drawImage(tileImages[trackTiles[0][tileIndex]], scrollX, j, 0);
		g.drawImage(tileImages[trackTiles[0][tileIndex + 1]], i + scrollX, j, 0);
		g.drawImage(tileImages[trackTiles[1][tileIndex]], scrollX, k, 0);
		g.drawImage(tileImages[trackTiles[1][tileIndex + 1]], i + scrollX, k, 0);

		if (tileIndex != 5) {
			g.drawImage(tileImages[0], (i * 2) + scrollX, 24, 0);
			g.drawImage(tileImages[trackTiles[0][tileIndex + 2]], (i * 2) + scrollX, j, 0);
			g.drawImage(tileImages[trackTiles[1][tileIndex + 2]], (i * 2) + scrollX, k, 0);
		}
		if (tileIndex >= 4) {

			directGraphics.drawImage(tileImages[10], 88 + rightEdge, 33, 0, 0);
			directGraphics.drawImage(tileImages[11], 152 + rightEdge, 68, 0, 0);
		}
	}

	/**
	 * Places both meters for the current round. Each later round moves the horizontal meter's
	 * range and target by six pixels, which makes it harder. The positions are mirrored from
	 * screenWidth when courtDir is -1.
	 */
	private void placeMeters() {
		//place the aiming meters for the current round
		int i = roundIndex * 6;

		if (courtDir == -1) {

			meterLeftX = (short) (((screenWidth - meterSprite.frameSizes[0]) - 0));
			meterRightX = (short) ((((screenWidth - meterSprite.frameSizes[2]) - (95 - i))));
			aimLeftX = (short) ((screenWidth - meterSprite.frameSizes[1]) - 27);
			aimRightX = (short) ((screenWidth - meterSprite.frameSizes[3]) - 26);
			meterFlip = DirectGraphics.FLIP_HORIZONTAL;

			markerX = (short) ((meterLeftX + meterSprite.frameSizes[0]) - 5);
			markerFarX = (short) ((meterLeftX + 1));
			// On a mirrored court markerFarX and markerNearX change roles: the marker starts near
			// the right end and bounces between them. updateMarkers tests the limits by courtDir for
			// this reason.
			markerNearX = (short) ((meterLeftX + meterSprite.frameSizes[0]) - 71);
			targetX = (short) ((meterLeftX + 13) + i);

		} else {

			// Example for round 2 (i = 12): meterRightX is 83 and targetX is 93, six pixels
			// further in than in round 1. The marker starts at x 3.
			meterLeftX = 0;
			meterRightX = (short) ((95 - i));
			aimLeftX = 27;
			aimRightX = 26;
			meterFlip = 0;
			markerX = (short) (meterLeftX + 3);
			markerFarX = (short) ((meterLeftX + meterSprite.frameSizes[0]) - 3);

			markerNearX = (short) ((meterLeftX + 71) + 1);
			targetX = (short) (((meterLeftX + 105) - i));
		}

		markerY = 108;
		markerDir = (byte) (1 * courtDir);
		markerMoving = 1;
		markerSpeed = 3;
		aimX = (short) (aimLeftX - 2);
		aimY = (short) ((26 + meterSprite.frameSizes[0]) - 5) ;
		aimLimit = (short) ((26 + meterSprite.frameSizes[0]) - 71);
		aimTargetY = 39;
		releaseTimer = 0;
	}
	/**
	 * Loads the setup's three target x values and start delays from mateData. Scoring measures
	 * from sliderCentreX, the target + 10. Each delay adds startDelay so the sliders wait through
	 * the start banner. All three start at x frameSizes[0] + frameSizes[2] - 14.
	 */
	private void setupSliders() {
		int i = setup;

		sliderTargetX = new byte[3];
		sliderTargetX[0] = mateData[i][2];
		sliderTargetX[1] = mateData[i][3];
		sliderTargetX[2] = mateData[i][4];

		sliderCentreX = new short[3];
		sliderCentreX[0] = (short) ((-3 + sliderTargetX[0]) + 13);

		sliderCentreX[1] = (short) ((-3 + sliderTargetX[1]) + 13);
		sliderCentreX[2] = (short) ((-3 + sliderTargetX[2]) + 13);


		i = startDelay;
		sliderState = new byte[3];
		sliderState[0] = (byte) (mateData[setup][5] + i);
		sliderState[1] = (byte) (mateData[setup][6] + i);
		sliderState[2] = (byte) (mateData[setup][7] + i);

		sliderX = new short[3];
		sliderX[0] = (short) (((sliderSprite.frameSizes[0] + sliderSprite.frameSizes[2]) - 14));
		sliderX[1] = (short) (((sliderSprite.frameSizes[0] + sliderSprite.frameSizes[2]) - 14));
		sliderX[2] = (short) ((sliderSprite.frameSizes[0] + sliderSprite.frameSizes[2]) - 14);

	}

	/**
	 * The horizontal marker bounces between its limits. After the first pass over markerNearX it
	 * slows to 1 pixel per step, which makes it easier to stop.
	 */
	private void updateMarkers() {

		if (stateTicks >= startDelay && menuState == 0) {
			if (markerMoving > 0) {
				markerX = (short) (markerX + markerDir * markerSpeed);
				if (courtDir == -1) {
					if (markerDir == -1 && markerX <= markerFarX) {
						markerX = markerFarX;
						markerDir = (byte) (-markerDir);
					} else if (markerDir == 1 && markerX >= markerNearX) {
						markerSpeed = 1;
						markerX = markerNearX;
						markerDir = (byte) (-markerDir);
					}
				} else if (markerDir == 1 && markerX >= markerFarX) {
					markerX = markerFarX;
					markerDir = (byte) (-markerDir);
				} else if (markerDir == -1 && markerX <= markerNearX) {
					markerSpeed = 1;
					markerX = markerNearX;
					markerDir = (byte) (-markerDir);
				}

			}
			// Above 12, the aim bar climbs 3 px per call and fires the shot itself on reaching y
			// 26, so a player who does not press still throws.
			if (releaseTimer > 0) {
				if (releaseTimer > 12) {
					aimY = (short) (aimY - 3);
					if (aimY <= 26) {
						releaseTimer = 0;
						startShot((byte)1);

						chooseAim();
					}
				}

			}
		}
	}

	/**
	 * Each moving slider goes 4 px left per call. One that reaches x 4 or less is stopped as if
	 * the key had been pressed, with the same effects. Waiting sliders count their delay down by
	 * one per call.
	 */
	private void updateSliders() {
		if (stateTicks >= startDelay && menuState == 0) {
			for (int i = 0; i < 3; i++) {
				if (sliderState[i] == 0) {
					sliderX[i] = (short) (sliderX[i] - 4);
					if (sliderX[i] <= 4) {
						if (i == 0) {

							startRun();
						} else if (i == 2) {

							scoreDunk();
						}
						sliderState[i] = 127;

					}
				} else if (sliderState[i] != 127) {

					sliderState[i] = (byte) (sliderState[i] - 1);
				}
			}
		}
	}

	/**
	 * Counts releaseTimer from 1 to 13, one per tick, before the aim bar moves. A skip request is
	 * granted once the flight is past step 8 and it is not the last ball; it resets the meters
	 * early for the next shot.
	 */
	private void updateTimers() {
		if (stateTicks >= startDelay) {
			if (releaseTimer > 0 && releaseTimer <= 12) {
				releaseTimer = (byte) (releaseTimer + 1);
			}

			if (skipRequested == 1 && stepMode == 2 && stepIndex > 8 && ballIndex != 4) {
				skipRequested = 0;
				placeMeters();

			}
		}
	}

	/**
	 * While the horizontal marker runs, and during the release wait, the vertical meter uses the
	 * lit images and the horizontal meter the plain ones. Once the aim bar climbs, or the shot is
	 * idle, they swap. Each marker is a white bar with a black outline.
	 */
	private void drawMarkers(DirectGraphics directG, Graphics g) {
		if (stateTicks >= startDelay) {
			if (markerMoving == 0) {
				if (releaseTimer > 0 && releaseTimer <= 12) {
					drawMeter(directG, 0, 0);
					drawMeter(directG, 1, 1);
				} else {

					drawMeter(directG, 0, 1);
					drawMeter(directG, 1, 0);
				}
			} else {

				drawMeter(directG, 1, 1);
				drawMeter(directG, 0, 0);

			}

			g.setColor(0);

			g.fillRect(markerX - 1, markerY - 1, 4, 15);
			g.fillRect(aimX - 1, aimY - 1, 15, 4);
			g.setColor(-1);
			g.fillRect(markerX, markerY, 2, 13);
			g.fillRect(aimX, aimY, 13, 2);
		}
	}

	private void drawMeter(DirectGraphics directG, int mode, int mode2) {

		//mode 0 is the horizontal meter, mode2 0 the plain sprite
		if (mode == 0) {

			if (mode2 == 0) {

				// FLIP_HORIZONTAL mirrors the meters on courts where courtDir is -1. The ROTATE_90
				// used for the vertical meter rotates the same images.
				directG.drawImage(meterSprite.images[0], meterLeftX, 110, 0, meterFlip);
				directG.drawImage(meterSprite.images[1], meterRightX, 109, 0, meterFlip);

			} else {

				directG.drawImage(meterSpriteLit.images[0], meterLeftX, 110, 0, meterFlip);
				directG.drawImage(meterSpriteLit.images[1], meterRightX, 109, 0, meterFlip);
			}
		} else {

			if (mode2 == 0) {

				directG.drawImage(meterSprite.images[0], aimLeftX, 26, 0, DirectGraphics.ROTATE_90);
				directG.drawImage(meterSprite.images[1], aimRightX, 27, 0, DirectGraphics.ROTATE_90);
			} else {

				directG.drawImage(meterSpriteLit.images[0], aimLeftX, 26, 0, DirectGraphics.ROTATE_90);
				directG.drawImage(meterSpriteLit.images[1], aimRightX, 27, 0, DirectGraphics.ROTATE_90);
			}
		}
	}

	/**
	 * Stopped sliders, and every unfinished slider after the first unfinished one, use the lit
	 * images. Only the first unfinished slider uses the plain sprite.
	 */
	private void drawSliders(DirectGraphics directG, Graphics g) {

		boolean flag = false;

		for (int i = 0; i < 3; i++) {
			if (sliderState[i] == 127) {

				drawSlider(directG, g, (byte)1, i);
			} else {
				drawSlider(directG, g, (byte)(flag?1:0), i);
			}
			if (sliderState[i] != 127) {
				flag = true;
			}
		}

	}

	/**
	 * Slider row i sits at y 172 + 12i. It shows the base, a track piece while the slider is live,
	 * the target mark at sliderTargetX - 3, and the white slider bar at sliderX.
	 */
	private void drawSlider(DirectGraphics directG, Graphics g, byte mode, int i) {

		int j = 172 + (12 * i);

		if (mode == 0) {

			directG.drawPixels( sliderSprite.pixels[0],
			MainClass.drawFlagOn,
			 0,
			 sliderSprite.frameSizes[0],
			 -2,
			 j,
			 sliderSprite.frameSizes[0], sliderSprite.frameSizes[1],
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			if (sliderState[i] != 127) {

				directG.drawPixels( sliderSprite.pixels[1],
				MainClass.drawFlagOn,
				 0,
				 sliderSprite.frameSizes[2],
				(-2) + (sliderSprite.frameSizes[0]) - 1,
				 j + 2,
				 sliderSprite.frameSizes[2], sliderSprite.frameSizes[3],
				 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			}
			directG.drawPixels( sliderSprite.pixels[2],
			MainClass.drawFlagOn,
			 0,
			 sliderSprite.frameSizes[4],
			 -3 + sliderTargetX[i],
			 j - 1,
			 sliderSprite.frameSizes[4], sliderSprite.frameSizes[5],
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		} else {

			directG.drawPixels( sliderSpriteLit.pixels[0],
			MainClass.drawFlagOn,
			 0,
			 sliderSpriteLit.frameSizes[0],
			 -2,
			 j,
			 sliderSpriteLit.frameSizes[0], sliderSpriteLit.frameSizes[1],
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			if (sliderState[i] != 127) {
				directG.drawPixels( sliderSpriteLit.pixels[1],
				MainClass.drawFlagOn,
				 0,
				 sliderSpriteLit.frameSizes[2],
				 ((-2) + (sliderSpriteLit.frameSizes[0])) - 1,
				 j + 2,
				 sliderSpriteLit.frameSizes[2], sliderSpriteLit.frameSizes[3],
				 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			}

			directG.drawPixels( sliderSpriteLit.pixels[2],
			MainClass.drawFlagOn,
			 0, sliderSpriteLit.frameSizes[4],
			 -3 + sliderTargetX[i],
			 j - 1,
			 sliderSpriteLit.frameSizes[4], sliderSpriteLit.frameSizes[5],
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
		g.setColor(0);
		g.fillRect(sliderX[i] - 1, j - 1, 5, 12);
		g.setColor(-1);
		g.fillRect(sliderX[i], j, 3, 10);

	}

	private void chooseAim() {
		//pick the shot outcome from the distance of both markers to the target
		int j = ((markerX - targetX) * courtDir) / 3;

		int k = (aimY - aimTargetY) / 3;
		// distance is the combined distance and nearest the smaller of the two distances, in
		// units of 3 pixels. A close pair always picks the nearOutcomes table. A medium pair picks
		// it with a chance that is higher when one of the two markers is very close.
		int distance = (((Math.abs(markerX - targetX)) + Math.abs(aimY - aimTargetY))) / 3;
		int nearest = (((Math.abs(markerX - targetX)) < (Math.abs(aimY - aimTargetY))) ? (Math.abs(markerX - targetX)) : (Math.abs(aimY - aimTargetY))) / 3;

		int nearChance = 0;
		int farChance = 0;
		switch (nearest) {
			case 0:
				nearChance = 70;
				farChance = 40;
				break;

			case 1:
				nearChance = 50;
				farChance = 30;
				break;

			default:
				nearChance = 30;
				farChance = 15;
				break;
		}
		byte outcomes[][];

		// A combined distance of up to 2 always uses nearOutcomes. At 3 the chance is nearChance
		// percent, at 4 it is farChance percent, and from 5 on it is 0.
		if (distance > 2) {

			int chance;
			if (distance <= 3) {
				chance = nearChance;
			} else if (distance <= 4) {
				chance = farChance;
			} else {
				chance = 0;
			}

			if (randomInt(100) < chance) {
				outcomes = nearOutcomes;
			} else {
				outcomes = farOutcomes;
			}

		} else {

			outcomes = nearOutcomes;
		}
		byte maxOffset = 4;
		if (j > maxOffset) {
			j = maxOffset;
		}

		if (j < -maxOffset) {
			j = -maxOffset;
		}

		if (k > maxOffset) {
			k = maxOffset;
		}
		if (k < -maxOffset) {

			k = -maxOffset;
		}
		// Example: markerX 7 px right of targetX with courtDir 1 gives j = 2. aimY 10 px above
		// aimTargetY gives k = -10 / 3 = -3, because Java division truncates toward zero. After
		// the shift they select outcomes[1][6], and dirSign is -1 because j > 4. The distance (7 +
		// 10) / 3 = 5 gives a chance of 0, so farOutcomes is used.
		j += maxOffset;
		k += maxOffset;
		aimCode = outcomes[k][j];
		dirSign =  1;
		if (j > maxOffset) {

			dirSign = -1;
		}

		// A zero in basketStep means no score: stepPath then plays the miss sound and counts the
		// attempt at fixed steps.
		basketStep = basketSteps[aimCode];
	}

	/**
	 * Adds up the table value for each slider's distance from its base, in 4-pixel steps; a stop
	 * past the table's last step counts as that step. A low
	 * total is turned into the fixed value 30 and the path for code 13. advanceAnimMates recognises
	 * this value to pick the failure animation.
	 */
	private void scoreDunk() {
		dunkScore = (byte) ((sliderPoints[0][Math.min(Math.abs(sliderX[0] - sliderCentreX[0]) / 4, 12)]) +
										 (sliderPoints[1][Math.min(Math.abs(sliderX[1] - sliderCentreX[1]) / 4, 12)]) +
										 (sliderPoints[2][Math.min(Math.abs(sliderX[2] - sliderCentreX[2]) / 4, 12)]));

		// The test holds for any total below 36, so a real total can never be 30 later. A total of
		// 35 becomes 30 with code 13, while 36 keeps its value with code 12. The contest path
		// always uses a court direction and sign of 1.
		if (50 - dunkScore > 14) {
			dunkScore = 30;

			aimCode = 13;
		} else {
			aimCode = 12;

		}
		dirSign = 1;
		courtDir = 1;
	}
	/**
	 * Sizes the per-slot arrays for the shooting game and fills playerOrder with a random order. A
	 * drawn id that is taken moves to the next id, wrapping to 0, and the scan restarts until the
	 * id is free. Example with 3 players and ids 1 and 2 taken: a draw of 1 moves to 2, then to 0.
	 */
	private void initPlayers(byte mode) {

		numPlayers = mode;

		// The divisor for averages is 3 for a single player, who plays three phases. With more
		// players it is one less than the player count.
		avgDivisor = 3;
		if (numPlayers > 1) {
			avgDivisor = (byte) (numPlayers - 1);

		}
		scores = new byte[numPlayers];
		attempts = new byte[numPlayers];
		clockSeconds = new byte[numPlayers];
		clockHundredths = new byte[numPlayers];
		usedSeconds = new byte[numPlayers];
		usedHundredths = new byte[numPlayers];
		turnState = new byte[numPlayers];

		playerOrder = new byte[numPlayers];
		totalScores = new int[numPlayers];
		totalAttempts = new int[numPlayers];
		totalUsedSeconds = new int[numPlayers];
		totalUsedHundredths = new int[numPlayers];

		for (int i = 0; i < numPlayers; i++) {
			totalScores[i] = 0;
			totalAttempts[i] = 0;
			totalUsedSeconds[i] = 0;
			totalUsedHundredths[i] = 0;
			turnState[i] = 3;
			//random player order without repeats
			int j = randomInt(numPlayers - 1);
			for (int k = 0; k < i; k++) {
				if (playerOrder[k] == j) {
					j++;
					if (j == numPlayers) {
						j = 0;
					}
					k = -1;
				}
			}
			playerOrder[i] = (byte) j;
		}

		playerSlot = 0;

	}
	/**
	 * Sizes the contest arrays and draws the player order the same way. It then builds a random
	 * order of the nine setups by the same method; each turn reads three consecutive entries
	 * through pickSetup.
	 */
	private void initPlayersMates(byte mode) {
		numPlayers = mode;
		avgDivisor = 3;
		if (numPlayers > 1) {
			avgDivisor = (byte) (numPlayers - 1);
		}

		scores = new byte[numPlayers];

		droppedDunk = new byte[numPlayers];
		dunkScores = new byte[numPlayers][3];
		turnState = new byte[numPlayers];
		playerOrder = new byte[numPlayers];

		setupOrder = new byte[9];
		matesTotals = new int[numPlayers];
		for (int i = 0; i < numPlayers; i++) {
			matesTotals[i] = 0;
			turnState[i] = 3;
			//random player order without repeats
			int j = randomInt(numPlayers - 1);

			for (int k = 0; k < i; k++) {
				if (playerOrder[k] == j) {

					j++;
					if (j == numPlayers) {
						j = 0;
					}
					k = -1;
				}
			}

			playerOrder[i] = (byte) j;
		}

		//random order of the nine setups
		int i = 9;
		for (int j = 0; j < i; j++) {
			int k = randomInt(i - 1);
			for (int l = 0; l < j; l++) {
				if (setupOrder[l] == k) {
					k++;
					if (k == i) {
						k = 0;
					}
					l = -1;
				}
			}
			setupOrder[j] = (byte) k;
		}
		playerSlot = 0;
	}

	/**
	 * Takes the next setup id; setState resets setupIndex to setupOffset for each turn.
	 */
	private void pickSetup() {
		setup = setupOrder[setupIndex];
		setupIndex++;
	}

	/**
	 * Called when slider 0 stops. It turns scrolling on, switches to run-up script 1, and
	 * increases ballIndex to count the run.
	 */
	private void startRun() {
		scrolling = 1;
		startAnim((byte)1);
		startNextFrame();
	}

	/**
	 * Finds the first slot that has not played. Before its turnState is changed, the players are
	 * sorted. A count of exactly two played slots means the final, and the result is 0. Otherwise
	 * the result is 15, so the players who did not go on are dropped.
	 */
	private byte nextPlayer() {
	// find the first slot that has not played
		int j = 0;
		int k = numPlayers;
		for (int i = 0; i < numPlayers; i++) {

			if (turnState[i] != 1) {

				k = i;
				break;
			}
			j++;
		}
		sortPlayers();
		// Example with 4 players who have all played: j = 4 and k = 4. The sort ranks them, slot
		// 3, the lowest, is marked 0, and 15 is returned so setState drops it. With 2 played the
		// result is 0, which names slot 0 the winner.
		turnState[k - 1] = 0;
		if (j == 2) {
			return 0;
		} else {
			return 15;
		}
	}

	private void sortPlayers() {
		if (MainClass.instance.gameMode == 0) {


			sortTriples();
		} else {

			sortMates();
		}
	}

	/**
	 * Bubble sort of the slots, best first; a swap is tested only when the lower slot j + 1 has
	 * played. Ranking: more points, then more attempts, then more clock left, then a coin toss.
	 * Every per-slot array is swapped along with playerOrder, but turnState is not.
	 */
	private void sortTriples() {
//				the bubble sort
		for (int i = 0; i < numPlayers - 1; i++) {
			for (int j = 0; j < numPlayers - 1; j++) {
				boolean b = false;
				if (turnState[j + 1] == 1) {

					if (scores[j] < scores[j + 1]) {
						b = true;
					} else if (scores[j] == scores[j + 1]) {

						if (attempts[j] < attempts[j + 1]) {
							b = true;

						} else if (attempts[j] == attempts[j + 1]) {

							if (clockSeconds[j] < clockSeconds[j + 1]) {
								b = true;
							} else if (clockSeconds[j] == clockSeconds[j + 1]) {
								if (clockHundredths[j] < clockHundredths[j + 1]) {
									b = true;


								} else if (clockHundredths[j] == clockHundredths[j + 1]) {

									//full tie is decided at random
									if (randomInt(100) < 50) {
										b = true;
									}
								}

							}

						}
					}

				}


				if (b == true) {

					byte swap = clockSeconds[j];
					clockSeconds[j] = clockSeconds[j + 1];

					clockSeconds[j + 1] = swap;
					swap = clockHundredths[j];

					clockHundredths[j] = clockHundredths[j + 1];
					clockHundredths[j + 1] = swap;
					swap = usedSeconds[j];

					usedSeconds[j] = usedSeconds[j + 1];
					usedSeconds[j + 1] = swap;
					swap = usedHundredths[j];

					usedHundredths[j] = usedHundredths[j + 1];
					usedHundredths[j + 1] = swap;
					swap = scores[j];

					scores[j] = scores[j + 1];

					scores[j + 1] = swap;
					swap = attempts[j];

					attempts[j] = attempts[j + 1];

					attempts[j + 1] = swap;
					swap = playerOrder[j];

					playerOrder[j] = playerOrder[j + 1];
					playerOrder[j + 1] = swap;

				}

			}

		}
	}

	/**
	 * The same bubble sort for the contest: higher total first, then the higher dropped result,
	 * then a coin toss.
	 */
	private void sortMates() {
		for (int i = 0; i < numPlayers - 1; i++) {
			for (int j = 0; j < numPlayers - 1; j++) {

				boolean b = false;

				if (turnState[j + 1] == 1) {
					if (scores[j] < scores[j + 1]) {

						b = true;
					} else if (scores[j] == scores[j + 1]) {

						if (dunkScores[j][droppedDunk[j]] < dunkScores[j + 1][droppedDunk[j + 1]]) {
							b = true;

						} else if (dunkScores[j][droppedDunk[j]] == dunkScores[j + 1][droppedDunk[j + 1]]) {

							//full tie is decided at random
							if (randomInt(100) < 50) {
								b = true;

							}
						}
					}

				}



				if (b == true) {
					byte swap = scores[j];

					scores[j] = scores[j + 1];
					scores[j + 1] = swap;

					swap = droppedDunk[j];
					droppedDunk[j] = droppedDunk[j + 1];
					droppedDunk[j + 1] = swap;

					swap = playerOrder[j];
					playerOrder[j] = playerOrder[j + 1];
					playerOrder[j + 1] = swap;

					for (int k = 0; k < 3; k++) {
						swap = dunkScores[j][k];
						dunkScores[j][k] = dunkScores[j + 1][k];
						dunkScores[j + 1][k] = swap;
					}

				}

			}

		}

	}

	/**
	 * Starts shooter route 0 (used by resetRound) or route 1 (used for a throw) at step 0, with
	 * that step's tick count from routeTable.
	 */
	private void startShot(byte mode) {
		shotIndex = mode;

		routeStep = 0;
		routeLength = routeLengths[shotIndex];
		routeTimer = (byte)(routeTable[shotIndex][routeStep][1]);
	}

	private void startAnim(byte shot) {
	// start the given animation of the contest player

		if (shot == 0) {
			// Script 0 places the runner at the setup's x and mateHeight; every other script
			// continues from the current position.
			pathPosX = mateData[setup][0];
			pathPosY = mateHeight;
			routeLength = 0;
		}

		shotIndex = shot;
		routeStep = 0;

		routeLength = scriptLengths[shotIndex];
		routeTimer = 2;
		pathPosX += shotScript[shotIndex][routeStep][1];
		pathPosY += shotScript[shotIndex][routeStep][2];


		// While running, each script step scrolls further: 8, then 16, then 25 per step, since the
		// speed doubles and is capped at 25.
		if (scrolling == 1) {
			scrollOffset += scrollSpeed;
			scrollSpeed <<= 1;
			if (scrollSpeed > 25) {
				scrollSpeed = 25;

			}
		}
	}

	/**
	 * Steps the throw animation. Reaching step 2 of shot 1 releases the ball and moves on to the
	 * next ball.
	 */
	private void advanceAnim() {
		routeTimer = (byte)(routeTimer - 1);
		// Each step lasts routeTable[..][1] ticks. Stepping stops at routeLength, and the last
		// frame then holds.
		if (routeTimer == 0 && routeStep < routeLength) {
			routeStep = (byte)(routeStep + 1);
			routeTimer = (byte)(routeTable[shotIndex][routeStep][1]);
			if (shotIndex == 1 && routeStep == 2) {
				//the ball leaves the hands
				startRelease();
			}
		}
	}

	/**
	 * The contest animation moves by the script deltas every two ticks. When a run ends it chains
	 * on: the run-up leads to the setup animation setup+5, and that leads to the result animation
	 * 2, 3 or 4 depending on dunkScore.
	 */
	private void advanceAnimMates() {
		routeTimer -= 1;
		if (routeTimer == 0) {

			if (routeStep < routeLength) {
				routeStep = (byte)(routeStep + 1);
				routeTimer = 2;


				pathPosX += shotScript[shotIndex][routeStep][1];

				pathPosY += shotScript[shotIndex][routeStep][2];

				if (scrolling == 1) {
					scrollOffset += scrollSpeed;

					scrollSpeed <<= 1;

					if (scrollSpeed > 25) {
						scrollSpeed = 25;
					}


				}
				// Script 1 plays the bounce sound on each step whose frame is 2.
				if (shotIndex == 1 && shotScript[shotIndex][routeStep][0] == 2) {

					playSound(soundBounce);
				}

			} else if (shotIndex == 1) {

				startAnim((byte)(setup + 5));

			} else if (shotIndex > 4) {

				int i = 2;

				// 42 or more counts as a top result, and 30 is the failure value set by
				// scoreDunk.
				if (dunkScore >= 42) {
					i = 3;

				} else if (dunkScore == 30) {
					i = 4;
				}
				startAnim((byte)(i));
				storeDunk();
			}
		}
	}


	/**
	 * Draws the shooter frame from routeTable: [0] is the frame and [2], [3] the position.
	 * frameSizes holds width and height pairs. On a mirrored court x becomes screenWidth - x -
	 * width and the frame is flipped.
	 */
	private void drawShooter(DirectGraphics directG) {
		int i = routeTable[shotIndex][routeStep][0];

		int j = routeTable[shotIndex][routeStep][2];
		int k = routeTable[shotIndex][routeStep][3];
		int l = 0;


		if (courtDir == -1) {

			j = ((screenWidth - j) - playerSprite.frameSizes[i * 2]);
			l = DirectGraphics.FLIP_HORIZONTAL;
		}

		directG.drawPixels( playerSprite.pixels[i],
		MainClass.drawFlagOn,
		 0,
		playerSprite.frameSizes[i * 2],
		 j,
		 k,
		playerSprite.frameSizes[i * 2],
		playerSprite.frameSizes[(i * 2) + 1],
		 l, DirectGraphics.TYPE_USHORT_4444_ARGB);

	}

	/**
	 * Uses altBodySprite on setup-script steps whose fourth value is 1, and bodySprite otherwise.
	 * Track x minus scrollOffset gives the screen x.
	 */
	private void drawDunker(DirectGraphics directG) {
		byte i = (byte)shotScript[shotIndex][routeStep][0];
		int j = 0;

		if (shotIndex > 4 && shotScript[shotIndex][routeStep][3] == 1) {

			j = 1;
		}

		if (j == 1) {
			directG.drawPixels( altBodySprite.pixels[i],
			MainClass.drawFlagOn,
			 0,
			altBodySprite.frameSizes[i * 2],
			pathPosX - scrollOffset,
			pathPosY,
			altBodySprite.frameSizes[i * 2],
			altBodySprite.frameSizes[(i * 2) + 1],
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
		}
		else {
			directG.drawPixels( bodySprite.pixels[i],
			MainClass.drawFlagOn,
			 0,
			bodySprite.frameSizes[i * 2],

			pathPosX - scrollOffset,
			pathPosY,

			bodySprite.frameSizes[i * 2],
			bodySprite.frameSizes[(i * 2) + 1],

			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

		}

	}

	/**
	 * Rack roll after each release. startRelease sets state 1, which becomes 2 here with animIndex
	 * 0; animIndex then runs 1 to 3 over the next ticks, and the roll ends when it reaches 4,
	 * after four frames.
	 */
	private void updateAnim() {

		if (animState == 1) {

			animIndex = 0;
			animState = 2;

		} else if (animState == 2) {

			animIndex = (byte)(animIndex + 1);
			if (animIndex == 4) {
				animIndex = 0;
				animState = 0;
			}
		}

	}
	/**
	 * Draws the balls still left in the rack: 4 - ballIndex of them. The last one uses the
	 * alternate sprite, and it blinks a marker when only one is left.
	 */
	private void drawRack(DirectGraphics directG) {
		//balls left in the rack
		if (ballIndex != 4) {
			int k = 4 - ballIndex;

			for (int l = 0; l < k; l++) {
				// Balls sit 15 px apart leftwards from x 98 and rise 1 px each. During the roll
				// each ball is shifted back by the rackShift pair for animIndex. The last one uses
				// ballSpriteAlt, and when one ball is left a marker blinks above it on 2 ticks of
				// 4.
				int i = 98 - (15 * l);
				int j = 183 - (1 * l);
				if (animState != 0) {
					i -= rackShift[(animIndex * 2) + 0];
					j -= rackShift[(animIndex * 2) + 1];
				}

				if (courtDir == -1) {
					i = (screenWidth - i) - ballSprite.width;
				}


				if (l == k - 1) {
					if ((tickCount % 4 == 0 || tickCount % 4 == 1) && k == 1) {


						directG.drawPixels( markerSprite.pixels[0],
						MainClass.drawFlagOn,
						 0,
						 markerSprite.width,
						 i - 3,
						 j - 15,
						 markerSprite.width, markerSprite.height,
						 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

					}
					directG.drawPixels( ballSpriteAlt.pixels[animIndex + 1],
					MainClass.drawFlagOn,
					 0,
					 ballSpriteAlt.width,
					 i,
					 j,
					 ballSpriteAlt.width, ballSpriteAlt.height,
					 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				} else {

					directG.drawPixels( ballSprite.pixels[animIndex + 1], MainClass.drawFlagOn,
				 0, ballSprite.width, i, j, ballSprite.width, ballSprite.height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				}
			}

		}
		int j = 38;
		int k = 0;
		if (courtDir == -1) {

			j = (screenWidth - j) - rackSprite.width;
			k = DirectGraphics.FLIP_HORIZONTAL;
		}

		directG.drawImage(rackSprite.images[0], j, 187, 0, k);

	}

	/**
	 * Puts the ball in the hands: stepMode 1 makes stepPath follow the route's ball positions,
	 * ballIndex counts the ball from 0, and animState 1 starts the rack roll.
	 */
	private void startRelease() {

		stepIndex = 0;
		animFrame = 0;
		stepMode = 1;

		animState = 1;
		ballIndex = (byte)(ballIndex + 1);
	}
	/**
	 * Contest counterpart with no rack roll; ballIndex counts the runs from 0 to 2.
	 */
	private void startNextFrame() {
		stepIndex = 0;
		animFrame = 0;

		stepMode = 1;
		ballIndex = (byte)(ballIndex + 1);
	}

	private void stepPath() {

		if (stepMode != 0) {
			if (stepMode > 1) {
				//ball still in flight
				if (stepIndex < pathLength[aimCode] - 1) {

					// The hit step of the path credits the basket. On ballIndex 4, the last ball of
					// the rack, points and attempts count double.
					if (stepIndex == basketStep && basketStep != 0) {

						playScoreSound();
						scoreBasket();

					} else if (stepIndex == 18 && basketStep == 0) {

						playSound(soundRim);
					} else if (stepIndex == 25 && basketStep == 0) {

						//a missed shot still counts as an attempt
						attempts[playerSlot] = (byte)(attempts[playerSlot] + 1);
						if (ballIndex == 4) {

							attempts[playerSlot] = (byte)(attempts[playerSlot] + 1);
						}
					} else if (aimCode == 2 && stepIndex == 30) {

						playSound(soundBounce);
					}


					int i = stepIndex * 3;

					posX += pathSteps[aimCode] [i + 0];
					posY += pathSteps[aimCode] [i + 1];
					posZ += pathSteps[aimCode] [i + 2];

					stepIndex = (byte)(stepIndex + 1);
					updateCamera();
				}
				//end of the flight
				else {
					stepMode = 0;

					if (timeOutPending == 1) {
						endTurn();
					}
					// After the fifth ball the round ends. After round 4 the turn closes with a
					// bonus delay. Otherwise nextRack makes updateGame build the next backdrop
					// on the next tick.
					if (ballIndex == 4) {
						if (roundIndex == 4) {
							endLastRound();
						} else {
							nextRack = 1;
							ballIndex = -1;
						}
					}
					else if (markerMoving == 0 && releaseTimer == 0) {
						// With the marker stopped and no release wait, the next shot's meters are
						// set now. A skip that already placed them leaves markerMoving set, so
						// they are not placed twice.
						placeMeters();
						skipRequested = 0;
					}
				}
			}
			// ball still in the player's hands
			else {
				// A route ball x of 65535 marks the release step, and the flight starts from the
				// path's start point. Otherwise the ball is drawn at the route's hand position,
				// mirrored on a mirrored court.
				if (routeTable[shotIndex][routeStep][4] == 65535) {

					//start of the flight
					posX = (pathX[aimCode]);
					posY = (pathY[aimCode]);
					posZ = (pathZ[aimCode]);
					updateCamera();
					stepMode = 2;
				}
				else {
					screenX = routeTable[shotIndex][routeStep][4];
					screenY = routeTable[shotIndex][routeStep][5];
					sizeFrame = 0;
					if (courtDir == -1) {
						screenX = (screenWidth - screenX) - ballSprite.width;
					}

				}
			}

		}
	}

	/**
	 * Contest flight. The runner's setup script launches the ball at step mateData[setup][1] with
	 * the dunk or rim sound. At the end of the flight the next run is set up, or the turn ends
	 * after the third run.
	 */
	private void stepPathMates() {
		if (stepMode != 0) {
			if (stepMode > 1) {
				if (stepIndex < pathLength[aimCode] - 1) {


					int i = stepIndex * 3;

					posX += pathSteps[aimCode] [i + 0];
					posY += pathSteps[aimCode] [i + 1];
					posZ += pathSteps[aimCode] [i + 2];


					stepIndex = (byte)(stepIndex + 1);
					if (aimCode == 13 && stepIndex == 20) {
						playSound(soundBounce);
					}

					updateCamera();
				} else {
					//end of the flight
					stepMode = 0;

					if (ballIndex == 2) {
						endLastRound();
						ballIndex = -1;
					} else {
						resetScroll();
						pickSetup();
						startAnim((byte)0);
						setupSliders();
					}

				}

			} else {

			if (shotIndex > 4 && routeStep == mateData[setup][1]) {
				//start of the flight
					posX = (pathX[aimCode]);
					posY = (pathY[aimCode]);
					posZ = (pathZ[aimCode]);
					updateCamera();
					stepMode = 2;


					playScoreSound();
				}
			}
		}
	}

	/**
	 * Projects the ball with the fixed camera from initCameraParams. y is first scaled by 1.4 and
	 * x is flipped by dirSign. l and j1 both carry the 1024 scale, so l * focal / j1 is in pixels.
	 * The +25 moves the view below the header. Depth picks the sprite row, so with animFrame the
	 * frame is 0 to 3, 4 to 7 or 8 to 11.
	 */
	private void updateCamera() {
		//project the ball position onto the screen
		animFrame = (byte)(animFrame + 1);
		if (animFrame > 3) {
			animFrame = 0;
		}
		int i = (posX * dirSign) - viewOffsetX;
		int j = (posY * 14 / 10) - viewOffsetY;
		int k = posZ - viewOffsetZ;
		int l = (rotA * i + rotB * j + rotC * k) * courtDir;
		int i1 = rotD * i + rotE * j + rotF * k;
		int j1 = rotG * i + rotH * j + rotI * k;
		depth = j1 >> 10;
		screenX = (l * focal) / j1 + (screenWidth / 2) - (ballSprite.width / 2);
		screenY = -((i1 * focal) / j1) + (screenHeight / 2) - (ballSprite.width / 2) + 25;


		sizeFrame = 0;
		if (horizon - depth < 40) {
			sizeFrame = 8;
		} else if (horizon - depth < 150) {
			sizeFrame = 4;
		}
	}

	/**
	 * Draws while stepMode is non-zero; the fifth ball (ballIndex 4) uses ballSpriteAlt.
	 */
	private void drawBall(DirectGraphics directG) {

		if (stepMode != 0) {

			if (ballIndex == 4) {

				directG.drawPixels( ballSpriteAlt.pixels[animFrame + sizeFrame],
				MainClass.drawFlagOn,
				 0,
				 ballSpriteAlt.width,
				 screenX,
				 screenY,
				 ballSpriteAlt.width, ballSpriteAlt.height,
				 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			}
			else {

				directG.drawPixels( ballSprite.pixels[animFrame + sizeFrame],
				MainClass.drawFlagOn,
				 0,
				 ballSprite.width,
				 screenX,
				 screenY,
				 ballSprite.width, ballSprite.height,
				 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

			}

		}

	}

	/**
	 * The contest draws the ball only during the flight (stepMode 2).
	 */
	private void drawBallFlying(DirectGraphics directG) {

		if (stepMode == 2) {

			directG.drawPixels( ballSprite.pixels[animFrame + sizeFrame],
			MainClass.drawFlagOn,
			 0,
			 ballSprite.width,
			 screenX,
			 screenY,
			 ballSprite.width, ballSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB );
		}

	}


	/**
	 * The camera point sets horizon: i = 189, j = -56, k = 1268, so l = 28539 + 4592 + 1280680 =
	 * 1313811 and horizon = 1283. updateCamera gives sizeFrame 8 to depths within 40 of it.
	 */
	private void initCamera() {
		camX = 0;
		camY = 120;
		camZ = 232;
		int i = camX - viewOffsetX;
		int j = camY - viewOffsetY;
		int k = camZ - viewOffsetZ;
		int l = rotG * i + rotH * j + rotI * k;
		horizon = l >> 10;
		flashing = 0;
		flashFrame = 0;
	}

	/**
	 * Starts a six-frame hoop flash. It plays the basket sound in the shooting game, or the dunk
	 * or rim sound by the contest path code.
	 */
	private void playScoreSound() {
	// Play the sound and start flashing
		flashFrame = 0;
		flashTimer = 2;
		flashing = 1;

		if (MainClass.instance.gameMode == 0) {
			playSound(soundBasket);

		} else if (aimCode == 12) {

			playSound(soundDunk);
		} else if (aimCode == 13) {
			playSound(soundRim);
		}
	}

	/**
	 * Each flash frame holds for 2 ticks, so the flash lasts 12 ticks through frames 0 to 5.
	 */
	private void updateFlashTimer() {
		if (flashing == 1) {
			flashTimer = (byte)(flashTimer - 1);

			if (flashTimer == 0) {
				flashFrame = (byte)(flashFrame + 1);
				if (flashFrame >= 6) {
					flashing = 0;
					flashFrame = 0;
				}
				flashTimer = 2;
			}
		}
	}


	/**
	 * Fixed at 78, 61; row 0 of hoopFrames maps the flash frame to a sprite frame.
	 */
	private void drawHoop(DirectGraphics directG) {
		directG.drawPixels(hoopSprite.pixels[hoopFrames[0][flashFrame]],
				MainClass.drawFlagOn,
	 0,
	 hoopSprite.width,
		 78,
		 61,
	 hoopSprite.width, hoopSprite.height,
	 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

	}

	/**
	 * Uses row 1 of hoopFrames and is drawn only once the track reaches tile 4, placed by
	 * rightEdge.
	 */
	private void drawMatesHoop(DirectGraphics directG) {
		if (tileIndex >= 4) {

			directG.drawPixels( hoopSprite.pixels[hoopFrames[1][flashFrame]],
			MainClass.drawFlagOn,
			 0,
			 hoopSprite.width,
			78 + rightEdge,
			61,
			 hoopSprite.width, hoopSprite.height,
			 0, DirectGraphics.TYPE_USHORT_4444_ARGB);

		}
	}

	private void initCameraParams() {
		//camera information
		viewOffsetX = -189;
		viewOffsetY = 176;
		viewOffsetZ = -1036;
		rotA = 1013;
		rotB = 0;
		rotC = -151;
		rotD = 12;
		rotE = 1021;
		rotF = 81;
		rotG = 151;
		rotH = -82;
		rotI = 1010;

		focal = 883;
	}

	private void buildRound() {

		// Builds the backdrop for the next round from tile rows, and the direction of the court
		// changes with the round. Rounds 1 and 4 are mirrored.
		for (int i = 0; i < 1000000; i++);

		//build the backdrop of the next round
		roundIndex = (byte)(roundIndex + 1);
		// roundIndex 0 to 4 each has its own tile list, passed to renderTiles with its row count.
		// It also sets courtDir, which placeMeters reads.
		switch (roundIndex) {
			case 0:

				int tileData[][] = {
				 {0, 3, 0, 0, 2, 0, 24, 88, 24},
				 {1, 4, 0, 0, 1, 0, 128},
				 {2, 37, 0, 0, 1, 88, 128},
				 {15, 12, 0, 0, 1, 0, 144},
				 {16, 12, 0, 0, 1, 88, 144},
				 {18, 14, 1, 0, 1, 88, 33},
				 {19, 15, 1, 0, 1, 152, 68}
				};

				MainClass.instance.renderTiles(tileData, 7);
				courtDir = 1;
				break;

			case 1:

  		int tileData2[][] = {{0, 3, 0, 0, 2, 0, 24,
			88, 24},
			{1, 4, 0, 0, 1, 0, 128},
			{2, 37, 0, 0, 1, 88, 128},
			{6, 8, 0, 0, 1, 0, 144},
			{8, 10, 1, 0, 1, 77, 35},
			{9, 11, 1, 0, 1, 128, 68}};
  		MainClass.instance.renderTiles(tileData2, 6);
			courtDir = -1;
			break;

			case 2:
  		int tileData3[][] = {{0, 3, 0, 0, 2, 0, 24,
			88, 24},
			{1, 4, 0, 0, 1, 0, 128},
			{2, 37, 0, 0, 1, 88, 128},
			{3, 5, 0, 0, 1, 0, 144},
			{4, 6, 1, 0, 1, 53, 35},
			{5, 7, 1, 0, 1, 55, 75}};
			MainClass.instance.renderTiles(tileData3, 6);
			courtDir = 1;
			break;

			case 3:
			int tileData4[][] = {{0, 3, 0, 0, 2, 0, 24,
			88, 24},
			{1, 4, 0, 0, 1, 0, 128},
			{2, 37, 0, 0, 1, 88, 128},
			{6, 8, 0, DirectGraphics.FLIP_HORIZONTAL, 1, 0, 144},
			{7, 9, 0, 0, 1, 0, 144},
			{8, 10, 1, DirectGraphics.FLIP_HORIZONTAL, 1, 11, 35},
			{9, 11, 1, DirectGraphics.FLIP_HORIZONTAL, 1, 0, 68}};
  		MainClass.instance.renderTiles(tileData4, 7);
			courtDir = 1;
			break;

			case 4:

  		int tileData5[][] = {{0, 3, 0, 0, 2, 0, 24,
			88, 24},
			{1, 4, 0, 0, 1, 0, 128},
			{2, 37, 0, 0, 1, 88, 128},
			{15, 12, 0, DirectGraphics.FLIP_HORIZONTAL, 1, 88, 144},
			{16, 12, 0, DirectGraphics.FLIP_HORIZONTAL, 1, 0, 144},
			{17, 13, 0, 0, 1, 0, 144},
			{18, 14, 1, DirectGraphics.FLIP_HORIZONTAL, 1, 0, 33},
			{19, 15, 1, DirectGraphics.FLIP_HORIZONTAL, 1, 0, 68}};

			MainClass.instance.renderTiles(tileData5, 8);
			courtDir = -1;
			break;

		}

		// placeMeters reads the courtDir and roundIndex set above. Clearing nextRack makes
		// updateGame build the round only once.
		placeMeters();
		skipRequested = 0;
		nextRack = 0;
		scoreBlink = 0;
	}

	/**
	 * Returns 0 to k for k from 0 to 100. A value from 0 to 99 is split into bands 101 / (k + 1)
	 * wide. Example: k = 2 gives bands of 33, so 99 maps to 3 and is clamped to 2. k = 100 gives
	 * bands of 1, so randomInt(100) < 50 is a coin toss.
	 */
	private int randomInt(int k) {
		int i = (Math.abs(random.nextInt()) % 100) / (101 / (k + 1));
		if (i > k) {
			i = k;
		}
		return i;
	}
}
