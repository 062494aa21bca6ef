package Elvetec.Basket;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Sprite sheet loaded from a packed image resource
 */
public class SpriteSheet {

    public String resourcePath;      //Ruta al recurso del SpriteSheet
    public int paletteIndex;         // Número de paleta con la que se dibuja
    public short[][] pixels;          //Array para cargar los datos de la imagen (16 bits)
    public byte[][] packedData;      //Array para cargar la imagen packed
    public int frameCount;           //Número de Frames que contiene
    public int width, height,  // Ancho y alto de un frame si no hay diferentes tamaños
    skipOffset;   // Número de píxeles que se saltan a partir del inicio del sprite sheet
    public short[] frameSizes;                     //Contiene los tamaños de cada frame del sprite en el formato { x, y, x, y, ... }
    public byte frameSizeMode = 0;     //Indica si se utilizan frames de tamaño fijo o variable
    public Image[] images;

    public SpriteSheet() {
        this.skipOffset = 0;
    }

    /**
     * Unpack all the frames of the current SpriteSheet
     */
    public void decodeFrames() {
        for (int i = 0; i < this.frameCount; i++) {
            unpackFrame(this.pixels[i], (byte) i);
        }
    }

    /**
     * Unpacks one frame of the sprite sheet
     * @param imageColors Array of shorts where the data of this frame will be written
     * @param id Id of the frame that is going to be written
     */
    public void unpackFrame(short[] imageColors, byte id) {
        int frameSize = 0;

        if (this.frameSizeMode == 1) {
            frameSize = frameSizes[id << 1] * frameSizes[(id << 1) + 1];
        } else {
            frameSize = this.width * this.height;
        }

        int index = 0;
        for (int i = 0; i < frameSize; i += 8) {
            // 8 píxeles de 3 bits empaquetados en 3 bytes
            byte aux1 = this.packedData[id][index];
            byte aux2 = this.packedData[id][index + 1];
            byte aux3 = this.packedData[id][index + 2];

            imageColors[7 + i] = MainClass.palettes[this.paletteIndex][aux3 & 7];
            imageColors[6 + i] = MainClass.palettes[this.paletteIndex][(aux3 >> 3) & 7];
            imageColors[5 + i] = MainClass.palettes[this.paletteIndex][((aux2 << 2) & 4) | ((aux3 >> 6) & 3)];
            imageColors[4 + i] = MainClass.palettes[this.paletteIndex][(aux2 >> 1) & 7];
            imageColors[3 + i] = MainClass.palettes[this.paletteIndex][(aux2 >> 4) & 7];
            imageColors[2 + i] = MainClass.palettes[this.paletteIndex][((aux1 << 1) & 6) | ((aux2 >> 7) & 1)];
            imageColors[1 + i] = MainClass.palettes[this.paletteIndex][(aux1 >> 2) & 7];
            imageColors[i] = MainClass.palettes[this.paletteIndex][(aux1 >> 5) & 7];

            index += 3;
        }
    }

    /**
     * Unpacks the array of data from the packedData and inserts it into the pixelArray
     * @param pixelArray Array of pixels where the data will be inserted
     * @param id Id of the frame
     */
    public void unpackNibbles(short[] pixelArray, byte id) {
        int frameSize = 0;

        if (this.frameSizeMode == 1) {
            frameSize = frameSizes[id << 1] * frameSizes[(id << 1) + 1];
        } else {
            frameSize = this.width * this.height;
        }

        int index = 0;
        for (int i = 0; i < frameSize; i += 2) {
            byte aux = this.packedData[id][index];
            pixelArray[i] = MainClass.palettes[this.paletteIndex][(aux & 255) >> 4];
            pixelArray[i + 1] = MainClass.palettes[this.paletteIndex][aux & 15];
            index++;
        }

    }

