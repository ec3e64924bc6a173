/*
 * Compares and combines EPUB CFI strings by reducing each one to a list of integer steps.
 * parseCfiToIntArr turns a string into those steps, and compareCfi compares two lists element by
 * element. isBetweenCfi and overlaps are built on that ordering. combineCfiRanges takes the outer
 * bounds of two ranges and rebuilds one range string through createContentCfiFrom. Bracketed
 * assertions and separators play no part in the ordering.
 */
package fi.welvofen.android.ekirja.readium.utils;

import android.text.TextUtils;

import fi.welvofen.android.ekirja.readium.model.SimpleCfi;

import java.util.ArrayList;
import java.util.List;

public class EbookCfiCompare {
    /**
     * Returns null for a null input and otherwise the numeric steps in order; for example
     * "/6/4[chap01]/2:5" loses its bracket, splits into "", "6", "4", "2", "5" and yields [6, 4,
     * 2, 5].
     */
    public static ArrayList<Integer> parseCfiToIntArr(String contentCfi) {
        ArrayList<Integer> arr = new ArrayList<>();

        if (contentCfi == null) {
            return null;
        }

        // remove [] blocks
        contentCfi = contentCfi.replaceAll("\\[(.*?)\\]", "");

        // Commas are separators too, so a range string such as "/6/4,/2,/8" flattens parent, start
        // and end into one list, [6, 4, 2, 8].
        String[] parts = contentCfi.split("[\\/,:]");
        for (int i = 0; i < parts.length; i++) {
            Integer newNumber = 0;
            String part = parts[i];
            // Empty pieces come from a leading '/' or from adjacent separators and are skipped.
            if (part.length() == 0) {
                continue;
            }
            // Pieces spelled "null" are dropped rather than parsed.
            if (!TextUtils.isEmpty(part) && !"null".equals(part)) {
                arr.add(Integer.parseInt(part));
            }
        }
        return arr;
    }

    public static int compareCfi(String cfi1, String cfi2) {
        return compareCfi(parseCfiToIntArr(cfi1), parseCfiToIntArr(cfi2));
    }
    
