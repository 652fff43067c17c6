/*
 * Lays a caption out into rows joined by "\n" for a cell and picks a font size for it. parse
 * chooses one of three strategies by cell mode and orientation; each rewrites rawString so hyphens
 * stand as separate words, then tries layouts from the largest font downward and keeps the first
 * that fits. An attempt either matches a one-word or two-word shape directly or packs words
 * greedily into rows of at most rowLengthLimit characters, optionally splitting words into
 * syllables, and checkResult verifies the result. The attempts share readyString, subS, rowCount
 * and rowLengthLimit, so each packing attempt resets them first; getString and getFontSize return
 * "" and 0 until parse runs.
 */
package com.quavoto.scanword.collection.logic;

public class CellCaption {
    private int fontSize;
    /**
     * subS holds the row being built; readyString holds finished rows joined with "\n".
     */
    private String rawString, readyString, subS;
    private int rowCount, rowLengthLimit;

    public CellCaption(String string){
        fontSize = 0;
        readyString = "";
        rowCount = 0;
        subS = "";
        rowLengthLimit = 0;
        rawString = string;
    }

    /**
     * Appends the pieces from Utils.splitToSyllables to the current row subS; when a piece would
     * push the row past rowLengthLimit, the trimmed row moves into readyString and the piece
     * starts a new row. A trailing "-" on the row is dropped when the next piece joins it, so a
     * hyphen stays only where the row breaks, and the last piece gets a space so a following word
     * stays separate.
     */
    private void breakString(String string) {

        String[] syllables = Utils.splitToSyllables(string);
        for (int i = 0; i < syllables.length; i++) {

            // On an empty row the piece goes in unchecked, even if longer than the limit;
            // checkResult rejects such a layout later.
            if(subS.equals("")) {
                subS += syllables[i];
                if(i==syllables.length-1){
                    subS += " ";
                }
            } else {
                // Проверим влезет ли новый слог
                if (lengthWithOutHyphen(subS, syllables[i]) <= rowLengthLimit) {
                    // Удаляем дефис в конце строки
                    if (subS.substring(subS.length()-1).equals("-")) {
                        subS = subS.substring(0, subS.length()-1);
                    }
                    subS += syllables[i];
                    if(i==syllables.length-1){
                        subS += " ";
                    }
                } else {
                    // Кладем субс в готовую строку
                    readyString = readyString + subS.trim() +"\n";
                    // Новая строка начинается с этого слога
                    subS = syllables[i];
                    if(i==syllables.length-1){
                        subS += " ";
                    }
                    rowCount++;
                }
            }
        }
    }

    /**
     * Judges the finished text, not the rowCount field: it fails if readyString splits into more
     * lines than allowed or any line is longer than the limit. An empty readyString splits into
     * one empty line and passes whenever one row is allowed.
     */
    private boolean checkResult(int rowCount, int rowLengthLimit) {
        String[] array = this.readyString.split("\n");

        if (array.length > rowCount) return false;
        for (String anArray : array) {
            if (anArray.length() > rowLengthLimit) return false;
        }
        return true;
    }

    /**
     * Length the row would have if string2 joined it after string1 loses its trailing hyphen;
     * "ab-" and "cd" give 4. string1 must be non-empty, which callers ensure by testing subS
     * first.
     */
    private int lengthWithOutHyphen(String string1, String string2) {
        // Удаляем дефис в конце строки
        if (string1.substring(string1.length()-1).equals("-")) {
            string1 = string1.substring(0, string1.length()-1);
        }
        string1 += string2;
        return string1.length();
    }

