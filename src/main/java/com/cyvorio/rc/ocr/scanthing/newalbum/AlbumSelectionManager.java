/*
 * Keeps picked images in one process-wide, insertion-ordered set that the grid and preview screens
 * share, so picks persist between them until clearSelection. Counts, 1-based order numbers and the
 * full check against AlbumConfig.maxCount are all derived from that set.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum;

import com.cyvorio.rc.ocr.scanthing.newalbum.model.MediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择图片管理器
 */
public class AlbumSelectionManager {

    /**
     * 选择模式：1 为单选，2 为多选
     */
    private int selectionMode = 2;

    private AlbumSelectionManager() {
    }

    private static final class Holder {
        private static final AlbumSelectionManager instance = new AlbumSelectionManager();
    }

    public static AlbumSelectionManager getInstance() {
        return Holder.instance;
    }

    private Set<MediaItem> selectedItems = new LinkedHashSet<>();

    /**
     * In mode 1 any earlier pick is dropped first, so the set holds at most one item. Adding a
     * duplicate returns false and keeps its original position.
     */
    public boolean add(MediaItem item) {
        if (selectionMode == 1 && !selectedItems.isEmpty()) {
            selectedItems.clear();
        }
        return selectedItems.add(item);
    }

    public boolean remove(MediaItem item) {
        return selectedItems.remove(item);
    }

    /**
     * Returns a copy in pick order; changing the copy does not change the selection.
     */
    public ArrayList<MediaItem> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        Iterator<MediaItem> iterator = selectedItems.iterator();

        while (iterator.hasNext()) {
            paths.add(iterator.next().path);
        }
        return paths;
    }

    public boolean isEmpty() {
        return selectedItems == null || selectedItems.isEmpty();
    }

    public boolean isSelected(MediaItem item) {
        return selectedItems.contains(item);
    }

    public boolean isFull() {
        return (selectedItems.size() == AlbumConfig.getInstance().maxCount);
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public int getCount() {
        return selectedItems.size();
    }

    /**
     * Returns the 1-based position in pick order, or Integer.MIN_VALUE if the item is absent. With
     * A, B and C picked, B gives 2.
     */
    public int getCheckedNumber(MediaItem item) {
        List<MediaItem> items = new ArrayList<>(selectedItems);
        int index = items.indexOf(item);
        return index < 0 ? Integer.MIN_VALUE : index + 1;
    }

    public void clearSelection() {
        selectedItems.clear();
    }

    /**
     * Returns the most recently added item that is still picked, or null when nothing is picked.
     */
    public MediaItem getLastSelected() {
        if (selectedItems.isEmpty()) {
            return null;
        }
        List<MediaItem> list = getSelectedItems();
        return list.get(list.size() - 1);
    }
}
