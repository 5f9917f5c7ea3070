/*
 * Drives the running game in casino mode, with sound turned off once for the whole class. One test
 * wins a seeded spin on the first machine of type 1, then checks its timing, its silent log and
 * that the win reaches only the casino high-score store. The other checks the carousel's four
 * machines, their wrapped descriptions and distinct symbol folders, and that taps and keys move
 * and pick the selection. The game is shared between tests, so the step after each test returns to
 * the main menu from whichever mode is showing.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Casino play with the sound turned off in the main menu, and the carousel.
 */
public class CasinoPlayTest {
    /**
     * Shared by both tests and never restarted, so each test begins where backToMainMenu left the
     * game.
     */
    static Game game;

    @BeforeClass
    public static void startWithSoundOff() throws Exception {
        game = Game.startAtMenu();
        // The key path that leaves Media.soundOn false, as the assert checks.
        game.keys(Game.DOWN, Game.RIGHT, Game.RIGHT);
        assertFalse(Media.soundOn);
    }

    @After
    public void backToMainMenu() throws Exception {
        if (game.current() instanceof SlotMachineScreen) {
            SlotMachineScreen reels = (SlotMachineScreen) game.current();
            // Mode 0 leaves with the right soft key; any other mode goes through the game menu's
            // last item.
            if (((Integer) Game.field(reels, "mode")).intValue() == 0) {
                game.keys(Game.RIGHT_SOFT);
                game.waitFor(GameScreenImpl.class, 5000);
            } else {
                game.mainMenu();
            }
        }
    }

    @Test
    public void aCasinoWinEndsOnTheTimerAndKeepsItsOwnHighScore() throws Exception {
        // Machine type 1, first machine on the carousel: an SRunner in non-playable casino mode.
        SlotMachineScreen reels = game.play(1, 0);
        SlotMachine machine = (SlotMachine) Game.field(reels, "currentMachine");
        assertTrue(machine instanceof SRunner);
        assertFalse(machine.isPlayable());
        assertNotNull(Game.field(reels, "standardBaseImage"));
        // Seeds the shared random source so that the next spin and settle give a win.
        Game.seedFor(machine, m -> m.getPayout(1) > 0);
        int logged = Game.log().length();
        long start = System.currentTimeMillis();
        game.keys(Game.FIRE);
        game.waitUntil(reels, "spinState", 4, 6000);
        // The spin runs for more than 3.3 seconds before spinState reaches 4.
        assertTrue(System.currentTimeMillis() - start > 3300);
        String spinLog = Game.log().substring(logged);
        assertTrue(spinLog.contains("Finished spin - Winner"));
        assertFalse(spinLog.contains("soundManagerEvent"));
        assertFalse(spinLog.contains("Playing"));
        // settle clears holds and nudges on a win, and casino mode reports none in any case.
        assertEquals(0, machine.getHoldCount());
        assertEquals(0, machine.getNudges());
        int payout = machine.getPayout(1);
        game.waitUntil(reels, "spinState", 0, 5000);
        game.mainMenu();
        // The 1-coin win goes only to the casino store, and the playable store stays at 0.
        assertEquals(payout, RecordStoreUtil.readInt(RecordStoreUtil.loadBytes("hs_sr_casino")));
        assertEquals(0, RecordStoreUtil.readInt(RecordStoreUtil.loadBytes("hs_sr")));
    }

    @Test
    public void theCarouselShowsFourMachinesAndATapChoosesOne() throws Exception {
        SlotMachineScreen reels = game.carousel(1);
        java.util.Vector machines = Game.field(reels, "machines");
        String[][] lines = Game.field(reels, "wrappedLines");
        assertEquals(4, machines.size());
        for (int m = 0; m < 4; m++) {
            SlotMachine machine = (SlotMachine) machines.elementAt(m);
            assertTrue(machine.getTitle().length() > 0);
            // Each description is wrapped at 200 pixels with thinFont.
            assertArrayEquals(Media.thinFont.wrap(machine.getDescription(), 200), lines[m]);
        }
        // Four distinct symbol paths, so each machine has its own code.
        assertEquals(4, new java.util.HashSet(java.util.Arrays.asList(new String[] {
                ((SlotMachine) machines.elementAt(0)).getSymbolPath(), ((SlotMachine) machines.elementAt(1)).getSymbolPath(),
                ((SlotMachine) machines.elementAt(2)).getSymbolPath(), ((SlotMachine) machines.elementAt(3)).getSymbolPath()})).size());
        assertTrue(MenuTest.pixels(reels, 0x181818, 32, 100) > 100);
        // Two taps at x 230 leave index 2; the later tap at x 10 and three RIGHT presses end on
        // index 3.
        game.tap(230, 150);
        game.tap(230, 150);
        assertEquals(2, ((Integer) Game.field(reels, "selectedMachine")).intValue());
        game.tap(10, 150);
        game.keys(Game.RIGHT, Game.RIGHT, Game.RIGHT);
        assertEquals(3, ((Integer) Game.field(reels, "selectedMachine")).intValue());
        // A tap at x 120 chooses the selected machine, putting the screen in mode 2 with that
        // machine as currentMachine.
        game.tap(120, 150);
        game.waitUntil(reels, "mode", 2, 5000);
        assertSame(machines.elementAt(3), Game.field(reels, "currentMachine"));
    }
}
