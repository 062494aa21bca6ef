/*
 * Calls the canvas's private rule methods through Phone.call on the display thread, after setting
 * the static game arrays by hand, then checks their results and MainClass's record fields. Each
 * test opens a fresh game first, so the canvas and its arrays exist. Bit value 2 of recordFlags
 * marks a new round record and 1 a new game record, and the helpers clear the flags before each
 * call. The last test saves, clears and reloads the records, then resets them section by section.
 */
package Elvetec.Basket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules that the jobs rest on, called on the canvas of a game in its order screen. */
public class RulesTest {

    /** recordScoreTriples(0) for a turn of slot 0, against a best round of 20, 30 and 50.40. */
    private static boolean turnRecord(BowlingCanvas canvas, int score, int attempts, int whole, int hundredths)
            throws Exception {
        // roundRecords 0 to 3 hold the best round as score, attempts, whole seconds and
        // hundredths; the turn's used time is set in the same two parts.
        Phone.run(() -> {
            MainClass.instance.roundRecords[0] = 20;
            MainClass.instance.roundRecords[1] = 30;
            MainClass.instance.roundRecords[2] = 50;
            MainClass.instance.roundRecords[3] = 40;
            MainClass.instance.recordFlags = 0;
            BowlingCanvas.playerSlot = 0;
            BowlingCanvas.scores[0] = (byte) score;
            BowlingCanvas.attempts[0] = (byte) attempts;
            BowlingCanvas.usedSeconds[0] = (byte) whole;
            BowlingCanvas.usedHundredths[0] = (byte) hundredths;
        });
        Phone.call(canvas, "recordScoreTriples", (byte) 0);
        // Only bit 2 is read; the record stores are checked by the caller.
        return (MainClass.instance.recordFlags & 2) != 0;
    }

    @Test
    public void aTurnRecordNeedsMorePointsThenMoreAttemptsThenLessTime() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        // 21 points beats 20 whatever the attempts and time, and 19 loses even with 60 attempts.
        assertTrue(turnRecord(canvas, 21, 0, 99, 99));
        assertFalse(turnRecord(canvas, 19, 60, 0, 0));
        // With equal points, attempts decide: 31 beats the stored 30 and 29 loses.
        assertTrue(turnRecord(canvas, 20, 31, 99, 99));
        assertFalse(turnRecord(canvas, 20, 29, 0, 0));
        // With equal points and attempts, less used time wins: 49.99 and 50.39 are under 50.40,
        // while 51.00 and an equal 50.40 are not.
        assertTrue(turnRecord(canvas, 20, 30, 49, 99));
        assertFalse(turnRecord(canvas, 20, 30, 51, 0));
        assertTrue(turnRecord(canvas, 20, 30, 50, 39));
        assertFalse(turnRecord(canvas, 20, 30, 50, 40));

