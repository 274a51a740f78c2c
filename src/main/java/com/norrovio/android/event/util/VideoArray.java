/*
 * Stores int indexes in insertion order, growing the array by one element on each add. It answers
 * how many stored indexes come before a given position.
 */
package com.norrovio.android.event.util;

public class VideoArray {

    private int[] indexes = null;

    public void add(int index) {

        if(indexes == null) {
            indexes = new int[1];
            indexes[0] = index;
        } else {
            int[] temp = indexes.clone();
            indexes = new int[temp.length + 1];
            for( int i = 0; i < temp.length; i++ ) {
                indexes[i] = temp[i];
            }
            indexes[temp.length] = index;
        }
    }

    // counts stored indexes in insertion order until the first one at or after the given index
    public int videosBefore(int index) {

        int counter = 0;
        if(indexes != null) {
            for (int i : indexes) {
                // The scan stops at the first stored value that is not smaller, e.g. stored
                // [2,5,9] with index 6 gives 2.
                if(index <= i) {
                    return counter;
                } else {
                    counter++;
                }
            }
        }
        return counter;
    }
}
