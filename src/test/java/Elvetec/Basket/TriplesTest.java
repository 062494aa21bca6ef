package Elvetec.Basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TriplesTest {

    /** The hoop, where BowlingCanvas.initCamera places it. */
    private static final int[] HOOP = {0, 120, 232};

    private static void waitForAttempts(int attempts) throws Exception {
        Phone.waitFor(attempts + " attempts", () -> Phone.onDisplay(() -> BowlingCanvas.rolls[0] == attempts),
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
        assertTrue(Arrays.toString(ball), ball[0] <= 1 && Math.abs(ball[1] - 122) < 10 && Math.abs(ball[2] - 82) < 10);
        waitForAttempts(1);
        assertEquals(1, BowlingCanvas.scores[0]);
        Phone.shoot(false);
        waitForAttempts(2);
        assertEquals(1, BowlingCanvas.scores[0]);
        Phone.leaveGame();
    }

    @Test
    public void everyPathReachesTheStepsTheGameCounts() throws Exception {
        Phone.start();
        for (int code = 0; code < 14; code++) {
            int steps = BowlingCanvas.pathLength[code];
            int scoringStep = code < 12 ? GameConstants.timeBonuses[code] : code == 12 ? steps - 1 : 0;
            // the last step the game counts: the basket, the sound of code 2 (step 30), the missed
            // attempt (step 25) or the missed dunk's sound (step 20)
            int lastCounted = code == 2 ? 30 : scoringStep != 0 ? scoringStep : code < 12 ? 25 : 20;
            assertTrue("path " + code + " has " + steps + " steps", lastCounted < steps - 1 || code == 12);
            if (scoringStep != 0) {
                int[] ball = {BowlingCanvas.pathX[code], BowlingCanvas.pathY[code], BowlingCanvas.pathZ[code]};
                for (int i = 0; i < scoringStep * 3; i++) {
                    ball[i % 3] += BowlingCanvas.pathSteps[code][i];
                }
                double off = Math.sqrt(Math.pow(ball[0] - HOOP[0], 2) + Math.pow(ball[1] - HOOP[1], 2)
                        + Math.pow(ball[2] - HOOP[2], 2));
                assertTrue("path " + code + " is at " + Arrays.toString(ball), off < GameConstants.rimWidth / 2);
            }
        }
    }
}