        // A winning turn copies 25, 27, 40 and 10 into roundRecords 0 to 3, and the name of the
        // player in order slot 0 into triplesRecordNames[4].
        assertTrue(turnRecord(canvas, 25, 27, 40, 10));
        assertArrayEquals(new int[] {25, 27, 40, 10}, Arrays.copyOf(MainClass.instance.roundRecords, 4));
        assertEquals(MainClass.instance.playerNames[BowlingCanvas.playerOrder[0]], MainClass.instance.triplesRecordNames[4]);
    }

    /** recordScoreTriples(1) for 3 players (2 rounds), against averages of 10.00 points, 30 attempts, 50.40. */
    private static boolean gameRecord(BowlingCanvas canvas, int points, int attempts, int whole, int hundredths)
            throws Exception {
        Phone.run(() -> {
            // Points are kept times 100, so 1000 is the 10.00 average; the fifth entry, 5000,
            // belongs to Mates and must stay as it is.
            MainClass.instance.gameRecords[2] = new int[] {1000, 30, 50, 40, 5000};
            MainClass.instance.recordFlags = 0;
            BowlingCanvas.activeSlot = 0;
            int player = BowlingCanvas.playerOrder[0];
            BowlingCanvas.totalScores[player] = points;
            BowlingCanvas.totalAttempts[player] = attempts;
            BowlingCanvas.totalUsedSeconds[player] = whole;
            BowlingCanvas.totalUsedHundredths[player] = hundredths;
        });
        Phone.call(canvas, "recordScoreTriples", (byte) 1);
        return (MainClass.instance.recordFlags & 1) != 0;
    }

    @Test
    public void aGameRecordComparesTheAverages() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        // Totals are divided by the two rounds: 21 points is 10.50 against 10.00, a record
        // whatever else.
        assertTrue(gameRecord(canvas, 21, 0, 198, 0));
        assertFalse(gameRecord(canvas, 19, 90, 0, 0));
        // At an equal 10.00 average, 31 attempts is a record and 29 is not.
        assertTrue(gameRecord(canvas, 20, 31, 198, 0));
        assertFalse(gameRecord(canvas, 20, 29, 0, 0));
        // Time is averaged too: 98.00 is 49.00 and 100.78 is 50.39, both under 50.40, while 100.80
        // is exactly 50.40 and loses.
        assertTrue(gameRecord(canvas, 20, 30, 98, 0));
        assertTrue(gameRecord(canvas, 20, 30, 100, 78));
        assertFalse(gameRecord(canvas, 20, 30, 100, 80));
        // The losing call leaves the row as the helper set it.
        assertArrayEquals(new int[] {1000, 30, 50, 40, 5000}, MainClass.instance.gameRecords[2]);
        assertTrue(gameRecord(canvas, 20, 30, 99, 0));
        // 99.00 over two rounds is 49.50, written as 49 and 50, with points and attempts at 1000
        // and 30.
        assertArrayEquals(new int[] {1000, 30, 49, 50, 5000}, MainClass.instance.gameRecords[2]);
    }

    /**
     * Sets the divisor and the first ordered player's total time, calls computeAverage(0) and
     * joins avgSeconds and avgHundredths with a dot, without zero padding.
     */
    private static String average(BowlingCanvas canvas, int divisor, int whole, int hundredths) throws Exception {
        Phone.run(() -> {
            BowlingCanvas.avgDivisor = (byte) divisor;
            BowlingCanvas.totalUsedSeconds[BowlingCanvas.playerOrder[0]] = whole;
            BowlingCanvas.totalUsedHundredths[BowlingCanvas.playerOrder[0]] = hundredths;
        });
        Phone.call(canvas, "computeAverage", (byte) 0);
        return BowlingCanvas.avgSeconds + "." + BowlingCanvas.avgHundredths;
    }

    @Test
    public void theAverageTimeCarriesTheHundredths() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        // 7 s plus 250 hundredths is 9.50 s; a third of it is 3.1666, cut to 3.16. Likewise 8.50 /
        // 2 is 4.25 and 9.50 / 2 is 4.75.
        assertEquals("3.16", average(canvas, 3, 7, 250));
        assertEquals("4.25", average(canvas, 2, 8, 50));
        assertEquals("4.75", average(canvas, 2, 9, 50));
    }

    @Test
    public void matesRecordsNeedAHigherScore() throws Exception {
        BowlingCanvas canvas = Phone.newGame(1, 3);
        MainClass game = MainClass.instance;
        int player = BowlingCanvas.playerOrder[0];
        // roundRecords[4] is the best Mates round, and gameRecords[2][4] the best three-player
        // Mates average in hundredths, so 7050 is 70.50.
        Phone.run(() -> {
            game.roundRecords[4] = 70;
            game.gameRecords[2][4] = 7050;
            game.recordFlags = 0;
            BowlingCanvas.playerSlot = 0;
            BowlingCanvas.activeSlot = 0;
            BowlingCanvas.scores[0] = 70;
        });
        // 70 only ties the record, so no flag is set.
        Phone.call(canvas, "recordScoreMates", (byte) 0);
        assertEquals(0, game.recordFlags);
        // 71 beats it: flag 2 is set and the record and name are stored. The first call had
        // already added 70, so the player's total is 70 + 71 = 141.
        Phone.run(() -> BowlingCanvas.scores[0] = 71);
        Phone.call(canvas, "recordScoreMates", (byte) 0);
        assertEquals(2, game.recordFlags);
        assertEquals(71, game.roundRecords[4]);
        assertEquals(game.playerNames[player], game.matesRecordNames[4]);
        assertEquals(141, BowlingCanvas.matesTotals[player]);

        // the game: 141 points in 2 rounds is 70.50, the record itself
        Phone.call(canvas, "recordScoreMates", (byte) 1);
        assertEquals(2, game.recordFlags);
        // 142 over 2 rounds is 71.00, above 70.50, so flag 1 joins 2 to make 3, the row stores
        // 7100 and the name goes to matesRecordNames[2].
        Phone.run(() -> BowlingCanvas.matesTotals[player] = 142);
        Phone.call(canvas, "recordScoreMates", (byte) 1);
        assertEquals(3, game.recordFlags);
        assertEquals(7100, game.gameRecords[2][4]);
        assertEquals(game.playerNames[player], game.matesRecordNames[2]);
    }

    @Test
    public void triplesOrderGoesByPointsThenAttemptsThenTimeLeftAndTheLastIsOut() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        // Every slot has played; slot 0 has the fewest points, and slots 1 and 2 tie on points and
        // attempts with 10.20 against 10.30 left.
        Phone.run(() -> {
            BowlingCanvas.playerOrder = new byte[] {0, 1, 2};
            BowlingCanvas.turnState = new byte[] {1, 1, 1};
            BowlingCanvas.scores = new byte[] {3, 5, 5};
            BowlingCanvas.attempts = new byte[] {9, 6, 6};
            BowlingCanvas.clockSeconds = new byte[] {0, 10, 10};
            BowlingCanvas.clockHundredths = new byte[] {0, 20, 30};
        });
        Phone.call(canvas, "sortTriples");
        // More time left ranks higher, so the order becomes 2, 1, 0, and the per-slot arrays move
        // with their players.
        assertArrayEquals(new byte[] {2, 1, 0}, BowlingCanvas.playerOrder);
        assertArrayEquals(new byte[] {5, 5, 3}, BowlingCanvas.scores);
        assertArrayEquals(new byte[] {30, 20, 0}, BowlingCanvas.clockHundredths);
        // The arrays are now sorted; slots 0 and 1 tie on 5 points, and slot 1's 7 attempts beat 6
        // though it has far less time left, so player 1 moves ahead.
        Phone.run(() -> {
            BowlingCanvas.attempts = new byte[] {6, 7, 9};
            BowlingCanvas.clockSeconds = new byte[] {10, 0, 20};
        });
        Phone.call(canvas, "sortTriples");
        assertArrayEquals(new byte[] {1, 2, 0}, BowlingCanvas.playerOrder);

        // a slot that has not played yet is not moved up
        Phone.run(() -> {
            // Slot 2 has turnState 3, so its 9 points stay last while slots 0 and 1 swap.
            BowlingCanvas.turnState = new byte[] {1, 1, 3};
            BowlingCanvas.scores = new byte[] {1, 2, 9};
        });
        Phone.call(canvas, "sortTriples");
        assertArrayEquals(new byte[] {2, 1, 9}, BowlingCanvas.scores);

        // after a round of three the last is out (15); with two left it is the final (0)
        Phone.run(() -> BowlingCanvas.turnState = new byte[] {1, 1, 1});
        // After a full round of three, nextPlayer returns 15 and the last slot's turnState becomes
        // 0.
        assertEquals((byte) 15, Phone.call(canvas, "nextPlayer"));
        assertArrayEquals(new byte[] {1, 1, 0}, BowlingCanvas.turnState);
        // With the third slot at 2, nextPlayer returns 0 and sets slot 1's turnState to 0.
        Phone.run(() -> BowlingCanvas.turnState = new byte[] {1, 1, 2});
        assertEquals((byte) 0, Phone.call(canvas, "nextPlayer"));
        assertArrayEquals(new byte[] {1, 0, 2}, BowlingCanvas.turnState);
    }

    @Test
    public void matesOrderGoesByPointsThenTheDroppedDunk() throws Exception {
        BowlingCanvas canvas = Phone.newGame(1, 3);
        // Slots 1 and 2 tie on 90 points; slot 2 dropped a 36 and slot 1 a 30, and the larger
        // dropped dunk ranks higher.
        Phone.run(() -> {
            BowlingCanvas.playerOrder = new byte[] {0, 1, 2};
            BowlingCanvas.turnState = new byte[] {1, 1, 1};
            BowlingCanvas.scores = new byte[] {80, 90, 90};
            BowlingCanvas.dunkScores = new byte[][] {{40, 40, 30}, {45, 45, 30}, {36, 45, 45}};
            BowlingCanvas.droppedDunk = new byte[] {2, 2, 0};
        });
        Phone.call(canvas, "sortMates");
        assertArrayEquals(new byte[] {2, 1, 0}, BowlingCanvas.playerOrder);
        // The dropped index and each dunk series move with their players.
        assertArrayEquals(new byte[] {0, 2, 2}, BowlingCanvas.droppedDunk);
        assertArrayEquals(new byte[] {36, 45, 45}, BowlingCanvas.dunkScores[0]);
        assertArrayEquals(new byte[] {40, 40, 30}, BowlingCanvas.dunkScores[2]);
    }

    /**
     * Stores one dunk for slot 0 at position round of its series through storeDunk.
     */
    private static void dunk(BowlingCanvas canvas, int round, int points) throws Exception {
        Phone.run(() -> {
            BowlingCanvas.playerSlot = 0;
            BowlingCanvas.ballIndex = (byte) round;
            BowlingCanvas.dunkScore = (byte) points;
        });
        Phone.call(canvas, "storeDunk");
    }

    @Test
    public void theWeakestDunkOfASeriesIsDropped() throws Exception {
        BowlingCanvas canvas = Phone.newGame(1, 3);
        Phone.run(() -> BowlingCanvas.scores[0] = 0);
        dunk(canvas, 0, 44);
        dunk(canvas, 1, 30);
        // The score is not yet summed after two dunks.
        assertEquals(0, BowlingCanvas.scores[0]);
        dunk(canvas, 2, 42);
        assertArrayEquals(new byte[] {44, 30, 42}, BowlingCanvas.dunkScores[0]);
        assertEquals(1, BowlingCanvas.droppedDunk[0]);
        // 44 + 42 = 86, with the weakest, 30 at index 1, dropped.
        assertEquals(86, BowlingCanvas.scores[0]);
        // of two equal weakest dunks the first is dropped
        dunk(canvas, 1, 44);
        dunk(canvas, 2, 50);
        // The series is now 44, 44, 50, so index 0 is dropped and the score is 44 + 50 = 94.
        assertEquals(0, BowlingCanvas.droppedDunk[0]);
        assertEquals(94, BowlingCanvas.scores[0]);
    }

    @Test
    public void theRecordIsSavedAndLoadedAndResetBySection() throws Exception {
        Phone.start();
        MainClass game = MainClass.instance;
        // resetRecords(15) first puts both sections at their defaults, so every field not set here
        // has a known value.
        Phone.run(() -> {
            game.resetRecords((byte) 15);
            game.triplesRecordNames[4] = "Ana";
            game.roundRecords[0] = 33;
            game.gameRecords[1][0] = 1800;
            game.matesRecordNames[4] = "Pau";
            game.roundRecords[4] = 90;
            game.gameRecords[3][4] = 6000;
            game.playerNames[1] = "Eva";
            game.gameMode = 1;
            game.playerCountIndex = 2;
            game.soundOn = false;
            game.saveProgress((byte) 0);
            // Every saved field is then changed in memory, so loadGame must restore each one from
            // the store.
            game.triplesRecordNames[4] = "";
            game.roundRecords = new int[5];
            game.gameRecords = new int[4][5];
            game.matesRecordNames[4] = "";
            game.playerNames[1] = "";
            game.gameMode = 0;
            game.playerCountIndex = 0;
            game.soundOn = true;
        });
        Phone.call(game, "loadGame");
        assertEquals(1, new Phone.Saved().records);
        assertEquals("Ana", game.triplesRecordNames[4]);
        // Entries not set here come back at the reset values: 30 attempts, 99 and 0 for the time,
        // and 5000 as a row's Mates average.
        assertArrayEquals(new int[] {33, 30, 99, 0, 90}, game.roundRecords);
        assertArrayEquals(new int[] {1800, 30, 99, 0, 5000}, game.gameRecords[1]);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 6000}, game.gameRecords[3]);
        assertEquals("Pau", game.matesRecordNames[4]);
        assertEquals("Eva", game.playerNames[1]);
        assertEquals(1, game.gameMode);
        assertEquals(2, game.playerCountIndex);
        assertFalse(game.soundOn);

        // 0 resets the Triples records, 1 the Mates records, 15 both, others nothing
        Phone.run(() -> game.resetRecords((byte) 0));
        assertEquals("****", game.triplesRecordNames[4]);
        // The Triples reset puts roundRecords 0 to 3 back to 20, 30, 99, 0 and each row's first
        // four to 1500, 30, 99, 0, but keeps the Mates entries 90 and 6000.
        assertArrayEquals(new int[] {20, 30, 99, 0, 90}, game.roundRecords);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 5000}, game.gameRecords[1]);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 6000}, game.gameRecords[3]);
        assertEquals("Pau", game.matesRecordNames[4]);
        Phone.run(() -> game.resetRecords((byte) 2));
        assertEquals("Pau", game.matesRecordNames[4]);
        Phone.run(() -> game.resetRecords((byte) 1));
        assertEquals("****", game.matesRecordNames[4]);
        // The Mates reset brings the round entry back to 70 and the row's Mates entry to 5000.
        assertArrayEquals(new int[] {20, 30, 99, 0, 70}, game.roundRecords);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 5000}, game.gameRecords[3]);
        Phone.run(() -> {
            game.triplesRecordNames[0] = "Ana";
            game.matesRecordNames[0] = "Pau";
            game.resetRecords((byte) 15);
        });
        assertEquals("****", game.triplesRecordNames[0]);
        assertEquals("****", game.matesRecordNames[0]);
    }
}
