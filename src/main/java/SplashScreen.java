/*
 * Shows a centered logo and a caption until a display time passes or the user touches or presses a
 * key, then asks the manager to switch to state 1. Timing starts on the first update call, and the
 * finished flag keeps the timed switch from firing on every later update.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends GameScreen
{
	private Slots manager;
	Image logo;
	/**
	 * -1 marks the timer as not started, and update treats any value at or below zero the same
	 * way.
	 */
	private long startTime = -1;
	private long displayDuration = 4000;
	private boolean finished = false;

	public SplashScreen(Slots manager)
	{
		this.manager = manager;
	}

	@Override
	public void update()
	{
		if (this.startTime <= 0)
		{
			this.startTime = System.currentTimeMillis();
			this.finished = false;
		}

		// With 4000 ms, an update at start plus 4001 ms switches state once.
		if (!this.finished && System.currentTimeMillis() - this.startTime > this.displayDuration)
		{
			this.finished = true;
			this.manager.setState(1);
		}
	}

	public void resetTimer()
	{
		this.startTime = System.currentTimeMillis();
		this.finished = false;
	}

	@Override
	public void drawScreen(Graphics canvas, int width, int height)
	{
		if (logo != null)
			canvas.drawImage(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		if (Media.primaryFont != null)
			Media.primaryFont.drawString(canvas, "Example Studio", (width - Media.primaryFont.stringWidth("Example Studio")) >> 1, height - (Media.thinFont.lineHeight << 1));
	}

	@Override
	public void onTouch(int x, int y)
	{
		this.finished = true;
		this.manager.setState(1);
	}

	@Override
	public void onAction(int action, int softKey)
	{
		this.finished = true;
		this.manager.setState(1);
	}
}
