// Stand-in for TinyPinyin's Pinyin (com.github.promeg:tinypinyin), written from the app's callers:
// the pinyin of one Chinese character, upper case and without tones (ü written V), as the library
// gives it; any other character comes back as itself. The work is done by Android's ICU
// transliterator.
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import java.util.Locale;

public final class Pinyin {
    private static Transliterator hanToLatin;
    private static Transliterator latinToAscii;

    public static boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5) || c == '〇';
    }

    public static synchronized String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin");
            latinToAscii = Transliterator.getInstance("Latin-ASCII");
        }
        String latin = hanToLatin.transliterate(String.valueOf(c)).replaceAll("[üǖǘǚǜ]", "v");
        return latinToAscii.transliterate(latin).trim().toUpperCase(Locale.ROOT);
    }
}
