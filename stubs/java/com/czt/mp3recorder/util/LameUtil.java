// Stand-in for the mp3recorder library's LameUtil (the library's native LAME encoder is not
// served): MP3Recorder here encodes nothing, so there is no encoder to release.
package com.czt.mp3recorder.util;

public class LameUtil {
    private LameUtil() {
    }

    public static void close() {
    }
}
