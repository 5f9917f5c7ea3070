/*
 * Drives the game from launch through loading and splash to the main menu, then tests menu
 * navigation, dialogs, help scrolling and text wrapping. start() runs once: it inspects the splash
 * as soon as it appears, times how long the splash lasts before GameScreenImpl appears, and stores
 * the results in static fields for a later test. All tests share one game. After each test,
 * closeDialog returns the mode, screen state and menu index to zero, so the next test starts at
 * the top of the menu. pixels() is how the tests check that something was drawn.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * From the start to the main menu, and the main menu's own screens.
 */
public class MenuTest {
    static Game game;
    static boolean splashHasPicture;
    static int splashTextPixels;
    static long splashMillis;

    @BeforeClass
    public static void start() throws Exception {
        game = Game.start();
        SplashScreen splash = (SplashScreen) game.current();
        splashHasPicture = splash.logo != null;
        // Counts white pixels in rows 280 to 300, the band where the splash text is expected.
        splashTextPixels = pixels(splash, 0xffffff, 280, 300);
        // The clock starts when the splash is first seen and stops when the menu appears, with the
        // wait allowed up to 6000 ms.
        long shown = System.currentTimeMillis();
        game.waitFor(GameScreenImpl.class, 6000);
        splashMillis = System.currentTimeMillis() - shown;
    }

    @After
    public void closeDialog() throws Exception {
        GameScreenImpl menu = (GameScreenImpl) game.current();
        // A nonzero mode means a dialog is open: Right Soft closes it, and the test waits for mode
        // 0 because closing takes time.
        if (((Integer) Game.field(menu, "mode")).intValue() != 0) {
            game.keys(Game.RIGHT_SOFT);
            game.waitUntil(menu, "mode", 0, 2000);
        }
        // A nonzero screenState means a sub-screen such as help is showing, and Right Soft leaves
        // it.
        if (((Integer) Game.field(menu, "screenState")).intValue() != 0) {
            game.keys(Game.RIGHT_SOFT);
        }
        Game.setField(menu, "menuIndex", Integer.valueOf(0));
    }

    /**
     * Counts the pixels of a colour in a band of rows of what the screen draws.
     */
    static int pixels(GameScreen screen, int colour, int top, int bottom) {
        Image image = Image.createImage(240, 320);
        screen.drawScreen(image.getGraphics(), 240, 320);
        int[] rgb = new int[240 * (bottom - top)];
        // Reads rows top to bottom-1, 240 pixels each, so rows 280 to 300 give 4800 values.
        image.getRGB(rgb, 0, 240, 0, top, 240, bottom - top);
        int count = 0;
        for (int i = 0; i < rgb.length; i++) {
            // The alpha byte is masked off so only the RGB value is compared.
            if ((rgb[i] & 0xffffff) == colour) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void loadingThenSplashForFourSecondsThenTheMainMenu() throws Exception {
        String log = Game.log();
        // Loading prints a stats block for each of the four machines into the log.
        for (String title : new String[] {"Fruit Runner", "Bar Runner", "Double Trouble", "Seven Runner"}) {
            assertTrue(title, log.contains("--- " + title + " stats"));
        }
        assertFalse(log, log.contains("Unable to load image"));
        assertTrue(pixels(new LoadingScreen(), 0xffffff, 150, 170) > 30);
        assertTrue(splashHasPicture);
        assertTrue(splashTextPixels > 30);
        // The splash must stay up for more than 3.5 s.
        assertTrue(splashMillis > 3500);
        assertTrue(pixels((GameScreen) game.current(), 0xffffff, 90, 110) > 30);
    }

    @Test
    public void resumeGameIsSkippedAndNewGameAsksNothingWithNoGameUnderWay() throws Exception {
        GameScreenImpl menu = (GameScreenImpl) game.current();
        game.keys(Game.DOWN);
        // With no game under way, one Down press from index 0 skips index 1, Resume Game, and
        // lands on 2.
        assertEquals(2, ((Integer) Game.field(menu, "menuIndex")).intValue());
        game.keys(Game.UP);
        assertEquals(0, ((Integer) Game.field(menu, "menuIndex")).intValue());
        // The second menu row sits one line height plus 10 px below the first row at y 90.
        int resumeY = 90 + Media.primaryFont.lineHeight + 10;
        game.tap(120, resumeY + 5);
        assertEquals(0, ((Integer) Game.field(menu, "menuIndex")).intValue());
        game.keys(Game.FIRE);
        // Fire on New Game opens dialog type 5, and the test waits for animStep to reach 5 before
        // checking the dark panel.
        assertEquals(5, ((Integer) Game.field(menu, "dialogType")).intValue());
        game.waitUntil(menu, "animStep", 5, 2000);
        assertTrue(pixels(menu, 0x181818, 100, 220) > 100);
    }

    @Test
    public void helpScrollsPastEighteenLinesWhileTheKeyIsHeld() throws Exception {
        GameScreenImpl menu = (GameScreenImpl) game.current();
        game.keys(Game.DOWN, Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE);
        game.waitUntil(menu, "animStep", 5, 2000);
        String[] lines = Game.field(menu, "helpLines");
        // The help has more lines than the 18 shown at once, so it has room to scroll.
        assertTrue(lines.length > 18);
        assertTrue(pixels(menu, 0x181818, 50, 280) > 500);
        // The key is pressed but not released, so scrolling continues until the end.
        menu.keyPressed(Game.DOWN);
        game.waitUntil(menu, "scrollOffset", lines.length - 18, 3000);
        Thread.sleep(200);
        // Another 200 ms of holding must not scroll past lines.length - 18.
        assertEquals(lines.length - 18, ((Integer) Game.field(menu, "scrollOffset")).intValue());
        menu.keyReleased(Game.DOWN);
        assertEquals(0, ((Integer) Game.field(menu, "scrollDirection")).intValue());
    }

    @Test
    public void wrapBreaksAtSpacesAndNewLinesWithinTheWidth() throws Exception {
        BitmapFont font = Media.thinFont;
        // Two newlines in a row produce an empty line between the text.
        assertArrayEquals(new String[] {"Start New Game?", "", "Warning"}, font.wrap("Start New Game?\n\nWarning", 200));
        String[] lines = font.wrap("one two three four five six", font.stringWidth("one two three"));
        assertArrayEquals(new String[] {"one two three", "four five six"}, lines);
        // A word wider than the limit is kept whole on its own line.
        assertArrayEquals(new String[] {"a", "unbreakable", "b"}, font.wrap("a unbreakable b", font.stringWidth("a b")));
        assertEquals(font.stringWidth("Menu"), font.getStringWidth("Menu"));
    }
}
