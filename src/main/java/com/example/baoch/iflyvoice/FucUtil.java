package com.example.baoch.iflyvoice;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文件读取工具
 */
public class FucUtil {

    /**
     * The file's text in the given encoding; "" when it can't be read.
     */
    public static String readFile(String path, String encoding) {
        // Any failure, including a missing file, a bad path or an unknown encoding name, gives ""
        // instead of an exception.
        try {
            return new String(Files.readAllBytes(Paths.get(path)), encoding);
        } catch (IOException | RuntimeException e) {
            // Callers cannot tell an unreadable file from an empty one.
            return "";
        }
    }
}
