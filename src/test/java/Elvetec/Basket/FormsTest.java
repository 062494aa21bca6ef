/*
 * Drives the menu screens through Phone. Each test opens a main-menu item with its Seleccionar
 * command, fires commands by label and waits for the next screen. It then checks form titles and
 * texts, and what saveProgress wrote to the record store, read back with Phone.Saved. All tests
 * share the one MIDlet that Phone.start launches in this JVM, so saved records and settings carry
 * over from test to test unless a test writes its own.
 */
package Elvetec.Basket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class FormsTest {

    @Test
    public void instructionsAndBack() throws Exception {
        // Item 1 of the main menu is the instructions form, and only the start of its text is
        // matched.
        Form instructions = (Form) Phone.menu(1);
        assertEquals("Instrucciones", instructions.getTitle());
        assertTrue(Phone.text(instructions).startsWith("TRIPLES:"));
        assertTrue(Phone.command("Volver") instanceof MainMenu);
    }

    @Test
    public void recordsTableSwitchesAndClearsTheTableShown() throws Exception {
        Phone.start();
        MainClass game = MainClass.instance;
        // Writes a Triples round score of 33 and a Mates round record of 88 under Ana, then saves,
        // so the tables have known values to show.
        Phone.run(() -> {
            game.roundRecords[0] = 33;
            game.roundRecords[4] = 88;
            game.matesRecordNames[4] = "Ana";
            game.saveProgress((byte) 0);
        });
        Form table = (Form) Phone.menu(2);
        assertEquals("Records de triples", table.getTitle());
        // A round record row reads name, score/attempts, then time as seconds''hundredths, built
        // from roundRecords 0 to 3; only the score 33 was changed here.
        assertTrue(Phone.text(table).contains("**** 33/30  99''0"));
        assertTrue(Phone.text(table).contains("RECORD 4 JUGADORES"));

        // Mates switches the same screen to the dunk table, where the 88 written above appears
        // with Ana.
        table = (Form) Phone.command("Mates");
        assertEquals("Records de mates", table.getTitle());
        assertTrue(Phone.text(table).contains("Ana    88"));

        // Borrar records clears only the table shown: the form stays on Mates, and the Mates round
        // record falls back to 70 under ****.
        table = (Form) Phone.command("Borrar records");
        assertEquals("Records de mates", table.getTitle());
        assertTrue(Phone.text(table).contains("****    70"));
        // Reading record 1 back shows that the reset was also saved, while the Triples round score
        // 33 was kept.
        Phone.Saved saved = new Phone.Saved();
        assertEquals(70, saved.roundRecords[4]);
        assertEquals("****", saved.matesRecordNames[4]);
        assertEquals(33, saved.roundRecords[0]);

        assertTrue(Phone.command("Menú Principal") instanceof MainMenu);
    }

    @Test
    public void optionsSaveTheSound() throws Exception {
        // Item 3 is the Opciones form, with sound selected at the start.
        OptionsForm options = (OptionsForm) Phone.menu(3);
        assertEquals("Opciones", options.getTitle());
        assertTrue(options.soundChoice.isSelected(0));
        Phone.run(() -> options.soundChoice.setSelectedIndex(0, false));
        // Volver must both turn soundOn off and store it, as the saved flag shows.
        assertTrue(Phone.command("Volver") instanceof MainMenu);
        assertFalse(MainClass.instance.soundOn);
        assertFalse(new Phone.Saved().sound);
    }

    @Test
    public void newGameSavesTheFormsAndStarts() throws Exception {
        // Item 0 opens the game form; mode 1 and a player count of 9 are set before Jugar.
        OptionsForm game = (OptionsForm) Phone.menu(0);
        assertEquals("Selección de juego", game.getTitle());
        Phone.run(() -> {
            game.modeChoice.setSelectedIndex(1, true);
            game.playerCountField.setString("9");
        });
        // The first Jugar leads to the names form, which is also an OptionsForm.
        OptionsForm names = (OptionsForm) Phone.command("Jugar");
        assertEquals("Introduce nombres", names.getTitle());
        // one name field and one colour bar a player: 9 players is pulled back to 4
        assertEquals(4, names.nameFields.length);
        assertEquals(8, names.size());
        // Only the third name is typed; the others keep the defaults Jug1, Jug2 and Jug4, as the
        // saved names show.
        Phone.run(() -> names.nameFields[2].setString("Pau"));
        assertTrue(Phone.command("Jugar") instanceof BowlingCanvas);
        assertEquals(4, BowlingCanvas.numPlayers);
        // The canvas opens in its ORDER state, read on the display thread.
        assertEquals(BowlingCanvas.ORDER, (byte) Phone.onDisplay(Phone::state));

        Phone.Saved saved = new Phone.Saved();
        // The mode index is saved as team and the player count as level, so 4 players is stored as
        // 3.
        assertEquals(1, saved.team);
        assertEquals(3, saved.level);
        assertArrayEquals(new String[] {"Jug1", "Jug2", "Pau", "Jug4"}, saved.names);
        // Leaves through the pause menu, so the next test starts from a menu screen.
        Phone.leaveGame();
    }

    @Test
    public void playersFieldIsClampedWhileTypingAndOnTheCommand() throws Exception {
        OptionsForm game = (OptionsForm) Phone.menu(0);
        TextField players = game.playerCountField;
        // notifyStateChanged runs the form's listener as a typed key would, so 7 is pulled down to
        // 4 and then 0 is pulled up to 1.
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
        // an emptied field is left to the player while typing, and counts as too few on the command
        Phone.run(() -> {
            players.setString("");
            players.notifyStateChanged();
        });
        assertEquals("", players.getString());

        // The emptied field gives a names form with one name field.
        OptionsForm names = (OptionsForm) Phone.command("Jugar");
        assertEquals(1, names.nameFields.length);
    }
}
