/*
 * Plays one Triples turn with a score of 21 in 25 attempts set by hand, runs the clock out and
 * leaves the game, so the Nuevo record form appears. It then checks that the record is saved,
 * shown in the records table and still there after startApp runs again, with a single record in
 * the store.
 */
package Elvetec.Basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RecordTest {

    @Test
    public void aNewRecordIsSavedAndShownAlsoAfterTheGameStartsAgain() throws Exception {
        Phone.newGame(0, 1);
        Phone.next();
        Phone.waitForTurn();
        Phone.run(() -> {
            BowlingCanvas.scores[0] = 21;
            BowlingCanvas.attempts[0] = 25;
        });
        Phone.runClockOut();
        Phone.waitForState(BowlingCanvas.RESULT);
        Phone.next();
        // the turn beat the best round (20); the game is left in the next phase
        Form record = (Form) Phone.leaveGame();
        assertEquals("Nuevo record", record.getTitle());
        String best = "Jug1 21/25  99''99";
        assertTrue(Phone.text(record).contains(best));
        assertTrue(Phone.command("Ok") instanceof MainMenu);
        assertEquals(21, new Phone.Saved().roundRecords[0]);
        assertTrue(Phone.text((Form) Phone.menu(2)).contains(best));

        Phone.run(() -> MIDletBridge.getMIDletAccess(MainClass.instance).startApp());
        Phone.waitFor("the main menu", () -> Phone.current() instanceof MainMenu, 30000);
        assertTrue(Phone.text((Form) Phone.menu(2)).contains(best));
        assertEquals(1, new Phone.Saved().records);
    }
}
