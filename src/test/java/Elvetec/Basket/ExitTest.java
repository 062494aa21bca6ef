/*
 * Checks that choosing Salir on the main menu clears MainClass.instance at once, and that the
 * emulator then drops the MIDlet within ten seconds.
 */
package Elvetec.Basket;

import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void salirEndsTheMidlet() throws Exception {
        Phone.start();
        MIDlet midlet = MainClass.instance;
        Phone.choose("Salir");
        assertNull(MainClass.instance);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet, 10000);
    }
}
