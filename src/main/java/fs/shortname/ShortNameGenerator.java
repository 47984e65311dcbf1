/*
 * Builds unique 8.3 short names for long file names. generate normalizes the long name into a
 * two-character stem and a three-character extension, then appends a hex counter and a tilde
 * suffix. It bumps the counter until isNameTaken finds no existing entry with the same display
 * name. incrementHex supplies the counter, while hasIllegalChar, sanitize and isValidChar keep
 * only accepted characters.
 */
package fs.shortname;

import java.util.Collection;
import java.util.Locale;

class ShortNameGenerator {


    /**
     * Linear, case-insensitive comparison of display names; an empty directory never matches.
     */
    public static boolean isNameTaken(Collection<ShortName> all, ShortName naked) {
        for (ShortName shelter : all) {
            if (shelter.getDisplayName().equalsIgnoreCase(naked.getDisplayName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * True as soon as one character fails isValidChar; an empty string gives false.
     */
    private static boolean hasIllegalChar(String string) {
        int length = string.length();

        for (int i = 0; i < length; i++) {
            if (!isValidChar(string.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param longName  a filesystem longFileName string
     * @param directory short names already present
     * @return ShortName short name not yet taken in the directory
     */
    static ShortName generate(String longName, Collection<ShortName> directory) {
        String nameCandidate;
        String extCandidate = "";

        // The root locale keeps upper-casing independent of the device language; leading and
        // trailing whitespace is removed.
        String trimmed = longName.toUpperCase(Locale.ROOT).trim();

        int countDots = 0;
        // Leading dots are dropped, so a name like .profile becomes the stem PROFILE rather than
        // an empty stem with extension PROFILE.
        while (countDots < trimmed.length() && trimmed.charAt(countDots) == '.') {
            ++countDots;
        }

        trimmed = trimmed.substring(countDots);
        // Spaces anywhere in the name are removed before the split.
        nameCandidate = trimmed.replace(" ", "");

        // Only the last dot splits the name; earlier dots stay in the stem and become _ during
        // sanitizing, e.g. A.B.TXT gives stem A.B, then A_B, then A_.
        int extIndex = nameCandidate.lastIndexOf(".");

        if (extIndex != -1) {
            extCandidate = nameCandidate.substring(extIndex + 1);
            nameCandidate = nameCandidate.substring(0, extIndex);
            if (extCandidate.length() > 3) {
                extCandidate = extCandidate.substring(0, 3);
            }
        }

        // Sanitizing
        if (hasIllegalChar(nameCandidate)) {
            nameCandidate = sanitize(nameCandidate);
        }

        if (hasIllegalChar(extCandidate)) {
            extCandidate = sanitize(extCandidate);
        }

        // The stem is forced to exactly two characters: empty becomes __, a single character gets
        // a trailing _, and longer stems are cut.
        if (nameCandidate.length() == 0) {
            nameCandidate = "__";
        } else if (nameCandidate.length() == 1) {
            nameCandidate += "_";
        } else if (nameCandidate.length() > 2) {
            // Short name containing 2 chars
            nameCandidate = nameCandidate.substring(0, 2);
        }

        // The extension is right-padded with 0 to three characters; an empty one becomes 000.
        if (extCandidate.length() == 0) {
            extCandidate = "000";
        } else if (extCandidate.length() == 1) {
            extCandidate += "00";
        } else if (extCandidate.length() == 2) {
            extCandidate += "0";
        }

        // The stem plus 0000~0 fills the eight name bytes; e.g. my file.txt gives MY0000~0.TXT.
        ShortName shortname = new ShortName(nameCandidate + "0000~0", extCandidate);
        String hexCounter = "0000";
        int counter = 0;

        // Each pass rebuilds the candidate with the next counter. Past ffff, incrementHex returns
        // null, so the tilde digit goes up and the hex part restarts at 0000; once that digit
        // would reach 10, the loop stops and the last candidate is returned.
        while (isNameTaken(directory, shortname)) {
            if (ShortNameGenerator.incrementHex(hexCounter, 4) != null) {
                hexCounter = ShortNameGenerator.incrementHex(hexCounter, 4);
            } else {
                if (++counter < 10) {
                    hexCounter = "0000";
                } else {
                    break;
                }
            }

            shortname = new ShortName(nameCandidate + hexCounter + "~" + counter, extCandidate);
        }

        return shortname;
    }

    static String incrementHex(String currentValue, int width) {
        // Long.toHexString gives lowercase digits, e.g. 0009 becomes 000a; input that is not hex
        // makes parseLong throw NumberFormatException.
        long currentValueDec = Long.parseLong(currentValue, 16);
        String valueHex = Long.toHexString(++currentValueDec);
        // Left-pads to width with zeros; a result wider than width, e.g. ffff plus one giving
        // 10000 at width 4, returns null to mark overflow.
        if (valueHex.length() <= width) {
            StringBuilder returner = new StringBuilder();

            for (int i = 0; i < width - valueHex.length(); i++) {
                returner.append("0");
            }

            return returner.toString() + valueHex;
        }

        return null;
    }

    /**
     * Each invalid character becomes a single _, so the length is kept.
     */
    private static String sanitize(String string) {
        int length = string.length();
        StringBuilder returner = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char ch = string.charAt(i);
            if (isValidChar(ch)) {
                returner.append(ch);
            } else {
                returner.append("_");
            }
        }
        return returner.toString();
    }

    /**
     * Only digits, upper-case letters and the listed special characters pass; lower-case letters
     * fail, which is why generate upper-cases the name first.
     */
    private static boolean isValidChar(char ch) {
        if (ch >= '0' && ch <= '9') {
            return true;
        }

        if (ch >= 'A' && ch <= 'Z') {
            return true;
        }

        // Special characters accepted in short names
        return ch == 0x24
                || ch == 0x25
                || ch == 0x27
                || ch == 0x2D
                || ch == 0x5F
                || ch == 0x40
                || ch == 0x7E
                || ch == 0x60
                || ch == 0x21
                || ch == 0x28
                || ch == 0x29
                || ch == 0x7B
                || ch == 0x7D
                || ch == 0x5E
                || ch == 0x23
                || ch == 0x26;
    }
}
