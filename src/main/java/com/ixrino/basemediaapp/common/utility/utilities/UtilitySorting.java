package com.ixrino.basemediaapp.common.utility.utilities;

import androidx.annotation.NonNull;

import com.ixrino.basemediaapp.common.data.AppCommonData;
import com.ixrino.basemediaapp.common.utility.AppUtil;
import com.ixrino.basemediaapp.common.utility.DebugHelper;
import com.ixrino.basemediaapp.model.audios.MediaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This class contain all the helper method for sorting
 */
public class UtilitySorting
{
    public static void sortMediaDataArrayList(List<MediaData> listToSort)
    {
    	 if (listToSort.size() > 1) { 
             Collections.sort(listToSort, (MediaData o1, MediaData o2) -> UtilitySorting.compareNatural(o1.getMediaTitle(), o2.getMediaTitle()));
        }
    }

    public static void sortPlaylistItemsOnPosition(List<AppCommonData> listToSort){
        if(listToSort != null && listToSort.size() > 0)
            Collections.sort(listToSort,(AppCommonData lhs, AppCommonData rhs) -> lhs.getPosition() < rhs.getPosition() ? -1 : (lhs.getPosition() > rhs.getPosition() ? 1 : 0));
    }
    
    /**
     * This method is used for sorting the list of objects having different time format into ascending order
     * 
     * @param listToSort list to be sorted.
     */
    public static void ascendingSortItemsByReleaseDate(List<AppCommonData> listToSort){
    	// Collections.sort is stable, so this title pre-sort decides the order of items with equal
    	// release dates.
    	sortItemsByTitle(listToSort);
    	if(listToSort != null && listToSort.size() > 0){
            Collections.sort(listToSort, (lhs, rhs) -> {
            	// Null or empty release dates sort first in this ascending order.
            	if((lhs.getReleaseDate() == null || lhs.getReleaseDate().isEmpty()) && (rhs.getReleaseDate() == null || rhs.getReleaseDate().isEmpty())) return 0;
            	if(lhs.getReleaseDate() == null) return -1;
        		if(rhs.getReleaseDate() == null) return 1;
        		if(lhs.getReleaseDate().isEmpty()) return -1;
        		if(rhs.getReleaseDate().isEmpty()) return 1;
        		
        		Date lhsDate = convertStringToTimestamp(lhs.getReleaseDate());
        		Date rhsDate = convertStringToTimestamp(rhs.getReleaseDate());
        		return lhsDate.compareTo(rhsDate);
            });
        }
    }
    
    /**
     * This method is used for sorting the list of objects having different time format into descending order
     * 
     * @param listToSort list to be sorted.
     */
    public static void reverseSortItemsByReleaseDate(List<AppCommonData> listToSort){
        sortItemsByTitle(listToSort);
        if(listToSort != null && listToSort.size() > 0){
            Collections.sort(listToSort,(lhs, rhs) -> {
                // Blank release dates sort last, and the rest sort newest first.
                if((lhs.getReleaseDate() == null || "".equals(lhs.getReleaseDate())) && (rhs.getReleaseDate() == null || "".equals(rhs.getReleaseDate())))
                    return 0;
                if(lhs.getReleaseDate() == null || "".equals(lhs.getReleaseDate()))
                    return 1;
                if(rhs.getReleaseDate() == null || "".equals(rhs.getReleaseDate()))
                    return -1;
                return convertStringToTimestamp(rhs.getReleaseDate()).compareTo(convertStringToTimestamp(lhs.getReleaseDate()));
            });
        }
    }

