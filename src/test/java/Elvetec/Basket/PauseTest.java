/*
 * Checks the pause menu of the game canvas and the length of a tick, reading the turn clock on the
 * display thread so each read falls between two ticks. The pause test opens the menu with the left
 * soft key and checks that the clock holds. It then moves the selection, resumes with Continuar,
 * hides the canvas behind a form so it pauses by itself, and leaves with Nueva partida. The tick
 * test times 40 ticks in three games in a row.
 */
package Elvetec.Basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The tick test runs first, with no game left yet in this JVM. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {

    /** The player's clock in hundredths: it loses 4.5 a tick. */
    private static int clock() throws Exception {
        // Folds slot 0's seconds and hundredths into one number that falls only while the clock
        // runs.
        return Phone.onDisplay(() -> BowlingCanvas.clockSeconds[0] * 99 + BowlingCanvas.clockHundredths[0]);
    }

    @Test
    public void pauseMenuContinuesOrLeavesAndAHiddenCanvasPauses() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 1);
        Phone.next();
        Phone.waitForTurn();
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(-1, BowlingCanvas.menuState);
        int paused = clock();
        // 300 ms spans several 45 ms ticks, so an unchanged clock shows that the pause holds.
        Thread.sleep(300);
        assertEquals(paused, clock());
        Phone.press(Phone.DOWN);
        assertEquals(1, BowlingCanvas.menuSelection);
        Phone.press(Phone.UP);
        assertEquals(0, BowlingCanvas.menuSelection);
        // Continuar
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, BowlingCanvas.menuState);
        Phone.waitFor("the clock", () -> clock() < paused, 2000);

        // a call hides the canvas
        Phone.run(() -> Phone.display().setCurrent(new Form("")));
        Phone.waitFor("the pause", () -> BowlingCanvas.menuState == -1, 2000);
        Phone.run(() -> Phone.display().setCurrent(canvas));
        // Nueva partida
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the main menu", () -> Phone.current() instanceof MainMenu, 2000);
    }

    /** Milliseconds for 40 ticks of the turn shown. */
    private static long fortyTicks() throws Exception {
        Phone.next();
        Phone.waitForTurn();
        int start = clock();
        // Waits for one tick first, so timing starts on a tick edge.
        Phone.waitFor("a tick", () -> clock() != start, 1000);
        long begin = System.currentTimeMillis();
        int first = clock();
        // 180 hundredths at 4.5 a tick is 40 ticks.
        Phone.waitFor("40 ticks", () -> clock() <= first - 180, 10000);
        return System.currentTimeMillis() - begin;
    }

    @Test
    public void aTickLasts45MillisecondsAlsoInTheNextGame() throws Exception {
        Phone.newGame(0, 1);
        long first = fortyTicks();
        // 40 ticks of 45 ms are 1800 ms; the lower bound is 90% of that, 1620 ms.
        assertTrue(first + " ms", first >= 0.9 * 40 * 45);
        for (int game = 2; game <= 3; game++) {
            Phone.leaveGame();
            Phone.newGame(0, 1);
            long later = fortyTicks();
            // Later games must be no faster than 1620 ms and at most 40% slower than the first;
            // after a first game of 1800 ms, up to 2520 ms passes.
            assertTrue("game " + game + ": " + later + " ms", later >= 0.9 * 40 * 45 && later <= 1.4 * first);
        }
    }
}
