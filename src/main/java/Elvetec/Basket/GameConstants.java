/*
 * Holds the game's shared constants as an interface, so MainMenu, OptionsForm and any other class
 * that implements it can read them without a qualifier. It has two kinds of data: text tables for
 * commands, messages, menus, instructions and record headings, and numeric tables for layout,
 * animation scripts and scoring. Fields in an interface are implicitly public, static and final,
 * but final only fixes the array reference, so array elements can still be written, and every
 * reader sees the change. The text tables are read by fixed index; for example, the records form
 * reads recordHeaders[6] to [9] for 1 to 4 players, so inserting or reordering entries shifts what
 * the screens show.
 */
package Elvetec.Basket;

// This interface holds the game constants
public interface GameConstants {
	// Command labels
    String[] commandLabels = {
            "Ok", "Volver", "Borrar records", "Seleccionar", "Salir", "Jugar", "Mates", "Triples", "Menú Principal"
    };
    
    // Message texts
    String[] messageTexts = {
            "Pausa", "¡Preparado!", "¡Siguiente carro!", "¡Tiempo agotado!", "¡Final ronda!",
            "Intento  ", "Pulsa una tecla", "RESULTADO", "¡GANADOR!", "Tiempo medio: ", "Punt. media: ",
            "PUNT.", "TIEMPO", "Mejor puntuación de ronda:", "ELIMINADO", "Pulsa tecla para continuar",
            "JUEGO", "JUGADORES (1 a 4)", "Nueva partida", "Continuar", "ORDEN DE JUGADORES", "P. mínima = ",
            "CLASIFICADO", "Fase ", "DESCALIFICADO", "¡NUEVO RECORD!", "tiem:", "puntos:", "Fase "
    };
    
    // Menu titles
    String[] menuTitles = {
            "Instrucciones", "Tabla de Records", "Opciones", "Selección de juego", "Introduce nombres",
            "Nuevo record", "Records de triples", "Records de mates"
    };
    
    // Instructions text
    String instructionsText = "TRIPLES:\n\nConsigue el mayor número de canastas en el menor"
            + " tiempo.\nEl último balón de cada carro\nvale doble.\nPulsa '1'"
            + " ó '3' para pasar al siguiente balón ganando tiempo.\n\n"
            + "MATES:\n\nConsigue la mayor puntuación en cada mate."
            + "\nEl total de cada serie es la suma de los dos"
            + " mejores mates.\n\nPARAR BARRAS: '5'\n\nMODO MULTIJUGADOR:"
            +"\nSe juega por turnos. El último de cada serie será eliminado"
            + "\n\nMODO 1 JUGADOR:\nSe juegan tres series. Para pasar a la siquiente tendras que obtener una puntuación mínima.";
    // Names of modes
    String[] modeNames = {
            "Triples", "Mates"
    };
    // Names of options
    String[] optionNames = {
            "Sonido"
    };
    // Score table headings
    String[] recordHeaders = {
            "****", "Tabla de Records", "Jug1", "Jug2", "Jug3", "Jug4",
            "RECORD 1 JUGADOR", "RECORD 2 JUGADORES", "RECORD 3 JUGADORES", "RECORD 4 JUGADORES"
    };
    // Main menu items
    String[] mainMenuItems = {
            "Comenzar Partida", "Instrucciones", "Tabla de Records", "Opciones"
    };
    // Title of the game
    String gameTitle = "Gasol allstar";
    /**
     * OptionsForm passes stateNone to showScreen as screen id 0 after the names are saved, so
     * changing its value changes which screen follows the name editor.
     */
    public static final byte stateNone = 0, stateFirst = 1, stateSecond = 2;
    /**
     * appendResults tests flagOn as bit 1 and the literal 2 as bit 2, so a flags value of 1 shows
     * the average, 2 shows the best round and 3 shows both. The records toggle computes (flagOn &
     * recordsMode) ^ flagOn, because & binds tighter than ^, so recordsMode 0 becomes 1 and 1
     * becomes 0.
     */
    public static final byte flagOff = 0, flagOn = 1;
    
