/*
 * Picks a font size and a line-broken layout for a text by walking a fixed ladder of layout limits
 * and keeping the first one that succeeds. autoFit selects one of three ladders. Each ladder tries
 * exact one- and two-word layouts, then tryFit, which wraps whole words with wrapStrict and falls
 * back to wrapGreedy, which also splits words via ScanwordHelper.hyphenate. The wrap methods share
 * the scratch fields wrapped, currentLine and maxWidth and reset them on each attempt. Read
 * getFontSize and getWrapped after autoFit.
 */
package app.util;

public class WordWrapper {
    /**
     * Stays 0 if an exception interrupts a ladder; otherwise every ladder ends with a value, so 0
     * after autoFit means no layout was made.
     */
    private int fontSize = 0;
    /**
     * A failed attempt may leave partial text here; each wrap pass clears it first, and the one-
     * and two-word checks write it only on success.
     */
    private String wrapped = "";
    private int lineCount = 0;
    private String currentLine = "";
    private int maxWidth = 0;
    private String text;

    public WordWrapper(String text) {
        this.text = text;
    }

    /**
     * Continues the current line while the joined length stays within maxWidth, and otherwise
     * flushes it and starts a new line; the word's last piece gets the separating space. A piece
     * starts an empty line even when it is longer than maxWidth, leaving fitsInLines to reject it.
     */
    private void appendWords(String word) {
        String[] syllabs = ScanwordHelper.hyphenate(word);
        for (int i = 0; i < syllabs.length; i++) {
            if (currentLine.equals("")) {
                currentLine += syllabs[i];
                if (i == syllabs.length - 1) currentLine += " ";
            } else if (measureJoined(currentLine, syllabs[i]) <= maxWidth) {
                // A trailing "-" is dropped when the next piece joins the same line, so a hyphen
                // remains only where the word breaks.
                if (currentLine.substring(currentLine.length() - 1).equals("-"))
                    currentLine = currentLine.substring(0, currentLine.length() - 1);
                currentLine += syllabs[i];
                if (i == syllabs.length - 1) currentLine += " ";
            } else {
                wrapped += currentLine.trim() + "\n";
                currentLine = syllabs[i];
                if (i == syllabs.length - 1) currentLine += " ";
                lineCount++;
            }
        }
    }

