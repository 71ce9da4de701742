/*
 * Serves fixed-size pages from a list. Each getObjects call also records whether more items
 * follow, and isHasNextPage reports that value. Check it only after fetching a page.
 */
package com.melnerio.easyhelp.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a list into pages of pageSize; pages count from 1.
 */
public class PageModel<T> {
    private final List<T> objects;
    private final int pageSize;
    private boolean hasNextPage;

    public PageModel(List<T> objects, int pageSize) {
        this.objects = objects == null ? new ArrayList<>() : objects;
        this.pageSize = pageSize;
    }

    public List<T> getObjects(int page) {
        // Example with 25 items and pageSize 10: page 3 gives from 20, to 25 and no next page, and
        // page 4 gives from 30, to 25 and an empty list.
        int from = (page - 1) * pageSize;
        int to = Math.min(from + pageSize, objects.size());
        hasNextPage = to < objects.size();
        // A page of 0 or less gives a negative from, and a page past the end gives from at or
        // beyond to; both return an empty list.
        if (from < 0 || from >= to) {
            return new ArrayList<>();
        }
        return new ArrayList<>(objects.subList(from, to));
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
