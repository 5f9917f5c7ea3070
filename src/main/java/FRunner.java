/**
 * The fruit machine: frequent fruit wins.
 */
public final class FRunner extends Runner {

    /**
     * Reels start at stops 12, 16 and 14, and "fr" names the symbol folder and the high-score
     * stores.
     */
    public FRunner() {
        // Symbols 0, 7, 5, 4, 2, 1 and 3 each have a three-in-a-row row. Symbol 3 also pays on the
        // first two reels or on reel 0 alone, and symbol 6 appears in no row, so it never pays.
        super(new int[][] {{3, 1, 4}, {1, 3, 2}, {4, 2, 1}, {2, 4, 6}, {6, 1, 3}, {3, 6, 4}, {1, 2, 2}, {5, 3, 1}, {4, 4, 5}, {2, 5, 6}, {3, 1, 4}, {1, 2, 1}, {0, 4, 2}, {4, 3, 6}, {2, 6, 0}, {6, 1, 4}, {3, 0, 1}, {7, 4, 7}, {1, 7, 2}, {4, 2, 6}},
                new int[][] {{mask(0), mask(0), mask(0), 200, 400, 800}, {mask(7), mask(7), mask(7), 100, 200, 300}, {mask(5), mask(5), mask(5), 50, 100, 150}, {mask(4), mask(4), mask(4), 20, 40, 60}, {mask(2), mask(2), mask(2), 16, 32, 48}, {mask(1), mask(1), mask(1), 14, 28, 42}, {mask(3), mask(3), mask(3), 12, 24, 36}, {mask(3), mask(3), ANY, 5, 10, 15}, {mask(3), ANY, ANY, 2, 4, 6}},
                new int[] {12, 16, 14}, "fr", "Fruit Runner", "A lively fruit machine where cherries, oranges, melons and plums pay often",
                "Every fruit pays on three in a row, and a cherry on the first reel always pays, so this machine wins most often.");
    }
}
