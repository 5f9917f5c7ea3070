import static org.junit.Assert.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Play in Nudge/Hold mode with the sound on, as the game starts.
 */
public class NudgeHoldPlayTest {
    static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Game.startAtMenu();
    }

    @After
    public void backToMainMenu() throws Exception {
        if (game.current() instanceof SlotMachineScreen) {
            game.mainMenu();
        }
    }

    static SlotMachine machine(SlotMachineScreen reels) throws Exception {
        return (SlotMachine) Game.field(reels, "currentMachine");
    }

    @Test
    public void aWinAddsWhatGetPayoutGivesForTheBet() throws Exception {
        SlotMachineScreen reels = game.play(0, 1);
        SlotMachine machine = machine(reels);
        assertTrue(machine instanceof BRunner);
        int credits = ((Integer) Game.field(reels, "credits")).intValue();
        // The middle button raises the bet to 2 with its coin sound.
        game.keys(Game.RIGHT, Game.FIRE, Game.LEFT);
        assertEquals(2, ((Integer) Game.field(reels, "bet")).intValue());
        assertTrue(Game.log().contains("Playing /sounds/2coin.amr"));
        // This host gives no AMR player, so the play is reported as failed.
        assertTrue(Game.log().contains("soundManagerEvent: playFailed"));
        Game.seedFor(machine, m -> m.getPayout(1) > 0);
        int logged = Game.log().length();
        game.keys(Game.FIRE);
        game.waitUntil(reels, "spinState", 4, 6000);
        int payout = machine.getPayout(2);
        assertTrue(payout > 0);
        assertEquals(credits - 2 + payout, ((Integer) Game.field(reels, "credits")).intValue());
        String spinLog = Game.log().substring(logged);
        // With sound on the reels stop through the sound event: here, that the sound is not had.
        assertTrue(spinLog, spinLog.indexOf("soundManagerEvent: prefetchFailed") >= 0);
        assertTrue(spinLog, spinLog.indexOf("Finished spin - Winner") > spinLog.indexOf("soundManagerEvent"));
        assertEquals(payout, machine.getHighScore());
        game.waitUntil(reels, "spinState", 0, 5000);
    }

    @Test
    public void holdsAndNudgesAfterALosingSpin() throws Exception {
        SlotMachineScreen reels = game.play(0, 2);
        SlotMachine machine = machine(reels);
        assertTrue(machine instanceof DoubleTrouble);
        Game.seedFor(machine, m -> m.getPayout(1) == 0 && m.getHoldCount() > 0 && m.getNudges() > 0);
        game.keys(Game.FIRE);
        game.waitUntil(reels, "spinState", 0, 6000);
        int holds = machine.getHoldCount();
        int nudges = machine.getNudges();
        assertTrue(holds > 0 && nudges > 0);
        // Down enters the hold row, Fire holds reel 0 and again releases it.
        game.keys(Game.DOWN, Game.FIRE);
        assertTrue(machine.isHeld(0));
        assertEquals(holds - 1, machine.getHoldCount());
        game.keys(Game.FIRE);
        assertFalse(machine.isHeld(0));
        // Down again to the nudge row: the nudged reel shows the symbol that stood above it.
        int above = machine.getSymbolAt(1, -1);
        game.keys(Game.RIGHT, Game.DOWN, Game.FIRE);
        assertEquals(above, machine.getSymbolAt(1, 0));
        assertEquals(nudges - 1, machine.getNudges());
        assertTrue(Game.log().contains("Playing /sounds/nudge.amr"));
        game.waitUntil(reels, "spinState", 0, 3000);
    }

    @Test
    public void theGameMenuShowsPayoutTableAndHint() throws Exception {
        SlotMachineScreen reels = game.play(0, 3);
        SlotMachine machine = machine(reels);
        game.keys(Game.LEFT_SOFT);
        assertTrue(((Boolean) Game.field(reels, "menuOpen")).booleanValue());
        game.keys(Game.DOWN, Game.FIRE);
        assertTrue(((Boolean) Game.field(reels, "paytableOpen")).booleanValue());
        game.keys(Game.RIGHT_SOFT, Game.LEFT_SOFT, Game.DOWN, Game.DOWN, Game.FIRE);
        assertFalse(((Boolean) Game.field(reels, "paytableOpen")).booleanValue());
        assertTrue(((Boolean) Game.field(reels, "scrollPanelOpen")).booleanValue());
        String[] lines = Game.field(reels, "messageLines");
        assertArrayEquals(Media.thinFont.wrap(machine.getHelpText(), GameScreen.screenWidth - 60), lines);
        assertTrue(machine.getHelpText().indexOf("hold") > 0);
        game.keys(Game.RIGHT_SOFT);
        game.waitUntil(reels, "messageElapsed", 5, 2000);
        // Main Menu keeps the game: New Game now asks before resetting it.
        GameScreenImpl menu = game.mainMenu();
        game.keys(Game.DOWN);
        assertEquals(1, ((Integer) Game.field(menu, "menuIndex")).intValue());
        game.keys(Game.UP, Game.FIRE);
        assertEquals(1, ((Integer) Game.field(menu, "dialogType")).intValue());
        game.waitUntil(menu, "animStep", 5, 2000);
        game.keys(Game.RIGHT_SOFT);
        game.waitUntil(menu, "mode", 0, 2000);
    }
}
