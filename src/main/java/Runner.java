/*
 * Plays three-reel machines whose reels are stop tables of symbols. spin draws a random stop for
 * each unheld reel, settle records the stops and deals holds and nudges after a loss, and
 * getPayout takes the first pay-table row whose per-reel symbol masks all accept the centre
 * symbols. stats works out each row's share of all stop combinations for printStats and
 * getHelpText. Demo mode hides holds and nudges and keeps its own high score, and both scores
 * persist in record stores named from code. A play runs spin and then settle: holds set by
 * toggleHold before a spin keep those reels, and settle clears them.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The play rules of the single-symbol machines (symbols 0 to 7, as DoubleTrouble names them
 * first). Each machine gives its reel strips, pay table and texts; the rules are DoubleTrouble's.
 */
public abstract class Runner extends SlotMachine {
    /**
     * Pay-table value that matches any symbol.
     */
    protected static final int ANY = 16777215;
    /**
     * Each row is one reel stop with a symbol for each reel, so the index is
     * reelStrips[stop][reel] and the length is the stop count.
     */
    private final int[][] reelStrips;
    /**
     * Each row holds three per-reel symbol masks, then the pays for 1, 2 and 3 coins. ANY has all
     * its low 24 bits set, so it accepts every symbol 0 to 7.
     */
    private final int[][] payTable;
    private final int[] startPositions;
    private final String code;
    private final String title;
    private final String description;
    private final String about;
    /**
     * The current stop of each reel, as an index into reelStrips.
     */
    private int[] positions = new int[3];
    /**
     * Stops as of the last settle or nudge. spin leaves them alone, so getPreviousSymbolAt shows
     * the stops from before the spin.
     */
    private int[] lastPositions = new int[3];
    private boolean[] held = new boolean[3];
    /**
     * Starts true. In demo mode holds and nudges read as 0 and the _casino high score is used.
     */
    private boolean demo = true;
    private int nudgesLeft = 0;
    private int holdsLeft = 0;
    private int highScore = 0;
    private int demoHighScore = 0;

    /**
     * reelStrips and payTable have DoubleTrouble's row form. code names the symbol folder and the
     * high-score stores.
     */
    protected Runner(int[][] reelStrips, int[][] payTable, int[] startPositions, String code, String title,
            String description, String about) {
        this.reelStrips = reelStrips;
        this.payTable = payTable;
        this.startPositions = startPositions;
        this.code = code;
        this.title = title;
        this.description = description;
        this.about = about;
        // reset reads startPositions, so it must run after the fields are assigned.
        reset();
    }

    protected static int mask(int symbol) {
        return 1 << symbol;
    }

    public final void reset() {
        holdsLeft = 0;
        nudgesLeft = 0;
        for (int i = 0; i < 3; i++) {
            positions[i] = startPositions[i];
            lastPositions[i] = positions[i];
            held[i] = false;
        }
    }

    private boolean matches(int row, int reel, int symbol) {
        // True when the row's mask for that reel has the symbol's bit set. For example, mask(1) |
        // mask(2) | mask(4) is 22 and accepts 1, 2 and 4.
        return (payTable[row][reel] & mask(symbol)) == mask(symbol);
    }

    /**
     * Counts, for each pay-table row, the stop combinations that match it, as DoubleTrouble's
     * printStats does: a wildcard reel counts the symbols outside the row's reel-0 mask. Returns
     * the 1-coin payout of each row, then the total payout and the matching combinations.
     */
    private long[] stats() {
        long[] result = new long[payTable.length + 2];
        for (int line = 0; line < payTable.length; line++) {
            long numCombos = 1;
            for (int reel = 0; reel < 3; reel++) {
                long reelCombos = 0;
                for (int strip = 0; strip < reelStrips.length; strip++) {
                    int symbol = reelStrips[strip][reel];
                    // A wildcard reel counts only the symbols that the reel-0 mask rejects. So
                    // {mask(3), ANY, ANY} counts reel-0 threes times the non-3 stops on reels 1
                    // and 2, and does not count lines that the two-3 and three-3 rows already
                    // cover.
                    if (payTable[line][reel] == ANY ? !matches(line, 0, symbol) : matches(line, reel, symbol)) {
                        ++reelCombos;
                    }
                }
                numCombos = numCombos * reelCombos;
            }
            // In SRunner the {mask(3), ANY, ANY} row has 2 threes on reel 0 and 18 non-3 stops on
            // each other reel: 2 × 18 × 18 = 648 combinations, paying 648 × 2 = 1296 coins over
            // 8000 spins.
            result[line] = numCombos * payTable[line][3];
            // Slot payTable.length sums the pays of all rows, and the slot after it sums their
            // combinations.
            result[payTable.length] += result[line];
            result[payTable.length + 1] += numCombos;
        }
        return result;
    }

