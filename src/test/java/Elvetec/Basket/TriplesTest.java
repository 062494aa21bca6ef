package Elvetec.Basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TriplesTest {

    /** The hoop, where BowlingCanvas.initCamera places it. */
    private static final int[] HOOP = {0, 120, 232};

    /**
     * The count is read on the display thread; a whole flight can take up to 20 seconds.
     */
    private static void waitForAttempts(int attempts) throws Exception {
        Phone.waitFor(attempts + " attempts", () -> Phone.onDisplay(() -> BowlingCanvas.attempts[0] == attempts),
                20000);
    }

    @Test
    public void aShotOnTargetScoresAndOneFarOffCountsOnlyTheAttempt() throws Exception {
        Phone.newGame(0, 1);
        Phone.next();
        Phone.shoot(true);
        // the ball flies from where the hands let it go (122, 82 in routeTable)
        int[] ball = new int[3];
        Phone.waitFor("the flight", () -> Phone.onDisplay(() -> {
            ball[0] = BowlingCanvas.stepIndex;
            ball[1] = BowlingCanvas.screenX;
            ball[2] = BowlingCanvas.screenY;
            return BowlingCanvas.stepMode == 2;
        }), 5000);
        // stepIndex of at most 1 means the flight was caught at its start, within 10 pixels of the
        // release point.
        assertTrue(Arrays.toString(ball), ball[0] <= 1 && Math.abs(ball[1] - 122) < 10 && Math.abs(ball[2] - 82) < 10);
        waitForAttempts(1);
        assertEquals(1, BowlingCanvas.scores[0]);
        Phone.shoot(false);
        waitForAttempts(2);
        // The miss adds an attempt but the score stays at the first shot's 1.
        assertEquals(1, BowlingCanvas.scores[0]);
        Phone.leaveGame();
    }

    @Test
    public void everyPathReachesTheStepsTheGameCounts() throws Exception {
        Phone.start();
        for (int code = 0; code < 14; code++) {
            int steps = BowlingCanvas.pathLength[code];
            // Codes 0 to 11 take their step from basketSteps, code 12 scores on its own last step,
            // and code 13 never scores (0).
            int scoringStep = code < 12 ? GameConstants.basketSteps[code] : code == 12 ? steps - 1 : 0;
            // the last step the game counts: the basket, the sound of code 2 (step 30), the missed
            // attempt (step 25) or the missed dunk's sound (step 20)
            int lastCounted = code == 2 ? 30 : scoringStep != 0 ? scoringStep : code < 12 ? 25 : 20;
            // A path must last at least one step beyond the last counted step, except code 12,
            // whose scoring step is its last.
            assertTrue("path " + code + " has " + steps + " steps", lastCounted < steps - 1 || code == 12);
            if (scoringStep != 0) {
                int[] ball = {BowlingCanvas.pathX[code], BowlingCanvas.pathY[code], BowlingCanvas.pathZ[code]};
                // pathSteps holds x, y, z deltas one after another, so n steps are n * 3 entries
                // and i % 3 picks the axis; step 2 ends after entry 5.
                for (int i = 0; i < scoringStep * 3; i++) {
                    ball[i % 3] += BowlingCanvas.pathSteps[code][i];
                }
                double off = Math.sqrt(Math.pow(ball[0] - HOOP[0], 2) + Math.pow(ball[1] - HOOP[1], 2)
                        + Math.pow(ball[2] - HOOP[2], 2));
                // The ball must lie within half a rim width of the hoop's centre.
                assertTrue("path " + code + " is at " + Arrays.toString(ball), off < GameConstants.rimWidth / 2);
            }
        }
    }
    /**
     * From the player's screen: a turn with this score, whose clock runs out, then a key on its
     * result screen.
     */
    private static void playTurn(int score) throws Exception {
        Phone.next();
        Phone.waitForTurn();
        // The score is written through Phone.run and cast to byte, as scores holds bytes.
        Phone.run(() -> BowlingCanvas.scores[BowlingCanvas.playerSlot] = (byte) score);
        Phone.runClockOut();
        Phone.waitForState(BowlingCanvas.RESULT);
        Phone.next();
    }

    @Test
    public void onePlayerPlaysThreePhasesToTheEndScreen() throws Exception {
        Phone.newGame(0, 1);
        Phone.next();
        // '1' during a flight gets the markers ready for the next ball before the ball lands
        Phone.shoot(false);
        Phone.waitFor("the ball in flight", () -> Phone.onDisplay(() -> BowlingCanvas.stepIndex > 8), 20000);
        Phone.press(Phone.KEY_1);
        Phone.waitFor("the next ball", () -> Phone.onDisplay(() -> BowlingCanvas.markerMoving == 1
                && BowlingCanvas.stepMode == 2), 5000);
        waitForAttempts(1);
        for (int ball = 2; ball <= 4; ball++) {
            Phone.shoot(false);
            waitForAttempts(ball);
        }
        // the last ball of the rack counts double
        Phone.shoot(true);
        // Five balls give six attempts and the hit scores 2.
        waitForAttempts(6);
        assertEquals(2, BowlingCanvas.scores[0]);

        // phase 1: 15 points reach the minimum; the clock runs out
        Phone.run(() -> BowlingCanvas.scores[0] = 15);
        Phone.runClockOut();
        Phone.waitForState(BowlingCanvas.RESULT);
        // qualified: the next phase, with 20 points to reach
        Phone.next();
        assertEquals(BowlingCanvas.PLAYER, (byte) Phone.onDisplay(Phone::state));
        // Phases 2 and 3 score 20 and 25, so the total is 15 + 20 + 25 = 60 over 3 phases.
        playTurn(20);
        playTurn(25);
        assertEquals(BowlingCanvas.GAME_END, (byte) Phone.onDisplay(Phone::state));
        // the end screen: each phase used the whole clock, 99.99, and 60 points in 3 phases
        assertEquals(99, BowlingCanvas.avgSeconds);
        assertEquals(99, BowlingCanvas.avgHundredths);
        assertEquals(60, BowlingCanvas.totalScores[BowlingCanvas.playerOrder[0]]);
        assertEquals(3, BowlingCanvas.avgDivisor);
    }

    @Test
    public void aPhaseBelowItsMinimumEndsTheGame() throws Exception {
        Phone.newGame(0, 1);
        playTurn(14);
        Phone.waitFor("the main menu", () -> Phone.current() instanceof MainMenu, 5000);
    }

    @Test
    public void threePlayersTakeTurnsAndTheLastOfEachRoundIsEliminated() throws Exception {
        Phone.newGame(0, 3);
        assertEquals(BowlingCanvas.ORDER, (byte) Phone.onDisplay(Phone::state));
        // Copied before any turn, since playerOrder is rearranged when a player is eliminated.
        byte[] order = BowlingCanvas.playerOrder.clone();
        byte[] sorted = order.clone();
        Arrays.sort(sorted);
        assertEquals("[0, 1, 2]", Arrays.toString(sorted));

        Phone.next();
        playTurn(5);
        playTurn(3);
        playTurn(4);
        // the player with 3 is out; the others play again
        assertEquals(2, BowlingCanvas.turnState[2]);
        // The eliminated player, order[1], now sits in the last slot.
        assertEquals(order[1], BowlingCanvas.playerOrder[2]);
        playTurn(2);
        playTurn(6);
        // Two turns end the game, so only the two players left play the second round.
        assertEquals(BowlingCanvas.GAME_END, (byte) Phone.onDisplay(Phone::state));
        assertEquals(order[0], BowlingCanvas.playerOrder[BowlingCanvas.activeSlot]);
    }
}
