package Elvetec.Basket;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class FormsTest {

    @Test
    public void playersFieldIsClampedWhileTypingAndOnTheCommand() throws Exception {
        OptionsForm game = (OptionsForm) Phone.menu(0);
        TextField players = game.playerCountField;
        Phone.run(() -> {
            players.setString("7");
            players.notifyStateChanged();
        });
        assertEquals("4", players.getString());
        Phone.run(() -> {
            players.setString("0");
            players.notifyStateChanged();
        });
        assertEquals("1", players.getString());

        Phone.run(() -> players.setString("0"));
        OptionsForm names = (OptionsForm) Phone.command("Jugar");
        assertEquals(1, names.nameFields.length);
    }
}
