// Stand-in for the host server's persistence layer: rows from a 0-based start, at most count of them.
package com.adventnet.ds.query;

public class Range {
    final int start;
    final int count;

    public Range(int start, int count) {
        this.start = start;
        this.count = count;
    }
}
