/*
 * Static helpers for a Cyrillic word-grid puzzle app: hint counts and free-hint dates, layout
 * sizes, arrow choice between neighbouring cells, parsing and formatting of list, time and count
 * strings, and splitting of words into syllables. Most methods read or write values through
 * P.dbGetSettings and P.dbAddSettings keyed by Settings, where an empty string means the value was
 * never set. The only shared field is the cached palette, filled by getPalette and reset by
 * cleanPalette. Date values are kept as yyyyMMdd strings, so timeStampIsMoreThan can order them by
 * plain string comparison. splitToSyllables drives the private vowel, consonant-pair and join
 * helpers further down.
 */
package com.quavoto.scanword.collection.logic;

import com.badlogic.gdx.utils.Json;
import com.quavoto.scanword.collection.enums.CellArrow;
import com.quavoto.scanword.collection.enums.CustomKey;
import com.quavoto.scanword.collection.enums.Palette;
import com.quavoto.scanword.collection.enums.SelectCrossPage;
import com.quavoto.scanword.collection.enums.Settings;
import com.quavoto.scanword.collection.game.Cell;
import com.quavoto.scanword.collection.game.CrossDefinition;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.jetbrains.annotations.Nullable;

public class Utils {
    /**
     * Filled lazily by getPalette and reused on every later call; cleanPalette sets it back to
     * null so the next getPalette re-reads the stored setting.
     */
    private static Palette palette;

    /**
     * Builds on getHintCount, which seeds 10 when nothing is stored, and writes the sum back as a
     * decimal string; with 10 stored and count 3, "13" is written.
     */
    public static void addHintsForAd(int count) {
        Integer hintCount = getHintCount() + count;
        P.dbAddSettings(Settings.HINT_COUNT, hintCount.toString());
    }

    public static void addHintsForFree(int count) {
        Integer hintCount = getHintCount() + count;
        P.dbAddSettings(Settings.HINT_COUNT, hintCount.toString());

        // Stores tomorrow's date as yyyyMMdd; getSecondsUntilFreeHints later parses it as the
        // start of that day, so the wait lasts until the next local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, 1);
        DateFormat format1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String dateAsString = format1.format(c.getTime());
        P.dbAddSettings(Settings.DATE_FREE_SECONDS, dateAsString);
    }

    /**
     * Written with String.valueOf so that getScaleFromDB can read it back with Float.parseFloat.
     */
    public static void addScaleToDB(float scale) {
        P.dbAddSettings(Settings.SCALE_FLOAT, String.valueOf(scale));
    }

    /**
     * Portrait uses density*88 plus MARGIN*16 plus the bottom screen padding; landscape uses
     * density*88 plus MARGIN*8 but never less than a quarter of the client height. With density 2
     * and MARGIN 4, portrait gives 176 + 64 = 240 plus the padding.
     */
    public static float calcKeyboardHeight() {
        if(isVerticalOrientation())
            return P.getRealDensity() * 22 * 4 + P.MARGIN * 4 * 4 + P.getScreenPadding().getBottom();
        return Math.max(P.getRealDensity() * 22 * 4 + P.MARGIN * 4 * 2, P.CLIENT_HEIGHT.intValue() / 4f);
    }
    /**
     * A null cell counts as not a caption, so callers can pass cells from outside the grid.
     */
    public static boolean cellIsCaption(Cell cell) {
        return cell != null && cell.isCaption();
    }

    /**
     * Same as cellIsCaption but also requires the caption not to be extended.
     */
    public static boolean cellIsSmallCaption(Cell cell) {
        return cell != null && cell.isCaption() && !cell.isExtended();
    }

    /**
     * Only checks the shape: the text must split on "#####" into 4 or 5 parts. String.split drops
     * trailing empty parts, so separators at the very end do not add to the count. Returns an
     * empty string on success and a fixed message otherwise.
     */
    static String checkScan(String scan) {
        String result = "";
        String[] lines = scan.split("#####");
        if(lines.length != 4 && lines.length != 5)
            return "Неправильный формат файла";
        return result;
    }

    /**
     * Returns the first non-empty error from checkScan; an empty list, or one where every scan
     * passes, gives an empty string.
     */
    public static String checkScanList(ArrayList<String> scans) {
        String result = "";
        for(String s: scans) {
            String err = checkScan(s);
            if(!err.equals("")) {
                result = err;
                break;
            }
        }
        return result;
    }

    public static void cleanPalette() {
        palette = null;
    }