    /**
     * Four shorts that alternate between two values.
     */
    short[] pageSizes = {
            176, 208, 176, 208
    };
    /**
     * Twelve entries, of which only indexes 1, 2 and 5 to 8 are non-zero.
     */
    byte[] basketSteps = {
            0, 25, 20, 0, 0, 20, 30, 20, 20, 0, 0, 0
    };
    /**
     * Thirteen entries, one more than basketSteps, with index 2 (32) as the only non-zero value.
     */
    byte[] scoreSteps = {
            0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    // 9x9 patterns
    public static final byte[][] nearOutcomes = {
            {
                    0, 0, 0,
                    0, 1, 0,
                    0, 0, 0
            },
            {
                    0, 0, 0,
                    1, 1, 1,
                    0, 0, 0
            },
            {
                    0, 0, 8,
                    5, 5, 5,
                    8, 0, 0
            },
            {
                    0, 8, 8,
                    2, 7, 2,
                    8, 8, 0
            },
            {
                    8, 8, 2,
                    7, 7, 7,
                    2, 8, 8
            },
            {
                    0, 8, 8,
                    2, 7, 2,
                    8, 8, 0
            },
            {
                    0, 0, 8,
                    2, 7, 2,
                    8, 0, 0
            },
            {
                    0, 0, 0,
                    6, 6, 6,
                    0, 0, 0
            },
            {
                    0, 0, 0,
                    0, 6, 0,
                    0, 0, 0
            }
    };
    /**
     * Nine patterns of nine values, each laid out as three rows of three, the same shape as
     * nearOutcomes. The values are only 0, 3, 4, 9, 10 or 11. The first eight patterns read the
     * same reversed, but the ninth does not, so a lookup cannot mirror the grid to save work.
     */
    byte[][] farOutcomes = {
            {
                    9, 3, 3,
                    3, 0, 3,
                    3, 3, 9
            },
            {
                    9, 9, 3,
                    0, 0, 0,
                    3, 9, 9
            },
            {
                    9, 9, 9,
                    0, 0, 0,
                    9, 9, 9
            },
            {
                    9, 11, 11,
                    0, 0, 0,
                    11, 11, 9
            },
            {
                    9, 11, 0,
                    0, 0, 0,
                    0, 11, 9
            },
            {
                    10, 11, 11,
                    0, 0, 0,
                    11, 11, 10
            },
            {
                    10, 10, 10,
                    4, 0, 4,
                    10, 10, 10
            },
            {
                    10, 10, 4,
                    4, 4, 4,
                    4, 10, 10
            },
            {
                    10, 4, 4,
                    4, 4, 4,
                    4, 4, 4
            }
    };
    /**
     * Eight distinct byte codes from 0 to 7. stateIdle and stateReady share the values of
     * stateNone and stateFirst, so a byte holding one of these codes cannot tell which set it came
     * from.
     */
    public static final byte stateIdle = 0, stateReady = 1, stateShooting = 2,
            stateScored = 3, stateBonus = 4,
            stateRoundEnd = 5, stateResults = 6, stateGameOver = 7;
    /**
     * Forty shorts, so any code stepping through it by two stays in bounds up to index 38.
     */
    short[] backgroundSizes = {
            88, 104, 88, 16,
            88, 16, 176, 64,
            72, 40, 48, 95,
            176, 64, 176, 17,
            88, 41, 48, 108,
            88, 72, 88, 72,
            88, 72, 88, 72,
            88, 72, 88, 72,
            88, 72,
            176, 16, 88, 42,
            24, 111
    };
    /**
     * Eight entries, whose last four are zero.
     */
    byte[] rackShift = {
            9, 1, 6, 0, 3, 0, 0, 0
    };
    
    /**
     * Paired with rightLimit, this gives a span of 183 - 98 = 85.
     */
    int leftLimit = 98;
    
    int rightLimit = 183;
    
    /**
     * Stored as a byte, so any value must stay within -128 to 127.
     */
    byte hoopHeight = 15;
    
    byte startIndex = 1;
    
    /**
     * Together with panelY, panelWidth and panelHeight, this gives a rectangle whose right edge is
     * 38 + 78 = 116 and whose bottom edge is 187 + 61 = 248.
     */
    int panelX = 38;
    
    int panelY = 187;
    
    int panelWidth = 78;
    
    int panelHeight = 61;
    
    /**
     * Equal to the length of each row in hoopFrames (six).
     */
    byte animationSteps = 6;
    
    /**
     * Two groups of rows. Group 0 has one row and group 1 has twenty. In group 1 the first value
     * runs 1 to 19 and then returns to 0, repeating the single row of group 0. Rows hold four,
     * five or six ints, so a reader must check a row's length before going past index 3.
     */
    int[][][] routeTable = {
            {
                    {
                            0, 1, 114, 142
                    }
            },
            {
                    {
                            1, 2, 107, 143
                    }, {
                            2, 2, 104, 146
                    }, {
                            3, 2, 101, 147, 101, 178
                    }, {
                            4, 2, 105, 147, 105, 173
                    }, {
                            5, 2, 109, 145, 107, 170
                    }, {
                            6, 1, 118, 149, 115, 168
                    }, {
                            7, 2, 128, 151, 131, 165
                    }, {
                            8, 1, 128, 147, 133, 153
                    }, {
                            9, 1, 126, 130, 133, 128
                    }, {
                            10, 1, 122, 110, 130, 110
                    },
                    {
                            11, 1, 125, 107, 131, 104
                    }, {
                            12, 1, 124, 105, 126, 96
                    }, {
                            13, 1, 119, 115, 122, 82
                    }, {
                            14, 1, 117, 124, 65535
                    }, {
                            15, 1, 118, 130
                    }, {
                            16, 1, 118, 135
                    }, {
                            17, 1, 122, 141
                    }, {
                            18, 1, 118, 147
                    },
                    {
                            19, 1, 118, 147
                    },
                    {
                            0, 1, 114, 142
                    }
            }
    };
    
    /**
     * Forty values, an even count like the other size tables.
     */
    short[] shooterSizes = {
            40, 66, 48, 65, 48, 62, 56, 61, 48, 61, 48, 63, 40, 59, 24, 57, 24, 62, 32,
            78, 32, 98, 32, 101, 32, 103, 40, 93, 40, 86, 40, 83, 40, 77, 32, 67, 40, 61, 40, 61
    };
    
    /**
     * Four entries, so indexing by a player slot from 0 to 3 (OptionsForm clamps the player count
     * to 1–4) stays in bounds.
     */
    byte[] spriteIds = {
            17, 26, 27, 28
    };
    
    byte pointsMultiplier = 2;
    
    /**
     * Stored as a byte, like the other small counters here.
     */
    byte maxRounds = 5;
    
    /**
     * Each entry equals shotScript[i].length - 1, the last valid row index of that group. For
     * example, group 1 has 12 rows, giving 11, and groups 5 to 13 have 9 rows, giving 8. Changing
     * a script's row count needs a matching change here.
     */
    byte[] scriptLengths = {
            0,
            11,
            2, 7, 2, 8, 8, 8,
            8, 8, 8, 8, 8, 8
    };
    
    /**
     * Forty-four values, an even count.
     */
    short[] runSizes = {
            24, 73, 32, 70, 48, 61, 64, 60, 48, 62, 64, 61, 56, 65, 40, 64, 32, 56, 32, 71, 56, 70,
            32, 86, 48, 87, 32, 94, 32, 64, 32, 77, 72, 56, 80, 35, 88, 19, 40, 70, 56, 66, 40, 73
    };
    
    /**
     * Fifty-four values, an even count.
     */
    short[] dunkSizes = {
            32, 92, 32, 96, 40, 92, 40, 76, 56, 66, 40, 84, 48, 67, 40, 61, 40, 75, 24, 86, 24, 77,
            48, 76, 48, 59, 32, 93, 32, 91, 40, 70, 40, 81, 32, 83, 40, 80, 48, 96, 24, 102, 40, 86,
            40, 70, 32, 85, 64, 80, 40, 85, 56, 86
    };
    
    /**
     * A byte can hold at most 127, so a larger value needs a wider field type.
     */
    byte mateHeight = 97;
    
    /**
     * Nine rows of eight values each; index 5 is 0 in every row.
     */
    byte[][] mateData = {
            {
                    52, 6, 12, 8, 28, 0, 20, 30
            },
            {
                    31, 7, 20, 8, 12, 0, 10, 15
            },
            {
                    49, 7, 16, 24, 28, 0, 15, 25
            },
            {
                    45, 7, 24, 8, 24, 0, 5, 18
            },
            {
                    40, 7, 8, 8, 8, 0, 12, 22
            },
            {
                    58, 6, 28, 20, 12, 0, 5, 10
            },
            {
                    25, 7, 16, 8, 24, 0, 10, 25
            },
            {
                    26, 8, 12, 16, 12, 0, 10, 22
            },
            {
                    22, 6, 28, 12, 12, 0, 15, 26
            }
    };
    /**
     * Four entries, so player slots 0 to 3 index it safely.
     */
    byte[] colorIdsA = {
            32, 33, 34, 35
    };
    
    /**
     * Four entries, parallel in count to colorIdsA.
     */
    byte[] colorIdsB = {
            22, 23, 24, 25
    };
    
    // Color of each player's bar
    int[] barColors = {
            0xffff0000, 0xff2060ff, 0xff00a020, 0xff8000ac
    };
    
    /**
     * Two rows of seven. The first alternates 2 and 1, and the second runs from 3 to 9.
     */
    byte[][] trackTiles = {
            {
                    2, 1, 2, 1, 2, 1, 2
            },
            {
                    3, 4, 5, 6, 7, 8, 9
            }
    };
    
    byte ballSize = 25;
    
    int zeroOffset = 0;
    
    /**
     * groundY and hoopY differ by only 1 (110 and 109).
     */
    int groundY = 110;
    
    /**
     * backboardX (71) lies 24 to the left of this value.
     */
    int hoopX = 95;
    
    int hoopY = 109;
    
    int ballRadius = 27;

    int rimWidth = 26;
    
    int rimHeight = 26;
    
    int netHeight = 27;
    /**
     * Each entry equals routeTable[i].length - 1: group 0 has one row, giving 0, and group 1 has
     * twenty rows, giving 19. The two must change together.
     */
    byte[] routeLengths = {
            0, 19
    };
    
    int backboardX = 71;
    
    /**
     * This is not the 1–4 player count edited in OptionsForm, which is kept in
     * MainClass.playerCountIndex as count minus one.
     */
    byte playerCount = 12;
    
    /**
     * Four shorts; the first, 120, matches powerMax.
     */
    short[] meterSizes = {
            120, 9, 24, 11
    };
    
    /**
     * Both offsets are negative, so adding them moves a point left and up by 2 and 3.
     */
    int offsetX = -2;
    
    int offsetY = -3;
    
    int baseY = 172;
    
    /**
     * Six shorts, an even count.
     */
    short[] sliderSizes = {
            72, 10, 112, 6, 32, 12
    };
    
    /**
     * Two rows of six frame indexes. Each row starts and ends with 0, so a full pass through
     * either row returns to the first frame.
     */
    byte[][] hoopFrames = {
            {
                    0, 1, 2, 3, 4, 0
            },
            {
                    0, 4, 6, 7, 8, 0
            }
    };
    
    /**
     * Fourteen groups of rows, matched index by index with scriptLengths. Groups 0 to 4 have
     * three-value rows, and groups 5 to 13 have four-value rows whose last value is only 0 or 1.
     * Reading index 3 in groups 0 to 4 therefore throws ArrayIndexOutOfBoundsException.
     */
    int[][][] shotScript = {
            {
                    {
                            0, 0, 0
                    }
            },
            {
                    {
                            1, 0, 4
                    }, {
                            2, 1, 9
                    }, {
                            3, 16, -4
                    }, {
                            4, 46, 2
                    }, {
                            5, 16, -2
                    }, {
                            6, 34, -1
                    }, {
                            2, 38, 5
                    }, {
                            3, 16, -4
                    }, {
                            4, 46, 2
                    }, {
                            5, 16, -2
                    }, {
                            6, 34, -1
                    },
                    {
                            2, 38, 4
                    }
            },
            {
                    {
                            13, -5, 5
                    }, {
                            14, 1, 41
                    }, {
                            15, 6, -12
                    }
            },
            {
                    {
                            13, -5, 5
                    }, {
                            14, 1, 41
                    }, {
                            15, 6, -12
                    }, {
                            15, 0, 0
                    }, {
                            19, -21, 5
                    }, {
                            20, -20, 6
                    }, {
                            21, 14, -9
                    }, {
                            15, 0, -1
                    }
            },
            {
                    {
                            16, 6, 41
                    }, {
                            17, 5, 39
                    }, {
                            18, -1, 18
                    }
            },
            {
                    {
                            7, 38, -1, 0
                    }, {
                            8, 28, 9, 0
                    }, {
                            9, 9, -20, 0
                    }, {
                            0, 6, -28, 1
                    }, {
                            1, 10, -17, 1
                    }, {
                            2, 11, 2, 1
                    },
                    {
                            26, 12, 6, 1
                    },
                    {
                            11, 40, 5, 0
                    }, {
                            12, 4, 0, 0
                    }
            },
            {
                    {
                            7, 38, -1, 0
                    }, {
                            8, 27, 9, 0
                    }, {
                            9, 9, -20, 0
                    }, {
                            3, -1, -31, 1
                    }, {
                            4, 7, -3, 1
                    }, {
                            4, 18, -9, 1
                    }, {
                            5, 37, -10, 1
                    },
                    {
                            11, 41, 19, 0
                    }, {
                            12, 4, 0, 0
                    }
            },
            {
                    {
                            7, 38, -1, 0
                    }, {
                            8, 27, 9, 0
                    }, {
                            9, 9, -20, 0
                    }, {
                            3, -2, -18, 1
                    }, {
                            6, 17, -19, 1
                    }, {
                            7, 18, -4, 1
                    }, {
                            8, 9, -8, 1
                    },
                    {
                            11, 42, 15, 0
                    }, {
                            12, 5, 0, 0
                    }
            },
            {
                    {
                            7, 38, -1, 0
                    }, {
                            8, 27, 9, 0
                    }, {
                            9, 10, -20, 0
                    }, {
                            9, 12, -22, 1
                    }, {
                            10, 21, -9, 1
                    }, {
                            11, 8, -8, 1
                    }, {
                            2, 17, -6, 1
                    },
                    {
                            11, 29, 11, 0
                    }, {
                            12, 5, 0, 0
                    }
            },
            {
                    {
                            7, 38, -1, 0
                    }, {
                            8, 27, 9, 0
                    }, {
                            9, 9, -20, 0
                    }, {
                            3, -1, -31, 1
                    }, {
                            12, 12, -2, 1
                    }, {
                            12, 20, -6, 1
                    }, {
                            13, 46, -3, 1
                    },
                    {
                            14, 13, 8, 1
                    }, {
                            12, 10, 1, 0
                    }
            },
            {
                    {
                            7, 38, -1, 0
                    }, {
                            8, 27, 9, 0
                    }, {
                            9, 9, -20, 0
                    }, {
                            18, 16, -17, 1
                    }, {
                            15, -4, -12, 1
                    }, {
                            16, 23, -10, 1
                    }, {
                            17, 26, 3, 1
                    },
                    {
                            11, 13, 3, 0
                    }, {
                            12, 7, 3, 0
                    }
            },
            {
                    {
                            10, 15, -5, 0
                    }, {
                            18, 38, -9, 1
                    }, {
                            19, 4, -28, 1
                    }, {
                            20, 38, -19, 1
                    }, {
                            20, 24, -4, 1
                    }, {
                            20, 26, 4, 1
                    },
                    {
                            17, 23, 14, 1
                    },
                    {
                            11, 12, 2, 0
                    }, {
                            12, 7, 0, 0
                    }
            },
            {
                    {
                            10, 15, -5, 0
                    }, {
                            18, 38, -9, 1
                    }, {
                            19, 4, -28, 1
                    }, {
                            21, 34, -12, 1
                    }, {
                            21, 23, -5, 1
                    }, {
                            22, 15, 4, 1
                    },
                    {
                            23, 27, -5, 1
                    },
                    {
                            23, 12, 6, 1
                    }, {
                            12, 18, 8, 0
                    }
            },
            {
                    {
                            10, 15, -5, 0
                    }, {
                            18, 38, -9, 1
                    }, {
                            24, 0, -23, 1
                    }, {
                            25, 33, -16, 1
                    }, {
                            25, 22, -5, 1
                    }, {
                            2, 27, -2, 1
                    },
                    {
                            26, 9, 13, 1
                    },
                    {
                            11, 39, 5, 0
                    }, {
                            12, 7, 0, 0
                    }
            }
    };
    /**
     * Three rows of thirteen values. Each row never rises from left to right, so index 0 gives the
     * largest value and index 12 the smallest. For example, row 2 runs from 20 down to 0, reaching
     * 0 at both index 11 and index 12.
     */
    byte[][] sliderPoints = {
            {
                    13, 12, 11,
                    10, 9, 8,
                    7, 6, 5,
                    4, 3, 2, 1
            },
            {
                    17, 15, 13,
                    12, 11, 10,
                    8, 7, 5,
                    4, 2, 1, 0
            },
            {
                    20, 17, 15,
                    12, 11, 9,
                    7, 6, 4,
                    3, 1, 0, 0
            }
    };
    /**
     * Two rows of three ints. Each row rises by a fixed step: 5 in the first row and 10 in the
     * second.
     */
    int[][] minimumScores = {
            {
                    15, 20, 25
            },
            {
                    70, 80, 90
            }
    };
    /**
     * With powerMin, this gives a span of 120 - 48 = 72.
     */
    int powerMax = 120;
    
    int powerMin = 48;
    
    /**
     * aimStep (5) is half of meterStep (10).
     */
    int aimStep = 5;

    int meterY = 48;
    
    int meterStep = 10;

    /**
     * Declared public static final explicitly, which is the same as the implicit modifiers on the
     * other fields.
     */
    public static final byte shotTimeout = 60;

    /**
     * An int, unlike shotTimeout, which is a byte holding the same value 60.
     */
    int roundTime = 60;

    int startDelay = 20;
    
    /**
     * The hit codes run from 0 to 7 in declaration order, one per field, and are distinct, so they
     * can be compared with ==. A new code needs an unused byte value.
     */
    byte hitNone = 0;
    
    byte hitRim = 1;
    
    byte hitBoard = 2;
    
    byte hitNet = 3;
    
    byte hitBasket = 4;
    
    byte hitWall = 5;
    
    byte hitBall = 6;
    
    byte hitPlayer = 7;
}
