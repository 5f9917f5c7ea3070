/**
 * The bar machine: bars on every reel, and any three fruits pay.
 */
public final class BRunner extends Runner {

    /**
     * Reels start at stops 0, 1 and 0. The code "br" names the symbol folder and the high-score
     * stores.
     */
    public BRunner() {
        // The fourth pay row ORs three masks on every reel, so any mix of symbols 1, 2 and 4 pays
        // 4, 8 or 12. The last row pays 2 for symbol 3 on reel 0 alone.
        super(new int[][] {{7, 6, 7}, {6, 7, 6}, {3, 4, 1}, {7, 6, 4}, {1, 7, 6}, {4, 3, 5}, {6, 1, 7}, {7, 6, 6}, {2, 7, 2}, {5, 2, 3}, {6, 5, 6}, {7, 6, 4}, {3, 7, 7}, {4, 4, 6}, {0, 6, 0}, {6, 0, 1}, {7, 1, 6}, {1, 7, 5}, {5, 6, 3}, {6, 3, 6}},
                new int[][] {{mask(0), mask(0), mask(0), 150, 300, 750}, {mask(7), mask(7), mask(7), 50, 100, 150}, {mask(5), mask(5), mask(5), 30, 60, 90}, {mask(1) | mask(2) | mask(4), mask(1) | mask(2) | mask(4), mask(1) | mask(2) | mask(4), 4, 8, 12}, {mask(7), mask(7), ANY, 3, 6, 9}, {mask(3), mask(3), ANY, 4, 8, 12}, {mask(3), ANY, ANY, 2, 4, 6}},
                new int[] {0, 1, 0}, "br", "Bar Runner", "A classic bar machine where two bars pay and any three fruits make a line",
                "Bars crowd every reel, so two bars on the first reels pay often, and any mix of oranges, melons and plums makes a line.");
    }
}
