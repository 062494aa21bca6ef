package Elvetec.Basket;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/** Menú de opciones del juego */
public class OptionsForm extends Form implements CommandListener, ItemStateListener, GameConstants {
    /** Textos de los menús */
    public String[] menuLabels = {
        menuTitles[0], commandLabels[1],
        menuTitles[1], commandLabels[6],
        menuTitles[2], commandLabels[1],
        menuTitles[3], commandLabels[5],
        menuTitles[4], commandLabels[5],
        menuTitles[5], commandLabels[0]
    };
    /** Grupo de elección del juego */
    public ChoiceGroup modeChoice;
    /** Grupo de elección del sonido */
    public ChoiceGroup soundChoice;
    /** Campos de introducción de nombre */
    public TextField[] nameFields;
    /** Campo de edición de número de jugadores */
    public TextField playerCountField;
    /** Imagen para mostrar los colores */
    public Image barImage;
    /** Gráfico para trabajar con la imagen */
    public Graphics barGraphics;
    /** Comando principal del menú */
    public Command primaryCommand;
    
    /** Constructor por defecto de la clase
     */
    public OptionsForm() {
        // The title is left empty here; buildForm sets it from screenId.
        super("");
        // Build the form for the current menu or dialog
        try {
            // buildForm reads MainClass.instance.screenId, so screenId must already hold the
            // target screen when this form is constructed.
            buildForm();
        } catch (Exception ex) {
        }
    }
    
    /** Instala el formulario
     */
    private void buildForm() throws Exception {
        System.gc();
        // Show the menu title
        this.setTitle(menuLabels[2 * (MainClass.instance.screenId - 1)]);
        // Make sure this class handles the commands
        setCommandListener(this);
        setItemStateListener(this);
        // menuLabels stores pairs: the title at 2*(id−1) and the command label at 2*(id−1)+1. For
        // screenId 4 that gives "Selección de juego" and "Jugar". Only ids 1 to 6 have a pair.
        primaryCommand = new Command(menuLabels[1 + 2 * (MainClass.instance.screenId - 1)], Command.BACK, 0);
        this.addCommand(primaryCommand);
        if (MainClass.instance.screenId == 1) {
            // Show instructions
            this.append(instructionsText);
            
        } else if (MainClass.instance.screenId == 5) {
            // Edit names
            nameFields = new TextField[MainClass.instance.playerCountIndex + 1];
            // playerCountIndex is zero-based, so index 2 means three players. playerNames must
            // have at least that many entries.
            for (int i = 0; i < MainClass.instance.playerCountIndex + 1; i++) {
                // Edit the name
                nameFields[i] = new TextField("", MainClass.instance.playerNames[i], 4, TextField.ANY);

                this.append(nameFields[i]);
                // Draw the bar for this player
                barImage = Image.createImage(BowlingCanvas.screenWidth, 4);
                barGraphics = barImage.getGraphics();
                // i is at most 3 because the player count is clamped to 1..4, and barColors has
                // four entries.
                barGraphics.setColor(barColors[i]);
                barGraphics.fillRect(0, 0, BowlingCanvas.screenWidth, 4);
                // createImage(Image) returns an immutable copy of the drawn bar, and that copy is
                // what gets appended.
                barImage = Image.createImage(barImage);
                this.append(barImage);
            }
        } else if (MainClass.instance.screenId == 4) {
            // Select game mode
            modeChoice = new ChoiceGroup(messageTexts[16], Choice.EXCLUSIVE, modeNames, null);
            this.append(modeChoice);
            // gameMode must be 0 or 1, the two entries of modeNames.
            modeChoice.setSelectedIndex(MainClass.instance.gameMode, true);
            // Ask for the number of players
            playerCountField = new TextField(messageTexts[17], Integer.toString(MainClass.instance.playerCountIndex + 1), 1, TextField.NUMERIC);

            this.append(playerCountField);
        } else if (MainClass.instance.screenId == 3) {
            // Show the options that can be toggled
            soundChoice = new ChoiceGroup("", Choice.MULTIPLE, optionNames, null);
            this.append(soundChoice);
            soundChoice.setSelectedIndex(0, MainClass.instance.soundOn);
        } else if (MainClass.instance.screenId == 2) {
            // Show high scores
            this.removeCommand(primaryCommand);
            // With recordsMode 0, the command reads "Mates" while the title reads "Records de
            // triples". The command names the table it switches to.
            primaryCommand = new Command(commandLabels[6 + MainClass.instance.recordsMode], Command.BACK, 0);
            this.setTitle(menuTitles[6 + MainClass.instance.recordsMode]);
            this.addCommand(primaryCommand);
            // In commandAction, ITEM clears the records, OK returns to the main menu, and the BACK
            // command switches tables.
            this.addCommand(new Command(commandLabels[2], Command.ITEM, 1));
            this.addCommand(new Command(commandLabels[8], Command.OK, 1));
            // Best round score
            appendResults((byte)0, MainClass.instance.recordsMode, (byte)2);
            // Records for each number of players
            for (int i = 0; i < 4; i++) {
                // This uses recordHeaders[6 + i], "RECORD 1 JUGADOR" through "RECORD 4 JUGADORES".
                this.append(recordHeaders[1 + i + 5] + "\n");
                appendResults((byte)i, MainClass.instance.recordsMode, (byte)1);
            }
        } else if (MainClass.instance.screenId == 6) {
            // Show the new record
            appendResults(MainClass.instance.playerCountIndex, MainClass.instance.gameMode, MainClass.instance.recordFlags);
        }
    }
    
