import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PanelRenderer {
    /**
     * Draws a white panel with a bevelled border. anchor uses the Graphics bits:
     * HCENTER|VCENTER centres the panel on x,y, and TOP|LEFT puts its corner there. The
     * halving shifts round down, so a width of 201 moves x back by 100.
     */
    public static void drawPanel(Graphics g, int x, int y, int width, int height, int anchor, Image image) {
        //Sort the y axis.
        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= (height >> 1);
        } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= height;
        }

        //Sort the x axis.
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= (width >> 1);
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x -= width;
        }

        // The image argument is ignored; the panel is always filled plain white.
        Image tile = null;

        //Draw a tiled background.
        if (tile != null) {
            int minX = g.getClipX();
            int minY = g.getClipY();
            int maxWidth = g.getClipWidth();
            int maxHeight = g.getClipHeight();

            g.setClip(x + 2, y + 2, width - 4, height - 4);

            int tileWidth = tile.getWidth();
            int tileHeight = tile.getHeight();

            for (int ty = y + 2; ty < y + height - 4; ty += tileHeight) {
                for (int tx = x + 2; tx < x + width - 4; tx += tileWidth) {
                    g.drawImage(tile, tx, ty, Graphics.TOP | Graphics.LEFT);
                }
            }

            g.setClip(minX, minY, maxWidth, maxHeight);
        } else {
            g.setColor(0xffffff);
            g.fillRect(x + 2, y + 2, width - 4, height - 4);
        }//end else

        // Black outer edge, two pixels thick on the right and bottom. A light grey highlight runs
        // inside the top and left, and a dark grey shadow inside the right and bottom. The corner
        // pixels are then redrawn to round them off.
        g.setColor(0);
        //Top
        g.drawLine(x + 2, y, (x + width) - 4, y);
        //Left
        g.drawLine(x, y + 2, x, (y + height) - 4);
        //Right
        g.drawLine(x + width - 1, (y + 3), (x + width) - 1, (y + height) - 3);
        g.drawLine(x + width - 2, (y + 3), (x + width) - 2, (y + height) - 3);
        //Bottom
        g.drawLine((x + 3), (y + height) - 2, (x + width) - 3, (y + height) - 2);
        g.drawLine((x + 3), (y + height) - 1, (x + width) - 3, (y + height) - 1);

        g.setColor(0xd9d9d9);
        g.drawLine(x + 2, y + 1, (x + width) - 4, y + 1);
        g.drawLine(x + 1, y + 2, x + 1, (y + height) - 4);

        g.setColor(0x777777);
        g.drawLine(x + width - 3, y + 2, (x + width) - 3, (y + height) - 4);
        g.drawLine((x + 3), (y + height) - 3, (x + width) - 4, (y + height) - 3);

        g.setColor(0x000000);
        g.drawLine(x + 1, y + 1, x + 2, y + 1);
        g.drawLine(x + 1, y + 1, x + 1, y + 2);

        g.setColor(0xd9d9d9);
        g.drawLine(x + 2, y + 2, x + 2, y + 2);

        g.setColor(0x000000);
        g.drawLine(x + width - 4, y + 1, x + width - 3, y + 1);
        g.drawLine(x + width - 3, y + 2, x + width - 2, y + 2);

        g.setColor(0xd9d9d9);
        g.drawLine(x + width - 4, y + 2, x + width - 4, y + 2);

        g.setColor(0x000000);
        g.fillRect(x + width - 4, y + height - 4, 3, 3);
        g.setColor(0x777777);
        g.fillRect(x + width - 4, y + height - 4, 1, 1);

        g.setColor(0x000000);
        g.drawLine(x + 1, y + height - 4, x + 1, y + height - 3);
        g.drawLine(x + 2, y + height - 3, x + 2, y + height - 2);

        g.setColor(0xd9d9d9);
        g.drawLine(x + 2, y + height - 4, x + 2, y + height - 4);
    }
}
