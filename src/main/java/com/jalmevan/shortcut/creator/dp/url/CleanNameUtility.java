package com.jalmevan.shortcut.creator.dp.url;

import java.util.Arrays;
import java.util.Comparator;

/**
 * This utility class contains several static methods to render the plain domain name to a more readable form.
 */
class CleanNameUtility {

    /**
     * An array which contains many special domain names and their exact rendering form. It must stay sorted
     * case-insensitively for the binary search.
     */
    private static String[] names = new String[]{"AcmeStudio", "GitHub", "LinkedIn", "ShareLatex", "StackOverflow",
        "WhatsApp", "WordPress", "YouTube"};

    /**
     * The algorithm which compares the input string with special domain names and corrects it (or not).
     *
     * @param input The plain name of the domain as input to cleaning algorithm.
     * @return Output of the cleaning process without capitalized first character.
     */
    private static String dictionaryClean(String input) {
        // The binary search is only correct while names stays sorted under this same
        // case-insensitive comparator. An entry out of order can be missed without any error, and
        // a miss yields a negative index.
        int index = Arrays.binarySearch(names, input, new CleanNameUtility.DictionaryComparator());
        return index >= 0 ? names[index] : input;
    }

    /**
     * The main method which cleans the plain domain name to a prettier form including a capitalized first character.
     *
     * @param input The plain name of the domain as input to cleaning algorithm.
     * @return The prettier form of the plain domain name as an output of the cleaning algorithm.
     */
    static String clean(String input) {
        // Names of up to three characters are upper-cased whole, e.g. "abc" becomes "ABC". An
        // empty name also returns here, so substring below always has at least four characters.
        if (input.length() <= 3){
            return input.toUpperCase();
        }
        else {
            String output = dictionaryClean(input);
            // For example "whatsapp" becomes "WhatsApp" from the dictionary, and "example" becomes
            // "Example".
            return output.substring(0, 1).toUpperCase() + output.substring(1);
        }
    }

    /**
     * A single comparator for string ignoring case.
     */
    private static class DictionaryComparator implements Comparator<String>{

        public int compare(String s1, String s2) {
            // Lower-casing uses the default locale.
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }
}
