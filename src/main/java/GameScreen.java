/*
 * Base class for full-screen game canvases that turns MIDP key and pointer events into onAction,
 * onRelease, onTouch and onPointerRelease callbacks, and leaves drawing and per-frame logic to
 * subclasses. paint caches the screen size in static fields that every screen shares. It then
 * calls drawScreen and sets frameReady, which the render loop clears before each repaint and polls
 * afterward. Key codes become a game action plus a soft-key number: 1 left, 2 right, 3 clear, 4
 * fire.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen extends Canvas {
	
	private static int[] leftSoftCodes = new int[]{-6};
	private static int[] rightSoftCodes = new int[]{-7};
	private static int[] clearCodes = new int[]{-11};
	private static int[] fireCodes = new int[]{-8};
	public boolean frameReady = false;
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public GameScreen() {
		this.setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();	
	}

	public final void showNotify() {
		this.onShow();
	}

	public final void hideNotify() {
	}

	public final void paint(Graphics g) {
		// The cached size changes only when the canvas reports a greater height than before; a
		// smaller height keeps the old values.
		if (getHeight() > screenHeight) {
			screenWidth = getWidth();
			screenHeight = getHeight();
		}
		this.drawScreen(g, screenWidth, screenHeight);
		this.frameReady = true;

	}

	public void onShow() {
	}

	public abstract void drawScreen(Graphics g, int width, int height);

	public abstract void update();

	public void onAction(int action, int softKey) {
	}

	public void onRelease() {
	}

	public void onTouch(int x, int y) {
	}

	public void onPointerRelease() {
	}

	public final void pointerPressed(int x, int y) {
		// taps in the bottom strip act as left/right soft keys
		if (y > screenHeight - 20) {
			// Soft key 1 covers x from 1 up to half the width minus one; the rest of the strip,
			// including x of 0, is soft key 2.
			if (x > 0 && x < (screenWidth >> 1)) {
				this.onAction(0, 1);
				return;
			}

			this.onAction(0, 2);
			return;
		}

		this.onTouch(x, y);
	}

	public final void pointerReleased(int x, int y) {
		this.onPointerRelease();
	}

	public final void keyPressed( int keyCode ) {
		this.handleKey(keyCode, true);
	}

	public final void keyReleased( int keyCode ) {
		this.handleKey(keyCode, false);
	}

	private void handleKey(int keyCode, boolean pressed) {
		int action = 0;
		int softKey = 0;

		try {
			// getGameAction throws IllegalArgumentException for codes it does not treat as valid,
			// so the exception is dropped and action stays 0.
			action = this.getGameAction(keyCode);
		} catch (Exception e) {
		}

		// Number keys override the game action.
		switch( keyCode ) {
		case Canvas.KEY_NUM2:
			action = Canvas.UP;
			break;
		case Canvas.KEY_NUM4:
			action = Canvas.LEFT;
			break;
		case Canvas.KEY_NUM6:
			action = Canvas.RIGHT;
			break;
		case Canvas.KEY_NUM8:
			action = Canvas.DOWN;
			break;
		case Canvas.KEY_NUM5:
			action = Canvas.FIRE;
		}

		for (int i = 0; i < clearCodes.length; ++i) {
			if (keyCode == clearCodes[i]) {
				softKey = 3;
			}
		}

		for (int i = 0; i < fireCodes.length; ++i) {
			if (keyCode == fireCodes[i]) {
				softKey = 4;
			}
		}

		for (int i = 0; i < leftSoftCodes.length; ++i) {
			if (keyCode == leftSoftCodes[i]) {
				softKey = 1;
			}
		}

		for (int i = 0; i < rightSoftCodes.length; ++i) {
			if (keyCode == rightSoftCodes[i]) {
				softKey = 2;
			}
		}

		if( pressed ) {
			this.onAction(action, softKey);
			return;
		}

		this.onRelease();
	}
}
