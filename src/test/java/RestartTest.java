/*
 * Plays one winning spin, goes back to the main menu, turns the sound off, exits through the menu,
 * then starts the game again on the same record store. All of this happens once in
 * playExitAndRestart, and the tests then check what survived the restart. NAME_ASCENDING runs the
 * tests in a fixed order: restoredSessionResumes returns to the menu before the carousel test
 * starts. The store-failure test swaps in a proxy RecordStoreManager and puts the real one back in
 * finally, so the tests after it read the real store.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import javax.microedition.rms.RecordStoreFullException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;

/**
 * A game played, left by Main Menu, the sound turned off and the game exited; then started again
 * on the same RMS.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RestartTest {
    static Game game;
    static int credits;
    static int highScore;
    static long exitMillis;

    @BeforeClass
    public static void playExitAndRestart() throws Exception {
        game = Game.startAtMenu();
        SlotMachineScreen reels = game.play(0, 1);
        SlotMachine machine = (SlotMachine) Game.field(reels, "currentMachine");
        // Reseeds so the next spin wins at one coin.
        Game.seedFor(machine, m -> m.getPayout(1) > 0);
        game.keys(Game.FIRE);
        // The test waits for state 4 and then for state 0, so the credits are settled before they
        // are read.
        game.waitUntil(reels, "spinState", 4, 6000);
        game.waitUntil(reels, "spinState", 0, 5000);
        credits = ((Integer) Game.field(reels, "credits")).intValue();
        highScore = machine.getHighScore();
        GameScreenImpl menu = game.mainMenu();
        game.keys(Game.DOWN, Game.DOWN, Game.RIGHT, Game.RIGHT);
        assertEquals("Off", UiStrings.soundOptions[menu.soundIndex]);
        // The menu's sound option sets Media.soundOn as soon as it changes.
        assertFalse(Media.soundOn);
        game.keys(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
        game.waitFor(HandyxScreen.class, 3000);
        long shown = System.currentTimeMillis();
        RenderThread renderThread = Game.field(game.slots, "renderThread");
        // Polls every 20 ms until the render thread stops, which measures how long the exit screen
        // stays up.
        while (!renderThread.stopped) {
            Thread.sleep(20);
        }
        exitMillis = System.currentTimeMillis() - shown;
        game = Game.start();
        game.keys(Game.FIRE);
        game.waitFor(GameScreenImpl.class, 2000);
    }

    @Test
    public void aStoreThatFailsToOpenThrowsItsOwnError() throws Exception {
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager stores = emulator.getRecordStoreManager();
        // The proxy forwards every call to the real manager except openRecordStore, which throws
        // RecordStoreFullException.
        emulator.setRecordStoreManager((RecordStoreManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {RecordStoreManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("openRecordStore")) {
                        throw new RecordStoreFullException();
                    }
                    return method.invoke(stores, args);
                }));
        try {
            RecordStoreUtil.loadBytes("session_data");
            // loadBytes must let that exception through rather than catch it or return a value.
            fail();
        } catch (RecordStoreFullException e) {
        } finally {
            emulator.setRecordStoreManager(stores);
        }
    }

    @Test
    public void exitScreenQuitsAfterItsTimeAndTheSoundSettingIsKept() throws Exception {
        assertTrue(exitMillis > 4500);
        // Index 2 is the "Off" option chosen before the exit, so the setting was kept across the
        // restart.
        assertEquals(2, ((GameScreenImpl) game.current()).soundIndex);
        assertFalse(Media.soundOn);
    }

    @Test
    public void restoredSessionResumes() throws Exception {
        GameScreenImpl menu = (GameScreenImpl) game.current();
        game.keys(Game.DOWN);
        // Now that a saved session exists, Down from index 0 stops on Resume at index 1.
        assertEquals(1, ((Integer) Game.field(menu, "menuIndex")).intValue());
        game.keys(Game.FIRE);
        SlotMachineScreen reels = (SlotMachineScreen) game.waitFor(SlotMachineScreen.class, 5000);
        game.waitUntil(reels, "mode", 2, 5000);
        assertTrue(Game.field(reels, "currentMachine") instanceof BRunner);
        // The resumed game has the same machine type and credits it had when left.
        assertEquals(credits, ((Integer) Game.field(reels, "credits")).intValue());
        game.mainMenu();
    }

    @Test
    public void savedHighScoreShowsForItsMachineOnTheCarousel() throws Exception {
        SlotMachineScreen reels = game.carousel(0);
        String[][] lines = Game.field(reels, "wrappedLines");
        // Machine 1, which is the one played, shows the saved high score, while machine 0 does
        // not.
        assertEquals("Your Highest Winnings $" + highScore, lines[1][0]);
        assertFalse(lines[0][0].startsWith("Your Highest"));
    }
}
