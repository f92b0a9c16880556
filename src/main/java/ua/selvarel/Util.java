/*
 * Unpacks the native Windows libraries for the JVM's bitness into a new temporary folder and loads
 * the JNI library from there. The work happens during object creation: the LibDir field
 * initializer calls unpackLibs, which also sets LibDirPrefPlatform, and then the constructor loads
 * the library from LibDir plus that suffix.
 */
package ua.selvarel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Util {

    private String LibFile;
    private String LibDirPref = "UACrypto";
    /**
     * Set by unpackLibs to "\\x86" or "\\x64"; declared before LibDir, so its "" initializer runs
     * first and does not overwrite the value unpackLibs sets.
     */
    public String LibDirPrefPlatform = "";
    // Распаковка библиотек выполняется при создании объекта, после инициализации полей выше
    public String LibDir = unpackLibs();

    public native int chdir(String dir);

    public Util()
    {
        System.out.println("================================");
        System.out.println("this.LibDir" + LibDir + LibDirPrefPlatform);
        System.out.println("================================");
        // For a 64-bit JVM this loads tmpDir + "\\x64\\UACryptoUtil-jni.dll".
        System.load(LibDir + LibDirPrefPlatform + "\\UACryptoUtil-jni.dll");
    }

    private String unpackLibs()
    {
        // "32" maps to the x86 resources and "64" to x64; any other value throws before anything
        // is unpacked.
        String jvmArch = System.getProperty("sun.arch.data.model");
        String path;
        if (jvmArch.equalsIgnoreCase("32")) {
            path = "x86/"; LibDirPrefPlatform = "\\x86";
        } else
            if (jvmArch.equalsIgnoreCase("64")) {
                path = "x64/"; LibDirPrefPlatform = "\\x64";
            } else {
                throw new UnsupportedOperationException("Platform  not supported");
            }
        File tmpDir;
        try {
            tmpDir = Files.createTempDirectory(LibDirPref).toFile();
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot create directory for native libraries", ex);
        }
        // deleteOnExit removes entries in reverse order of registration, so the files registered
        // later in writeStream go before the subfolder and this folder.
        tmpDir.deleteOnExit();
        String tmpDirName = tmpDir.getAbsolutePath();
        File tmpDirPref = new File(tmpDirName + LibDirPrefPlatform );
        if (!tmpDirPref.exists()) { tmpDirPref.mkdir(); };
        tmpDirPref.deleteOnExit();

        // Copies the three libraries from /lib/x86/ or /lib/x64/ in the classpath into the
        // platform subfolder.
        writeStream(JniLibrary.class.getResourceAsStream("/lib/" + path + "UACrypto.dll"), tmpDirPref + "\\UACrypto.dll");
        writeStream(JniLibrary.class.getResourceAsStream("/lib/" + path + "UACryptoUtil-jni.dll"), tmpDirPref + "\\UACryptoUtil-jni.dll");
        writeStream(JniLibrary.class.getResourceAsStream("/lib/" + path + "UACrypto-jni.dll"), tmpDirPref + "\\UACrypto-jni.dll");

        // Returns the base temp folder without the platform suffix; the constructor appends it.
        return tmpDirName;

    }

    /**
     * Copies the stream into outFile unless that file already exists, and returns the file's
     * absolute path in every case.
     */
    private String writeStream(InputStream in, String outFile)
    {
        File file = new File(outFile);
        OutputStream out = null;
        if (!file.exists()) {
            file.deleteOnExit();
            try {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException ex) {
                Logger.getLogger(JniLibrary.class.getName()).log(Level.SEVERE, null, ex);
            }
        byte[] buf = new byte[16384];
        int cnt;

            try (InputStream input = in; OutputStream output = out) {
                // Stops at end of stream, or immediately when the output file could not be opened;
                // the input stream is still closed by the try.
                while (output != null && (cnt = input.read(buf)) >= 1) {
                        output.write(buf, 0, cnt);
                }
            } catch (IOException ex) {
                Logger.getLogger(JniLibrary.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
        return file.getAbsolutePath();
    }

}
