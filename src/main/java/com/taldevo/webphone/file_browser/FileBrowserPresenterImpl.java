package com.taldevo.webphone.file_browser;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Browses the folder tree below a root folder. Up from the root closes the browser, so nothing
 * above the root is shown.
 */
public class FileBrowserPresenterImpl implements FileBrowserPresenter {
    private final File root;
    private File current;
    private List<File> items = Collections.emptyList();
    private FileBrowserView view;

    public FileBrowserPresenterImpl(@NotNull File root) {
        this.root = root;
        this.current = root;
    }

    @Override
    public void attachView(@NotNull FileBrowserView view) {
        this.view = view;
    }

    @Override
    public void start() {
        current = root;
        refresh();
    }

    @Override
    public void resume() {
        // Files may have arrived from the PC while the screen was away.
        refresh();
    }

    @Override
    public void pause() {
    }

    @Override
    public void refresh() {
        File[] files = current.listFiles();
        if (files == null) {
            // Not a readable folder, e.g. storage access is not granted.
            items = Collections.emptyList();
            showOverlay();
            return;
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (first, second) -> {
            if (first.isDirectory() != second.isDirectory()) {
                return first.isDirectory() ? -1 : 1;
            }
            return first.getName().compareToIgnoreCase(second.getName());
        });
        items = list;
        if (view != null) {
            view.showOverlay(false);
            view.showItems(current, items);
        }
    }

    @Override
    public void showOverlay() {
        if (view != null) {
            view.showItems(current, items);
            view.showOverlay(true);
        }
    }

    @Override
    public void openItem(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        File item = items.get(index);
        if (item.isDirectory()) {
            current = item;
            refresh();
        } else if (view != null) {
            view.openFile(item);
        }
    }

    @Override
    public void navigateUp() {
        if (current.equals(root) || current.getParentFile() == null) {
            if (view != null) {
                view.close();
            }
            return;
        }
        current = current.getParentFile();
        refresh();
    }
}