    /**
     * Succeeds only for a caption with no space and exactly specificLength characters, and then
     * uses it unchanged as the single row.
     */
    private boolean onlyOneWordWithSpecificLength(int specificLength) {

        String[] array = this.rawString.split(" ");
        if (array.length == 1 && rawString.length() == specificLength) {
            this.readyString = rawString;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Whole words are tried first and syllable wrapping only if that fails; both reset shared
     * state, so the later attempt overwrites readyString.
     */
    private boolean parseData(int rowCount, int rowLengthLimit) {
        return parseDataWithoutWrapping(rowCount, rowLengthLimit) || parseDataWithWrapping(rowCount, rowLengthLimit);
    }

    /**
     * Like the non-wrapping packer, but a word longer than the limit, or one that does not fit on
     * the current row, goes through breakString, which may put its first syllables on the current
     * row.
     */
    private boolean parseDataWithWrapping(int rowCount, int rowLengthLimit){

        //reset
        this.readyString = "";
        this.rowCount = 0;
        this.subS = "";
        this.rowLengthLimit = rowLengthLimit;

        // Разбили на слова
        String[] array = rawString.split(" ");
        for (String anArray : array) {
            // Skipping empty tokens ignores runs of spaces, such as the ones left by hyphen
            // expansion.
            if (!anArray.equals("")) {
                // если больше максиммальной длины строки
                if (anArray.length() > rowLengthLimit) {
                    // если длина слова больше чем длина строки
                    // слова переносим по слогам
                    breakString(anArray);
                } else {
                    // иначе обрабатываем обычно

                    // Пустая строка subS или нет?
                    if (subS.equals("")) {
                        // всё ок, добавляем
                        subS += anArray +" ";
                    } else {
                        // проверим влезет ли слово
                        if ((subS + anArray).length() <= rowLengthLimit) {
                            subS += anArray + " ";
                        } else {
                            // отработаем subS
                            // используем перенос по слогам
                            breakString(anArray);
                        }
                    }
                }
            }
        }
        // Если осталась строка subS то добавляем в последнюю ready
        if (!subS.equals("")) {
            readyString = readyString + subS.trim();
            this.rowCount++;
        }

        return checkResult(rowCount, rowLengthLimit);
    }

    /**
     * Greedy packing without splitting words; the length test counts subS with its trailing space,
     * so the separator is included. For "big red cat" with limit 7, "big red" has length 7 and
     * fits, "big red cat" is 11, so the result is "big red\ncat".
     */
    private boolean parseDataWithoutWrapping(int rowCount, int rowLengthLimit){

        //reset
        this.readyString = "";
        this.rowCount = 0;
        this.subS = "";
        this.rowLengthLimit = rowLengthLimit;

        // Разбили на слова
        String[] array = rawString.split(" ");
        for (String anArray : array) {
            // Empty tokens are skipped, and one word wider than a row fails the whole layout at
            // once.
            if (!anArray.equals("")) {
                // если больше максиммальной длины строки
                if (anArray.length() > rowLengthLimit) {
                    // то выходим что не влезает слово!
                    return false;
                }

                // Пустая строка subS или нет?
                if (subS.equals("")) {
                    // всё ок, добавляем
                    subS += anArray + " ";
                } else {
                    // проверим влезет ли слово
                    if ((subS + anArray).length() <= rowLengthLimit) {
                        subS += anArray + " ";
                    } else {
                        // отработаем subS
                        // иначе новая строка
                        readyString = readyString + subS.trim() +"\n";
                        subS = anArray + " ";
                        this.rowCount++;
                    }
                }
            }
        }
        // Если осталась строка subS то добавляем в последнюю ready
        if (!subS.equals("")) {
            readyString = readyString + subS.trim();
            this.rowCount++;
        }
        return checkResult(rowCount, rowLengthLimit);
    }

    private void parseExtendedHorizontalCaptionCell() {

        try {
            // Turning "-" into " - " makes a hyphen its own token, so a hyphenated caption never
            // counts as one or two words below.
            rawString = rawString.replace("-", " - ");
            fontSize = 0;

            // Одно слово с заданной длинной
            if (onlyOneWordWithSpecificLength(3) || onlyOneWordWithSpecificLength(4) || onlyOneWordWithSpecificLength(5) || onlyOneWordWithSpecificLength(6) || onlyOneWordWithSpecificLength(7) || onlyOneWordWithSpecificLength(8) ||
                    twoWordsWithMaxLength(3) || twoWordsWithMaxLength(4) || twoWordsWithMaxLength(5) || twoWordsWithMaxLength(6) || twoWordsWithMaxLength(7) || twoWordsWithMaxLength(8)) {
                // Whole-word shapes of up to eight characters per row get the largest size.
                fontSize = 27;
            }
            // Если все влезло...
            else if (parseData(2, 9)) {
                fontSize = 24;
            }
            else if (parseData(2, 10)) {
                fontSize = 22;
            }
            else if (parseData(2, 12)) {
                fontSize = 21;
            }
            else if (parseData(3, 12)) {
                fontSize = 20;
            }
            else if (parseData(4, 12)) {
                fontSize = 16;
            }
            else if (parseData(4, 15)) {
                fontSize = 16;
            }
            else if (parseData(3, 6)) {
                fontSize = 16;
            }
            else if (parseData(4, 7)) {
                fontSize = 14;
            }
            else if(parseData(4, 8)) {
                fontSize = 13;
            }
            else {
                // Last resort: the result of parseData(5, 9) is ignored and size 11 is set
                // regardless.
                parseData(5, 9);
                fontSize = 11;
            }
        } catch (Exception ex) {
            // On an exception fontSize stays 0 from the reset above, and readyString may hold a
            // partial layout.
            P.info("Не могу отобразить слово " + rawString);
        }
    }

    private void parseExtendedVerticalCaptionCell(){

        try {
            rawString = rawString.replace("-", " - ");
            fontSize = 0;

            // Одно слово с заданной длинной
            if (onlyOneWordWithSpecificLength(3) || twoWordsWithMaxLength(3) || parseDataWithoutWrapping(3, 3)) {
                // Each level accepts one word, two words, or whole-word packing into at most 3 to
                // 5 rows of 3 to 6 characters.
                fontSize = 24;
            }
            else if (onlyOneWordWithSpecificLength(4) || twoWordsWithMaxLength(4) || parseDataWithoutWrapping(4, 4)) {
                fontSize = 22;
            }
            else if (onlyOneWordWithSpecificLength(5) || twoWordsWithMaxLength(5) || parseDataWithoutWrapping(5, 5)) {
                fontSize = 20;
            }
            else if (onlyOneWordWithSpecificLength(6) || twoWordsWithMaxLength(6) || parseDataWithoutWrapping(5, 6)) {
                fontSize = 18;
            }
            else if (parseData(4, 6)) {
                fontSize = 16;
            }
            else if (parseData(8, 7)) {
                fontSize = 16;
            }
            else if(parseData(8, 8)) {
                fontSize = 16;
            }
            else {
                parseData(8, 9);
                fontSize = 11;
            }
        } catch (Exception ex) {
            P.info("Не могу отобразить слово " + rawString);
        }
    }

    private void parseSmallCaptionCell(){

        try {
            rawString = rawString.replace("-", " - ");
            fontSize = 0;

            // Одно слово с заданной длинной
            if (onlyOneWordWithSpecificLength(3) || parseDataWithoutWrapping(2, 3)) {
                fontSize = 24;

            } else if (onlyOneWordWithSpecificLength(4) || parseDataWithoutWrapping(2, 4)) {
                fontSize = 20;

            } else if (onlyOneWordWithSpecificLength(5) || onlyOneWordWithSpecificLength(6) ||
                    twoWordsWithMaxLength(6) || twoWordsWithMaxLength(5)) {
                // These shape checks for words of five to eight letters run before any packing
                // attempt, so such captions get these sizes even where a packed layout would fit.
                fontSize = 16;

            } else if (onlyOneWordWithSpecificLength(7) || twoWordsWithMaxLength(7)) {
                fontSize = 14;

            } else if (onlyOneWordWithSpecificLength(8) || twoWordsWithMaxLength(8)) {
                fontSize = 13;

                // Если все влезло...
            } else if (parseData(3, 4)) {
                fontSize = 18;

            } else if (parseData(3, 6)) {
                fontSize = 16;

            } else if (parseData(3, 7)) {
                fontSize = 16;

            } else if (parseData(4, 7)) {
                fontSize = 14;

            } else if (parseData(4, 8)) {
                fontSize = 13;

            } else if (parseData(4, 9)) {
                fontSize = 12;

            } else {
                parseData(5, 9);
                fontSize = 11;
            }
        }

        catch (Exception ex) {
            P.info("Не могу отобразить слово " + rawString);
        }
    }

    /**
     * Succeeds when the caption splits on single spaces into exactly two tokens of at most
     * maxWordLength characters, placing them on two rows; a double space yields an empty token and
     * fails.
     */
    private boolean twoWordsWithMaxLength(int maxWordLength){

        String[] array = this.rawString.split(" ");
        if (array.length == 2 && array[0].length() <= maxWordLength && array[1].length() <= maxWordLength){
            readyString = array[0]+"\n"+array[1];
            return true;
        }

        else return false;
    }

    public int  getFontSize() {
        return fontSize;
    }

    public String getString() {
        return readyString;
    }

    /**
     * Non-extended cells use the small layout whatever isHorizontal says.
     */
    public void parse(boolean isExtendedMode, boolean isHorizontal) {

        if (!isExtendedMode) {
            parseSmallCaptionCell();
        } else {
            if (isHorizontal) {
                parseExtendedHorizontalCaptionCell();
            } else {
                parseExtendedVerticalCaptionCell();
            }
        }
    }
}