    /**
     * Reads the packed data of all the frames
     * @param decode If we also want to allocate the pixel buffers
     */
    public void loadFrames(boolean decode) {
        InputStream is = null;
        int frameSize = 0;
        this.packedData = new byte[this.frameCount][];
        if (decode) {
            this.pixels = new short[this.frameCount][];
        }
        try {
            is = getClass().getResourceAsStream(resourcePath);

            if (this.skipOffset != 0) {
                is.skip(((this.skipOffset >> 3) * 3));
            }
            for (int i = 0; i < this.frameCount; i++) {
                if (this.frameSizeMode == 1) {
                    frameSize = frameSizes[i << 1] * frameSizes[(i << 1) + 1];
                } else {
                    frameSize = this.width * this.height;
                }
                packedData[i] = new byte[(frameSize >> 3) * 3];
                if (decode) {
                    pixels[i] = new short[frameSize];
                }
                // A single read may return fewer bytes than asked, so the frame is read in full.
                new DataInputStream(is).readFully(packedData[i]);
            }
            is.close();
            is = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Carga los frames en modo rawData
     */
    public void loadRawFrames() {
        InputStream is = null;
        int frameSize = 0;
        this.packedData = new byte[this.frameCount][];
        try {
            is = getClass().getResourceAsStream(resourcePath);
            for (int i = 0; i < this.frameCount; i++) {
                if (this.frameSizeMode == 1) {
                    frameSize = frameSizes[i << 1] * frameSizes[(i << 1) + 1];
                } else {
                    frameSize = this.width * this.height;
                }
                packedData[i] = new byte[frameSize >> 1];
                new DataInputStream(is).readFully(packedData[i]);
            }
            is.close();
            is = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Vuelve a cargar en el array de datos packed los frames que se indiquen
     * Se supone que se han creado los arrays originalmente
     */
    public void reloadFrames() {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream(resourcePath);

            if (this.skipOffset != 0) {
                is.skip((this.skipOffset >> 3) * 3);
            }

            for (int i = 0; i < this.frameCount; i++) {
                new DataInputStream(is).readFully(packedData[i]);
            }

            is.close();
            is = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Decodes straight from the stream into pixels without keeping the packed bytes. Each frame is
     * rounded up to a multiple of 8 pixels, so any other size throws on the last group and the
     * catch drops the rest.
     */
    public void decodeFromResource() {
        InputStream is = null;
        int frameSize = 0;
        this.pixels = new short[this.frameCount][];
        try {
            is = getClass().getResourceAsStream(resourcePath);

            if (this.skipOffset != 0) {
                is.skip((this.skipOffset >> 3) * 3);
            }

            for (int i = 0; i < this.frameCount; i++) {
                if (this.frameSizeMode == 1) {
                    frameSize = frameSizes[i << 1] * frameSizes[(i << 1) + 1];
                } else {
                    frameSize = this.width * this.height;
                }
                pixels[i] = new short[frameSize];

                for (int j = 0; j < frameSize; j += 8) {
                    // 8 píxeles de 3 bits empaquetados en 3 bytes
                    int aux0 = is.read();
                    int aux1 = is.read();
                    int aux2 = is.read();
                    pixels[i][7 + j] = MainClass.palettes[this.paletteIndex][aux2 & 7];
                    pixels[i][6 + j] = MainClass.palettes[this.paletteIndex][(aux2 >> 3) & 7];
                    pixels[i][5 + j] = MainClass.palettes[this.paletteIndex][((aux1 << 2) & 4) | ((aux2 >> 6) & 3)];
                    pixels[i][4 + j] = MainClass.palettes[this.paletteIndex][(aux1 >> 1) & 7];
                    pixels[i][3 + j] = MainClass.palettes[this.paletteIndex][(aux1 >> 4) & 7];
                    pixels[i][2 + j] = MainClass.palettes[this.paletteIndex][((aux0 << 1) & 6) | ((aux1 >> 7) & 1)];
                    pixels[i][1 + j] = MainClass.palettes[this.paletteIndex][(aux0 >> 2) & 7];
                    pixels[i][0 + j] = MainClass.palettes[this.paletteIndex][(aux0 >> 5) & 7];
                }
            }

            is.close();
            is = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Builds one opaque Image per frame from decodeFromResource. The pixel arrays are then
     * released, so only the images remain.
     */
    public void createImages() {

        this.decodeFromResource();

        this.images = new Image[this.frameCount];
        int w = this.width;
        int h = this.height;
        for (int i = 0; i < this.frameCount; i++) {
            if (this.frameSizeMode == 1) {
                w = frameSizes[i << 1];
                h = frameSizes[(i << 1) + 1];
            }
            images[i] = Image.createImage(w, h);
            DirectGraphics dg = DirectUtils.getDirectGraphics(images[i].getGraphics());
            dg.drawPixels(pixels[i], false, 0, w, 0, 0, w, h, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        }

        this.pixels = null;
    }
}
