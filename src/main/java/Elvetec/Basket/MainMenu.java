package Elvetec.Basket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** Menú principal del juego */
public class MainMenu extends List implements CommandListener, GameConstants {
    /** Constructor por defecto de la clase
     */
    public MainMenu() {
        // The order of mainMenuItems fixes which screen each entry opens. commandAction maps index
        // 0 to screen 4, and indexes 1 to 3 to the screen with the same number. OptionsForm builds
        // those screens as instructions, records and options.
        super(gameTitle, List.IMPLICIT, mainMenuItems, null);
        // Initialize the menu
        try {
            setupCommands();
        } catch (Exception e) {
        }
    }
    
    /** Instala los comandos en el menú
     */
    private void setupCommands() throws Exception {
        // This class manages its commands
        setCommandListener(this);
        // Only the EXIT type is tested in commandAction. This OK command and the list's own
        // implicit selection both take the else branch.
        this.addCommand(new Command(commandLabels[3], Command.OK, 1));
        this.addCommand(new Command(commandLabels[4], Command.EXIT, 2));
    }
    
    /** Ejecuta el comando elegido
     *
     * @param command El comando elegido
     * @param menu El menú donde se realiza la acción
     */
    public void commandAction(Command command, Displayable menu) {
        // Exit immediately?
        if (command.getCommandType() == Command.EXIT) {
            MainClass.exitApp();
        } else {
            // Only act when the selection differs from the current screen
            if (this.getSelectedIndex() != MainClass.instance.screenId)
                if(this.getSelectedIndex() == 0)
                    MainClass.instance.showScreen((byte)4);
                else
                    MainClass.instance.showScreen((byte)getSelectedIndex());
        }
    }
    
}