    /** Añade los resultados al formulario
     *
     * @param player  El índice del jugador
     * @param mode  El modo de juego
     * @param flags  Los valores a mostrar
     */
    private void appendResults(byte player, byte mode, byte flags) {
        // Mode 0 is Triples and any other value is Mates, in the order of modeNames.
        if (mode == 0) {
            // Show the triples data
            if ((flags & flagOn) != 0) {
                // Average score
                this.append(messageTexts[10] + "\n");
                // The average is stored in hundredths, so 1234 is shown as "12.34".
                // triplesRecordNames needs index 0 to 3 for the player counts and index 4 for the
                // round best.
                this.append(MainClass.instance.triplesRecordNames[player] + "  "
                            + Integer.toString(MainClass.instance.gameRecords[player][0] / 100) + "."
                            + Integer.toString(MainClass.instance.gameRecords[player][0] % 100) + "  "
                            + Integer.toString(MainClass.instance.gameRecords[player][2]) + "''"
                            + Integer.toString(MainClass.instance.gameRecords[player][3]) + "\n\n");
            }
            if ((flags & 2) != 0) {
                // Best round score
                this.append(messageTexts[13] + "\n");
                // roundRecords holds the triples best in indexes 0 to 3 and the mates best in
                // index 4.
                this.append(MainClass.instance.triplesRecordNames[4] + " "
                            + Integer.toString(MainClass.instance.roundRecords[0]) + "/"
                            + Integer.toString(MainClass.instance.roundRecords[1]) + "  "
                            + Integer.toString(MainClass.instance.roundRecords[2]) + "''"
                            + Integer.toString(MainClass.instance.roundRecords[3]) + "\n\n");
            }
        } else {
            // Show the mates data
            if ((flags & flagOn) != 0) {
                // Average score
                this.append(messageTexts[10] + "\n");
                // The mates average is stored in hundredths in column 4 of gameRecords.
                this.append("     " + MainClass.instance.matesRecordNames[player] + "    "
                            + Integer.toString(MainClass.instance.gameRecords[player][4] / 100) + "."
                            + Integer.toString(MainClass.instance.gameRecords[player][4] % 100) + "\n\n");
            }
            if ((flags & 2) != 0) {
                // Best round score
                this.append(messageTexts[13] + "\n");
                this.append("     " + MainClass.instance.matesRecordNames[4] + "    "
                            + Integer.toString(MainClass.instance.roundRecords[4]) + "\n\n");
            }
        }
    }
    
