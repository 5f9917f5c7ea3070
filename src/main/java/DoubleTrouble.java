import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * This is "Double Trouble Slot Machine"
 */
public final class DoubleTrouble extends SlotMachine {
    /**
     * Each row is one stop, and column n is the symbol of reel n at that stop. Symbols run 0 to
     * 12, and every reel has 20 stops.
     */
    private final int[][] reelStrips = {{1, 3, 5}, {2, 4, 1}, {4, 3, 4}, {3, 9, 5}, {4, 3, 1}, {1, 5, 4}, {0, 10, 5}, {12, 5, 8}, {1, 3, 5}, {3, 1, 4}, {7, 5, 6}, {4, 8, 5}, {1, 4, 4}, {4, 5, 5}, {2, 3, 11}, {4, 7, 6}, {1, 1, 5}, {4, 3, 8}, {7, 5, 5}, {4, 8, 6}};
    /**
     * Indexed by symbol number, giving each symbol its own bit in the pay-table masks.
     */
    private int[] bitMasks = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192};
    /**
     * Each row holds a symbol mask for reels 0, 1 and 2, then the payout for 1, 2 and 3 coins.
     * Double symbols 8 to 12 sit in more than one mask, so one stop can complete either line.
     * 16777215 has the low 24 bits set, so it matches any symbol in getPayout. printStats instead
     * reads it as any symbol outside the row's reel-0 mask. Rows are tried in order and the first
     * match pays.
     */
    private final int[][] payTable = {{bitMasks[0] | bitMasks[9] | bitMasks[11], bitMasks[0] | bitMasks[9] | bitMasks[11], bitMasks[0] | bitMasks[9] | bitMasks[11], 200, 400, 1200}, {bitMasks[7] | bitMasks[10] | bitMasks[11] | bitMasks[12], bitMasks[7] | bitMasks[10] | bitMasks[11] | bitMasks[12], bitMasks[7] | bitMasks[10] | bitMasks[11] | bitMasks[12], 100, 200, 300}, {bitMasks[2] | bitMasks[8], bitMasks[2] | bitMasks[8], bitMasks[2] | bitMasks[8], 100, 200, 300}, {bitMasks[2] | bitMasks[8], bitMasks[2] | bitMasks[8], bitMasks[7] | bitMasks[10] | bitMasks[11] | bitMasks[12], 100, 200, 300}, {bitMasks[5] | bitMasks[12], bitMasks[5] | bitMasks[12], bitMasks[5] | bitMasks[12], 18, 36, 72}, {bitMasks[5] | bitMasks[12], bitMasks[5] | bitMasks[12], bitMasks[7] | bitMasks[10] | bitMasks[11] | bitMasks[12], 18, 36, 72}, {bitMasks[4] | bitMasks[10], bitMasks[4] | bitMasks[10], bitMasks[4] | bitMasks[10], 14, 28, 56}, {bitMasks[4] | bitMasks[10], bitMasks[4] | bitMasks[10], bitMasks[7] | bitMasks[10] | bitMasks[11] | bitMasks[12], 14, 28, 56}, {bitMasks[1] | bitMasks[8] | bitMasks[9], bitMasks[1] | bitMasks[8] | bitMasks[9], bitMasks[1] | bitMasks[8] | bitMasks[9], 10, 20, 30}, {bitMasks[1] | bitMasks[8] | bitMasks[9], bitMasks[1] | bitMasks[8] | bitMasks[9], bitMasks[7] | bitMasks[10] | bitMasks[11] | bitMasks[12], 10, 20, 30}, {bitMasks[3], bitMasks[3], 16777215, 5, 10, 15}, {bitMasks[3], 16777215, 16777215, 2, 4, 6}};
    private int[] positions; // Current three reel positions
    private int[] visibleSymbols; // The symbols visible to the player for each reel
    private int[] lastSymbols = null;
    private int[] lastPositions = null;
    /**
     * reset opens on reelStrips[7][0], [6][1] and [14][2], i.e. symbols 12, 10 and 11, which all
     * fall within row 1's masks.
     */
    private static final int[] startPositions = {7, 6, 14};
    private boolean demo = true;
    private int nudgesLeft = 0;
    private int holdsLeft = 0;
    private boolean[] held = new boolean[3];
    private int highScore = 0;
    private int demoHighScore = 0;

    static {
        String[] symbolNames = {"Seven", "Orange", "Melon", "Cherry", "Plum", "Bell", "Horseshoe", "Bar", "Melon & Orange", "Orange & Seven", "Plum & Bar", "Seven & Bar", "Bell & Bar"};
    }

    /**
     * Constructor - creates data structures and resets the machine
     */
    public DoubleTrouble() {
        visibleSymbols = new int[3];
        positions = new int[3];
        lastPositions = new int[3];
        lastSymbols = new int[3];
        held = new boolean[3];
        reset();
    }
    
    /**
     * Reset the machine to starting position
     */
    public final void reset() {
        holdsLeft = 0;
        nudgesLeft = 0;
        for (int i = 0; i < 3; i++) {
            visibleSymbols[i] = reelStrips[startPositions[i]][i];
            lastSymbols[i] = visibleSymbols[i];
            positions[i] = startPositions[i];
            lastPositions[i] = positions[i];
            held[i] = false;
        }
    }

    /**
     * Print out all the payout percentages
     */
    public final void printStats() {
        // Calculate frequencies and payouts
        long[] payouts = new long[payTable.length];
        // Starts at 1 because it becomes a product: 20 x 20 x 20 = 8000 combinations.
        int totalSpins = 1;
        int totalCombos = 0;
        System.out.println("--- " + getTitle() + " stats ------------------------");
        // Find total number of slot spin combinations
        // Assume each reel has 20 slot 'positions' and do 20 x 20 x 20
        for (int i = 0; i < 3; i++) {
            totalSpins = totalSpins * reelStrips.length;
        }
        System.out.println("\tTotal Combinations=" + totalSpins);
        // Find out how many of these combinations match each payline
        long totalPayout = 0;
        // Run through the payouts to find out how much it will payout on
        // average, per spin
        for (int line = 0; line < payTable.length; line++) { // Find out the
            // payout for each
            // line
            long numCombos = 1;
            for (int reel = 0; reel < 3; reel++) { // Multiply the values in
                // each reel to obtain the
                // number of combinations
                long reelCombos = 0;
                for (int strip = 0; strip < reelStrips.length; strip++) {
                    // Check if current symbol matches (strip is the slot
                    // currently looking at)
                    if (payTable[line][reel] == 16777215) { // Special code for
                        // any icon
                        int anyVal;
                        // Wildcard reel: counts stops whose symbol lies outside the reel-0 mask of
                        // the same row.
                        anyVal = payTable[line][0];
                        // Add one to the counter if the symbol did not match
                        // the first
                        if ((anyVal & bitMasks[reelStrips[strip][reel]]) != bitMasks[reelStrips[strip][reel]]) {
                            ++reelCombos;
                        }
                    }
                    else if (!((payTable[line][reel] & bitMasks[reelStrips[strip][reel]]) != bitMasks[reelStrips[strip][reel]])) {
                        ++reelCombos;
                    }
                }
                numCombos = numCombos * reelCombos;
            }
            // Uses the 1-coin column, so totals are coins paid per 8000 one-coin spins.
            payouts[line] = numCombos * payTable[line][3];
            totalCombos += numCombos;
            totalPayout += payouts[line];
            System.out.println("\tPayout " + line + " = " + payouts[line] + "/" + totalSpins);
        }
        // As percentage in four decimal places
        if (((totalPayout * 10000L) / totalSpins) > 10000) {
            System.out.println("\tTotal Payout=" + ((totalPayout * 10000L) / totalSpins));
        }
        else {
            // Shown as a fraction after "0.": e.g. 4000 coins over 8000 spins gives 4000 x 10000 /
            // 8000 = 5000, printed 0.5000.
            System.out.println("\tTotal Payout=0." + ((totalPayout * 10000L) / totalSpins));
        }
        // totalCombos adds the matches of every row, and this prints that sum as a share of 8000.
        System.out.println("\tWinning spins: " + ((totalCombos * 100) / totalSpins) + "%");
    }

    /**
     * Spin the reels
     */
    public final void spin() {
        prepareSpin();
        // Spin the reels and update the visible Symbols
        if (!held[0]) {
            // A held reel keeps its stop. Only free reels draw a new one, bounded by the strip
            // length.
            positions[0] = randomPosition(reelStrips.length);
        }
        if (!held[1]) {
            positions[1] = randomPosition(reelStrips.length);
        }
        if (!held[2]) {
            positions[2] = randomPosition(reelStrips.length);
        }
        // Update the visible symbols w.r.t. the new positions
        visibleSymbols[0] = reelStrips[positions[0]][0];
        visibleSymbols[1] = reelStrips[positions[1]][1];
        visibleSymbols[2] = reelStrips[positions[2]][2];
    }

    /**
     * Cleanup after the spin
     */
    public final void settle() {
        // Randomly deal out nudges and holds that the player has not got yet
        if (getPayout(1) == 0 && !held[0] && !held[1] && !held[2]) {
            // Holds and nudges are dealt only after a losing spin with no reel held. Any win or
            // any held reel zeroes them instead.
            int x, y;
            int threshStart = 100;
            for (int i = 0; i < payTable.length; ++i) {
                int matches = 0;
                if ((payTable[i][0] & bitMasks[visibleSymbols[0]]) == bitMasks[visibleSymbols[0]]) {
                    ++matches;
                }
                if (payTable[i][1] != 16777215 && (payTable[i][1] & bitMasks[visibleSymbols[1]]) == bitMasks[visibleSymbols[1]]) {
                    ++matches;
                }
                if (payTable[i][2] != 16777215 && (payTable[i][2] & bitMasks[visibleSymbols[2]]) == bitMasks[visibleSymbols[2]]) {
                    ++matches;
                }
                // A line matched on exactly two reels, a wildcard reel not counting, raises the
                // draw bound from 100 to 150, so the fixed cut-offs below cover a smaller share of
                // draws.
                if (matches == 2) {
                    threshStart = 150;
                }
            }
            x = randomPosition(threshStart);
            if (x < 60) {
                holdsLeft = 1;
            }
            // The tighter test runs later and overwrites, so x below 25 gives 2 holds and 25 to 59
            // gives 1. Likewise y below 10 gives 3 nudges, 10 to 19 gives 2, and 20 to 39 gives 1.
            if (x < 25) {
                holdsLeft = 2;
            }
            y = randomPosition(threshStart);
            if (y < 40) {
                nudgesLeft = 1;
            }
            if (y < 20) {
                nudgesLeft = 2;
            }
            if (y < 10) {
                nudgesLeft = 3;
            }
        }
        else {
            holdsLeft = 0;
            nudgesLeft = 0;
        }
        // The current stops become the previous ones, and every hold is released for the next
        // spin.
        for (int i = 0; i < 3; i++) {
            // Remember this result as the previous one
            lastPositions[i] = positions[i];
            lastSymbols[i] = visibleSymbols[i];
            held[i] = false;
        }
    }

    /**
     * Get the symbol at a particular reel with an offset to the position held
     */
    public final int getSymbolAt(int reel, int offset) {
        // Wraps only once, so offset must lie within plus or minus 20: e.g. stop 19 with offset 2
        // gives 21 - 20 = 1.
        int pos = positions[reel];
        if (offset == 0) {
            return reelStrips[pos][reel];
        }
        else { // Apply offset
            // Make sure that the position to return 'loops' around the reel
            pos = pos + offset;
            if (pos >= reelStrips.length) {
                pos -= reelStrips.length;
            }
            else if (pos < 0) {
                pos += reelStrips.length;
            }
            return reelStrips[pos][reel];
        }
    }

    /**
     * Previous Position
     * Get the symbol at a particular reel with an offset to the lastPosition
     */
    public final int getPreviousSymbolAt(int reel, int offset) {
        // Same wrap as getSymbolAt, but measured from the previous spin's stops.
        int pos = lastPositions[reel];
        if (offset == 0) {
            return reelStrips[pos][reel];
        }
        else { // Apply offset
            // Make sure that the position to return 'loops' around the reel
            pos += offset;
            if (pos >= reelStrips.length) {
                pos -= reelStrips.length;
            }
            else if (pos < 0) {
                pos += reelStrips.length;
            }
            return reelStrips[pos][reel];
        }
    }

    /**
     * Look up the pay table to return the payout
     */
    public final int getPayout(int coins) { // Look up the pay table to see if
        // a win was had. Return the payout
        for (int y = 0; y < payTable.length; ++y) {
            if ((payTable[y][0] & bitMasks[visibleSymbols[0]]) == bitMasks[visibleSymbols[0]]) {
                if ((payTable[y][1] & bitMasks[visibleSymbols[1]]) == bitMasks[visibleSymbols[1]]) {
                    if ((payTable[y][2] & bitMasks[visibleSymbols[2]]) == bitMasks[visibleSymbols[2]]) {
                        // coins must be 1 to 3, selecting columns 3 to 5: e.g. three coins on row
                        // 0 pay 1200.
                        return payTable[y][3 + (coins - 1)];
                    }
                }
            }
        }
        return 0; // No win
    }

    public final String getSymbolPath() {
        return "/symbols/21";
    }

    public final String getTitle() {
        return "Double Trouble"; // Return short name
    }

    public final String getDescription() {
        return "An action packed machine that offers unique double symbols";
    }

    public final String getHelpText() {
        String result = "Payout: 98.12%\nWinning spins: 13%\nYour Highest Winnings: $$0\n\nThis machine features the lowest winning spin percentage but, to make up for it, unique double symbols are offered. These give you a greater chance of hitting the jackpot and make this the highest paying machine.\n\n";
        result = UiStrings.fillPlaceholder(result, Integer.toString(getHighScore()));
        // Hold and nudge advice appears only outside demo mode, where getHoldCount and getNudges
        // can return non-zero.
        if (!demo) {
            result = result + "The ability and nudge and hold reels gives you a real advantage, if used wisely. It is best to only hold high paying symbols, to hold a low paying one will only reduce your chances of getting anything higher.\n\nThe way the machines are programmed means that the highest paying symbols are less likely to appear on the third reel than the first two, for this reason it is best to hold the highest symbols when they appear in the third reel.\n\nDon't hold reels for the sake of it, as when a reel is held and the reels spun, you will not recieve any more holds for that spin!\n\nNudges are a huge advantage but be careful not to nudge the reels to a lower payout when a higher one can also be made.";
        }
        result = result + "Many machines will payout slightly more if the maximum number of coins is played, so, if your budget allows, it is best to play the maximum number of coins each spin.\n\nContrary to popular belief, casino slot machines are infact totally random. So just because the machine hasn't paid out for a time doesn't mean that a jackpot is 'due'!\n\nEach paying line has a particular probability of coming up and the machines are programmed to payout at a rate of anything from 80% to 95%.\n";
        return result;
    }

    /**
     * Is the game in play
     */
    public final boolean isPlayable() {
        return !demo;
    }

    public final boolean isInPlay() { //Work out if machine is currently in playing state
        // So reels should continue to spin
        if (demo) {
            return false;
        }
        return true;
    }

    /**
     * Holds and nudges (get number left)
     */
    public final int getHoldCount() {
        // Demo mode reports 0 even when holds are stored.
        if (demo) {
            return 0;
        }
        return holdsLeft;
    }

    public final int getNudges() {
        if (demo) {
            return 0;
        }
        return nudgesLeft;
    }

    /**
     * Toggle the hold on or off
     */
    public final void toggleHold(int reel) {
        // Releasing a hold refunds it to holdsLeft. A new hold needs at least one left.
        if (held[reel]) { // Turn off if on
            held[reel] = false;
            ++holdsLeft;
            return;
        }
        // Turn on if possible
        if (holdsLeft > 0) {
            held[reel] = true;
            --holdsLeft;
        }
    }

    /**
     * Query the hold status
     */
    public final boolean isHeld(int reel) {
        return held[reel];
    }

    /**
     * Nudge a reel
     */
    public final boolean nudge(int reel) {
        if (nudgesLeft > 0) {
            // A nudge moves the reel back one stop, wrapping from 0 to 19.
            nudgesLeft--;
            // Make the begining of the reel position the one before
            int pos = positions[reel];
            pos--;
            if (pos < 0) {
                pos += reelStrips.length;
            }
            positions[reel] = pos;
            // Reload symbols on the reels
            visibleSymbols[reel] = reelStrips[pos][reel];
            // lastPositions follows the nudge, so previous and current stops agree for this reel.
            lastPositions[reel] = pos;
            return true;
        }
        // No nudges left
        return false;
    }

    /**
     * Set the machine to demo mode
     */
    public final void setDemo(boolean newMode) {
        demo = newMode;
    }

    /**
     * Persistance
     */
    public final void load() {
        try {
            // Both scores are read only when the "hs_dt" store exists. The "_casino" store holds
            // the demo score. A failed read keeps any value read before it.
            if (RecordStoreUtil.recordStoreExists("hs_" + "dt")) {
                this.highScore = RecordStoreUtil.readInt(RecordStoreUtil.loadBytes("hs_" + "dt"));
                this.demoHighScore = RecordStoreUtil.readInt(RecordStoreUtil.loadBytes("hs_" + "dt" + "_casino"));
            }
        }
        catch (Exception e) {
        }
    }

    public final void save() {
        try {
            RecordStoreUtil.saveInt(highScore, "hs_" + "dt");
            RecordStoreUtil.saveInt(demoHighScore, "hs_" + "dt" + "_casino");
        }
        catch (Exception e) {
        }
    }

    public final int getHighScore() {
        if (demo) {
            return demoHighScore;
        }
        return highScore;
    }

    public final void setHighScore(int highScore) {
        // Demo play and real play keep separate high scores.
        if (demo) {
            demoHighScore = highScore;
        }
        else {
            this.highScore = highScore;
        }
    }

    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(baos);
        try {
            // Layout per reel is position int, last position int, held boolean (9 bytes), then
            // nudges and holds, 35 bytes in all. fromBytes must read in this same order.
            for (int i = 0; i < 3; i++) {
                output.writeInt(positions[i]);
                output.writeInt(lastPositions[i]);
                output.writeBoolean(held[i]);
            }
            output.writeInt(nudgesLeft);
            output.writeInt(holdsLeft);
        }
        catch (Exception e) {
        }
        return baos.toByteArray();
    }

    public final void fromBytes(byte[] input) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(input));
        try {
            // Short input stops reading at the failure, leaving the later fields at their old
            // values.
            for (int i = 0; i < 3; i++) {
                positions[i] = in.readInt();
                lastPositions[i] = in.readInt();
                held[i] = in.readBoolean();
                // getPayout reads visibleSymbols, so they and lastSymbols follow the restored stops.
                visibleSymbols[i] = reelStrips[positions[i]][i];
                lastSymbols[i] = reelStrips[lastPositions[i]][i];
            }
            nudgesLeft = in.readInt();
            holdsLeft = in.readInt();
        }
        catch (Exception e) {
        }
    }

}
