package Elvetec.Basket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules that the jobs rest on, called on the canvas of a game in its order screen. */
public class RulesTest {

    /** recordScoreLocal(0) for a turn of slot 0, against a best round of 20, 30 and 50.40. */
    private static boolean turnRecord(BowlingCanvas canvas, int score, int attempts, int whole, int hundredths)
            throws Exception {
        Phone.run(() -> {
            MainClass.instance.thresholds[0] = 20;
            MainClass.instance.thresholds[1] = 30;
            MainClass.instance.thresholds[2] = 50;
            MainClass.instance.thresholds[3] = 40;
            MainClass.instance.spareCounter = 0;
            BowlingCanvas.playerSlot = 0;
            BowlingCanvas.scores[0] = (byte) score;
            BowlingCanvas.rolls[0] = (byte) attempts;
            BowlingCanvas.strikeCount[0] = (byte) whole;
            BowlingCanvas.spareCount[0] = (byte) hundredths;
        });
        Phone.call(canvas, "recordScoreLocal", (byte) 0);
        return (MainClass.instance.spareCounter & 2) != 0;
    }

    @Test
    public void aTurnRecordNeedsMorePointsThenMoreAttemptsThenLessTime() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        assertTrue(turnRecord(canvas, 21, 0, 99, 99));
        assertFalse(turnRecord(canvas, 19, 60, 0, 0));
        assertTrue(turnRecord(canvas, 20, 31, 99, 99));
        assertFalse(turnRecord(canvas, 20, 29, 0, 0));
        assertTrue(turnRecord(canvas, 20, 30, 49, 99));
        assertFalse(turnRecord(canvas, 20, 30, 51, 0));
        assertTrue(turnRecord(canvas, 20, 30, 50, 39));
        assertFalse(turnRecord(canvas, 20, 30, 50, 40));