    private int totalSpins() {
        // Every stop combination of the three reels; 20 stops give 8000.
        return reelStrips.length * reelStrips.length * reelStrips.length;
    }

    public final void printStats() {
        long[] stats = stats();
        int totalSpins = totalSpins();
        System.out.println("--- " + getTitle() + " stats ------------------------");
        System.out.println("\tTotal Combinations=" + totalSpins);
        for (int line = 0; line < payTable.length; line++) {
            System.out.println("\tPayout " + line + " = " + stats[line] + "/" + totalSpins);
        }
        // The return per coin staked, scaled by 10000. A total of 7600 over 8000 spins gives 9500,
        // which prints as 0.9500.
        long payout = (stats[payTable.length] * 10000L) / totalSpins;
        System.out.println("\tTotal Payout=" + (payout > 10000 ? "" : "0.") + payout);
        System.out.println("\tWinning spins: " + ((stats[payTable.length + 1] * 100) / totalSpins) + "%");
    }

    public final void spin() {
        // prepareSpin runs before the draw, and held reels keep their stop.
        prepareSpin();
        for (int i = 0; i < 3; i++) {
            if (!held[i]) {
                positions[i] = randomPosition(reelStrips.length);
            }
        }
    }

    /**
     * Holds and nudges are dealt only after a losing spin with no reel held, as in DoubleTrouble;
     * a line matched on two reels, a wildcard reel not counting, makes them rarer.
     */
    public final void settle() {
        // getPayout(1) is 0 only when no row matches, whatever number of coins was bet.
        if (getPayout(1) == 0 && !held[0] && !held[1] && !held[2]) {
            int threshStart = 100;
            for (int row = 0; row < payTable.length; ++row) {
                int matched = 0;
                for (int reel = 0; reel < 3; reel++) {
                    // On a loss, a row with a wildcard reel never has both its fixed reels
                    // matched, since it would then pay. So only three-mask rows with one reel off
                    // reach 2.
                    if (payTable[row][reel] != ANY && matches(row, reel, getSymbolAt(reel, 0))) {
                        ++matched;
                    }
                }
                if (matched == 2) {
                    threshStart = 150;
                }
            }
            // With the default 100, x below 25 gives two holds (25%) and 25 to 59 gives one (35%).
            // A near miss widens the range to 150, cutting these to about 17% and 23%.
            int x = randomPosition(threshStart);
            if (x < 60) {
                holdsLeft = x < 25 ? 2 : 1;
            }
            // y below 10 gives three nudges, 10 to 19 gives two and 20 to 39 gives one: 10%, 10%
            // and 20% at a range of 100.
            int y = randomPosition(threshStart);
            if (y < 40) {
                nudgesLeft = y < 10 ? 3 : y < 20 ? 2 : 1;
            }
        }
        else {
            // A win, or a spin with a held reel, clears any holds and nudges left.
            holdsLeft = 0;
            nudgesLeft = 0;
        }
        for (int i = 0; i < 3; i++) {
            // Records the settled stops and frees every reel, so a held flag lasts for one spin
            // only.
            lastPositions[i] = positions[i];
            held[i] = false;
        }
    }

    private int symbolAt(int[] stops, int reel, int offset) {
        // Adding the stop count keeps the sum non-negative for offsets down to minus that count,
        // since Java's % keeps the dividend's sign. For example, stop 0 with offset -1 on 20 stops
        // gives 19.
        int pos = (stops[reel] + offset + reelStrips.length) % reelStrips.length;
        return reelStrips[pos][reel];
    }

    public final int getSymbolAt(int reel, int offset) {
        return symbolAt(positions, reel, offset);
    }

    public final int getPreviousSymbolAt(int reel, int offset) {
        return symbolAt(lastPositions, reel, offset);
    }

    /**
     * The first matching pay-table row pays; coins 1 to 3 pick its column.
     */
    public final int getPayout(int coins) {
        // Rows are tried in order, so earlier rows take precedence. In SRunner, three 0s hit the
        // 150 row before the {0, 0, ANY} row that pays 15.
        for (int row = 0; row < payTable.length; ++row) {
            if (matches(row, 0, getSymbolAt(0, 0)) && matches(row, 1, getSymbolAt(1, 0))
                    && matches(row, 2, getSymbolAt(2, 0))) {
                // coins must be 1 to 3; 1 reads column 3 and 3 reads column 5.
                return payTable[row][3 + (coins - 1)];
            }
        }
        return 0;
    }

