import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseCanvas
{
	private Slots manager;
	Image logo;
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
		// startTime begins at -1, so the clock starts on the first update, not at construction.
		if (this.startTime <= 0)
		{
			this.startTime = System.currentTimeMillis();
			this.finished = false;
		}

		// The finished flag lets the timeout switch screens only once, e.g. after 4001 ms.
		if (!this.finished && System.currentTimeMillis() - this.startTime > this.displayDuration)
		{
			this.finished = true;
			this.manager.showScreen(1);
		}
	}

	public void resetTimer()
	{
		this.startTime = System.currentTimeMillis();
		this.finished = false;
	}

	@Override
	public void paint(Graphics canvas, int width, int height)
	{
		if (logo != null)
			canvas.drawImage(logo, (width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		if (App.font != null)
			App.font.drawString(canvas, "Example Studio", (width - App.font.stringWidth("Example Studio")) >> 1, height - (App.smallFont.lineHeight << 1));
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void onPointerPressed(int x, int y)
	{
		// Setting finished stops a later update from switching screens again.
		this.finished = true;
		this.manager.showScreen(1);
	}

	@Override
	public void onKeyPressed()
	{
		this.finished = true;
		this.manager.showScreen(1);
	}
}
