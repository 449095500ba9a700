package ui;

/**
 * The background screen as the thumbnail lists see it: a chosen thumbnail and a row's category.
 */
public interface StorageCallback {
    /**
     * itemIndex and folderIndex name the cache file bg<folderIndex>/<itemIndex> of a bundled image;
     * localFile is the image to load, or the text "null" for the bundled one; path is the thumbnail.
     */
    void onRequestStorage(int itemIndex, int folderIndex, String localFile, String path);

    void showCategoryForIndex(int index, String name);
}