    /**
     * An unset value counts as easy mode; setModeEasy writes "0" for easy and "1" otherwise.
     */
    public static boolean controlModeIsEasy() {
        String mode = P.dbGetSettings(Settings.CONTROL_MODE);
        return mode.equals("0") || mode.equals("");
    }

    /**
     * Adds size days (a negative size goes back) and formats as yyyyMMdd; Calendar carries over
     * month and year ends, so the last day of a month plus one becomes the first of the next.
     */
    static String createRequestTimeStamp(Date now, int size) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        c.add(Calendar.DATE, size);
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dateFormat.format(c.getTime());
    }

    /**
     * Linear search that stops at the first CrossDefinition whose id matches.
     */
    public static boolean crossListContainsID(ArrayList<CrossDefinition> cl, int id) {
        boolean ok = false;
        for(CrossDefinition cr: cl) {
            if(cr.id == id) {
                ok = true;
                break;
            }
        }
        return ok;
    }

    /**
     * Ads count as enabled when nothing is stored; otherwise only a value that
     * Boolean.parseBoolean reads as true (case-insensitive "true") enables them.
     */
    public static boolean getAdUsage() {
        String setting = P.dbGetSettings(Settings.AD_USAGE);
        return setting.equals("") || Boolean.parseBoolean(setting);
    }

    /**
     * Compares the cell (rx, ry) with (x, y) and with the last row or column given by maxY and
     * maxX. Checks run in order and the first match wins: for rx == x, ry == y - 1 with both y ==
     * maxY - 1 and x == maxX - 1, CA_TOP_DOWN is returned, not CA_TOP_RIGHT. Returns null when no
     * check matches.
     */
    public static CellArrow getArrow(int rx, int ry, int x, int y, int maxX, int maxY) {
        if(rx == x + 1 && ry == y && y == maxY - 1)
            return CellArrow.CA_RIGHT_DOWN;

        if(rx == x - 1 && ry == y && y == maxY)
            return CellArrow.CA_LEFT_RIGHT;

        if(rx == x && ry == y - 1 && y == maxY - 1)
            return CellArrow.CA_TOP_DOWN;

        if(rx == x + 1 && ry == y - 1 && x == maxX - 1)
            return CellArrow.CA_TOPRIGHT_RIGHT;

        if(rx == x && ry == y - 1 && x == maxX - 1)
            return CellArrow.CA_TOP_RIGHT;

        if(rx == x - 1 && ry == y && y == maxY - 1)
            return CellArrow.CA_LEFT_DOWN;

        if(rx == x + 1 && ry == y + 1 && x == maxX - 1)
            return CellArrow.CA_DOWNRIGHT_RIGHT;

        if(rx == x && ry == y + 1 && x == maxX - 1)
            return CellArrow.CA_DOWN_RIGHT;

        if(rx == x - 1 && ry == y - 1 && y == maxY - 1)
            return CellArrow.CA_TOPLEFT_DOWN;

        if(rx == x - 1 && ry == y - 1 && x == maxX - 1)
            return CellArrow.CA_TOPLEFT_RIGHT;

        if(rx == x - 1 && ry == y + 1 && y == maxY - 1)
            return CellArrow.CA_DOWNLEFT_DOWN;

        if(rx == x + 1 && ry == y + 1 && y == maxY - 1)
            return CellArrow.CA_DOWNRIGHT_DOWN;

        if(rx == x - 1 && ry == y + 1 && y == maxY)
            return CellArrow.CA_DOWNLEFT_RIGHT;

        if(rx == x + 1 && ry == y - 1 && x == maxX)
            return CellArrow.CA_TOPRIGHT_DOWN;

        return null;
    }

    /**
     * Caps BTN_WIDTH at an equal integer share of CONTENT_WIDTH; count must be non-zero, as the
     * integer division throws otherwise.
     */
    public static float getButtonWidth(int count) {
        return Math.min(P.BTN_WIDTH, P.CONTENT_WIDTH.intValue() / count);
    }

    /**
     * Takes the text before the first "%%" and returns what follows the first "№" in it; with no
     * "№", indexOf gives -1, so the whole prefix is returned. A body without "%%", or a null body,
     * throws inside the try and yields an empty string.
     */
    public static String getCrossIdFromBody(String lastBody) {
        String result;
        try {
            String s = lastBody.substring(0, lastBody.indexOf("%%"));
            result = s.substring(s.indexOf("№") + 1);
        } catch (Exception e) {
            Debug.info(e.getMessage());
            result = "";
        }
        return result;
    }

    /**
     * Any non-empty stored value other than "all", "new" or "started" maps to sp_finished; an
     * empty value or an exception falls through to sp_all.
     */
    public static SelectCrossPage getCurrentPageFromDb() {
        try {
            String data = P.dbGetSettings(Settings.SELECTED_PAGE);
            if(!data.equals("")) {
                switch (data) {
                    case "all":
                        return SelectCrossPage.sp_all;
                    case "new":
                        return SelectCrossPage.sp_new;
                    case "started":
                        return SelectCrossPage.sp_started;
                    default:
                        return SelectCrossPage.sp_finished;
                }
            }
        } catch(Exception ignore) {}
        return SelectCrossPage.sp_all;
    }

    /**
     * Same yyyyMMdd format as createRequestTimeStamp, so the two can be compared by
     * timeStampIsMoreThan.
     */
    static String getCurrentTimeStamp() {
        Date now = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return dateFormat.format(now);
    }

    /**
     * Used by getScaleFromDB when no scale has been stored.
     */
    public static float getDefaultScale() {
        if(P.getRealDensity() >= 3 || P.isIOS())
            return 1.4f;
        return 1f;
    }

    /**
     * The first read stores 10 so later reads and addHints calls start from the same base; a
     * stored value that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    public static Integer getHintCount() {
        String value = P.dbGetSettings(Settings.HINT_COUNT);
        if(value.equals("")) {
            P.dbAddSettings(Settings.HINT_COUNT, "10");
            return 10;
        } else return Integer.valueOf(value);
    }

    /**
     * Strips brackets and double quotes, splits on commas and drops empty pieces: "[\"a\",\"b\"]"
     * gives [a, b], "[]" gives an empty list, and the literal "null" gives an empty list. It also
     * reads back the "[a,b]" form written by parseArrayListToJsonString.
     */
    static ArrayList<String> getList(String st) {
        ArrayList<String> list = new ArrayList<>();
        if (!st.equals("null")) {
            st = st.replace("[", "").replace("]", "").replace("\"", "");
            String[] items = st.split(",");
            for(String s: items)
                if (!s.equals(""))
                    list.add(s);
        }
        return list;
    }

    /**
     * Matches the stored setting against each palette's toString; an empty or unknown value falls
     * back to PALETTE1. The result stays cached until cleanPalette.
     */
    public static Palette getPalette() {
        if(palette == null) {
            String color = P.dbGetSettings(Settings.PALETTE);
            if (color.equals(Palette.PALETTE1.toString())) palette = Palette.PALETTE1;
            else if (color.equals(Palette.PALETTE2.toString())) palette = Palette.PALETTE2;
            else if (color.equals(Palette.PALETTE3.toString())) palette = Palette.PALETTE3;
            else if (color.equals(Palette.PALETTE4.toString())) palette = Palette.PALETTE4;
            else if (color.equals(Palette.PALETTE5.toString())) palette = Palette.PALETTE5;
            else if (color.equals(Palette.PALETTE6.toString())) palette = Palette.PALETTE6;
            else palette = Palette.PALETTE1;
        }
        return palette;
    }

    /**
     * Returns a fixed address chosen by platform.
     */
    public static String getPrivacyPolicy() {
        return P.isIOS() ? "https://privacy.example/ios" : "https://privacy.example/android";
    }

    /**
     * itr is the 1-based page holding countDone and itc is size divided by listLine rounded up:
     * countDone 25, listLine 10, size 42 gives itr 3, itc 5 and "3/5". listLine must be non-zero.
     */
    public static String getProgressString(int countDone, int listLine, int size) {
        int itr = countDone / listLine + 1;
        int itc;
        if(size % listLine == 0)
            itc = size / listLine;
        else itc = size / listLine + 1;
        return itr + "/" + itc;
    }

    /**
     * Cuts three digits at a time from the right and prepends each group with a space: 1234567
     * gives "567", then "234 567", and the leftover "1" yields "1 234 567". Numbers of up to three
     * digits are returned unchanged.
     */
    static String getReadableCount(Long count) {
        String result = count.toString();
        StringBuilder sb = new StringBuilder();
        while(result.length() > 3) {
            String s = result.substring(result.length() - 3);
            result = result.substring(0, result.length() - 3);
            if(!sb.toString().equals(""))
                sb.insert(0, s + " ");
            else
                sb = new StringBuilder(s);
        }
        if(!sb.toString().equals(""))
            sb.insert(0, result + " ");
        else
            sb = new StringBuilder(result);
        return sb.toString();
    }

    /**
     * Subtracts one if a double quote occurs and one if a hyphen occurs, each at most once however
     * often it appears; "ab-" has real length 2.
     */
    private static int getRealLength(String syll) {
        int l = syll.length();
        if(syll.contains("\""))
            l -= 1;
        if(syll.contains("-"))
            l -= 1;
        return l;
    }

    /**
     * A stored value that is not a float makes Float.parseFloat throw NumberFormatException.
     */
    public static float getScaleFromDB() {
        String scale = P.dbGetSettings(Settings.SCALE_FLOAT);
        if(scale.equals(""))
            return getDefaultScale();
        else
            return Float.parseFloat(scale);
    }

    /**
     * Parses the yyyyMMdd value as the start of that day in the default time zone and returns the
     * whole seconds left; at 22:00 the day before, that is 7200. A date already reached, or text
     * that fails to parse, gives 0.
     */
    public static Long getSecondsUntilFreeHints(String value) {
        Long seconds = 0L;
        try {
            DateFormat dateFormat1 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date date1 = dateFormat1.parse(value);
            Date now = new Date();
            long diff = date1.getTime() - now.getTime();
            if(diff > 0)
                seconds = diff/1000;
            else
                seconds = 0L;
        } catch (ParseException ignore) {}
        return seconds;
    }

    /**
     * Null becomes an empty string and longer text is cut to its first 30 characters.
     */
    public static String getStringFromError(@Nullable String s) {
        if(s == null)
            return "";
        if(s.length() > 30) {
            s = s.substring(0, 30);
        }
        return s;
    }

    /**
     * Hours appear only when positive; minutes and seconds always appear with two digits. 3725
     * gives hour 1, minute 2, second 5 and "01:02:05"; 65 gives "01:05"; hours of 100 or more are
     * printed in full.
     */
    public static String getTimeAsString(Long value) {
        String result = "";
        long sec = value % 60;
        long min = (value/60) % 60;
        long hour = value/3600;

        if(hour > 0) {
            if (hour < 10)
                result = "0" + hour + ":";
            else
                result = hour + ":";
        }
        if(min > 0) {
            if (min < 10)
                result += "0" + min + ":";
            else
                result += min + ":";
        } else if(min == 0)
            result += "00:";

        if(sec > 0) {
            if (sec < 10)
                result += "0" + sec;
            else
                result += Long.toString(sec);
        } else if(sec == 0)
            result += "00";
        return result;
    }

    /**
     * Returns the first entry in list order whose done is not 1, or null when there is none or the
     * list is null.
     */
    public static CrossDefinition getUnfinishedCross() {
        ArrayList<CrossDefinition> updList = P.dbGetCrossNameList();
        CrossDefinition unfinished = null;
        if(updList != null) {
            for (CrossDefinition cross: updList) {
                if(cross.done != 1) {
                    unfinished = cross;
                    break;
                }
            }
        }
        return unfinished;
    }

    // Base of the scans server URLs below; the system property "scans.server" replaces it.
    private static String getUrlBase() {
        return System.getProperty("scans.server", "https://scans.example/swc/");
    }

    public static String getUrlApplyPromo(String code) {
        return P.isIOS() ? getUrlBase() + "applyPromo.php?promo=" + code : getUrlBase() + "applyPromo.php?promo=" + code;
    }

    public static String getUrlDownload() {
        return P.isIOS() ? getUrlBase() + "download" : getUrlBase() + "download";
    }

    public static String getUrlFullList() {
        return P.isIOS() ? getUrlBase() + "getFullList.php" : getUrlBase() + "getFullList.php";
    }

    public static String getUrlList() {
        return P.isIOS() ? getUrlBase() + "getList.php" : getUrlBase() + "getList.php";
    }

    public static String getUrlScan(String number) {
        return P.isIOS() ? getUrlBase() + "getScan.php?ID=" + number : getUrlBase() + "getScan.php?ID=" + number;
    }

    public static String getUrlScans() {
        return P.isIOS() ? getUrlBase() + "getScans.php" : getUrlBase() + "getScans.php";
    }

    public static String getUrlTimeToNextScan() {
        return P.isIOS() ? getUrlBase() + "getTimeToNextScan.php" : getUrlBase() + "getTimeToNextScan.php";
    }

    /**
     * nextInt(10) yields 0 to 9, so the key is one of WIN_PHRASE_0 to WIN_PHRASE_9.
     */
    public static String getWinPhrase() {
        return P.getString("WIN_PHRASE_" + new Random().nextInt(10));
    }

    /**
     * True when no entry has word_resolved above 0, including for an empty list; the list must be
     * non-null, as it is iterated without a check.
     */
    public static boolean historyIsClean() {
        ArrayList<CrossDefinition> list = P.dbGetCrossNameList();
        for(CrossDefinition cd: list)
            if(cd.word_resolved > 0)
                return false;
        return true;
    }

    /**
     * Only seeds today's date when nothing is stored, so a later date written by addHintsForFree
     * is kept; with today's date getSecondsUntilFreeHints returns 0 at once.
     */
    public static void initTimeToGetFreeSeconds() {
        String dateFromDb = P.dbGetSettings(Settings.DATE_FREE_SECONDS);
        if(dateFromDb.equals("")) {
            DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date now = new Date();
            String dateNow = df.format(now);
            P.dbAddSettings(Settings.DATE_FREE_SECONDS, dateNow);
        }
    }

    /**
     * Requires the version string to start with "14.", so "14.2" matches while "140.1" does not.
     */
    public static boolean isIOS14() {
        if(!P.isIOS())
            return false;
        return P.getOsVersion().indexOf("14.") == 0;
    }

    /**
     * An unset value parses as false.
     */
    public static boolean isInEAA() {
        return Boolean.parseBoolean(P.dbGetSettings(Settings.IN_EAA));
    }

    /**
     * A square client area counts as landscape.
     */
    public static boolean isVerticalOrientation() {
        return P.CLIENT_HEIGHT.intValue() > P.CLIENT_WIDTH.intValue();
    }

    /**
     * Compares one lowercased character against nine Cyrillic vowels; "ё" is not among them.
     */
    private static boolean isVowel(String st) {
        st = st.toLowerCase();
        return st.equals("а") || st.equals("о") || st.equals("е") || st.equals("и") || st.equals("у") ||
                st.equals("я") || st.equals("ы") || st.equals("ю") || st.equals("э");
    }

    /**
     * Drops the last character of the first piece (the hyphen splitToSyllables adds) and appends
     * the second piece, shifting the rest down: ["а-", "бв-", "гд"] becomes ["абв-", "гд"]. Needs
     * at least two pieces.
     */
    private static String[] joinFirstTwoSyllables(String[] array) {
        String[] result = new String[array.length - 1];
        System.arraycopy(array, 2, result, 1, array.length - 2);
        result[0] = array[0].substring(0, array[0].length() - 1) + array[1];
        return result;
    }

    /**
     * Mirror of joinFirstTwoSyllables at the end: ["аб-", "вг-", "д"] becomes ["аб-", "вгд"].
     * Needs at least two pieces.
     */
    private static String[] joinLastTwoSyllables(String[] array) {
        String[] result = new String[array.length - 1];
        System.arraycopy(array, 0, result, 0, array.length - 2);
        result[array.length - 2] = array[array.length - 2].substring(0, array[array.length - 2].length() - 1) + array[array.length - 1];
        return result;
    }

    /**
     * Letter keys map to their uppercase letter, KEY_HINT to "*" and KEY_BACK to "<"; any other
     * key gives an empty string.
     */
    public static String keyToString(CustomKey key) {
        if(key.equals(CustomKey.KEY_Й)) return "Й";
        else if (key.equals(CustomKey.KEY_Ц)) return "Ц";
        else if (key.equals(CustomKey.KEY_У)) return "У";
        else if (key.equals(CustomKey.KEY_К)) return "К";
        else if (key.equals(CustomKey.KEY_Е)) return "Е";
        else if (key.equals(CustomKey.KEY_Н)) return "Н";
        else if (key.equals(CustomKey.KEY_Г)) return "Г";
        else if (key.equals(CustomKey.KEY_Ш)) return "Ш";
        else if (key.equals(CustomKey.KEY_Щ)) return "Щ";
        else if (key.equals(CustomKey.KEY_З)) return "З";
        else if (key.equals(CustomKey.KEY_Х)) return "Х";
        else if (key.equals(CustomKey.KEY_Ъ)) return "Ъ";
        else if (key.equals(CustomKey.KEY_Ф)) return "Ф";
        else if (key.equals(CustomKey.KEY_Ы)) return "Ы";
        else if (key.equals(CustomKey.KEY_В)) return "В";
        else if (key.equals(CustomKey.KEY_А)) return "А";
        else if (key.equals(CustomKey.KEY_П)) return "П";
        else if (key.equals(CustomKey.KEY_Р)) return "Р";
        else if (key.equals(CustomKey.KEY_О)) return "О";
        else if (key.equals(CustomKey.KEY_Л)) return "Л";
        else if (key.equals(CustomKey.KEY_Д)) return "Д";
        else if (key.equals(CustomKey.KEY_Ж)) return "Ж";
        else if (key.equals(CustomKey.KEY_Э)) return "Э";
        else if (key.equals(CustomKey.KEY_Я)) return "Я";
        else if (key.equals(CustomKey.KEY_Ч)) return "Ч";
        else if (key.equals(CustomKey.KEY_С)) return "С";
        else if (key.equals(CustomKey.KEY_М)) return "М";
        else if (key.equals(CustomKey.KEY_И)) return "И";
        else if (key.equals(CustomKey.KEY_Т)) return "Т";
        else if (key.equals(CustomKey.KEY_Ь)) return "Ь";
        else if (key.equals(CustomKey.KEY_Б)) return "Б";
        else if (key.equals(CustomKey.KEY_Ю)) return "Ю";
        else if (key.equals(CustomKey.KEY_HINT)) return "*";
        else if (key.equals(CustomKey.KEY_BACK)) return "<";
        return "";
    }

    /**
     * Lowercase Cyrillic letters, including "ё", are mapped explicitly; anything else goes through
     * toUpperCase with the default locale. l must be non-null, as a switch on a null string
     * throws.
     */
    public static String letterToUpper(String l) {
        switch (l) {
            case "а": return "А";
            case "б": return "Б";
            case "в": return "В";
            case "г": return "Г";
            case "д": return "Д";
            case "е": return "Е";
            case "ё": return "Ё";
            case "ж": return "Ж";
            case "з": return "З";
            case "и": return "И";
            case "й": return "Й";
            case "к": return "К";
            case "л": return "Л";
            case "м": return "М";
            case "н": return "Н";
            case "о": return "О";
            case "п": return "П";
            case "р": return "Р";
            case "с": return "С";
            case "т": return "Т";
            case "у": return "У";
            case "ф": return "Ф";
            case "х": return "Х";
            case "ц": return "Ц";
            case "ч": return "Ч";
            case "ш": return "Ш";
            case "щ": return "Щ";
            case "ъ": return "Ъ";
            case "ы": return "Ы";
            case "ь": return "Ь";
            case "э": return "Э";
            case "ю": return "Ю";
            case "я": return "Я";
            default: return l.toUpperCase();
        }
    }

    /**
     * These four consonant pairs are kept together; splitToSyllables then closes the syllable
     * before the first letter instead of cutting between them.
     */
    private static boolean lettersCanNotBeInTwoSyllables(String first, String second) {
        if (first.equals("с") && second.equals("л"))
            return true;
        else if (first.equals("з") && second.equals("в"))
            return true;
        else if (first.equals("г") && second.equals("р"))
            return true;
        else if (first.equals("т") && second.equals("к"))
            return true;
        return false;
    }

    /**
     * The privacy notice is due only while no word has been resolved in any entry and
     * PRIVACY_SHOWN is not "1".
     */
    public static boolean needToShowPrivacy() {
        if(!Utils.historyIsClean())
            return false;
        return !P.dbGetSettings(Settings.PRIVACY_SHOWN).equals("1");
    }

    /**
     * Gets three consonants in a row that follow a vowel; false keeps the first letter in the
     * current syllable instead of cutting right after it. A "т" followed by "ф" is refused
     * whatever the first letter.
     */
    private static boolean pairIsAllowed(String letter1, String letter2, String letter3) {
        if (letter2.equals("т") && letter3.equals("ф"))
            return false;
        if (letter1.equals("с") && letter2.equals("т") && letter3.equals("м"))
            return false;
        if (letter1.equals("н") && letter2.equals("т") && letter3.equals("с"))
            return false;
        if (letter1.equals("н") && letter2.equals("т") && letter3.equals("р"))
            return false;
        if (letter1.equals("т") && letter2.equals("р") && letter3.equals("р"))
            return false;
        if (letter1.equals("р") && letter2.equals("т") && letter3.equals("с"))
            return false;
        if (letter1.equals("р") && letter2.equals("т") && letter3.equals("п"))
            return false;
        // False only for the exact sequence "р", "х", "к"; every other triple reaching this line
        // is allowed.
        return !letter1.equals("р") || !letter2.equals("х") || !letter3.equals("к");
    }

    /**
     * Joins the items with commas inside brackets without adding quotes: [a, b] gives "[a,b]" and
     * an empty list gives "[]".
     */
    static String parseArrayListToJsonString(ArrayList<String> list) {
        StringBuilder res = new StringBuilder();
        for(String s: list) {
            if(!res.toString().equals(""))
                res.append(",");
            res.append(s);
        }
        return new StringBuilder("[" + res + "]").toString();
    }

    /**
     * Any parse failure from the libGDX Json reader yields an empty list instead of an exception.
     */
    static ArrayList<String> parseJsonStringToArrayList(String ln) {
        ArrayList<String> list;
        try {
            Json json = new Json();
            list = json.fromJson(ArrayList.class, ln);
        } catch (Exception ignore) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Removes two characters from each end, expecting the form ["a","b"], then splits on the ","
     * that sits between quotes, giving [a, b]. Text too short for the second substring, such as
     * "[]", throws inside the try and yields an empty list.
     */
    public static ArrayList<String> parseJsonStringToArrayList2(String lastBody) {
        ArrayList<String> result;
        try {
            lastBody = lastBody.substring(2);
            lastBody = lastBody.substring(0, lastBody.length() - 2);
            String[] array = lastBody.split("\",\"");
            result = new ArrayList<>(Arrays.asList(array));
        } catch (Exception e) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Writes only while the setting is unset, so an existing value is never overwritten.
     */
    public static void setDefaultValue(Settings settingName, String value) {
        if(P.dbGetSettings(settingName).equals(""))
            P.dbAddSettings(settingName, value);
    }

    public static void setModeEasy(boolean isChecked) {
        if(isChecked) {
            P.dbAddSettings(Settings.CONTROL_MODE, "0");
        } else {
            P.dbAddSettings(Settings.CONTROL_MODE, "1");
        }
    }

    /**
     * Multiplies size by 5.5, divides by 1000 and rounds to one decimal: size 1000 gives "(5.5
     * Мб)". A result that rounds to 0, as size 5 does (0.0275), is shown as 0.1.
     */
    public static String sizeAsString(int size) {
        float value = Math.round((float) (size * 5.5) / 1000 * 10) / 10f;
        if(value == 0)
            value = 0.1f;
        return "(" + value + " Мб)";
    }

    /**
     * Splits a Cyrillic word into hyphen-ended pieces by walking its letters once and closing a
     * piece around each vowel. The array is sized by the vowel count, then trimmed and merged so
     * that no piece is a single character. For example, "картина" first becomes "кар-", "ти-",
     * "на"; the two-letter last piece is then joined, giving "кар-", "тина". Words of five
     * characters or fewer come back whole.
     */
    static String[] splitToSyllables(String word) {
        boolean commaAtEnd = false;
        int count = 0;
        StringBuilder sb;
        String[] array;
        if(word.length() <= 5)
            return new String[] {word};
        if(getRealLength(word) == 1)
            return new String[] {word};

        // The trailing comma is set aside so it does not count as a letter, and is re-attached to
        // the last piece at the end.
        if(word.endsWith(",")) {
            commaAtEnd = true;
            word = word.substring(0, word.length() - 1);
        }
        for(int i = 0; i < word.length(); i++) {
            String str = word.substring(i, i+1);
            if(isVowel(str))
                count++;
        }
        if(word.contains("...")) //три точки считаются отдельным слогом
            count++;
        if(count == 0) //сокращение, нет гласных, просто один слог из целого слова
            count = 1;
        int wordCounter = 0;
        sb = new StringBuilder();
        array = new String[count];
        boolean prevIsVowel = false;
        // prevIsVowel records whether the piece being built already holds a vowel; consonants seen
        // before any vowel are simply appended.
        for(int i = 0; i < word.length(); i++) {
            String nextLetter;
            String st = word.substring(i, i+1);
            // A hyphen in the word ends the current piece and is kept as that piece's separator.
            if (st.equals("-")) {
                array[wordCounter] = sb + st;
                wordCounter++;
                sb = new StringBuilder();
                prevIsVowel = false;
            } else if(isVowel(st) && !st.equals(".")) {
                // Two vowels in a row are split between them: the first closes its piece and the
                // second starts a new one.
                if(prevIsVowel) {
                    array[wordCounter] = sb + "-";
                    wordCounter++;
                    sb = new StringBuilder(st);
                } else {
                    sb.append(st);
                }
                prevIsVowel = true;
            } else {
                if(!prevIsVowel)
                    sb.append(st);
                else {
                    // When no vowel or hyphen remains after this consonant, it and all later ones
                    // stay in the current piece, so trailing consonants never form a piece of
                    // their own.
                    if (i + 1 >= word.length() || (!stringHasVowel(word.substring(i + 1)) && !stringHasHyphen(word.substring(i + 1)))) {
                        sb.append(st);
                    } else {
                        nextLetter = word.substring(i + 1, i + 2);
                        if (!isVowel(nextLetter)) {
                            // Soft and hard signs and hyphens stay with the current piece;
                            // continue skips the reset of prevIsVowel, so the next character is
                            // still treated as following a vowel.
                            if (nextLetter.equals("ь") || nextLetter.equals("ъ") || nextLetter.equals("-")) {
                                sb.append(st);
                                // слог ещё не закрыт, признак гласной сохраняется
                                continue;
                            } else {
                                // The sb.length() > 1 guard stops a piece holding a single vowel
                                // from being closed empty-handed before the pair.
                                if (sb.length() > 1 && lettersCanNotBeInTwoSyllables(st.toLowerCase(), nextLetter.toLowerCase())) {
                                    array[wordCounter] = sb + "-";
                                    wordCounter++;
                                    sb = new StringBuilder(st);
                                } else {
                                    // Three consonants in a row: if the cut after st is allowed,
                                    // st ends the current piece; otherwise st is appended and
                                    // continue keeps prevIsVowel, so the next consonant is judged
                                    // in turn.
                                    String nextNextLetter = word.substring(i + 2, i + 3);
                                    if (!isVowel(nextNextLetter)) {
                                        if (pairIsAllowed(st.toLowerCase(), nextLetter.toLowerCase(), nextNextLetter.toLowerCase())) {
                                            array[wordCounter] = sb.append(st) + "-";
                                            wordCounter++;
                                            sb = new StringBuilder();
                                        } else {
                                            sb.append(st);
                                            continue;
                                        }
                                    } else {
                                        // One consonant before a vowel follows st, so the cut
                                        // falls after st, as with "кар-" in "картина".
                                        array[wordCounter] = sb.append(st) + "-";
                                        wordCounter++;
                                        sb = new StringBuilder();
                                    }
                                }
                            }
                        } else {
                            // A single consonant before a vowel begins the next piece; "ь", "ъ"
                            // and "й" stay behind with the preceding vowel instead.
                            if(st.equals("ь") || st.equals("ъ") || st.equals("й")) {
                                sb.append(st);
                                continue;
                            } else {
                                array[wordCounter] = sb + "-";
                                wordCounter++;
                                sb = new StringBuilder(st);
                            }
                        }
                    }
                }
                prevIsVowel = false;
            }
        }
        // Flushes the last piece, which has no hyphen added.
        if(!sb.toString().equals(""))
            array[wordCounter++] = sb.toString();
        if(wordCounter < count) { //три точки не заняли отдельный слот
            array = Arrays.copyOf(array, wordCounter);
            count = wordCounter;
        }
        if(getRealLength(array[count - 1]) == 1) //если последний слог один символ
            array = joinLastTwoSyllables(array);
        if(getRealLength(array[0]) == 1) //если первый слог один символ
            array = joinFirstTwoSyllables(array);

        if(getRealLength(array[0]) == 2 && word.length() > 6) //если первый слог два символа, а слово больше 6
            array = joinFirstTwoSyllables(array);

        if(getRealLength(array[array.length - 1]) == 2 && word.length() > 6) { //если последний слог два символа, а слово больше 6
            array = joinLastTwoSyllables(array);
        }

        // Words under ten characters end with at most two pieces, merged from the end: "молоко"
        // splits into "мо-", "ло-", "ко" and ends as "мо-", "локо".
        if(word.length() < 10) {
            while (array.length > 2) {
                array = joinLastTwoSyllables(array);
            }
        }

        // The comma returns on the last piece, after all merging.
        if(commaAtEnd)
            array[array.length - 1] = array[array.length - 1] + ",";
        return array;
    }

    private static boolean stringHasHyphen(String st) {
        return st.contains("-");
    }

    /**
     * Uses the same nine vowels as isVowel; splitToSyllables calls it to learn whether any later
     * piece can still form.
     */
    private static boolean stringHasVowel(String st) {
        st = st.toLowerCase();
        return st.contains("а") || st.contains("о") || st.contains("е") || st.contains("и") || st.contains("у") ||
                st.contains("я") || st.contains("ы") || st.contains("ю") || st.contains("э");
    }

    /**
     * \w without the Unicode flag covers ASCII letters, digits and underscore, and the ranges add
     * Cyrillic letters including "ё"; an empty string does not match.
     */
    public static boolean stringIsLetterOrDigit(String s) {
         return s.matches("[\\wа-яёА-ЯЁ]+");
    }

    /**
     * Plain string order matches date order for equal-length yyyyMMdd strings; equal stamps give
     * false.
     */
    static boolean timeStampIsMoreThan(String lastRequestTimeStamp, String nowTimeStamp) {
        return lastRequestTimeStamp.compareTo(nowTimeStamp) > 0;
    }
}
