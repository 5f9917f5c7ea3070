/**
 * The sevens machine: sevens on every reel and the biggest three-coin jackpot.
 */
public final class SRunner extends Runner {

    /**
     * Reels start at stops 0, 1 and 2. "sr" gives the stores hs_sr and hs_sr_casino that the
     * casino test reads.
     */
    public SRunner() {
        // Symbol 0 has two rows. Since rows are tried in order, three 0s pay 150/300/750, while
        // two 0s with any other third symbol fall to the 15/30/45 row.
        super(new int[][] {{0, 6, 1}, {6, 0, 6}, {4, 1, 0}, {1, 4, 4}, {0, 6, 2}, {3, 3, 6}, {6, 2, 3}, {2, 0, 1}, {5, 6, 6}, {1, 5, 5}, {6, 1, 4}, {0, 4, 0}, {4, 6, 6}, {3, 0, 2}, {6, 3, 1}, {7, 2, 6}, {2, 6, 7}, {1, 7, 4}, {6, 1, 3}, {5, 4, 6}},
                new int[][] {{mask(0), mask(0), mask(0), 150, 300, 750}, {mask(0), mask(0), ANY, 15, 30, 45}, {mask(7), mask(7), mask(7), 60, 120, 180}, {mask(5), mask(5), mask(5), 40, 80, 120}, {mask(4), mask(4), mask(4), 18, 36, 54}, {mask(2), mask(2), mask(2), 18, 36, 54}, {mask(1), mask(1), mask(1), 14, 28, 42}, {mask(3), mask(3), ANY, 6, 12, 18}, {mask(3), ANY, ANY, 2, 4, 6}},
                new int[] {0, 1, 2}, "sr", "Seven Runner", "A high paying machine where sevens fill the reels and two of them pay",
                "Wins come less often here, but sevens sit on every reel: two pay, and three with the maximum bet pay the biggest jackpot.");
    }
}
