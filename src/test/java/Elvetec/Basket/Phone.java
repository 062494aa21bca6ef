package Elvetec.Basket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.IntConsumer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator in the test JVM and drives it the way the phone does: keys
 * and commands go to the shown screen on the display thread.
 */
final class Phone {

    /**
     * '5' and '1' are sent as their character codes; soft and arrow keys as the negative codes the
     * canvas gets for them.
     */
    static final int KEY_5 = 53, KEY_1 = 49, SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2;

    private Phone() {
    }

    /** Starts the MIDlet once in this JVM, and shows its main menu. */
    static MainMenu start() throws Exception {
        if (MainClass.instance == null) {
            // The system class loader lets the MIDlet run on the test's own classes, so the static
            // fields the tests read and set are the game's own.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "176", "208",
                "Elvetec.Basket.MainClass"});
            waitFor("the main menu", () -> current() instanceof MainMenu, 30000);
        } else if (!(current() instanceof MainMenu)) {
            // From any other screen, showScreen(7) is expected to bring the main menu, which the
            // wait checks.
            run(() -> MainClass.instance.showScreen((byte) 7));
            waitFor("the main menu", () -> current() instanceof MainMenu, 10000);
        }
        return (MainMenu) current();
    }

    static Displayable current() throws Exception {
        return onDisplay(Phone::shown);
    }

    /** The screen shown, read on the display thread. */
    static Displayable shown() {
        return Display.getDisplay(MainClass.instance).getCurrent();
    }

    /** Runs the call on the display thread, between two ticks of the game. */
    static <T> T onDisplay(Callable<T> call) throws Exception {
        // Slot 0 takes the result and slot 1 anything thrown, to be handed back to the test
        // thread.
        Object[] result = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MainClass.instance).callSerially(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable t) {
                result[1] = t;
            }
            done.countDown();
        });
        // A blocked display thread fails the test after 10 s instead of hanging it.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the display thread did not run the call");
        }
        // Rethrown as is, so a failed assertion inside the call fails the test with its own
        // message.
        if (result[1] instanceof Exception) {
            throw (Exception) result[1];
        } else if (result[1] != null) {
            throw (Error) result[1];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    interface Action {
        void run() throws Exception;
    }

    static void run(Action action) throws Exception {
        onDisplay(() -> {
            action.run();
            return null;
        });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MainClass.instance).getDisplayAccess();
    }

    /** Presses a key on the game canvas, between two ticks. */
    static void press(int key) throws Exception {
        run(() -> ((BowlingCanvas) shown()).keyPressed(key));
    }

    /** Chooses the command with this label on the shown screen, and waits for the next screen. */
    static Displayable command(String label) throws Exception {
        // The wait compares Displayable objects: a command that leaves the same screen object
        // shown times out.
        Displayable screen = current();
        choose(label);
        waitFor("a new screen after " + label, () -> current() != screen, 10000);
        return current();
    }

    /** Chooses the command with this label on the shown screen. */
    static void choose(String label) throws Exception {
        Displayable screen = current();
        // MIDP's Displayable has no public way to list its commands, so the list is read by
        // reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(screen)) {
            Command command = (Command) c;
            if (command.getLabel().equals(label)) {
                // Sent through the emulator's DisplayAccess, on the display thread.
                run(() -> display().commandAction(command, screen));
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Picks an item of the main menu with its Seleccionar command. */
    static Displayable menu(int item) throws Exception {
        List menu = start();
        run(() -> menu.setSelectedIndex(item, true));
        return command("Seleccionar");
    }

    /** Comenzar Partida: the game form, the names form, then the game canvas. */
    static BowlingCanvas newGame(int mode, int players) throws Exception {
        OptionsForm game = (OptionsForm) menu(0);
        run(() -> {
            game.modeChoice.setSelectedIndex(mode, true);
            game.playerCountField.setString(Integer.toString(players));
        });
        // The first Jugar opens the names form, the second starts the game.
        command("Jugar");
        return (BowlingCanvas) command("Jugar");
    }

    /** The texts that a form shows. */
    static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }

    static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The condition runs on the test thread and is polled every 5 ms until the deadline.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** The state of the shown game canvas (BowlingCanvas.TURN, RESULT, ...), on the display thread. */
    static byte state() throws Exception {
        return (Byte) field(shown(), "gameState");
    }

    static int stateTicks() throws Exception {
        return (Integer) field(shown(), "stateTicks");
    }

    static void waitForState(byte state) throws Exception {
        waitFor("state " + state, () -> onDisplay(() -> shown() instanceof BowlingCanvas && state() == state),
                20000);
    }

    /** Presses '5' until the canvas leaves the screen it shows, as a player does. */
    static void next() throws Exception {
        Displayable canvas = current();
        byte from = onDisplay(Phone::state);
        waitFor("the next screen", () -> onDisplay(() -> {
            // A press may not be taken at once, so '5' is sent again on each poll until the screen
            // or its state changes.
            if (shown() != canvas || state() != from) {
                return true;
            }
            ((BowlingCanvas) shown()).keyPressed(KEY_5);
            return false;
        }), 10000);
    }

    /** Waits for the turn to take keys, after its "ready" banner. */
    static void waitForTurn() throws Exception {
        // More than 20 ticks in TURN is taken as past the banner.
        waitFor("the turn", () -> onDisplay(() -> shown() instanceof BowlingCanvas
                && state() == BowlingCanvas.TURN && stateTicks() > 20), 20000);
    }

    /** Leaves a few hundredths on the player's clock, so the turn ends now. */
    static void runClockOut() throws Exception {
        run(() -> {
            BowlingCanvas.clockSeconds[BowlingCanvas.playerSlot] = 0;
            BowlingCanvas.clockHundredths[BowlingCanvas.playerSlot] = 5;
        });
    }

    /** A Triples shot: both markers stopped with '5', on their targets or far off them. */
    static void shoot(boolean onTarget) throws Exception {
        waitForTurn();
        // Both markers must be moving, with stepMode 0, before they are placed.
        waitFor("the markers", () -> onDisplay(() -> BowlingCanvas.markerMoving > 0 && BowlingCanvas.stepMode == 0),
                20000);
        run(() -> {
            int off = onTarget ? 0 : 30;
            BowlingCanvas canvas = (BowlingCanvas) shown();
            // Off target the marker sits 30 px left of its target and the aim 30 px below; each is
            // placed just before its '5'.
            BowlingCanvas.markerX = (short) (BowlingCanvas.targetX - off);
            canvas.keyPressed(KEY_5);
            BowlingCanvas.aimY = (short) (BowlingCanvas.aimTargetY + off);
            canvas.keyPressed(KEY_5);
        });
    }

    /** A dunk: the three sliders stopped with '5', on their marks or far off them. */
    static void dunk(boolean good) throws Exception {
        // A bad dunk stops each slider 40 px left of its centre.
        dunk(i -> BowlingCanvas.sliderX[i] = (short) (BowlingCanvas.sliderCentreX[i] - (good ? 0 : 40)));
    }

    /** A dunk: each slider placed by the call, then the three stopped with '5'. */
    static void dunk(IntConsumer place) throws Exception {
        waitForTurn();
        waitFor("the sliders", () -> onDisplay(() -> BowlingCanvas.stepMode == 0
                && BowlingCanvas.sliderState[0] != 127), 20000);
        // The array is kept: the dunk counts as done once the canvas holds another sliderState
        // array, or the series has reached RESULT.
        byte[] sliders = BowlingCanvas.sliderState;
        run(() -> {
            // All three sliders are set and stopped in one call on the display thread, so no tick
            // moves them in between.
            for (int i = 0; i < 3; i++) {
                BowlingCanvas.sliderState[i] = 0;
                place.accept(i);
            }
            for (int i = 0; i < 3; i++) {
                ((BowlingCanvas) shown()).keyPressed(KEY_5);
            }
        });
        waitFor("the dunk", () -> onDisplay(() -> BowlingCanvas.sliderState != sliders
                || state() == BowlingCanvas.RESULT), 20000);
    }

    /** The pause menu's Nueva partida: the game is left. */
    static Displayable leaveGame() throws Exception {
        Displayable canvas = current();
        // The left soft key opens the pause menu, DOWN selects Nueva partida and the left soft key
        // picks it.
        press(SOFT_LEFT);
        press(DOWN);
        press(SOFT_LEFT);
        waitFor("the game to be left", () -> current() != canvas, 10000);
        return current();
    }

    /** Calls a private method of the game, on the display thread. */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            // The first declared method with this name and argument count is used; arguments are
            // boxed, so a byte parameter needs a Byte.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return onDisplay(() -> m.invoke(target, args));
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Record 1 of the game's record store, read in the order that saveProgress writes it. */
    static final class Saved {
        final int records;
        final String[] triplesRecordNames = new String[5];
        final String[] matesRecordNames = new String[5];
        final int[] roundRecords = new int[5];
        final int[][] gameRecords = new int[4][5];
        final byte team;
        final byte level;
        final String[] names = new String[4];
        final boolean sound;

        Saved() throws Exception {
            // Opened without creating it, so the game must have saved at least once.
            RecordStore store = RecordStore.openRecordStore("Tabla de Records", false);
            records = store.getNumRecords();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            // Read in saveProgress's order and types; a change there shifts every later field.
            for (int i = 0; i < 5; i++) {
                triplesRecordNames[i] = in.readUTF();
                matesRecordNames[i] = in.readUTF();
                roundRecords[i] = in.readInt();
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 5; j++) {
                    gameRecords[i][j] = in.readInt();
                }
            }
            team = in.readByte();
            level = in.readByte();
            for (int i = 0; i < 4; i++) {
                names[i] = in.readUTF();
            }
            sound = in.readBoolean();
        }
    }
}
