package Elvetec.Basket;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest {

    /** The player's clock in hundredths: it loses 4.5 a tick. */
    private static int clock() throws Exception {
        return Phone.onDisplay(() -> BowlingCanvas.frames[0] * 99 + BowlingCanvas.frameScoreLow[0]);
    }

    /** Milliseconds for 40 ticks of the turn shown. */
    private static long fortyTicks() throws Exception {
        Phone.next();
        Phone.waitForTurn();
        int start = clock();
        Phone.waitFor("a tick", () -> clock() != start, 1000);
        long begin = System.currentTimeMillis();
        int first = clock();
        Phone.waitFor("40 ticks", () -> clock() <= first - 180, 10000);
        return System.currentTimeMillis() - begin;
    }

    @Test
    public void aTickLasts45MillisecondsAlsoInTheNextGame() throws Exception {
        Phone.newGame(0, 1);
        long first = fortyTicks();
        Phone.leaveGame();
        Phone.newGame(0, 1);
        long second = fortyTicks();
        assertTrue(first + " ms", first >= 0.9 * 40 * 45);
        assertTrue(second + " ms", second >= 0.9 * 40 * 45 && second <= 1.4 * first);
    }
}