    /**
     * Judges the finished text by its lines: "abc\nde" passes (2, 3) but fails (1, 3) and (2, 2).
     */
    private boolean fitsInLines(int lines, int chars) {
        String[] lineArr = wrapped.split("\n");
        if (lineArr.length <= lines) {
            for (String line : lineArr) {
                if (line.length() > chars) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Measures the line after joining: "ab-" with "cd" gives 4, since the "-" would go; a trailing
     * space counts, so "ab " with "cd" gives 5.
     */
    private int measureJoined(String current, String syllab){
        if (current.substring(current.length() - 1).equals("-"))
            current = current.substring(0, current.length() - 1);
        current += syllab;
        return current.length();
    }

    /**
     * Accepts only one token whose length equals maxLength exactly; the ladders test lengths
     * upward from 3, so the first equal length picks the font.
     */
    private boolean fitsSingleWord(int maxLength) {
        String[] words = text.split(" ");
        if (words.length == 1 &&
                text.length() == maxLength) {
            wrapped = text;
            return true;
        }
        return false;
    }

    /**
     * wrapGreedy resets all scratch state, so a strict pass that stopped early leaves nothing
     * behind.
     */
    private boolean tryFit(int rows, int chars) {
        if (wrapStrict(rows, chars)) {
            return true;
        } else {
            return wrapGreedy(rows, chars);
        }
    }

    private boolean wrapGreedy(int rows, int chars) {
        wrapped = "";
        lineCount = 0;
        currentLine = "";
        maxWidth = chars;
        String[] words = text.split(" ");
        for (String word : words) {
            if (!word.equals("")) {
                // A word within the limit stays whole if it fits the current line; otherwise
                // appendWords may split it across the break.
                if (word.length() <= chars) {
                    // Поместим вначале, потом будем разбиваться.
                    if (currentLine.equals("")) {
                        currentLine += word + " ";
                    } else if ((currentLine + word).length() <= chars) {
                        currentLine += word + " ";
                    } else {
                        // можно разбивать
                        appendWords(word);
                    }
                } else {
                    // Распределение по словам и слогам.
                    appendWords(word);
                }
            }
        }
        if (!currentLine.equals("")) {
            wrapped += currentLine.trim();
            lineCount++;
        }
        return fitsInLines(rows, chars);
    }
    /**
     * Breaks only between words and fails at once on a word longer than chars. The space kept
     * after each word makes the fit test count the separator: with chars 5, "ab " plus "cd" is 5
     * and fits, then adding "ef" gives 8, so "ab cd" is flushed.
     */
    private boolean wrapStrict(int rows, int chars) {
        wrapped = "";
        lineCount = 0;
        currentLine = "";
        maxWidth = chars;
        String[] words = text.split(" ");
        for (String word : words) {
            if (!word.equals("")) {
                // overflow
                if (word.length() > chars) {
                    return false;
                } else if (currentLine.equals("")) {
                    // start adding new line
                    currentLine += word + " ";
                } else if ((currentLine + word).length() <= chars) {
                    // still fit
                    currentLine += word + " ";
                } else {
                    wrapped += currentLine.trim() + "\n";
                    currentLine = word + " ";
                    lineCount++;
                }
            }
        }
        if (!currentLine.equals("")) {
            wrapped += currentLine.trim();
            lineCount++;
        }
        return fitsInLines(rows, chars);
    }

    private void fitWide() {
        try {
            // Spacing hyphens makes them separate tokens, so "a-b" becomes three tokens and skips
            // the one- and two-word checks.
            text = text.replace("-", " - ");
            fontSize = 0;
            if (fitsSingleWord(3)) fontSize = 27;
            else if (fitsSingleWord(4)) fontSize = 27;
            else if (fitsSingleWord(5)) fontSize = 27;
            else if (fitsSingleWord(6)) fontSize = 27;
            else if (fitsSingleWord(7)) fontSize = 27;
            else if (fitsSingleWord(8)) fontSize = 27;
            else if (fitsTwoWords(3)) fontSize = 27;
            else if (fitsTwoWords(4)) fontSize = 27;
            else if (fitsTwoWords(5)) fontSize = 27;
            else if (fitsTwoWords(6)) fontSize = 27;
            else if (fitsTwoWords(7)) fontSize = 27;
            else if (fitsTwoWords(8)) fontSize = 27;
            else if (tryFit(2, 9)) fontSize = 24;
            else if (tryFit(2, 10)) fontSize = 22;
            else if (tryFit(2, 12)) fontSize = 21;
            else if (tryFit(3, 12)) fontSize = 20;
            else if (tryFit(4, 12)) fontSize = 16;
            else if (tryFit(4, 15)) fontSize = 16;
            else if (tryFit(3, 6)) fontSize = 16;
            else if (tryFit(4, 7)) fontSize = 14;
            else if (tryFit(4, 8)) fontSize = 13;
            else {
                // The fallback keeps whatever the last attempt produced, even if it exceeds the
                // limits, at the smallest font.
                tryFit(5, 9);
                fontSize = 11;
            } // все вылазит за эту границу.
        } catch (Exception e) {
            Ui.sendMessage("Не могу отобразить слово " + text);
        }
    }

    private void fitMedium() {
        try {
            text = text.replace("-", " - ");
            fontSize = 0;
            if (fitsSingleWord(3)) fontSize = 24;
            else if (fitsTwoWords(3)) fontSize = 24;
            else if (wrapStrict(3, 3)) fontSize = 24;
            else if (fitsSingleWord(4)) fontSize = 22;
            else if (fitsTwoWords(4)) fontSize = 22;
            else if (wrapStrict(4, 4)) fontSize = 22;
            else if (fitsSingleWord(5)) fontSize = 20;
            else if (fitsTwoWords(5)) fontSize = 20;
            else if (wrapStrict(5, 5)) fontSize = 20;
            else if (fitsSingleWord(6)) fontSize = 18;
            else if (fitsTwoWords(6)) fontSize = 18;
            else if (wrapStrict(5, 6)) fontSize = 18;
            else if (tryFit(4, 6)) fontSize = 16;
            else if (tryFit(8, 7)) fontSize = 16;
            else if (tryFit(8, 8)) fontSize = 16;
            else {
                tryFit(8, 9);
                fontSize = 11;
            } // не хватило водоизмещения
        } catch (Exception e) {
            Ui.sendMessage("Не могу отобразить слово " + text);
        }
    }

    private void fitNarrow() {
        try {
            text = text.replace("-", " - ");
            fontSize = 0;
            // The first success wins, so tryFit(3, 4) at 18 is reached only after every one- and
            // two-word check at smaller fonts has failed.
            if (fitsSingleWord(3)) fontSize = 24;
            else if (wrapStrict(2, 3)) fontSize = 24;
            else if (fitsSingleWord(4)) fontSize = 20;
            else if (wrapStrict(2, 4)) fontSize = 20;
            else if (fitsSingleWord(5)) fontSize = 16;
            else if (fitsSingleWord(6)) fontSize = 16;
            else if (fitsTwoWords(6)) fontSize = 16;
            else if (fitsTwoWords(5)) fontSize = 16;
            else if (fitsSingleWord(7)) fontSize = 14;
            else if (fitsTwoWords(7)) fontSize = 14;
            else if (fitsSingleWord(8)) fontSize = 13;
            else if (fitsTwoWords(8)) fontSize = 13;
            else if (tryFit(3, 4)) fontSize = 18;
            else if (tryFit(3, 6)) fontSize = 16;
            else if (tryFit(3, 7)) fontSize = 16;
            else if (tryFit(4, 7)) fontSize = 14;
            else if (tryFit(4, 8)) fontSize = 13;
            else if (tryFit(4, 9)) fontSize = 12;
            else {
                tryFit(5, 9);
                fontSize = 11;
            }
        } catch (Exception e) {
            Ui.sendMessage("Не могу отобразить слово " + text);
        }
    }

    /**
     * Needs exactly two tokens, each no longer than maxLength, placed one per line; "ab cdef"
     * passes for 4 but not for 3.
     */
    private boolean fitsTwoWords(int maxLength) {
        String[] words = text.split(" ");
        if (words.length == 2 &&
                words[0].length() <= maxLength &&
                words[1].length() <= maxLength
        ) {
            wrapped = words[0] + "\n" + words[1];
            return true;
        }
        return false;
    }

    public int getFontSize() {
        return fontSize;
    }
    public String getWrapped() {
        return wrapped;
    }
    /**
     * wrapEnabled false picks fitNarrow whatever big is; each fit rewrites text, so a second call
     * spaces the hyphens again.
     */
    public void autoFit(boolean wrapEnabled, boolean big) {
        if (!wrapEnabled) fitNarrow();
        else if (big) fitWide(); // big
        else fitMedium();// small
    }
}
