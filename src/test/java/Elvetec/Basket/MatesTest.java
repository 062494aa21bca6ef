package Elvetec.Basket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatesTest {

    /** Three dunks, stopped on their marks (true) or far off them (false). */
    private static void series(boolean... good) throws Exception {
        // Leaves the screen shown before the turn with '5'.
        Phone.next();
        for (boolean dunk : good) {
            Phone.dunk(dunk);
        }
        Phone.waitForState(BowlingCanvas.RESULT);
    }

    @Test
    public void onePlayerDropsTheWeakestDunkOfEachSeries() throws Exception {
        Phone.start();
        // Mates records back to their defaults, so the 100 of phase 1 beats the round record of
        // 70.
        Phone.run(() -> MainClass.instance.resetRecords((byte) 1));
        Phone.newGame(1, 1);
        // phase 1: 50 + 50, the missed dunk (30) is dropped: 100 reaches the minimum 70
        series(true, false, true);
        // A dunk on its marks scores 50, one far off them 30.
        assertArrayEquals(new byte[] {50, 30, 50}, BowlingCanvas.dunkScores[0]);
        assertEquals(1, BowlingCanvas.droppedDunk[0]);
        assertEquals(100, BowlingCanvas.scores[0]);
        Phone.next();
        assertEquals(BowlingCanvas.PLAYER, (byte) Phone.onDisplay(Phone::state));

        // phase 2: 60 is below the minimum 80; the 100 of phase 1 was a new record
        series(false, false, false);
        assertEquals(60, BowlingCanvas.scores[0]);
        Phone.next();
        assertEquals("Nuevo record", Phone.current().getTitle());
    }

    @Test
    public void twoPlayersDunkInTurnsAndTheBestSeriesWins() throws Exception {
        Phone.newGame(1, 2);
        // Kept before the series, since sorting reorders playerOrder.
        byte first = BowlingCanvas.playerOrder[0];
        Phone.next();
        series(false, false, false);
        Phone.next();
        series(true, true, false);
        Phone.next();
        assertEquals(BowlingCanvas.GAME_END, (byte) Phone.onDisplay(Phone::state));
        // sorted by score: the second player's 100 wins, the first is out
        assertArrayEquals(new byte[] {100, 60}, BowlingCanvas.scores);
        assertEquals(first, BowlingCanvas.playerOrder[1]);
        assertEquals(0, BowlingCanvas.turnState[1]);
        assertEquals(0, BowlingCanvas.activeSlot);
    }

    @Test
    public void slidersStoppedAtTheFarEndOfTheTrackMissTheDunk() throws Exception {
        Phone.newGame(1, 1);
        Phone.next();
        // a setup with an 18 px mark (offset 8), each slider stopped as it enters its track at 70
        Phone.dunk(i -> {
            BowlingCanvas.sliderTargetX[i] = 8;
            BowlingCanvas.sliderCentreX[i] = 18;
            BowlingCanvas.sliderX[i] = 70;
        });
        Phone.dunk(true);
        Phone.dunk(true);
        Phone.waitForState(BowlingCanvas.RESULT);
        // Only the first dunk was stopped at the far end: it scores 30 like a miss, the other two
        // 50.
        assertArrayEquals(new byte[] {30, 50, 50}, BowlingCanvas.dunkScores[0]);
    }
}
