import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A font drawn from one PNG strip of equal-width glyphs for the printable ASCII characters, space
 * (32) to '~' (126), side by side. Other characters draw as a space.
 */
public final class BitmapFont {
    private static final int firstChar = 32;
    private static final int glyphCount = 95;
    private Image image;
    private int glyphWidth;
    public int height;
    public int lineHeight;

    /**
     * The path has no extension; ".png" is added. A missing strip leaves a font that draws
     * nothing.
     */
    public BitmapFont(String path) {
        image = Media.loadImage(path + ".png");
        if (image != null) {
            glyphWidth = image.getWidth() / glyphCount;
            height = image.getHeight();
            lineHeight = height + 1;
        }
    }

    /**
     * Draws with the top-left corner at x, y.
     */
    public void drawString(Graphics g, String text, int x, int y) {
        if (image == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = text.charAt(i) - firstChar;
            if (glyph > 0 && glyph < glyphCount) {
                g.drawRegion(image, glyph * glyphWidth, 0, glyphWidth, height, Sprite.TRANS_NONE, x, y,
                        Graphics.TOP | Graphics.LEFT);
            }
            x += glyphWidth;
        }
    }

    public int stringWidth(String text) {
        return text.length() * glyphWidth;
    }

    public int getStringWidth(String text) {
        return stringWidth(text);
    }

    /**
     * Breaks the text into lines no wider than width, at spaces and at each '\n'; "\n\n" gives an
     * empty line. A word wider than width stands alone on its line.
     */
    public String[] wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            StringBuffer line = new StringBuffer();
            int wordStart = start;
            while (wordStart <= end) {
                int wordEnd = text.indexOf(' ', wordStart);
                if (wordEnd < 0 || wordEnd > end) {
                    wordEnd = end;
                }
                String word = text.substring(wordStart, wordEnd);
                if (line.length() > 0 && stringWidth(line.toString() + " " + word) > width) {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
                wordStart = wordEnd + 1;
            }
            lines.addElement(line.toString());
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Drops the glyph image; the font then draws nothing.
     */
    public void unload() {
        image = null;
    }

    public void release() {
        unload();
    }
}
