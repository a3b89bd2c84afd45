/*
 * Keeps each value as the whole content of one file in the folder that init takes from the
 * context. writeFile overwrites a file with the UTF-8 bytes of the string and logs a failure;
 * readFile returns the content or null. getGameType and getUnlockedLevel parse numbers on top of
 * readFile and fall back to 0 when the file cannot be read.
 */
package core.data.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * The game's saved values, each one a plain text value in a named .xml file of the app's files
 * folder. init must run first (MenuActivity and MainActivity call it in onCreate).
 */
public class GameStorage {
    /** Shared by the rules' randomised scoring; created on first use. */
    public static Random random;
    /**
     * Null until init; every name is resolved inside it.
     */
    private static File folder;
    /** The per-type files of the highest unlocked level, in the order of the game types. */
    private static final String[] LEVEL_FILES = {"LevelB.xml", "LevelI.xml", "LevelE.xml", "LevelR.xml", "LevelS.xml", "LevelIT.xml",
            "LevelTH.xml", "LevelTR.xml", "LevelCZ.xml", "LevelPO.xml", "LevelGH.xml", "LevelNG.xml"};

    public static void init(Context context) {
        folder = context.getFilesDir();
    }

    public static void writeFile(String name, String value) {
        // Replaces any earlier content; a write error is logged, not thrown.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            logError("Cannot write " + name, e);
        }
    }

    public static boolean fileExists(String name) {
        return new File(folder, name).exists();
    }

    /** Null when the file is missing or cannot be read. */
    public static String readFile(String name) {
        File file = new File(folder, name);
        // The buffer is sized to the file; a missing file has length 0 and its open fails, giving
        // null.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int length = in.read(data);
            // Math.max turns a -1 end-of-stream result into an empty string.
            return new String(data, 0, Math.max(length, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** The game type (0 to 11) that the menu stored in Type.xml; 0 when none is stored. */
    public static int getGameType() {
        String value = readFile("Type.xml");
        // Content that is not a number throws NumberFormatException.
        return value != null ? Integer.valueOf(value) : 0;
    }

    /** The highest unlocked level of the game type; 0 when none is stored. */
    public static int getUnlockedLevel(int type) {
        // type indexes LEVEL_FILES, so only 0 to 11 are valid.
        String value = readFile(LEVEL_FILES[type]);
        return value != null ? Integer.valueOf(value) : 0;
    }

    public static void logError(String message, Throwable cause) {
        Log.e("GameStorage", message, cause);
    }
}
