/*
 * Static helpers that build server endpoint strings, read and write preferences through
 * GameController (hint count, free-date, palette, scale, control mode, page filter), format
 * durations, sizes and page indexes, parse simple list strings, and split words into hyphenated
 * parts for wrapping. Most methods keep no state of their own; the only shared field is the cached
 * palette, which getPalette fills on first use and resetPalette clears. Dates are stored as
 * yyyyMMdd strings: initFreeDate seeds today, addHintsAndExtendDate moves it to tomorrow, and
 * secondsUntil turns it back into a countdown. Hyphenation is a letter-by-letter scan in hyphenate
 * followed by merge passes through mergeFirstTwo and mergeLastTwo.
 */
package app.util;

import app.code.CellAnimation;
import app.code.KeyboardKey;
import app.code.PageFilter;
import app.code.PaletteId;
import app.code.PrefKey;
import app.keyboard.ChoiceCell;
import app.keyboard.CrossWord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Вспомогательный класс, отвечающий за выполнение чисто вспомогательных функций. По большей части,
 * все методы -- статические
 *
 */

public class ScanwordHelper {

    /**
     * Cache for getPalette: null means the setting has not been read yet; getPalette fills it on
     * first call and resetPalette clears it, so a palette change in preferences is only seen after
     * a reset.
     */
    private static PaletteId cachedPalette = null;
    /**
     * Возвращает url c промо-кодом в зависимости от платформы
     */
    public static String getPromoUrl(String promo) {

        // The promo value is concatenated into the query string as given; GameController.isIos()
        // chooses the branch.
        if (GameController.isIos())
            return "https://api.example/swc/applyPromo.php?promo=" + promo;
        else
            return "https://api.example/swc/applyPromo.php?promo=" + promo;
    }

    /**
     * Возвращает url для скачивания скана в зависимости от платформы
     */
    public static String getScanUrl(String id) {

        // Same layout as getPromoUrl: the id is appended after the ID query parameter, with the
        // platform flag choosing the branch.
        if (GameController.isIos())
            return "https://api.example/swc/getScan.php?ID=" + id;
        else
            return "https://api.example/swc/getScan.php?ID=" + id;

    }

    public static String getScansUrl() {
        if (GameController.isIos())
            return "https://api.example/swc/getScans.php";
        else
            return "https://api.example/swc/getScans.php";
    }

    public static String getNextScanTimeUrl() {
        if (GameController.isIos())
            return "https://api.example/swc/getTimeToNextScan.php";
        else
            return "https://api.example/swc/getTimeToNextScan.php";

    }

    /**
     * Возвращает url в зависимости от платформы
     */
    public static String getListUrl() {

        if (GameController.isIos())
            return "https://api.example/swc/getList.php";
        else
            return "https://api.example/swc/getList.php";

    }

    public static String getFullListUrl() {
        if (GameController.isIos())
            return "https://api.example/swc/getFullList.php";
        else
            return "https://api.example/swc/getFullList.php";
    }

    public static String getDownloadUrl() {
        if (GameController.isIos())
            return "https://api.example/swc/download";
        else
            return "https://api.example/swc/download";
    }

    /**
     * Unlike the other endpoint getters, the two platform branches here return different
     * addresses.
     */
    public static String getPrivacyUrl() {
        if (GameController.isIos())
            return "https://privacy.example/ios";
        else
            return "https://privacy.example/android";
    }

    public static String getRandomWinPhrase() {
        // nextInt(10) yields 0 to 9, so the translation key ends in one of ten suffixes; a draw of
        // 3 looks up WIN_PHRASE_3.
        return GameController.translate("WIN_PHRASE_" + new Random().nextInt(10));
    }

    public static boolean hasNoProgress() {
        // True when no saved board has positive progress; an empty list also gives true, since the
        // loop never returns false. shouldShowPrivacy uses this as its first-launch test.
        ArrayList<CrossWord> all = GameController.getSavedBoards();

        for (CrossWord cw : all) {

            if (cw.progress > 0)
                return false;
        }

        return true;
    }

    public static String truncate(String in) {
        // Null becomes an empty string and anything longer than 30 characters keeps its first 30,
        // so a 45-character title returns characters 0 to 29.
        return in == null ? "" : (in.length() > 30 ? in.substring(0, 30) : in);
    }

