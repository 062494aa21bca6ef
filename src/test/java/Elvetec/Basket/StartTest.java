/*
 * Tests the game's startup through the Phone helper. Starting yields a four-entry main menu and
 * leaves default records, player names, team, level and sound in a fresh Phone.Saved. Replacing
 * the logo canvas on the display then reaches the main menu within 1.5 seconds, and that canvas
 * stops counting ticks.
 */
package Elvetec.Basket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void startShowsTheMainMenuAndSavesTheDefaults() throws Exception {
        List menu = Phone.start();
        assertEquals(4, menu.size());
        assertEquals("Comenzar Partida", menu.getString(0));
        assertEquals("Instrucciones", menu.getString(1));
        assertEquals("Tabla de Records", menu.getString(2));
        assertEquals("Opciones", menu.getString(3));

        Phone.Saved saved = new Phone.Saved();
        assertEquals(1, saved.records);
        assertArrayEquals(new String[] {"****", "****", "****", "****", "****"}, saved.triplesRecordNames);
        assertArrayEquals(new String[] {"****", "****", "****", "****", "****"}, saved.matesRecordNames);
        assertArrayEquals(new int[] {20, 30, 99, 0, 70}, saved.roundRecords);
        for (int[] row : saved.gameRecords) {
            // Each row of gameRecords must hold the same five defaults, so the loop passes for any
            // row count, including none.
            assertArrayEquals(new int[] {1500, 30, 99, 0, 5000}, row);
        }
        assertEquals(0, saved.team);
        assertEquals(0, saved.level);
        assertArrayEquals(new String[] {"Jug1", "Jug2", "Jug3", "Jug4"}, saved.names);
        assertTrue(saved.sound);
    }

    @Test
    public void leavingTheLogoGoesStraightToTheMenu() throws Exception {
        Phone.start();
        Phone.run(() -> MIDletBridge.getMIDletAccess(MainClass.instance).startApp());
        Phone.waitForState(BowlingCanvas.LOGO);
        Object canvas = Phone.current();
        long hidden = System.currentTimeMillis();
        // Making a blank Form current hides the logo canvas; the clock was read just before, so
        // the 1500 ms bound covers only the time from hiding to the menu.
        Phone.run(() -> Phone.display().setCurrent(new Form("")));
        Phone.waitFor("the main menu", () -> Phone.current() instanceof MainMenu, 10000);
        // the logo and the title last about two seconds each
        assertTrue(System.currentTimeMillis() - hidden < 1500);
        // the canvas that left the screen ticks no more
        Object ticks = Phone.onDisplay(() -> Phone.field(canvas, "tickCount"));
        // The 300 ms pause gives a canvas that still ticks time to raise tickCount, which both
        // reads take through Phone.onDisplay.
        Thread.sleep(300);
        assertEquals(ticks, Phone.onDisplay(() -> Phone.field(canvas, "tickCount")));
    }
}