	/**
	 * This method is to extract item which dont have acquired date and sort them separately. 
	 * @param listToSort List to be sorted
	 * @param checkPlayDate boolean that specifies whether to check for played date.
	 * @return The list of items that dont have acquired date
	 */
	@NotNull
	public static List<AppCommonData> extractItemsWithoutDate(@NonNull List<AppCommonData> listToSort, boolean checkPlayDate) {
		List<AppCommonData> removedItems = new ArrayList<>();
        for(int i=0; i < listToSort.size(); i++) {
        	AppCommonData item = listToSort.get(i);
        	if(isBlankDate(item.getAcquiredDate()) || (checkPlayDate && isBlankDate(item.getLastPlayedDate()))) {
        		removedItems.add(item);
        	}
        }
        // removeAll uses equals, so any item equal to an extracted one is also removed.
        listToSort.removeAll(removedItems);
		return removedItems;
	}
	
	public static void reverseIfNeeded(@NonNull List<AppCommonData>  listToSort, boolean reverse) {
		if(reverse) {
    		Collections.reverse(listToSort);
    	}
	}

	public static boolean isBlankDate(String date) {
		// "0" counts as blank, like null and the empty string.
		return date == null || "".equals(date) || "0".equals(date);
	}
    
	public static Date convertStringToTimestamp(String timeStamp) 
    {
        Date date = null;
        try {

            if(timeStamp != null && !"".equals(timeStamp)){
                // Values are seconds since the epoch, so "1500000000" becomes 1,500,000,000,000
                // ms.
                long longTimeStamp = Long.parseLong(timeStamp) * 1000L;
                date = new Date(longTimeStamp);
            }else{
                // A blank value maps to two days past the time from getSpecificTimeZoneCalender,
                // so it lands after any date up to then. Non-numeric text falls back to the
                // current time.
                date = new Date();
                long time = AppUtil.getSpecificTimeZoneCalender().getTimeInMillis();
                // Force to be two days ahead
                time += 172800000L;
                date.setTime(time);
            }
        } catch (NumberFormatException e) {
            DebugHelper.printAndTrackException(e);
            date = new Date();
        }
        return date;
    }
    
    /**
     * This method is used for sorting the list of album alphabetically.
     * 
     * @param listToSort List to be sorted
     */
    public static void sortItemsByTitle(List<AppCommonData> listToSort){
        // String.compareTo is case-sensitive, so "Zeta" sorts before "apple"; a null title throws.
        if(listToSort != null && listToSort.size() > 0)
            Collections.sort(listToSort, (lhs, rhs) -> lhs.getTitle().compareTo(rhs.getTitle()));           
    }
    
    /**
     * This method is used for sorting the list of items by acquired date into descending order
     * 
     * @param listToSort list to be sorted.
     */
    public static void sortItemsByAcquiredDate(List<AppCommonData> listToSort){
    	// Running the release-date pass first makes it the tie-break for equal acquired dates.
    	// Blank acquired dates go to the end.
    	reverseSortItemsByReleaseDate(listToSort);
    	// The intent over here sort the list by acquired date, and then the items with null acquired dates to the end of the list.
    	if(listToSort != null && listToSort.size() > 0){
            Collections.sort(listToSort,(lhs, rhs) -> {
            	String lhsDate = lhs.getAcquiredDate();
            	String rhsDate = rhs.getAcquiredDate();
            	if(isBlankDate(lhsDate) && isBlankDate(rhsDate)) {
            		return 0;
            	}else if(isBlankDate(lhsDate)){
            		return 1;
            	}else if(isBlankDate(rhsDate)) {
            		return -1;
            	}else {
            		Date lhsDateTime = convertStringToTimestamp(lhsDate);
                	Date rhsDateTime = convertStringToTimestamp(rhsDate);
            		return rhsDateTime.compareTo(lhsDateTime);
            	}
            });
        }
    }

