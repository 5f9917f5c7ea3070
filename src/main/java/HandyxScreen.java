import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The exit screen: shows its picture for the given time, then quits the game.
 */
public final class HandyxScreen extends GameScreen {
    private Slots slots;
    private long duration;
    private long startTime = -1;
    private Image image;

    public HandyxScreen(Slots slots, long duration) {
        this.slots = slots;
        this.duration = duration;
    }

    public void loadImages() {
        image = Media.loadImage("/exit.png");
    }

    /**
     * The clock starts on the first update; quit runs once, when the time is up.
     */
    public void update() {
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - startTime > duration) {
            startTime = Long.MAX_VALUE;
            slots.quit();
        }
    }

    public void drawScreen(Graphics g, int width, int height) {
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if (image != null) {
            g.drawImage(image, width >> 1, height >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