    /** Vigila los cambios de los campos del menú
     *
     * @param item El campo que ha cambiado
     */
    public void itemStateChanged(Item item) {
        // Was it the text field? An empty one is still being typed
        if (item instanceof TextField && playerCountField != null && playerCountField.size() != 0) {
            // Only allow 1 to 4 players
            int playerCount = Integer.parseInt(playerCountField.getString());
            // parseInt runs only when the field is non-empty, as the condition above ensures.
            // Values outside 1..4 are written back clamped.
            if (playerCount < 1)
                playerCountField.setString(Integer.toString(1));
            else if (playerCount > 4)
                playerCountField.setString(Integer.toString(4));
            
        }
        
    }
    
    /** Ejecuta el comando elegido
     *
     * @param command El comando elegido
     * @param menu El menú donde se realiza la acción
     */
    public void commandAction(Command command, Displayable menu) {
        // Is this the game selection form?
        if (MainClass.instance.screenId == 4) {
            // Validate the number of players; an empty field counts as too few
            MainClass.instance.playerCountIndex = (byte)(playerCountField.size() == 0 ? 0 : Integer.parseInt(playerCountField.getString()));
            if (MainClass.instance.playerCountIndex < 1)
                MainClass.instance.playerCountIndex = 1;
            else if (MainClass.instance.playerCountIndex > 4)
                MainClass.instance.playerCountIndex = 4;
            
            // The field holds a count from 1 to 4, and the stored index is zero-based, so "3"
            // becomes 2. With a one-character field the parsed value is a single digit, so the
            // byte cast cannot overflow before the clamp.
            MainClass.instance.playerCountIndex--;
            // The choice index order follows modeNames: 0 is Triples and 1 is Mates.
            MainClass.instance.gameMode = (byte)modeChoice.getSelectedIndex();
            // Save progress and go to name editor
            MainClass.instance.saveProgress(flagOff);
            this.removeCommand(primaryCommand);
            // The name editor reads playerCountIndex when it is built, so that value must be
            // stored first, as it is above.
            MainClass.instance.showScreen((byte)(5));
        } else if (MainClass.instance.screenId == 5) {
            // Transfer the names to the arrays
            for (int i = 0; i < MainClass.instance.playerCountIndex + 1; i++)
                MainClass.instance.playerNames[i] = nameFields[i].getString();
            // Save progress (including new names)
            MainClass.instance.saveProgress(flagOff);
            // Clear the list
            for (int i = this.size() - 1; i >= 0; i--)
                this.delete(i);
            
            this.removeCommand(primaryCommand);
            // Return to game menu
            MainClass.instance.showScreen(stateNone);
        } else if (MainClass.instance.screenId == 3) {
            // Apply sound changes
            MainClass.instance.soundOn = soundChoice.isSelected(0);
            // Save and return to main menu
            MainClass.instance.saveProgress(flagOff);
            // Screen 7 is used for every return to the main menu from this form.
            MainClass.instance.showScreen((byte)(7));
        } else if (MainClass.instance.screenId == 2) {
            // Which command was selected?
            if (command.getCommandType() == Command.ITEM) {
                // Reset scores
                MainClass.instance.resetRecords(MainClass.instance.recordsMode);
                // Save new empty records
                MainClass.instance.saveProgress(flagOff);
                // Update the records list
                MainClass.instance.showScreen((byte)(2));
            } else if (command.getCommandType() == Command.OK) {
                // Return to main menu
                MainClass.instance.showScreen((byte)(7));
            } else {
                // Change between triples and mates
                MainClass.instance.recordsMode = (byte)(flagOn & MainClass.instance.recordsMode ^ flagOn);
                // The toggle above parses as (flagOn & recordsMode) ^ flagOn, because & binds
                // tighter than ^. It turns 0 into 1 and 1 into 0, and rebuilding screen 2 then
                // shows the other table.
                MainClass.instance.showScreen((byte)(2));
            }
        } else if (MainClass.instance.screenId == 6) {
            // Save progress
            MainClass.instance.saveProgress(flagOff);
            // The next visit to the records screen opens on the table for the mode just played.
            MainClass.instance.recordsMode = MainClass.instance.gameMode;
            // Return to main menu
            MainClass.instance.showScreen((byte)(7));
        } else {
            // Return
            MainClass.instance.showScreen((byte)(7));
        }
    }
    
}