	/**
	 * This method is used for sorting the list of items by last played date into descending order
	 * 
	 * @param listToSort list to be sorted.
	 */
	public static void sortItemsByPlayedDate(List<AppCommonData> listToSort){
		reverseSortItemsByReleaseDate(listToSort);
		// The intent over here sort the list by played date, and then the items with null played dates to the end of the list.
		if(listToSort != null && listToSort.size() > 0){
			Collections.sort(listToSort,(lhs, rhs) -> {
				String lhsDate = lhs.getLastPlayedDate();
				String rhsDate = rhs.getLastPlayedDate();
				if(isBlankDate(lhsDate) && isBlankDate(rhsDate)) {
					return 0;
				}else if(isBlankDate(lhsDate)){
					return 1;
				}else if(isBlankDate(rhsDate)) {
					return -1;
				}else {
					Date lhsDateTime = convertStringToTimestamp(lhsDate);
					Date rhsDateTime = convertStringToTimestamp(rhsDate);
					return rhsDateTime.compareTo(lhsDateTime);
				}
			});
		}
	}

	public static void sortItemsByAcquiredDateWrapper(@NonNull List<AppCommonData> listToSort, boolean reverse) {
		// Undated items are pulled out first and appended after the sort, so reverse never moves
		// them ahead of dated items.
		List<AppCommonData> items = extractItemsWithoutDate(listToSort, false);

		sortItemsByAcquiredDate(listToSort); // This method sorts the list in descending order
		reverseIfNeeded(listToSort, reverse);

		sortItemsByTitle(items);
		listToSort.addAll(items);
	}

	/**
     * Compares two strings using natural ordering. Natural ordering is where, if a number occurs in
     * each string at the same position, the numbers are compared numerically rather than
     * character-by-character. For example, "a1" is before "a2"; fred9 is before fred10; and abc45 is
     * alphabetically before abc120.
     * 
     * @param str1 This is first string.
     * @param str2 This is second string.
     * @return Returns result after comparison.
     */
    public static int compareNatural(String str1, String str2) {
        int len1 = str1.length();
        int len2 = str2.length();
        char ch1 = '\0';
        char ch2 = '\0';
        int count;

        for (count = 0; count < len1 && count < len2; count++) {
            ch1 = str1.charAt(count);
            ch2 = str2.charAt(count);
            if (ch1 != ch2) {
                break;
            }
        }

        if (ch1 != ch2) {
            if (Character.isDigit(ch1)) {
                if (Character.isDigit(ch2)) {
                    count++;
                    int end1 = skipDigits(str1, len1, count);
                    int end2 = skipDigits(str2, len2, count);
                    if (end2 == end1) {
                        return ch1 - ch2;
                    }
                    // Both strings hold digits where they differ, so the longer digit run is the
                    // larger number. For "fred9" vs "fred10" the runs end at 5 and 6, giving -1.
                    // Equal run lengths fall back to the first differing digit.
                    return end1 - end2;
                }
                // A digit against a non-digit right after shared digits means str1's number is
                // longer, so "a12" sorts after "a1b".
                if (count > 0 && Character.isDigit(str1.charAt(count - 1))) {
                    return 1;
                }
                return ch1 - ch2;
            }
            else if (Character.isDigit(ch2)) {
                if (count > 0 && Character.isDigit(str2.charAt(count - 1))) {
                    return -1;
                }
                return ch1 - ch2;
            }
            return (ch1 - ch2);
        }
        // All shared characters match, so the shorter string sorts first: "ab" comes before "abc",
        // and two empty strings give 0.
        return len1 - len2;
    }
    
    public static int skipDigits(String str, int length, int currentPos) {
        // Returns the index of the first non-digit at or after currentPos, or length if digits run
        // to the end.
        while (currentPos < length && Character.isDigit(str.charAt(currentPos))) {
            currentPos++;
        }
        return currentPos;
    }

	public static void sortItemsByPlayedDateWrapper(@NonNull List<AppCommonData> listToSort, boolean reverse) {

		// Items missing either date are set aside and sorted by the acquired-date wrapper. The
		// result is played items, then acquired-only items, then undated items by title.
		List<AppCommonData> items = extractItemsWithoutDate(listToSort, true);

		sortItemsByPlayedDate(listToSort); // This method sorts the list in descending order
		reverseIfNeeded(listToSort, reverse);

		sortItemsByAcquiredDateWrapper(items, reverse);
		listToSort.addAll(items);
	}
}
