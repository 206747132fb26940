package miveren.hlibs.java;

import java.text.Normalizer;

public class Lang {
    /** A file name made of plain ASCII letters, digits, '.', '-' and '_' for any text such as a URL. */
    public static String getLatin8bitFileName(String text) {
        String ascii = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D');
        return ascii.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