        assertTrue(turnRecord(canvas, 25, 27, 40, 10));
        assertArrayEquals(new int[] {25, 27, 40, 10}, Arrays.copyOf(MainClass.instance.thresholds, 4));
        assertEquals(MainClass.instance.playerNames[BowlingCanvas.playerOrder2[0]], MainClass.instance.firstLabels[4]);
    }

    /** recordScoreLocal(1) for 3 players (2 rounds), against averages of 10.00 points, 30 attempts, 50.40. */
    private static boolean gameRecord(BowlingCanvas canvas, int points, int attempts, int whole, int hundredths)
            throws Exception {
        Phone.run(() -> {
            MainClass.instance.limits[2] = new int[] {1000, 30, 50, 40, 5000};
            MainClass.instance.spareCounter = 0;
            BowlingCanvas.activeSlot = 0;
            int player = BowlingCanvas.playerOrder2[0];
            BowlingCanvas.totalScores[player] = points;
            BowlingCanvas.totalRolls[player] = attempts;
            BowlingCanvas.totalFrames[player] = whole;
            BowlingCanvas.totalSpares[player] = hundredths;
        });
        Phone.call(canvas, "recordScoreLocal", (byte) 1);
        return (MainClass.instance.spareCounter & 1) != 0;
    }

    @Test
    public void aGameRecordComparesTheAverages() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        assertTrue(gameRecord(canvas, 21, 0, 198, 0));
        assertFalse(gameRecord(canvas, 19, 90, 0, 0));
        assertTrue(gameRecord(canvas, 20, 31, 198, 0));
        assertFalse(gameRecord(canvas, 20, 29, 0, 0));
        assertTrue(gameRecord(canvas, 20, 30, 98, 0));
        assertTrue(gameRecord(canvas, 20, 30, 100, 78));
        assertFalse(gameRecord(canvas, 20, 30, 100, 80));
        assertArrayEquals(new int[] {1000, 30, 50, 40, 5000}, MainClass.instance.limits[2]);
        assertTrue(gameRecord(canvas, 20, 30, 99, 0));
        assertArrayEquals(new int[] {1000, 30, 49, 50, 5000}, MainClass.instance.limits[2]);
    }

    private static String average(BowlingCanvas canvas, int divisor, int whole, int hundredths) throws Exception {
        Phone.run(() -> {
            BowlingCanvas.avgDivisor = (byte) divisor;
            BowlingCanvas.totalFrames[BowlingCanvas.playerOrder2[0]] = whole;
            BowlingCanvas.totalSpares[BowlingCanvas.playerOrder2[0]] = hundredths;
        });
        Phone.call(canvas, "computeAverage", (byte) 0);
        return BowlingCanvas.avgPins + "." + BowlingCanvas.avgRemainder;
    }

    @Test
    public void theAverageTimeCarriesTheHundredths() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        assertEquals("3.16", average(canvas, 3, 7, 250));
        assertEquals("4.25", average(canvas, 2, 8, 50));
        assertEquals("4.75", average(canvas, 2, 9, 50));
    }

    @Test
    public void matesRecordsNeedAHigherScore() throws Exception {
        BowlingCanvas canvas = Phone.newGame(1, 3);
        MainClass game = MainClass.instance;
        int player = BowlingCanvas.playerOrder2[0];
        Phone.run(() -> {
            game.thresholds[4] = 70;
            game.limits[2][4] = 7050;
            game.spareCounter = 0;
            BowlingCanvas.playerSlot = 0;
            BowlingCanvas.activeSlot = 0;
            BowlingCanvas.scores[0] = 70;
        });
        Phone.call(canvas, "recordScoreNet", (byte) 0);
        assertEquals(0, game.spareCounter);
        Phone.run(() -> BowlingCanvas.scores[0] = 71);
        Phone.call(canvas, "recordScoreNet", (byte) 0);
        assertEquals(2, game.spareCounter);
        assertEquals(71, game.thresholds[4]);
        assertEquals(game.playerNames[player], game.secondLabels[4]);
        assertEquals(141, BowlingCanvas.netScores[player]);

        // the game: 141 points in 2 rounds is 70.50, the record itself
        Phone.call(canvas, "recordScoreNet", (byte) 1);
        assertEquals(2, game.spareCounter);
        Phone.run(() -> BowlingCanvas.netScores[player] = 142);
        Phone.call(canvas, "recordScoreNet", (byte) 1);
        assertEquals(3, game.spareCounter);
        assertEquals(7100, game.limits[2][4]);
        assertEquals(game.playerNames[player], game.secondLabels[2]);
    }

    @Test
    public void triplesOrderGoesByPointsThenAttemptsThenTimeLeftAndTheLastIsOut() throws Exception {
        BowlingCanvas canvas = Phone.newGame(0, 3);
        Phone.run(() -> {
            BowlingCanvas.playerOrder2 = new byte[] {0, 1, 2};
            BowlingCanvas.rollState = new byte[] {1, 1, 1};
            BowlingCanvas.scores = new byte[] {3, 5, 5};
            BowlingCanvas.rolls = new byte[] {9, 6, 6};
            BowlingCanvas.frames = new byte[] {0, 10, 10};
            BowlingCanvas.frameScoreLow = new byte[] {0, 20, 30};
        });
        Phone.call(canvas, "sortLocal");
        assertArrayEquals(new byte[] {2, 1, 0}, BowlingCanvas.playerOrder2);
        assertArrayEquals(new byte[] {5, 5, 3}, BowlingCanvas.scores);
        assertArrayEquals(new byte[] {30, 20, 0}, BowlingCanvas.frameScoreLow);
        Phone.run(() -> {
            BowlingCanvas.rolls = new byte[] {6, 7, 9};
            BowlingCanvas.frames = new byte[] {10, 0, 20};
        });
        Phone.call(canvas, "sortLocal");
        assertArrayEquals(new byte[] {1, 2, 0}, BowlingCanvas.playerOrder2);

        // a slot that has not played yet is not moved up
        Phone.run(() -> {
            BowlingCanvas.rollState = new byte[] {1, 1, 3};
            BowlingCanvas.scores = new byte[] {1, 2, 9};
        });
        Phone.call(canvas, "sortLocal");
        assertArrayEquals(new byte[] {2, 1, 9}, BowlingCanvas.scores);

        // after a round of three the last is out (15); with two left it is the final (0)
        Phone.run(() -> BowlingCanvas.rollState = new byte[] {1, 1, 1});
        assertEquals((byte) 15, Phone.call(canvas, "nextPlayer"));
        assertArrayEquals(new byte[] {1, 1, 0}, BowlingCanvas.rollState);
        Phone.run(() -> BowlingCanvas.rollState = new byte[] {1, 1, 2});
        assertEquals((byte) 0, Phone.call(canvas, "nextPlayer"));
        assertArrayEquals(new byte[] {1, 0, 2}, BowlingCanvas.rollState);
    }

    @Test
    public void matesOrderGoesByPointsThenTheDroppedDunk() throws Exception {
        BowlingCanvas canvas = Phone.newGame(1, 3);
        Phone.run(() -> {
            BowlingCanvas.playerOrder2 = new byte[] {0, 1, 2};
            BowlingCanvas.rollState = new byte[] {1, 1, 1};
            BowlingCanvas.scores = new byte[] {80, 90, 90};
            BowlingCanvas.pinRolls = new byte[][] {{40, 40, 30}, {45, 45, 30}, {36, 45, 45}};
            BowlingCanvas.bestPin = new byte[] {2, 2, 0};
        });
        Phone.call(canvas, "sortNet");
        assertArrayEquals(new byte[] {2, 1, 0}, BowlingCanvas.playerOrder2);
        assertArrayEquals(new byte[] {0, 2, 2}, BowlingCanvas.bestPin);
        assertArrayEquals(new byte[] {36, 45, 45}, BowlingCanvas.pinRolls[0]);
        assertArrayEquals(new byte[] {40, 40, 30}, BowlingCanvas.pinRolls[2]);
    }

    private static void dunk(BowlingCanvas canvas, int round, int points) throws Exception {
        Phone.run(() -> {
            BowlingCanvas.playerSlot = 0;
            BowlingCanvas.frame = (byte) round;
            BowlingCanvas.lastPin = (byte) points;
        });
        Phone.call(canvas, "storeRoll");
    }

    @Test
    public void theWeakestDunkOfASeriesIsDropped() throws Exception {
        BowlingCanvas canvas = Phone.newGame(1, 3);
        Phone.run(() -> BowlingCanvas.scores[0] = 0);
        dunk(canvas, 0, 44);
        dunk(canvas, 1, 30);
        assertEquals(0, BowlingCanvas.scores[0]);
        dunk(canvas, 2, 42);
        assertArrayEquals(new byte[] {44, 30, 42}, BowlingCanvas.pinRolls[0]);
        assertEquals(1, BowlingCanvas.bestPin[0]);
        assertEquals(86, BowlingCanvas.scores[0]);
        // of two equal weakest dunks the first is dropped
        dunk(canvas, 1, 44);
        dunk(canvas, 2, 50);
        assertEquals(0, BowlingCanvas.bestPin[0]);
        assertEquals(94, BowlingCanvas.scores[0]);
    }

    @Test
    public void theRecordIsSavedAndLoadedAndResetBySection() throws Exception {
        Phone.start();
        MainClass game = MainClass.instance;
        Phone.run(() -> {
            game.resetSettings((byte) 15);
            game.firstLabels[4] = "Ana";
            game.thresholds[0] = 33;
            game.limits[1][0] = 1800;
            game.secondLabels[4] = "Pau";
            game.thresholds[4] = 90;
            game.limits[3][4] = 6000;
            game.playerNames[1] = "Eva";
            game.selectedTeam = 1;
            game.selectedLevel = 2;
            game.soundOn = false;
            game.saveProgress((byte) 0);
            game.firstLabels[4] = "";
            game.thresholds = new int[5];
            game.limits = new int[4][5];
            game.secondLabels[4] = "";
            game.playerNames[1] = "";
            game.selectedTeam = 0;
            game.selectedLevel = 0;
            game.soundOn = true;
        });
        Phone.call(game, "loadGame");
        assertEquals(1, new Phone.Saved().records);
        assertEquals("Ana", game.firstLabels[4]);
        assertArrayEquals(new int[] {33, 30, 99, 0, 90}, game.thresholds);
        assertArrayEquals(new int[] {1800, 30, 99, 0, 5000}, game.limits[1]);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 6000}, game.limits[3]);
        assertEquals("Pau", game.secondLabels[4]);
        assertEquals("Eva", game.playerNames[1]);
        assertEquals(1, game.selectedTeam);
        assertEquals(2, game.selectedLevel);
        assertFalse(game.soundOn);

        // 0 resets the Triples records, 1 the Mates records, 15 both, others nothing
        Phone.run(() -> game.resetSettings((byte) 0));
        assertEquals("****", game.firstLabels[4]);
        assertArrayEquals(new int[] {20, 30, 99, 0, 90}, game.thresholds);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 5000}, game.limits[1]);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 6000}, game.limits[3]);
        assertEquals("Pau", game.secondLabels[4]);
        Phone.run(() -> game.resetSettings((byte) 2));
        assertEquals("Pau", game.secondLabels[4]);
        Phone.run(() -> game.resetSettings((byte) 1));
        assertEquals("****", game.secondLabels[4]);
        assertArrayEquals(new int[] {20, 30, 99, 0, 70}, game.thresholds);
        assertArrayEquals(new int[] {1500, 30, 99, 0, 5000}, game.limits[3]);
        Phone.run(() -> {
            game.firstLabels[0] = "Ana";
            game.secondLabels[0] = "Pau";
            game.resetSettings((byte) 15);
        });
        assertEquals("****", game.firstLabels[0]);
        assertEquals("****", game.secondLabels[0]);
    }
}