    /**
     * Увеличивает количество подсказок и переносит дату бесплатного начисления на завтра
     */
    public static void addHintsAndExtendDate(int delta) {
        // getHintCount may first seed the stored count with 10, so on a fresh install a delta of 3
        // stores "13".
        Integer p = getHintCount();
        GameController.setPreference(PrefKey.HINT_COUNT, ((Integer)(p + delta)).toString());

        // The new free-date is today plus one calendar day, stored as yyyyMMdd in the default
        // locale; Calendar rolls month and year ends over, and secondsUntil later reads it back as
        // that day's local midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Получаем завтрашнее число и сохраняем настройки
        calendar.add(Calendar.DATE, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        GameController.setPreference(PrefKey.DATE_FREE_SECONDS, dateFormat.format(calendar.getTime()));
    }

    /**
     * Same count update as addHintsAndExtendDate, but the free-date is left unchanged.
     */
    public static void addHints(int delta) {
        Integer p = getHintCount();
        GameController.setPreference(PrefKey.HINT_COUNT, ((Integer) (p + delta)).toString());
    }

    /**
     * Текущее количество подсказок; при первом запуске сохраняет и возвращает 10
     */
    public static Integer getHintCount() {
        // An empty setting counts as first run: 10 is both stored and returned. Any other value
        // goes through Integer.valueOf, which throws NumberFormatException for non-numeric text.
        String count = GameController.getSetting(PrefKey.HINT_COUNT);

        if (count.equals("")) {
            GameController.setPreference(PrefKey.HINT_COUNT, "10");
            return 10;
        }

        return Integer.valueOf(count);
    }

    /**
     * Input is in seconds. Hours appear only when nonzero, padded to two digits; minutes and
     * seconds always show as two digits. Example: 3725 gives h=1, min=2, sec=5 and "01:02:05"; 125
     * gives "02:05"; 0 gives "00:00". A null argument fails on unboxing.
     */
    public static String formatDuration (Long t) {

        long sec = t % 60;
        long min = (t / 60) % 60;
        long h = (t / (60 * 60));
        String res = "";

        if (h > 0) {
            if (h < 10)
                res = "0" + h + ":";
            else
                res = h + ":";
        }

        if (min > 0) {
            if (min < 10)
                res += "0" + min + ":";
            else
                res += min + ":";
        } else if (min == 0)
            res += "00" + ":";

        if (sec > 0) {

            if (sec < 10)
                res += "0" + sec;
            else
                res += Long.toString(sec);

        } else if (sec == 0)
            res += "00";

        return res;
    }

    // Первый сохранённый скан, который ещё не завершён
    public static CrossWord findPendingItem() {
        // Returns the first board, in saved order, whose state is not 1; a null or empty list, or
        // one where every board has state 1, yields null.
        ArrayList<CrossWord> items = GameController.getSavedBoards();

        if (items != null) {
            for (CrossWord cw : items) {
                if (cw.state != 1)
                    return cw;
            }
        }

        return null;
    }

    // Разбирает JSON-массив строк
    static ArrayList<String> parseStringList(String json) {
        // Any exception thrown while parsing is swallowed and replaced by an empty list.
        ArrayList<String> res = null;

        try {
            D1.q_2 parser = new D1.q_2();
            res = parser.d(ArrayList.class, json);
        } catch (Exception ex) {
            res = new ArrayList<String>();
        }

        return res;
    }

    /**
     * Items are joined with commas and wrapped in brackets without adding quotes, so a list of a
     * and b gives "[a,b]" and callers wanting JSON strings must pass quoted items. The comma is
     * added only once the builder is non-empty, so leading empty items contribute nothing; an
     * empty list gives "[]".
     */
    static String formatAsJsonArray(ArrayList<String> source) {
        StringBuilder sb = new StringBuilder();

        for (String item : source) {
            if (!sb.toString().equals(""))
                sb.append(",");
            sb.append(item);
        }

        return new StringBuilder("[" + sb + "]").toString();
    }

    /**
     * Same yyyyMMdd pattern as the stored free-date, so the result compares directly with it
     * through isGreater.
     */
    static String getTodayString() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * Shifts by whole calendar days, with negative deltas going back; crossing a month or year end
     * is handled by Calendar.add.
     */
    static String formatDateOffset(Date date, int delta) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, delta);

        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(cal.getTime());
    }

    /**
     * Null-safe: a missing cell is never reported as started.
     */
    public static boolean isStarted(ChoiceCell cell) {
        return (cell != null) && cell.isCaption();
    }

    /**
     * Like isStarted, but the caption must also be unsolved.
     */
    public static boolean isOpenCaption(ChoiceCell cell) {
        return (cell != null) && cell.isCaption() && !cell.isSolved();
    }

    /**
     * Linear scan by id that stops at the first match; an empty list gives false.
     */
    public static boolean containsId(ArrayList<CrossWord> items, int id) {
        for (CrossWord item : items) {
            if (item.id == id)
                return true;
        }

        return false;
    }

    /**
     * Plain lexicographic comparison; for two yyyyMMdd strings this matches chronological order,
     * and equal dates give false.
     */
    static boolean isGreater(String date1, String date2) {
        return date1.compareTo(date2) > 0;
    }

    /**
     * Определяет вид стрелки ячейки по её положению относительно первой
     * и следующей ячеек слова
     */
    public static CellAnimation getArrowType(int cellX, int cellY, int startX, int startY, int nextX, int nextY) {
        // Each rule tests the cell's offset from the word's first cell together with where the
        // next cell lies: startY == nextY - 1 means one row past the start, startY == nextY the
        // same row, startX == nextX - 1 one column past, startX == nextX the same column. Rules
        // are checked in order and the first match wins; cell (startX+1, startY) with next at
        // (startX, startY+1) gives CA_RIGHT_DOWN. No match returns null.
        int rightX = startX + 1;
        if (cellX == rightX && cellY == startY && startY == nextY - 1) return CellAnimation.CA_RIGHT_DOWN;

        int leftX = startX - 1;
        if (cellX == leftX && cellY == startY && startY == nextY) return CellAnimation.CA_LEFT_RIGHT;

        if (cellX == startX && cellY == startY - 1 && startY == nextY - 1) return CellAnimation.CA_TOP_DOWN;

        if (cellX == rightX && cellY == startY - 1 && startX == nextX - 1) return CellAnimation.CA_TOPRIGHT_RIGHT;

        if (cellX == startX && cellY == startY - 1 && startX == nextX - 1) return CellAnimation.CA_TOP_RIGHT;

        if (cellX == leftX && cellY == startY && startY == nextY - 1) return CellAnimation.CA_LEFT_DOWN;

        if (cellX == rightX && cellY == startY + 1 && startX == nextX - 1) return CellAnimation.CA_DOWNRIGHT_RIGHT;

        if (cellX == startX && cellY == startY + 1 && startX == nextX - 1) return CellAnimation.CA_DOWN_RIGHT;

        if (cellX == leftX && cellY == startY - 1 && startY == nextY - 1) return CellAnimation.CA_TOPLEFT_DOWN;

        if (cellX == leftX && cellY == startY - 1 && startX == nextX - 1) return CellAnimation.CA_TOPLEFT_RIGHT;

        if (cellX == leftX && cellY == startY + 1 && startY == nextY - 1) return CellAnimation.CA_DOWNLEFT_DOWN;

        if (cellX == rightX && cellY == startY + 1 && startY == nextY - 1) return CellAnimation.CA_DOWNRIGHT_DOWN;

        if (cellX == leftX && cellY == startY + 1 && startY == nextY) return CellAnimation.CA_DOWNLEFT_RIGHT;

        if (cellX == rightX && cellY == startY - 1 && startX == nextX) return CellAnimation.CA_TOPRIGHT_DOWN;

        return null;
    }

    /**
     * The per-item width is capped by boardSize: usableWidth 1000 with bpr 4 gives 250 unless
     * boardSize is smaller.
     */
    public static float getScaleLimit(int bpr) {
        return Math.min(GameController.boardSize, GameController.usableWidth /  bpr);
    }

    /**
     * Both branches start from density*88 (22*4). When isLimitExceeded holds, gap*16 and the
     * screen padding width are added; otherwise gap*8 is added and the larger of that and a
     * quarter of screenHeight wins. With density 2 and gap 4: 176+64=240 plus padding, or max(208,
     * screenHeight/4), which is 270 for a height of 1080.
     */
    public static float computeLayoutWidth() {
        if (isLimitExceeded())
            return GameController.getDensity() * 22 * 4 + GameController.gap * 4 * 4 + GameController.getScreenPadding().getWidth();
        else {
            return Math.max(GameController.getDensity() * 22 * 4 + GameController.gap * 2 * 4, GameController.screenHeight / 4.0f);
        }
    }

    /**
     * A valid line has 4 or 5 fields separated by "#####"; valid lines give "", anything else the
     * fixed error message. String.split drops trailing empty fields, so "a#####b#####c#####d#####"
     * still has 4 parts, while "a#####b#####c" with 3 fails.
     */
    static String validateFormat(String line) {

        String[] parts = line.split("#####");

        if (parts.length == 4 || parts.length == 5)
            return "";

        return "\u041d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u0439 \u0444\u043e\u0440\u043c\u0430\u0442 \u0444\u0430\u0439\u043b\u0430";

    }

    /**
     * Возвращает первую ошибку, которая была
     */
    public static String findFirstError(ArrayList<String> targetList) {
        // Stops at the first line that fails validateFormat; an empty or all-valid list returns
        // "", so callers test for the empty string rather than null.
        for (String item : targetList) {
            String error = validateFormat(item);

            if (!error.equals(""))
                return error;
        }

        return "";
    }

    // Сбрасывает закэшированную палитру
    public static void resetPalette() {
        // Call after the palette preference changes; otherwise getPalette keeps returning the
        // previously cached value.
        cachedPalette = null;
    }

    /**
     * The stored text is matched against each constant's toString; an empty or unrecognised value
     * falls back to PALETTE1, and the result stays cached until resetPalette.
     */
    public static PaletteId getPalette() {
        if (cachedPalette == null) {
            String currentSetting = GameController.getSetting(PrefKey.PALETTE);
            PaletteId defaultId = PaletteId.PALETTE1;
            if (currentSetting.equals(PaletteId.PALETTE1.toString())) {
                cachedPalette = defaultId;
            } else if (currentSetting.equals(PaletteId.PALETTE2.toString()))
                cachedPalette = PaletteId.PALETTE2;
            else if (currentSetting.equals(PaletteId.PALETTE3.toString()))
                cachedPalette = PaletteId.PALETTE3;
            else if (currentSetting.equals(PaletteId.PALETTE4.toString()))
                cachedPalette = PaletteId.PALETTE4;
            else if (currentSetting.equals(PaletteId.PALETTE5.toString()))
                cachedPalette = PaletteId.PALETTE5;
            else if (currentSetting.equals(PaletteId.PALETTE6.toString()))
                cachedPalette = PaletteId.PALETTE6;
            else
                cachedPalette = defaultId;
        }

        return cachedPalette;
    }

    // Фильтр списка сканов из настроек: all, new, started, иначе законченные
    public static PageFilter getSelectedPageType() {
        // An unset setting gives sp_all; "all", "new" and "started" map to their filters, and any
        // other non-empty text falls to sp_finished. Any exception, such as a null setting failing
        // in equals, also yields sp_all.
        try {
            String pageType = GameController.getSetting(PrefKey.SELECTED_PAGE);

            if (!pageType.equals("")) {
                switch (pageType) {
                    case "all":
                        return PageFilter.sp_all;
                    case "new":
                        return PageFilter.sp_new;
                    case "started":
                        return PageFilter.sp_started;
                    default:
                        return PageFilter.sp_finished;
                }
            } else
                return PageFilter.sp_all;
        } catch (Exception ex) {
            return PageFilter.sp_all;
        }
    }

    /**
     * Seeds the free-date with today only when unset, so an existing date, including a tomorrow
     * written by addHintsAndExtendDate, is kept.
     */
    public static void initFreeDate() {
        if (GameController.getSetting(PrefKey.DATE_FREE_SECONDS).equals("")) {

            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            GameController.setPreference(PrefKey.DATE_FREE_SECONDS, format.format(new Date()));
        }
    }

    /**
     * Сохраняет значение настройки, если она ещё не задана
     */
    public static void setIfAbsent(PrefKey key, String value) {
        // Only an empty stored value counts as absent; any existing non-empty value is left
        // untouched.
        String current = GameController.getSetting(key);

        if (current.equals("")) {
            GameController.setPreference(key, value);
        }
    }

    /**
     * Парсит строку с элементами, разделенными запятой, убирая скобки и кавычки
     * @param source строка вида ["a","b"]
     */
    static ArrayList<String> parseList(String source) {
        // The literal "null" yields an empty list. All brackets and double quotes are removed
        // anywhere in the text, which is then split on commas with empty pieces dropped: ["a","b"]
        // gives a and b, and [] gives an empty list. A comma inside an item splits it in two.
        ArrayList<String> res = new ArrayList<String>();

        if (!source.equals("null")) {
            source = source.replace("[", "").replace("]","");
            source = source.replace("\"","");

            String[] elements = source.split(",");

            for (String element : elements) {
                if (!element.equals(""))
                    res.add(element);
            }
        }

        return res;
    }

    /**
     * Разбирает строку вида ["a","b"]: отбрасывает по два символа с краёв
     * и делит по разделителю ","
     */
    public static ArrayList<String> parseQuotedList(String source) {
        // Drops the first two and last two characters, then splits on quote-comma-quote: ["a","b"]
        // gives a and b. Input shorter than four characters, such as [], throws inside and yields
        // an empty list, as does null; [""] gives one empty item.
        ArrayList<String> res = null;

        try {
            String pureSource = source.substring(2);
            pureSource = pureSource.substring(0, pureSource.length() - 2);

            String[] elements = pureSource.split("\",\"");
            res = new ArrayList<String>(Arrays.asList(elements));
        } catch (Exception ex) {
            res = new ArrayList<String>();
        }

        return res;
    }

    /**
     * Swiper mode is stored as "0" and the other mode as "1"; isControlMode reads the same key.
     */
    public static void setControlMode(boolean isSwiper) {
        if (isSwiper)
            GameController.setPreference(PrefKey.CONTROL_MODE, "0");
        else
            GameController.setPreference(PrefKey.CONTROL_MODE, "1");
    }

    /**
     * True for "0" and also for an unset value, so swiper mode is the default until
     * setControlMode(false) stores "1".
     */
    public static boolean isControlMode() {
        String mode = GameController.getSetting(PrefKey.CONTROL_MODE);
        return mode.equals("0") || mode.equals("");
    }

    // Вывод на экран номера текущей страницы или количества страниц
    public static String formatPageIndex(int activeCol, int amount, int rows) {

        // Current page is activeCol / amount + 1 and the total is rows divided by amount rounded
        // up: activeCol 7, amount 3, rows 10 gives "3/4". amount must be nonzero, since integer
        // division by zero throws ArithmeticException.
        StringBuilder sb = new StringBuilder();
        sb.append((activeCol / amount + 1));
        sb.append("/");

        if (rows % amount == 0)
            sb.append(rows / amount);
        else
            sb.append(rows / amount + 1);

        return sb.toString();
    }

    /**
     * Получить масштаб по умолчанию
     */
    public static float getDefaultScale() {
        // Density 3 or above, or any iOS device, gets 1.4; everything else gets 1.
        float c = GameController.getDensity();

        if (c >= 3 || GameController.isIos())
            return 1.4f;
        else
            return 1;
    }

    /**
     * A stored value wins over the default; text that Float.parseFloat cannot read throws
     * NumberFormatException.
     */
    public static float getScale() {
        String scale = GameController.getSetting(PrefKey.SCALE_FLOAT);
        if (scale.equals(""))
            return getDefaultScale();
        else {
            return Float.parseFloat(scale);
        }
    }

    /**
     * Stored as String.valueOf(v), the form getScale parses back.
     */
    public static void setScale(float v) {
        GameController.setPreference(PrefKey.SCALE_FLOAT,
                String.valueOf(v));

    }

    /**
     * Разбивает слово на слоги для переноса
     */
    static String[] hyphenate(String word){
        // Words of up to 5 characters are returned unsplit. In the result every part except the
        // last ends with "-", as in "ab-" followed by "cd"; the merge steps below rely on that
        // trailing marker.
        String w = word;

        if (word.length() <= 5)
            return new String[] {word };

        if (measureWordLength(word) == 1) // Кавычки не в счет!
            return new String[] { word };

        String remembered = ",";

        // A trailing comma is removed before scanning and reattached to the last part at the end,
        // so it never counts as a letter or lands in an inner part.
        if (word.endsWith(","))
            w = word.substring(0, word.length() - 1);
        else
            remembered = "";

        // количество гласных задаёт число слогов
        int vowels = 0;
        // The vowel count, plus one when "..." occurs, sizes the parts array; each split in the
        // loop below fills the next slot.
        for (int index = 0; index < w.length(); index++)
            if (isVowel(w.substring(index, index + 1)))
                vowels++;

        // многоточие считается отдельным слогом
        if (w.contains("..."))
            vowels++;

        if (vowels == 0) // слово без гласных - один слог
            vowels = 1;

        String[] words = new String[vowels];
        StringBuilder buf = new StringBuilder();
        int vowelIndex = 0;
        // была ли уже гласная в текущем слоге
        boolean anyLetters = false;

        // anyLetters is true once the current part has its vowel. Consonants before that vowel
        // stay in the part; a consonant after it either stays or triggers a split, depending on
        // the letters that follow.
        for (int index = 0; index < w.length(); index++) {
            // letter under cursor
            String current = w.substring(index, index + 1);

            // if the current letter is an explicitly given division marker,
            // then we add the buffer as is to the result array
            if (current.equals("-")) {
                // An explicit hyphen ends the current part with the hyphen itself and starts an
                // empty one.
                words[vowelIndex] = buf.toString() + current;
                vowelIndex++;
                buf = new StringBuilder();
                anyLetters = false;
            } else if ((isVowel(current)) && (!".".equals(current))) {
                // две гласные подряд разделяются переносом
                if (anyLetters) {
                    // A vowel arriving when the part already has one closes the part before it,
                    // and this vowel opens the next part.
                    words[vowelIndex] = buf.toString() + "-";
                    vowelIndex++;
                    buf = new StringBuilder(current);
                } else
                    buf.append(current);

                anyLetters = true;
            } else if (!anyLetters) {
                // согласные до гласной слога просто копятся в буфере
                buf.append(current);
            } else if (index + 1 < w.length()
                    && (containsVowel(w.substring(index + 1)) || containsHyphen(w.substring(index + 1)))) {

                // Reached only for a consonant after the part's vowel with a vowel or hyphen still
                // ahead, so the word does not end at this consonant and next always exists.
                String next = w.substring(index + 1, index + 2);

                if (!isVowel(next)) {
                    // If the next character is one of the two listed letters or a hyphen, the
                    // consonant stays in the part and anyLetters stays true, leaving the decision
                    // to later letters.
                    if (next.equals("\u044C") || next.equals("\u044A") || next.equals("-")) {
                        buf.append(current);
                        continue;
                    }

                    // For one of the pairs in isHyphenPair, when the part already holds more than
                    // one character, the split goes before the current consonant so the pair
                    // starts the next part together.
                    if ((buf.length() > 1)
                            && (isHyphenPair(current.toLowerCase(), next.toLowerCase()))) {
                        words[vowelIndex] = buf.toString() + "-";
                        vowelIndex++;
                        buf = new StringBuilder(current);
                    } else {
                        // afterNext exists here: the rest from next on contains a vowel or hyphen
                        // but next is neither, so at least one more character follows.
                        String afterNext = w.substring(index + 2, index + 3);

                        // With three consonants in a row, ordinary triples split after the current
                        // consonant, while the exceptions for which isNoSplitTriple returns false
                        // keep it in the part and let the next letter decide.
                        if (!isVowel(afterNext)) {
                            // три согласные подряд: делим только вне исключений
                            if (!isNoSplitTriple(current.toLowerCase(), next.toLowerCase(),
                                    afterNext.toLowerCase())) {
                                buf.append(current);
                                continue;
                            }
                            words[vowelIndex] = buf.append(current).toString() + "-";
                            vowelIndex++;
                            buf = new StringBuilder();
                        } else {
                            // Consonant, consonant, vowel: the current consonant closes the part
                            // and the next consonant begins the new one.
                            words[vowelIndex] = buf.append(current).toString() + "-";
                            vowelIndex++;
                            buf = new StringBuilder();
                        }
                    }
                } else {
                    // ь, ъ и й не отрываются от предыдущего слога
                    if (current.equals("\u044C") || current.equals("\u044A") || current.equals("\u0439")) {
                        buf.append(current);
                        continue;
                    }
                    words[vowelIndex] = buf.toString() + "-";
                    vowelIndex++;
                    buf = new StringBuilder(current);
                }
                // After any split the new part has no vowel yet; the continue statements above
                // skip this, so anyLetters stays true in those cases.
                anyLetters = false;
            } else
                buf.append(current);
        }

        // A tail with no vowel or hyphen ahead was appended in the last branch; the leftover
        // buffer becomes the final part, and unused slots are trimmed away.
        if (!buf.toString().equals(""))
            words[vowelIndex++] = buf.toString();

        if (vowelIndex < words.length)
            words = Arrays.copyOf(words, vowelIndex);

        // Merge passes: a one-character last or first part (not counting a quote or hyphen) is
        // joined to its neighbour, and two-character edge parts are joined too when the word
        // exceeds 6 characters. Words under 10 characters are then folded from the end into at
        // most two parts.
        if (measureWordLength(words[words.length - 1]) == 1)
            words = mergeLastTwo(words);

        // Убираем одинокий слог
        if (measureWordLength(words[0]) == 1)
            words = mergeFirstTwo(words);

        if (measureWordLength(words[0]) == 2 && w.length() > 6)
            words = mergeFirstTwo(words);

        if (measureWordLength(words[words.length - 1]) == 2 && w.length() > 6)
            words = mergeLastTwo(words);

        // Короткие слова делим не больше чем на 2 части

        if (w.length() < 10) {
            for (;;) {
                if (words.length <= 2)
                    break;

                words = mergeLastTwo(words);
            }
        }

        // The comma removed at the start is appended to whatever part ends the word after merging.
        if (!remembered.equals(""))
            words[words.length - 1] = words[words.length - 1] + remembered;

        return words;
    }

    // Длина слога без учёта кавычек и знака переноса
    private static int measureWordLength(String base) {
        // Subtracts one for a double quote and one for a hyphen, once each regardless of how many
        // occur: "ab- gives 4-1-1 = 2.
        int baseLength = base.length();

        if (base.contains("\""))
            baseLength--;

        if (base.contains("-"))
            baseLength--;

        return baseLength;
    }

    /**
     * Joins parts 0 and 1 by dropping the last character of part 0 (its "-" marker) and appending
     * part 1; the rest shift down one slot. Needs at least two parts: ["ab-","cd-","ef"] gives
     * ["abcd-","ef"].
     */
    private static String[] mergeFirstTwo(String[] source) {

        String[] next = new String[source.length - 1];
        System.arraycopy(source, 2, next, 1, source.length - 2);

        String firstElement = source[0];
        firstElement = firstElement.substring(0, firstElement.length() - 1) + source[1];

        next[0] = firstElement;

        return next;
    }

    /**
     * Mirror of mergeFirstTwo for the last two parts: ["ab-","cd-","ef"] gives ["ab-","cdef"].
     */
    private static String[] mergeLastTwo(String[] source) {

        String[] next = new String[source.length - 1];
        System.arraycopy(source, 0, next, 0, source.length - 2);
        next[source.length - 2] = source[source.length - 2]
                .substring(0, source[source.length - 2].length() - 1)
                + source[source.length - 1];

        return next;
    }

    /**
     * True only for the four listed consonant pairs, which the caller passes lowercased; hyphenate
     * then splits before the first letter of the pair.
     */
    private static boolean isHyphenPair(String a, String b) {
        if (a.equals("\u0441") && b.equals("\u043b"))
            return true;
        else if (a.equals("\u0437") && b.equals("\u0432"))
            return true;
        else if (a.equals("\u0433") && b.equals("\u0440"))
            return true;
        else
            return a.equals("\u0442") && b.equals("\u043a");
    }

    /**
     * Case-insensitive test for any of the nine listed vowel letters anywhere in the text; isVowel
     * uses the same set on a single character.
     */
    private static boolean containsVowel(String source) {
        source = source.toLowerCase();
        return source.contains("\u0430") || source.contains("\u043E") || source.contains("\u0435")
                || source.contains("\u0438") || source.contains("\u0443") || source.contains("\u044F")
                || source.contains("\u044B") || source.contains("\u044E") || source.contains("\u044D");
    }

    /**
     * Exact match after lowercasing, so it applies to one-character strings; "..." or a digit
     * gives false.
     */
    private static boolean isVowel(String source) {
        source = source.toLowerCase();
        return source.equals("\u0430") || source.equals("\u043E") || source.equals("\u0435")
                || source.equals("\u0438") || source.equals("\u0443") || source.equals("\u044F")
                || source.equals("\u044B") || source.equals("\u044E") || source.equals("\u044D");
    }

    /**
     * Lets hyphenate treat an explicit hyphen later in the word like a vowel when deciding whether
     * to split.
     */
    private static boolean containsHyphen(String source) {
        return source.contains("-");
    }

    /**
     * Проверяет, нужно ли показывать диалог с правилами конфиденциальности:
     * только пока нет прогресса и диалог ещё не показывался
     */
    public static boolean shouldShowPrivacy() {

        // The flag is consulted only while no board has progress; once any progress exists the
        // result is false regardless of PRIVACY_SHOWN.
        boolean isFirstLaunch = hasNoProgress();

        if (!isFirstLaunch)
            return false;

        String strMax = GameController.getSetting(PrefKey.PRIVACY_SHOWN);

        return !strMax.equals("1");
    }

    /**
     * True when the screen is taller than it is wide; computeLayoutWidth uses it to choose between
     * its two formulas.
     */
    public static boolean isLimitExceeded() {
        return GameController.screenHeight > GameController.screenWidth;
    }

    /**
     * Returns false for the listed exceptions and true otherwise, and false tells hyphenate not to
     * split after s. The first rule ignores s and matches on c and d alone; arguments arrive
     * lowercased.
     */
    private static boolean isNoSplitTriple(String s, String c, String d) {
        if (c.equals("\u0442") && d.equals("\u0444"))
            return false;
        else if (s.equals("\u0441") && c.equals("\u0442") && d.equals("\u043C"))
            return false;
        else if (s.equals("\u043D") && c.equals("\u0442") && d.equals("\u0441"))
            return false;
        else if (s.equals("\u043D") && c.equals("\u0442") && d.equals("\u0440"))
            return false;
        else if (s.equals("\u0442") && c.equals("\u0440") && d.equals("\u0440"))
            return false;
        else if (s.equals("\u0440") && c.equals("\u0442") && d.equals("\u0441"))
            return false;
        else if (s.equals("\u0440") && c.equals("\u0442") && d.equals("\u043F"))
            return false;
        else
            return !s.equals("\u0440") || !c.equals("\u0445") || !d.equals("\u043a");
    }

    /**
     * Maps one lowercase Cyrillic letter to its uppercase form through a fixed table, independent
     * of the default locale; any other input, including multi-letter strings, falls back to
     * String.toUpperCase, which does depend on it.
     */
    public static String toUpperCyrillic(String c) {
        switch (c) {
            case "\u0430":
                return "\u0410";

            case "\u0431":
                return "\u0411";

            case "\u0432":
                return "\u0412";

            case "\u0433":
                return "\u0413";

            case "\u0434":
                return "\u0414";

            case "\u0435":
                return "\u0415";

            case "\u0451":
                return "\u0401";

            case "\u0436":
                return "\u0416";

            case "\u0437":
                return "\u0417";

            case "\u0438":
                return "\u0418";

            case "\u0439":
                return "\u0419";

            case "\u043a":
                return "\u041a";

            case "\u043b":
                return "\u041b";

            case "\u043c":
                return "\u041c";

            case "\u043d":
                return "\u041d";

            case "\u043e":
                return "\u041e";

            case "\u043f":
                return "\u041f";

            case "\u0440":
                return "\u0420";

            case "\u0441":
                return "\u0421";

            case "\u0442":
                return "\u0422";

            case "\u0443":
                return "\u0423";

            case "\u0444":
                return "\u0424";

            case "\u0445":
                return "\u0425";

            case "\u0446":
                return "\u0426";

            case "\u0447":
                return "\u0427";

            case "\u0448":
                return "\u0428";

            case "\u0449":
                return "\u0429";

            case "\u044a":
                return "\u042A";

            case "\u044b":
                return "\u042B";

            case "\u044c":
                return "\u042C";

            case "\u044d":
                return "\u042D";

            case "\u044e":
                return "\u042E";

            case "\u044f":
                return "\u042F";

        }
        return c.toUpperCase();
    }

    /**
     * Each letter key maps to its uppercase Cyrillic letter, the hint key gives "*", back gives
     * "<", and any other key gives "". A null key throws at ik.equals.
     */
    public static String toCyrillicKey(KeyboardKey ik) {
        if (ik.equals(KeyboardKey.KEY_Й)) return "\u0419";

        if (ik.equals(KeyboardKey.KEY_Ц)) return "\u0426";

        if (ik.equals(KeyboardKey.KEY_У)) return "\u0423";

        if (ik.equals(KeyboardKey.KEY_К)) return "\u041A";

        if (ik.equals(KeyboardKey.KEY_Е)) return "\u0415";

        if (ik.equals(KeyboardKey.KEY_Н)) return "\u041D";

        if (ik.equals(KeyboardKey.KEY_Г)) return "\u0413";

        if (ik.equals(KeyboardKey.KEY_Ш)) return "\u0428";

        if (ik.equals(KeyboardKey.KEY_Щ)) return "\u0429";

        if (ik.equals(KeyboardKey.KEY_З)) return "\u0417";

        if (ik.equals(KeyboardKey.KEY_Х)) return "\u0425";

        if (ik.equals(KeyboardKey.KEY_Ъ)) return "\u042A";

        if (ik.equals(KeyboardKey.KEY_Ф)) return "\u0424";

        if (ik.equals(KeyboardKey.KEY_Ы)) return "\u042B";

        if (ik.equals(KeyboardKey.KEY_В)) return "\u0412";

        if (ik.equals(KeyboardKey.KEY_А)) return "\u0410";

        if (ik.equals(KeyboardKey.KEY_П)) return "\u041F";

        if (ik.equals(KeyboardKey.KEY_Р)) return "\u0420";

        if (ik.equals(KeyboardKey.KEY_О)) return "\u041E";

        if (ik.equals(KeyboardKey.KEY_Л)) return "\u041B";

        if (ik.equals(KeyboardKey.KEY_Д)) return "\u0414";

        if (ik.equals(KeyboardKey.KEY_Ж)) return "\u0416";

        if (ik.equals(KeyboardKey.KEY_Э)) return "\u042D";

        if (ik.equals(KeyboardKey.KEY_Я)) return "\u042F";

        if (ik.equals(KeyboardKey.KEY_Ч)) return "\u0427";

        if (ik.equals(KeyboardKey.KEY_С)) return "\u0421";

        if (ik.equals(KeyboardKey.KEY_М)) return "\u041C";

        if (ik.equals(KeyboardKey.KEY_И)) return "\u0418";

        if (ik.equals(KeyboardKey.KEY_Т)) return "\u0422";

        if (ik.equals(KeyboardKey.KEY_Ь)) return "\u042C";

        if (ik.equals(KeyboardKey.KEY_Б)) return "\u0411";

        if (ik.equals(KeyboardKey.KEY_Ю)) return "\u042E";

        if (ik.equals(KeyboardKey.KEY_HINT)) return "*";

        if (ik.equals(KeyboardKey.KEY_BACK)) return "<";

        return "";
    }

    /**
     * Parses a yyyyMMdd date as local midnight of that day and returns whole seconds until then; a
     * past date or a parse failure gives 0. The tomorrow stored by addHintsAndExtendDate, checked
     * at 18:00, gives 21600.
     */
    public static Long secondsUntil(String date) {
        Date fromDate = null;
        Date now = new Date();

        try {
            fromDate =  new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(date);
        } catch (ParseException ex) {
            return 0L;
        }

        long diff = fromDate.getTime() - now.getTime();

        return diff > 0 ? diff / 1000 : 0;
    }

    /**
     * Takes the text before the first "%%" and returns what follows the first marker character in
     * it; without the marker indexOf gives -1, so the whole prefix comes back. Without "%%" the
     * substring throws, the message is logged and "" is returned.
     */
    public static String extractPageNumber(String title) {
        String result = "";

        try {
            String pg = title.substring(0, title.indexOf("%%"));
            result = pg.substring(pg.indexOf("\u2116") + 1);
        } catch (Exception ex) {
            DebugFlags.log(ex.getMessage());
        }

        return result;
    }

    /**
     * Формирует строку, показывающую размер файла, исходя из количества сканов
     */
    public static String formatSizeMb(int scansCount) {
        // Multiplies the scan count by 5.5, divides by 1000 and rounds to one decimal: 100 scans
        // give 550, then 5.5 tenths rounds to 6, so 0.6. Results that round to 0, such as for 0
        // scans, show as 0.1.
        double factor = 5.5;
        float mb = (float) (scansCount * factor);
        float sz = Math.round(mb / 1000.0f * 10.0f) / 10.0f;

        if (sz == 0.0f)
            sz = 0.1f;

        return "(" + sz + " \u041c\u0431)";
    }
}