    /**
     * Compares step lists lexicographically: the first differing step decides, and when one list
     * is a prefix of the other the shorter sorts first, so [6, 4] < [6, 4, 2] < [6, 6]. A null
     * list sorts before any non-null one, and two nulls are equal.
     */
    public static int compareCfi(List<Integer> cfi1IntList, List<Integer> cfi2IntList) {
        // specs allow floats as well but that is problematic

        if (cfi2IntList == null && cfi1IntList == null) {
            return 0;
        }
        if (cfi1IntList == null) {
            return -1;
        }
        if (cfi2IntList == null) {
            return 1;
        }

        // Only the common length is walked, so get(i) stays in range for both lists.
        int smaller_len = cfi1IntList.size();
        if (smaller_len > cfi2IntList.size()) {
            smaller_len = cfi2IntList.size();
        }

        for (int i = 0; i < smaller_len; i++) {
            if (cfi1IntList.get(i) > cfi2IntList.get(i)) {
                return 1;
            } else if (cfi1IntList.get(i) < cfi2IntList.get(i)) {
                return -1;
            }
        }

        if (cfi1IntList.size() < cfi2IntList.size()) {
            return -1;
        } else if (cfi1IntList.size() > cfi2IntList.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Both bounds are inclusive, so a position equal to the start or the end counts as inside.
     */
    public static boolean isBetweenCfi(List<Integer> mainCFI, List<Integer> startCFI, List<Integer> endCFI) {
        boolean afterStart = compareCfi(mainCFI, startCFI) >= 0;
        boolean beforeEnd = compareCfi(mainCFI, endCFI) <= 0;

        return afterStart && beforeEnd;
    }
    
    /**
     * Same inclusive check on raw CFI strings; each compareCfi call parses its strings again.
     */
    public static boolean isBetweenCfi(String mainCfi, String startCfi, String endCfi) {
        boolean afterStart = compareCfi(mainCfi, startCfi) >= 0;
        boolean beforeEnd = compareCfi(mainCfi, endCfi) <= 0;

        return afterStart && beforeEnd;
    }


    /**
     * Splits each range string into start and end points through SimpleCfi and tests those four
     * points.
     */
    public static boolean overlaps(String thisCfiRange, String xmlCfiRange){
        SimpleCfi cfiRangeObj1 = SimpleCfi.newInstance(thisCfiRange);
        SimpleCfi cfiRangeObj2 = SimpleCfi.newInstance(xmlCfiRange);
        return overlaps(cfiRangeObj1.getStartPoint(), cfiRangeObj1.getEndPoint(), cfiRangeObj2.getStartPoint(), cfiRangeObj2.getEndPoint());
    }
    /**
     * Tests whether two ranges share any point, with inclusive bounds, so ranges that only touch
     * count: first [/4/2, /4/6] and second [/4/6, /4/8] overlap because the first end equals the
     * second start.
     */
    public static boolean overlaps(String  firstRangeStartCfi, String  firstRangeEndCfi,
                                   String secondRangeStartCfi, String secondRangeEndCfi){
        // The first two clauses catch the first range's start or end falling inside the second
        // range.
        return (compareCfi(firstRangeStartCfi, secondRangeStartCfi) >= 0 && compareCfi(firstRangeStartCfi,  secondRangeEndCfi) <= 0) ||
               (compareCfi(firstRangeEndCfi, secondRangeStartCfi) >= 0 && compareCfi(firstRangeEndCfi,  secondRangeEndCfi) <= 0) ||
                // see if here the second range is completely inside the first range.
               (compareCfi(firstRangeStartCfi,  secondRangeEndCfi) <= 0 && compareCfi(firstRangeEndCfi,  secondRangeEndCfi) >= 0);
    }
    /**
     * Returns the smallest range covering both inputs, using the earlier start and the later end;
     * on a tie the first range's point is kept.
     */
    public static String combineCfiRanges(String firstCfiRange, String secondCfiRange){
        SimpleCfi thisRange = SimpleCfi.newInstance(firstCfiRange);
        SimpleCfi xmlRange = SimpleCfi.newInstance(secondCfiRange);
        String newStartCfi = thisRange.getStartPoint();
        String newEndCfi = thisRange.getEndPoint();
        if(compareCfi(thisRange.getStartPoint(), xmlRange.getStartPoint()) > 0){
            newStartCfi = xmlRange.getStartPoint();
        }
        if(compareCfi(thisRange.getEndPoint(), xmlRange.getEndPoint()) < 0){
            newEndCfi = xmlRange.getEndPoint();
        }
        // The two outer points are joined again as a "parent,start,end" range string.
        return EbookCfiCompare.createContentCfiFrom(newStartCfi, newEndCfi);
    }

    /**
     * Rebuilds a range string from a SimpleCfi's start and end points.
     */
    public static String createContentCfiFrom(SimpleCfi startEndPoints){
        return createContentCfiFrom(startEndPoints.getStartPoint(), startEndPoints.getEndPoint());
    }

    /**
     * For creating a single resource CFI range. DO NOT USE FOR MULTIPLE SHELL RANGE BUILDING.
     * @param cfiRangeStart start of the range
     * @param cfiRangeEnd end of the range
     * @return the cfi range for the single resource
     */
    private static String createContentCfiFrom(String cfiRangeStart, String cfiRangeEnd){
        // Only the shared prefix can hold a common '/', so the scan stops at the shorter string's
        // length.
        int minLength = Math.min(cfiRangeStart.length(), cfiRangeEnd.length());
        char [] rangeStartArray = cfiRangeStart.toCharArray();
        char [] rangeEndArray = cfiRangeEnd.toCharArray();
        StringBuilder parentContentCfi = new StringBuilder();
        StringBuilder startTokenCfi = new StringBuilder();
        StringBuilder endTokenCfi = new StringBuilder();
        // Stays 0 when no '/' past index 0 is shared, which leaves the parent empty and puts each
        // whole point in its token.
        int lastSlash = 0;
        for(int i = 0; i < minLength; i++){
            // Only a '/' shared by both is recorded, so the split always lands on a common '/'
            // and a step number such as "2" vs "22" or "12" vs "13" is never cut in the middle.
            if(rangeStartArray[i] != rangeEndArray[i]){
                break;
            }
            if(rangeStartArray[i] == '/'){
                lastSlash = i;
            }
        }
        // Trace: "/6/4/2/1:3" and "/6/4/8/1:0" first differ at index 5 and lastSlash is 4, so the
        // parent is "/6/4" and the tokens are "/2/1:3" and "/8/1:0".
        for(int i = 0; i < lastSlash; i++){
            parentContentCfi.append(rangeStartArray[i]);
        }
        // Each token keeps the split '/' itself, so it begins with a step separator.
        for(int i = lastSlash; i < rangeStartArray.length; i++){
            startTokenCfi.append(rangeStartArray[i]);
        }
        for (int i = lastSlash; i < rangeEndArray.length; i++){
            endTokenCfi.append(rangeEndArray[i]);
        }
        // For the trace above the result is "/6/4,/2/1:3,/8/1:0".
        return parentContentCfi.toString() + ","
                + startTokenCfi.toString() + ","
                + endTokenCfi.toString();
    }
}
