/*
 * Entry point of the MIDlet: on start it restores saved records and settings from a record store,
 * or writes defaults as the store's first record. It then decodes sounds, 38 palettes, sprite
 * sheets, pre-rendered background tiles and ball trajectories into static fields of BowlingCanvas,
 * and shows screen 0. Screens are built by reflection from a class-name table indexed by screen
 * id, and each new screen replaces the previous Displayable. The saved record's byte layout is
 * written by saveProgress and read back by loadGame in the same order, so the two must change
 * together. Load and save errors are swallowed, and fields keep whatever values they already hold.
 */
package Elvetec.Basket;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MainClass extends MIDlet implements GameConstants {

    /**
     * Set by the constructor so static code such as exitApp and the Display lookup in showScreen
     * can reach the running MIDlet; exitApp clears it.
     */
    public static MainClass instance;
    /**
     * Almacenamos el tipo de menú
     */
    public byte screenId;
    /**
     * Shared handle that loadGame and saveProgress each reopen on the store named recordHeaders[1]
     * and close once they finish without error.
     */
    public static RecordStore recordStore;
    /**
     * Valores para la configuración de la partida
     */
    public byte playerCountIndex;
    /**
     * Four rows of five ints, saved row by row after the name and round tables. The defaults are
     * 1500, 30, 99, 0 in columns 0 to 3 and 5000 in column 4.
     */
    public int gameRecords[][];
    /**
     * Five ints saved interleaved with the two name tables; the defaults are 20, 30, 99, 0, 70.
     */
    public int roundRecords[];
    public String triplesRecordNames[];
    public String matesRecordNames[];
    public byte gameMode;
    public boolean vibrationOn;
    public boolean soundOn;
    /**
     * Four names, saved after gameMode and playerCountIndex; they default to recordHeaders[2]
     * through recordHeaders[5].
     */
    public String playerNames[];
    /**
     * 38 palettes of 16 shorts in 4444 ARGB, read from paletas.bin. SpriteSheet and drawTile look
     * colours up here by palette number, so the palettes must be loaded before any decode.
     */
    public static short palettes[][];
    public static short shortBuffer[];
    private Displayable currentScreen;
    /**
     * The array index is the screen id passed to showScreen. Ids 1 to 6 all create the same class;
     * showScreen stores the id in screenId before constructing the screen, so that value is
     * already set while the constructor runs.
     */
    private static final String[] screenClassNames;
    /**
     * Passed to drawPixels as the transparency argument in drawTile: a nonzero descriptor column 2
     * selects drawFlagOn and zero selects drawFlagOff.
     */
    public static boolean drawFlagOn = true;
    public static boolean drawFlagOff = false;
    public byte recordsMode;
    public byte recordFlags;
    public int spareInt;
    public byte startState;

    static {
        System.gc();
        screenClassNames = new String[]{
            "Elvetec.Basket.BowlingCanvas",
            "Elvetec.Basket.OptionsForm",
            "Elvetec.Basket.OptionsForm",
            "Elvetec.Basket.OptionsForm",
            "Elvetec.Basket.OptionsForm",
            "Elvetec.Basket.OptionsForm",
            "Elvetec.Basket.OptionsForm",
            "Elvetec.Basket.MainMenu"};
    }

    public MainClass() {
        instance = this;
        screenId = 15;
    }

    /**
     * MIDP may call startApp again after a pause; each call reallocates the tables and reloads
     * everything, then shows screen 0.
     */
    public void startApp() {
        System.gc();

        this.recordsMode = 0;
        this.playerNames = new String[4];
        this.gameRecords = new int[4][5];
        this.roundRecords = new int[5];
        this.triplesRecordNames = new String[5];
        this.matesRecordNames = new String[5];
        // The arrays must exist before this call, because loadGame fills them either from the
        // stored record or through resetRecords.
        this.loadGame();
        this.startState = 1;
        showScreen((byte) 0);
    }

    /**
     * Drops the old screen reference and runs the garbage collector before the next screen is
     * constructed, so the old screen can be reclaimed first. An id outside 0 to 7 throws inside
     * the try and is ignored: screenId is already updated, currentScreen stays null and the
     * display keeps its previous screen.
     */
    public void showScreen(final byte screen) {
        try {
            this.currentScreen = null;
            System.gc();
            this.screenId = screen;
            Class c = Class.forName(screenClassNames[screen]);
            this.currentScreen = (Displayable) c.newInstance();
            Display.getDisplay(instance).setCurrent(this.currentScreen);
        } catch (Exception ex) {
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Calls destroyApp and notifyDestroyed and then nulls instance, so a second call, or any later
     * use of instance, finds null.
     */
    public static void exitApp() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * The record layout is five groups of (triples name UTF, mates name UTF, round int), then 20
     * gameRecords ints row by row, two bytes, four player-name UTFs and two booleans. A key of 1
     * appends a new record; any other key overwrites record 1. Any exception, such as writeUTF on
     * a null name, abandons the save without notice.
     */
    public void saveProgress(byte key) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);

        try {
            for (int i = 0; i < 5; i++) {
                out.writeUTF(this.triplesRecordNames[i]);
                out.writeUTF(this.matesRecordNames[i]);
                out.writeInt(this.roundRecords[i]);
            }

            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 5; j++) {
                    out.writeInt(this.gameRecords[i][j]);
                }
            }

            out.writeByte(this.gameMode);
            out.writeByte(this.playerCountIndex);
            out.writeUTF(this.playerNames[0]);
            out.writeUTF(this.playerNames[1]);
            out.writeUTF(this.playerNames[2]);
            out.writeUTF(this.playerNames[3]);
            out.writeBoolean(this.soundOn);
            out.writeBoolean(this.vibrationOn);
            out.close();

            byte b[] = baos.toByteArray();
            recordStore = RecordStore.openRecordStore(
                    GameConstants.recordHeaders[1], true);

            // Record ids in a new record store start at 1, so the first addRecord creates the
            // record 1 that later setRecord calls overwrite.
            if (key == 1) {
                recordStore.addRecord(b, 0, b.length);
            } else {
                recordStore.setRecord(1, b, 0, b.length);
            }

            recordStore.closeRecordStore();

            baos = null;
            b = null;

        } catch (Exception ex) {
        }
    }

    /**
     * A which of 0 resets the triples table, 1 resets the mates table and 15 resets both; any
     * other value changes nothing.
     */
    public void resetRecords(byte which) {
        if (which == 0 || which == 15) {
            this.resetTriplesRecords();
        }

        if (which == 1 || which == 15) {
            this.resetMatesRecords();
        }
    }

    /**
     * Fills rows 0 to 3, columns 0 to 3 of gameRecords and roundRecords[0..3]. Column 4 and
     * roundRecords[4] belong to resetMatesRecords, so only both together (which=15) initialise the
     * whole arrays.
     */
    private void resetTriplesRecords() {
        int i = 0;
        while (i < 5) {
            this.triplesRecordNames[i] = GameConstants.recordHeaders[0];
            i++;
        }
        int[] initialValues = {1500, 30, 99, 0};
        int[] roundRecords = {20, 30, 99, 0};

        i = 0;
        while (i < 4) {
            int j = 0;
            while (j < 4) {
                this.gameRecords[i][j] = initialValues[j];
                j++;
            }
            this.roundRecords[i] = roundRecords[i];
            i++;
        }
    }

    /**
     * Owns column 4 of every gameRecords row and roundRecords[4], the parts resetTriplesRecords
     * leaves alone.
     */
    private void resetMatesRecords() {
        int i = 0;
        while (i < 5) {
            this.matesRecordNames[i] = GameConstants.recordHeaders[0];
            i++;
        }
        // Every row's column 4 becomes 5000, and roundRecords[4] becomes 70.
        int[] sentinel = {5000, 70};

        i = 0;
        while (i < 4) {
            this.gameRecords[i][4] = sentinel[0];
            i++;
        }
        this.roundRecords[4] = sentinel[1];
    }

    /**
     * Restores or creates the saved state, then loads every asset into static fields. The order
     * matters: palettes must be loaded before any SpriteSheet decode, bgLayer must be loaded
     * before renderImages, and digitSprite's sizes must be set before they feed smallDigitSprite's
     * offset.
     */
    private void loadGame() {
        try {
            recordStore = RecordStore.openRecordStore(
                    GameConstants.recordHeaders[1], true);

            // The reads below must mirror the writes in saveProgress field for field; any shift in
            // order misreads every later value.
            if (recordStore.getNumRecords() != 0) {
                byte b[] = recordStore.getRecord(1);

                DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));

                for (int i = 0; i < 5; i++) {
                    this.triplesRecordNames[i] = in.readUTF();
                    this.matesRecordNames[i] = in.readUTF();
                    this.roundRecords[i] = in.readInt();
                }

                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 5; j++) {
                        this.gameRecords[i][j] = in.readInt();
                    }
                }

                this.gameMode = in.readByte();
                this.playerCountIndex = in.readByte();
                this.playerNames[0] = in.readUTF();
                this.playerNames[1] = in.readUTF();
                this.playerNames[2] = in.readUTF();
                this.playerNames[3] = in.readUTF();

                this.soundOn = in.readBoolean();
                this.vibrationOn = in.readBoolean();

                in.close();

                recordStore.closeRecordStore();
                b = null;
            } else {
                // A store with no records means first run: defaults are filled in and then written
                // with key 1, because there is no record 1 to overwrite yet.
                this.resetRecords((byte) 15);
                this.gameMode = 0;
                this.playerCountIndex = 0;

                this.playerNames[0] = GameConstants.recordHeaders[2];
                this.playerNames[1] = GameConstants.recordHeaders[3];
                this.playerNames[2] = GameConstants.recordHeaders[4];
                this.playerNames[3] = GameConstants.recordHeaders[5];

                this.soundOn = true;
                this.vibrationOn = true;

                recordStore.closeRecordStore();

                this.saveProgress((byte) 1);
            }
        } catch (Exception ex) {
        }

        // sound.bin holds eight sound blobs back to back. Each readFully consumes exactly the byte
        // count allocated for it, so these sizes must match the file exactly or every later sound
        // is read from the wrong position. The second constructor argument is a format number of
        // the Nokia Sound API.
        byte b[] = new byte[81];

        try {
            DataInputStream is = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Basket/Images/sound/sound.bin"));
            is.readFully(b);

            BowlingCanvas.musicIntro = new Sound(b, 1);

            b = null;
            b = new byte[76];
            is.readFully(b);

            BowlingCanvas.musicStart = new Sound(b, 1);

            b = null;
            b = new byte[7216];
            is.readFully(b);
            BowlingCanvas.soundRim = new Sound(b, 5);
            b = null;
            b = new byte[6240];
            is.readFully(b);
            BowlingCanvas.soundBasket = new Sound(b, 5);
            b = null;
            b = new byte[14244];
            is.readFully(b);
            BowlingCanvas.soundDunk = new Sound(b, 5);
            b = null;
            b = new byte[8028];
            is.readFully(b);
            BowlingCanvas.soundBounce = new Sound(b, 5);
            b = null;
            b = new byte[23];
            is.readFully(b);
            BowlingCanvas.soundFail = new Sound(b, 1);
            b = null;
            b = new byte[20];
            is.readFully(b);
            BowlingCanvas.soundPass = new Sound(b, 1);
            b = null;

            is.close();
            is = null;

        } catch (IOException ex) {
        }

        try {
            // Reads 38 × 16 = 608 shorts, or 1216 bytes, so valid palette numbers run from 0 to
            // 37.
            int nPalettes = 38;
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/Elvetec/Basket/Images/paletas.bin"));

            palettes = new short[nPalettes][];
            int p = 0;

            while (p < nPalettes) {
                palettes[p] = new short[16];
                for (int n = 0; n < 16; n++) {
                    palettes[p][n] = dis.readShort();
                }
                p++;
            }

            dis.close();
            dis = null;

        } catch (Exception ex) {
        }
        // Mutable 176 by 208 image that renderTiles paints descriptors onto.
        BowlingCanvas.backdrop = Image.createImage(176, 208);

        // Holds 176 × 24 = 4224 pixel values.
        BowlingCanvas.headerPixels = new short[176 * 24];
        BowlingCanvas.headerImage = Image.createImage(176, 24);

        BowlingCanvas.hudImage = Image.createImage(176, 24);

        // The background frames stay 4-bit packed (frame pixels / 2 bytes each, no palette
        // applied); drawTile expands them on demand with whichever palette a descriptor names.
        BowlingCanvas.bgLayer = new SpriteSheet();
        BowlingCanvas.bgLayer.resourcePath = "/Elvetec/Basket/Images/background.bin";
        BowlingCanvas.bgLayer.frameSizeMode = 1;
        BowlingCanvas.bgLayer.frameCount = 20;
        BowlingCanvas.bgLayer.frameSizes = GameConstants.backgroundSizes;
        BowlingCanvas.bgLayer.loadRawFrames();

        BowlingCanvas.pageSprite = new SpriteSheet();
        BowlingCanvas.pageSprite.resourcePath = "/Elvetec/Basket/Images/pantallas.bin";
        BowlingCanvas.pageSprite.frameSizeMode = 1;
        BowlingCanvas.pageSprite.frameCount = 2;
        BowlingCanvas.pageSprite.frameSizes = GameConstants.pageSizes;
        BowlingCanvas.pageSprite.loadRawFrames();

        // Ten 8 by 16 frames of 3-bit pixels, with 128 pixels packed into 48 bytes per frame.
        BowlingCanvas.digitSprite = new SpriteSheet();
        BowlingCanvas.digitSprite.resourcePath = "/Elvetec/Basket/Images/all_numbers.bin";
        BowlingCanvas.digitSprite.paletteIndex = 18;
        BowlingCanvas.digitSprite.width = 8;
        BowlingCanvas.digitSprite.height = 16;
        BowlingCanvas.digitSprite.frameCount = 10;
        BowlingCanvas.digitSprite.decodeFromResource();

        BowlingCanvas.smallDigitSprite = new SpriteSheet();
        BowlingCanvas.smallDigitSprite.resourcePath = "/Elvetec/Basket/Images/all_numbers.bin";
        BowlingCanvas.smallDigitSprite.paletteIndex = 20;
        BowlingCanvas.smallDigitSprite.width = 8;
        BowlingCanvas.smallDigitSprite.height = 8;
        BowlingCanvas.smallDigitSprite.frameCount = 12;
        // 10 × 8 × 16 = 1280 pixels, so the loader skips (1280 >> 3) × 3 = 480 bytes; the small
        // digits start right after the large ones in the same file.
        BowlingCanvas.smallDigitSprite.skipOffset = BowlingCanvas.digitSprite.frameCount * BowlingCanvas.digitSprite.width * BowlingCanvas.digitSprite.height;
        BowlingCanvas.smallDigitSprite.decodeFromResource();

        BowlingCanvas.ballSprite = new SpriteSheet();
        BowlingCanvas.ballSprite.resourcePath = "/Elvetec/Basket/Images/Balon_naranja_todos.bin";
        BowlingCanvas.ballSprite.paletteIndex = 0;
        BowlingCanvas.ballSprite.width = 16;
        BowlingCanvas.ballSprite.height = 16;
        BowlingCanvas.ballSprite.frameCount = 12;
        BowlingCanvas.ballSprite.decodeFromResource();

        BowlingCanvas.readySprite = new SpriteSheet();
        BowlingCanvas.readySprite.resourcePath = "/Elvetec/Basket/Images/getready.bin";
        BowlingCanvas.readySprite.width = 112;
        BowlingCanvas.readySprite.height = 184;
        BowlingCanvas.readySprite.paletteIndex = 22;
        BowlingCanvas.readySprite.frameCount = 1;
        // Passing false stores packed bytes only: 112 × 184 = 20608 pixels in 7728 bytes. No pixel
        // buffer is allocated here.
        BowlingCanvas.readySprite.loadFrames(false);

        BowlingCanvas.hoopSprite = new SpriteSheet();
        BowlingCanvas.hoopSprite.resourcePath = "/Elvetec/Basket/Images/all_basket.bin";
        BowlingCanvas.hoopSprite.paletteIndex = 2;
        BowlingCanvas.hoopSprite.width = 24;
        BowlingCanvas.hoopSprite.height = 24;
        BowlingCanvas.hoopSprite.frameCount = 9;
        BowlingCanvas.hoopSprite.decodeFromResource();

        BowlingCanvas.meterSprite = new SpriteSheet();
        BowlingCanvas.meterSprite.resourcePath = "/Elvetec/Basket/Images/barrita.bin";
        BowlingCanvas.meterSprite.frameSizeMode = 1;
        BowlingCanvas.meterSprite.paletteIndex = 19;
        BowlingCanvas.meterSprite.frameCount = 2;
        BowlingCanvas.meterSprite.frameSizes = GameConstants.meterSizes;
        // createImages decodes, builds one Image per frame and then drops the pixel arrays.
        // meterSpriteLit below reads the same file with palette 21 instead of 19.
        BowlingCanvas.meterSprite.createImages();

        BowlingCanvas.meterSpriteLit = new SpriteSheet();
        BowlingCanvas.meterSpriteLit.resourcePath = "/Elvetec/Basket/Images/barrita.bin";
        BowlingCanvas.meterSpriteLit.frameSizeMode = 1;
        BowlingCanvas.meterSpriteLit.paletteIndex = 21;
        BowlingCanvas.meterSpriteLit.frameCount = 2;
        BowlingCanvas.meterSpriteLit.frameSizes = GameConstants.meterSizes;
        BowlingCanvas.meterSpriteLit.createImages();

        BowlingCanvas.ballSpriteAlt = new SpriteSheet();
        BowlingCanvas.ballSpriteAlt.resourcePath = "/Elvetec/Basket/Images/Balon_tricolor_todos.bin";
        BowlingCanvas.ballSpriteAlt.paletteIndex = 1;
        BowlingCanvas.ballSpriteAlt.width = 16;
        BowlingCanvas.ballSpriteAlt.height = 16;
        BowlingCanvas.ballSpriteAlt.frameCount = 12;
        BowlingCanvas.ballSpriteAlt.decodeFromResource();

        BowlingCanvas.rackSprite = new SpriteSheet();
        BowlingCanvas.rackSprite.resourcePath = "/Elvetec/Basket/Images/common.bin";
        BowlingCanvas.rackSprite.paletteIndex = 16;
        BowlingCanvas.rackSprite.width = 80;
        BowlingCanvas.rackSprite.height = 21;
        BowlingCanvas.rackSprite.frameCount = 1;
        // With a skip of 920 pixels, (920 >> 3) × 3 = 345 bytes are skipped; 920 = 792 + 128, so
        // the rack starts after the 24 by 33 marker and the 16 by 8 drop mark.
        BowlingCanvas.rackSprite.skipOffset = 920;
        BowlingCanvas.rackSprite.createImages();

        BowlingCanvas.playerSprite = new SpriteSheet();
        BowlingCanvas.playerSprite.resourcePath = "/Elvetec/Basket/Images/player_red.bin";
        BowlingCanvas.playerSprite.frameSizeMode = 1;
        BowlingCanvas.playerSprite.paletteIndex = 17;
        BowlingCanvas.playerSprite.frameCount = 20;
        BowlingCanvas.playerSprite.frameSizes = GameConstants.shooterSizes;
        // Passing true keeps packed data and also allocates an empty pixel buffer per frame, for
        // later filling by decodeFrames or unpackFrame.
        BowlingCanvas.playerSprite.loadFrames(true);

        BowlingCanvas.markerSprite = new SpriteSheet();
        BowlingCanvas.markerSprite.resourcePath = "/Elvetec/Basket/Images/common.bin";
        BowlingCanvas.markerSprite.width = 24;
        BowlingCanvas.markerSprite.height = 33;
        BowlingCanvas.markerSprite.paletteIndex = 29;
        BowlingCanvas.markerSprite.frameCount = 1;
        // With no skip this reads from the start of common.bin: 24 × 33 = 792 pixels, or 297
        // bytes.
        BowlingCanvas.markerSprite.decodeFromResource();

        BowlingCanvas.sliderSprite = new SpriteSheet();
        BowlingCanvas.sliderSprite.resourcePath = "/Elvetec/Basket/Images/barrita.bin";
        BowlingCanvas.sliderSprite.frameSizeMode = 1;
        BowlingCanvas.sliderSprite.paletteIndex = 19;
        BowlingCanvas.sliderSprite.frameCount = 3;
        BowlingCanvas.sliderSprite.frameSizes = GameConstants.sliderSizes;
        // Skips past the two frames read by meterSprite in the same file. Their total pixel count
        // is w0*h0 + w1*h1, and it must be a multiple of 8 for the byte skip to land exactly.
        BowlingCanvas.sliderSprite.skipOffset = (GameConstants.meterSizes[0] * GameConstants.meterSizes[1] + GameConstants.meterSizes[2] * GameConstants.meterSizes[3]);
        BowlingCanvas.sliderSprite.decodeFromResource();

        BowlingCanvas.sliderSpriteLit = new SpriteSheet();
        BowlingCanvas.sliderSpriteLit.resourcePath = "/Elvetec/Basket/Images/barrita.bin";
        BowlingCanvas.sliderSpriteLit.frameSizeMode = 1;
        BowlingCanvas.sliderSpriteLit.paletteIndex = 21;
        BowlingCanvas.sliderSpriteLit.frameCount = 3;
        BowlingCanvas.sliderSpriteLit.frameSizes = GameConstants.sliderSizes;
        BowlingCanvas.sliderSpriteLit.skipOffset = GameConstants.meterSizes[0] * GameConstants.meterSizes[1] + GameConstants.meterSizes[2] * GameConstants.meterSizes[3];
        BowlingCanvas.sliderSpriteLit.decodeFromResource();

        BowlingCanvas.dropMarkSprite = new SpriteSheet();
        BowlingCanvas.dropMarkSprite.resourcePath = "/Elvetec/Basket/Images/common.bin";
        BowlingCanvas.dropMarkSprite.paletteIndex = 36;
        BowlingCanvas.dropMarkSprite.frameCount = 1;
        BowlingCanvas.dropMarkSprite.width = 16;
        BowlingCanvas.dropMarkSprite.height = 8;
        // A skip of 792 pixels skips (792 >> 3) × 3 = 297 bytes, exactly past the marker frame.
        BowlingCanvas.dropMarkSprite.skipOffset = 792;
        BowlingCanvas.dropMarkSprite.decodeFromResource();

        BowlingCanvas.bodySprite = new SpriteSheet();
        BowlingCanvas.bodySprite.resourcePath = "/Elvetec/Basket/Images/carrera.bin";
        BowlingCanvas.bodySprite.frameSizeMode = 1;
        BowlingCanvas.bodySprite.paletteIndex = 32;
        BowlingCanvas.bodySprite.frameCount = 22;
        BowlingCanvas.bodySprite.frameSizes = GameConstants.runSizes;
        BowlingCanvas.bodySprite.loadFrames(true);


        BowlingCanvas.altBodySprite = new SpriteSheet();
        BowlingCanvas.altBodySprite.resourcePath = "/Elvetec/Basket/Images/mates.bin";
        BowlingCanvas.altBodySprite.frameSizeMode = 1;
        BowlingCanvas.altBodySprite.paletteIndex = 32;
        BowlingCanvas.altBodySprite.frameCount = 27;
        BowlingCanvas.altBodySprite.frameSizes = GameConstants.dunkSizes;
        BowlingCanvas.altBodySprite.loadFrames(true);

        // One row per tile: [0] bgLayer frame, [1] palette, [2] transparency flag, [3] drawPixels
        // manipulation, [4] count of positions, then x,y pairs from [5]. Here each row draws once
        // at 0,0 into its own image.
        int[][] unpacker = new int[][]{
            new int[]{0, 3, 0, 0, 1, 0, 0},
            new int[]{1, 4, 0, 0, 1, 0, 0},
            new int[]{2, 37, 0, 0, 1, 0, 0},
            new int[]{10, 12, 0, 0, 1, 0, 0},
            new int[]{11, 12, 0, 0, 1, 0, 0},
            new int[]{12, 12, 0, 0, 1, 0, 0},
            new int[]{13, 12, 0, 0, 1, 0, 0},
            new int[]{14, 12, 0, 0, 1, 0, 0},
            new int[]{15, 12, 0, 0, 1, 0, 0},
            new int[]{16, 12, 0, 0, 1, 0, 0},
            new int[]{18, 14, 1, 0, 1, 0, 0},
            new int[]{19, 15, 1, 0, 1, 0, 0}
        };

        // Produces tileImages[0] to tileImages[11] in the same order as the rows above.
        renderImages(unpacker, 12);

        try {
            // Leemos las trayectorias de la bola
            int trackCount = 14;
            // 14 tracks, each an int step count, three shorts, then three bytes per step; a count
            // of 40 reads 120 bytes.
            InputStream is = this.getClass().getResourceAsStream("/Elvetec/Basket/Images/trayectorias.try");

            DataInputStream inputStream = new DataInputStream(is);

            BowlingCanvas.pathLength = new int[trackCount];
            BowlingCanvas.pathX = new short[trackCount];
            BowlingCanvas.pathY = new short[trackCount];
            BowlingCanvas.pathZ = new short[trackCount];
            BowlingCanvas.pathSteps = new byte[trackCount][];

            for (int i = 0; i < trackCount; i++) {
                BowlingCanvas.pathLength[i] = inputStream.readInt();
                BowlingCanvas.pathX[i] = inputStream.readShort();
                BowlingCanvas.pathY[i] = inputStream.readShort();
                BowlingCanvas.pathZ[i] = inputStream.readShort();
                BowlingCanvas.pathSteps[i] = new byte[BowlingCanvas.pathLength[i] * 3];
                inputStream.readFully(BowlingCanvas.pathSteps[i]);
            }
            inputStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Paints the first count descriptors onto backdrop, then draws headerImage at 0,0 over the
     * result, so the header always covers the top. The 176-entry row buffer limits tiles to 176
     * pixels wide.
     */
    public void renderTiles(int matrix[][], int count) {
        System.gc();

        short pixels[] = new short[176];
        Graphics g = BowlingCanvas.backdrop.getGraphics();
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        for (int i = 0; i < count; i++) {
            drawTile(matrix[i], pixels, dg);
        }
        pixels = null;
        g.drawImage(BowlingCanvas.headerImage, 0, 0, 0);
    }

    /**
     * Each tile gets its own image sized to its bgLayer frame; DirectUtils.createImage with colour
     * 0 starts it fully transparent. The 88-entry row buffer limits these tiles to 88 pixels wide.
     */
    private void renderImages(int imageDescriptors[][], int count) {
        System.gc();
        // Buffer para la lectura de pixels del SpriteSheet de fondos
        short pixels[] = new short[88];
        BowlingCanvas.tileImages = new Image[count];
        int index = 0;

        for (int i = 0; i < count; i++) {
            short rectWidth = BowlingCanvas.bgLayer.frameSizes[(imageDescriptors[i][0] << 1)];
            short rectHeight = BowlingCanvas.bgLayer.frameSizes[(imageDescriptors[i][0] << 1) + 1];
            BowlingCanvas.tileImages[index] = DirectUtils.createImage(rectWidth, rectHeight, 0);
            DirectGraphics dg = DirectUtils.getDirectGraphics(BowlingCanvas.tileImages[index++].getGraphics());
            drawTile(imageDescriptors[i], pixels, dg);
        }

        pixels = null;
    }

    /**
     * For each row it expands tileWidth/2 packed bytes into tileWidth palette colours, high nibble
     * first, then draws that single row at every listed position shifted down by row. index
     * carries on across rows, so frames are row-major with an even width. For example, a byte 0x3A
     * gives palette entries 3 then 10.
     */
    private void drawTile(int[] drawDescriptor, short[] pixelsDef, DirectGraphics dgDef) {

        short tileWidth = BowlingCanvas.bgLayer.frameSizes[(drawDescriptor[0] << 1)];
        short tileHeight = BowlingCanvas.bgLayer.frameSizes[(drawDescriptor[0] << 1) + 1];
        int index = 0;

        for (int row = 0; row < tileHeight; row++) {
            for (int col = 0; col < tileWidth; col += 2) {
                // coger directamente el array de imagen packed del background
                int val = BowlingCanvas.bgLayer.packedData[drawDescriptor[0]][index++] & 255;
                // val is already 0 to 255, so the shift yields the high nibble 0 to 15 without
                // sign extension.
                pixelsDef[col] = palettes[drawDescriptor[1]][(val & 255) >> 4];
                pixelsDef[col + 1] = palettes[drawDescriptor[1]][val & 15];
            }
            // Dibujamos los tiles en tantas posiciones como se haya indicado
            for (int i = 0; i < drawDescriptor[4]; i++) {
                boolean transpar = drawFlagOn;
                if (drawDescriptor[2] == 0) {
                    transpar = drawFlagOff;
                }
                // Draws one row (height 1, scan length tileWidth) at x = descriptor[5+2i] and y =
                // descriptor[6+2i] + row.
                dgDef.drawPixels(pixelsDef, transpar, 0, tileWidth, drawDescriptor[5 + i * 2],
                        drawDescriptor[6 + i * 2] + row, tileWidth, 1, drawDescriptor[3], DirectGraphics.TYPE_USHORT_4444_ARGB);
            }
        }
    }
}
