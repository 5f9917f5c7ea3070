/*
 * Checks the shared play rules directly on machine objects, with no screen involved. Each test
 * sets up a known state in one of two ways. It loads a byte record built by stops() through
 * fromBytes, or it swaps the static Random in Media for a seeded one and spins until a condition
 * holds. It then checks payouts, holds, nudges, save and restore, and help text. The seed loops
 * depend on that Random being replaced before every spin, so each seed gives the same reels every
 * run.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Random;

import org.junit.Test;

/**
 * The play rules the machines share, on the machines themselves.
 */
public class MachineRulesTest {

    /**
     * A machine's saved form with its three reels at these stops, no holds and the given nudges.
     */
    static byte[] stops(int first, int second, int third, int nudges) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each reel is written as the same stop in both of its ints, then a false hold flag, in
        // the order fromBytes reads them back.
        for (int stop : new int[] {first, second, third}) {
            out.writeInt(stop);
            out.writeInt(stop);
            out.writeBoolean(false);
        }
        out.writeInt(nudges);
        // A final int of 0 follows the nudge count, so the record is as long as fromBytes expects.
        out.writeInt(0);
        return bytes.toByteArray();
    }

    @Test
    public void theFirstMatchingRowPaysForTheCoinsBet() throws Exception {
        FRunner machine = new FRunner();
        machine.fromBytes(stops(0, 1, 4, 0));
        // Stops 0, 1, 4 pay 36 when three coins are bet.
        assertEquals(36, machine.getPayout(3));
        // Cherry, cherry, plum: the two-cherry row with its wildcard.
        machine.fromBytes(stops(0, 1, 0, 0));
        assertEquals(5, machine.getPayout(1));
        // These are the same three stops as the line above in another order, and they pay 0 even
        // at two coins, so rows are matched by reel position.
        machine.fromBytes(stops(1, 0, 0, 0));
        assertEquals(0, machine.getPayout(2));
    }

    @Test
    public void holdsAndNudgesComeOnlyAfterALosingSpinWithNoReelHeld() throws Exception {
        BRunner machine = new BRunner();
        machine.setDemo(false);
        // The loop reseeds and spins until a spin both loses at one coin and awards at least one
        // hold.
        for (long seed = 0; machine.getHoldCount() == 0 || machine.getPayout(1) > 0; seed++) {
            Game.setField(Media.class, "random", new Random(seed));
            machine.spin();
            machine.settle();
        }
        int stop = machine.getSymbolAt(0, 0);
        machine.toggleHold(0);
        machine.spin();
        // The held reel keeps its middle-row symbol through the spin.
        assertEquals(stop, machine.getSymbolAt(0, 0));
        machine.settle();
        // The last spin was played with a reel held, so settling it awards no new holds or nudges
        // and releases the hold.
        assertEquals(0, machine.getHoldCount());
        assertEquals(0, machine.getNudges());
        assertFalse(machine.isHeld(0));
        machine.setDemo(true);
        // In demo mode, a saved record with 2 nudges loads with none.
        machine.fromBytes(stops(0, 0, 0, 2));
        assertEquals(0, machine.getNudges());
    }

    @Test
    public void aNudgeMovesTheReelBackOneStopAndWraps() throws Exception {
        SRunner machine = new SRunner();
        machine.fromBytes(stops(0, 5, 5, 1));
        // Offset -1 from stop 0 is the reel's last stop, so this nudge must wrap around.
        int last = machine.getSymbolAt(0, -1);
        assertTrue(machine.nudge(0));
        assertEquals(last, machine.getSymbolAt(0, 0));
        assertEquals(last, machine.getPreviousSymbolAt(0, 0));
        // The record gave exactly one nudge, so a second nudge is refused.
        assertFalse(machine.nudge(0));
    }

    @Test
    public void aRestoredMachinePaysOnTheRestoredStops() throws Exception {
        SlotMachine[] saved = {new DoubleTrouble(), new FRunner()};
        SlotMachine[] restored = {new DoubleTrouble(), new FRunner()};
        for (int m = 0; m < saved.length; m++) {
            for (long seed = 0; saved[m].getPayout(3) == 0; seed++) {
                Game.setField(Media.class, "random", new Random(seed));
                saved[m].spin();
            }
            // The restored machine is spun first, so fromBytes must overwrite a live state rather
            // than a fresh one.
            restored[m].spin();
            restored[m].fromBytes(saved[m].toBytes());
            assertEquals(saved[m].getPayout(3), restored[m].getPayout(3));
            // Reel 2, row offset 1 is compared as well, so the whole window is restored and not
            // only the payout.
            assertEquals(saved[m].getSymbolAt(2, 1), restored[m].getSymbolAt(2, 1));
        }
    }

    @Test
    public void helpTextFiguresAreThoseThatPrintStatsPrints() throws Exception {
        Runner[] machines = {new FRunner(), new BRunner(), new SRunner()};
        for (Runner machine : machines) {
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            PrintStream out = System.out;
            // Auto-flush keeps printStats output in the buffer before it is parsed.
            System.setOut(new PrintStream(printed, true));
            machine.printStats();
            System.setOut(out);
            String stats = printed.toString();
            // The 4 digits after "Total Payout=0." become the help's percentage, for example
            // "0.9512" gives "Payout: 95.12%".
            String payout = stats.substring(stats.indexOf("Total Payout=0.") + 15).substring(0, 4);
            // Everything after "Winning spins: " is taken as the count, so it must be the last
            // thing printed.
            String wins = stats.substring(stats.indexOf("Winning spins: ") + 15).trim();
            String help = machine.getHelpText();
            assertTrue(help, help.startsWith("Payout: " + payout.substring(0, 2) + "." + payout.substring(2) + "%\nWinning spins: " + wins + "\n"));
            // A new machine's help text does not mention holds until setDemo(false) is called.
            assertTrue(help.indexOf("holds") < 0);
            machine.setDemo(false);
            machine.setHighScore(120);
            assertTrue(machine.getHelpText().indexOf("Your Highest Winnings: $120\n") > 0);
            assertTrue(machine.getHelpText().indexOf("holds") > 0);
        }
    }
}