    public final String getSymbolPath() {
        return "/symbols/" + code;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * The payout and winning-spins figures are those printStats prints.
     */
    public final String getHelpText() {
        long[] stats = stats();
        long payout = (stats[payTable.length] * 10000L) / totalSpins();
        // For example, a payout of 9507 shows as 95.07%. The zero pad turns a remainder of 5 into
        // .05.
        String result = "Payout: " + (payout / 100) + "." + (payout % 100 < 10 ? "0" : "") + (payout % 100)
                + "%\nWinning spins: " + ((stats[payTable.length + 1] * 100) / totalSpins())
                + "%\nYour Highest Winnings: $$0\n\n" + about + "\n\n";
        // The $$0 marker and the high score of the current mode are passed to
        // UiStrings.fillPlaceholder.
        result = UiStrings.fillPlaceholder(result, Integer.toString(getHighScore()));
        if (!demo) {
            result = result + "After a losing spin you may be given holds and nudges. Hold a reel that shows a high paying symbol and spin again, or nudge a reel down one stop to complete a line. A spin with a reel held earns no new holds or nudges.\n\n";
        }
        return result + "Three coins pay the most for each line, so play the maximum when your cash allows. Every spin is random: a machine that has not paid for a while is no more likely to pay next.\n";
    }

    public final boolean isPlayable() {
        return !demo;
    }

    public final boolean isInPlay() {
        return !demo;
    }

    public final int getHoldCount() {
        // Demo play reports no holds or nudges, even though settle still deals them.
        return demo ? 0 : holdsLeft;
    }

    public final int getNudges() {
        return demo ? 0 : nudgesLeft;
    }

    /**
     * Releasing a hold gives it back; a new hold needs one left.
     */
    public final void toggleHold(int reel) {
        if (held[reel]) {
            held[reel] = false;
            // Handing a released hold back means that toggling a reel twice leaves the count
            // unchanged.
            ++holdsLeft;
        }
        else if (holdsLeft > 0) {
            held[reel] = true;
            --holdsLeft;
        }
    }

    public final boolean isHeld(int reel) {
        return held[reel];
    }

    /**
     * Moves the reel back one stop, wrapping from 0 to the last.
     */
    public final boolean nudge(int reel) {
        if (nudgesLeft <= 0) {
            return false;
        }
        nudgesLeft--;
        // Adding the length before subtracting keeps the result non-negative, so stop 0 of 20 goes
        // to 19.
        positions[reel] = (positions[reel] + reelStrips.length - 1) % reelStrips.length;
        // lastPositions moves along with the reel, so the previous and current symbols of a nudged
        // reel agree.
        lastPositions[reel] = positions[reel];
        return true;
    }

    public final void setDemo(boolean newMode) {
        demo = newMode;
    }

    public final void load() {
        try {
            // Both scores load only when the hs_ store exists. Any failure leaves each field with
            // what was read before it.
            if (RecordStoreUtil.recordStoreExists("hs_" + code)) {
                highScore = RecordStoreUtil.readInt(RecordStoreUtil.loadBytes("hs_" + code));
                demoHighScore = RecordStoreUtil.readInt(RecordStoreUtil.loadBytes("hs_" + code + "_casino"));
            }
        }
        catch (Exception e) {
        }
    }

    public final void save() {
        try {
            // Each mode's score goes to its own store, hs_ plus code and the same name with
            // _casino added. Failures are dropped.
            RecordStoreUtil.saveInt(highScore, "hs_" + code);
            RecordStoreUtil.saveInt(demoHighScore, "hs_" + code + "_casino");
        }
        catch (Exception e) {
        }
    }

    public final int getHighScore() {
        // Demo play reads and writes the score kept in the _casino store.
        return demo ? demoHighScore : highScore;
    }

    public final void setHighScore(int highScore) {
        if (demo) {
            demoHighScore = highScore;
        }
        else {
            this.highScore = highScore;
        }
    }

    /**
     * DoubleTrouble's layout: per reel position, last position and held, then nudges and holds.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(baos);
        try {
            // Each reel takes 4 + 4 + 1 bytes, so the record is 3 × 9 + 8 = 35 bytes.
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
            // Reads must follow the order that toBytes writes. A short array stops at the first
            // missing value and keeps the fields read before it.
            for (int i = 0; i < 3; i++) {
                positions[i] = in.readInt();
                lastPositions[i] = in.readInt();
                held[i] = in.readBoolean();
            }
            nudgesLeft = in.readInt();
            holdsLeft = in.readInt();
        }
        catch (Exception e) {
        }
    }
}
