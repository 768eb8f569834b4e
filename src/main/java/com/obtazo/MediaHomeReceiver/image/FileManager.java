package com.obtazo.MediaHomeReceiver.image;

public class FileManager {

    // The folder where images are saved.
    private static String saveRootDir;

    public static void setSaveRootDir(String dir) {
        saveRootDir = dir;
    }
}
