package com.taldevo.diagnostics.device.storage;

import androidx.documentfile.provider.DocumentFile;

import com.taldevo.diagnostics.device.ByteSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds folder trees with sizes, from the file system or from a document tree, and sorts them.
 * A folder's node holds its entries as subFolders and their total size as its own.
 */
public final class FolderListing {
    @NotNull
    public static final FolderListing INSTANCE = new FolderListing();

    private FolderListing() {
    }

    /**
     * Adds a node for each entry of dir to out, and each entry's size to parent when one is given.
     */
    public final void listFolders(@NotNull File dir, @NotNull List<FolderInfo> out, @Nullable FolderInfo parent) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            FolderInfo info = new FolderInfo(new ByteSize(file.isFile() ? file.length() : 0), file.lastModified(), file.getPath(), file.getName(), file.isFile(), new ArrayList<>());
            if (file.isDirectory()) {
                listFolders(file, info.getSubFolders(), info);
            }
            add(out, info, parent);
        }
    }

    // Bit 4 of the mask means parent was not given and is null.
    public static void listFolders(FolderListing listing, File dir, List<FolderInfo> out, FolderInfo parent, int mask, Object marker) {
        listing.listFolders(dir, out, (mask & 4) != 0 ? null : parent);
    }

    /**
     * The same as listFolders, for a tree granted through the storage access framework; paths are
     * document URIs.
     */
    public final void collectFolders(@NotNull DocumentFile dir, @NotNull List<FolderInfo> out, @Nullable FolderInfo parent) {
        for (DocumentFile file : dir.listFiles()) {
            String name = file.getName();
            FolderInfo info = new FolderInfo(new ByteSize(file.isFile() ? file.length() : 0), file.lastModified(), file.getUri().toString(), name != null ? name : "", file.isFile(), new ArrayList<>());
            if (file.isDirectory()) {
                collectFolders(file, info.getSubFolders(), info);
            }
            add(out, info, parent);
        }
    }

    // Bit 4 of the mask means parent was not given and is null.
    public static void collectFolders$default(FolderListing listing, DocumentFile dir, List<FolderInfo> out, FolderInfo parent, int mask, Object marker) {
        listing.collectFolders(dir, out, (mask & 4) != 0 ? null : parent);
    }

    private static void add(List<FolderInfo> out, FolderInfo info, FolderInfo parent) {
        out.add(info);
        if (parent != null) {
            parent.setSize(new ByteSize(parent.getSize().getBytes() + info.getSize().getBytes()));
        }
    }

    /**
     * Sorts the list and every subFolders list below it in place.
     */
    public final void sortFolders(@NotNull List<FolderInfo> folders, @NotNull SortType sortType, @NotNull SortOrder sortOrder) {
        Comparator<FolderInfo> comparator;
        switch (sortType) {
            case NAME:
                comparator = (a, b) -> a.getName().compareToIgnoreCase(b.getName());
                break;
            case SIZE:
                comparator = (a, b) -> Long.compare(a.getSize().getBytes(), b.getSize().getBytes());
                break;
            default:
                comparator = (a, b) -> Long.compare(a.getLastModified(), b.getLastModified());
                break;
        }
        Collections.sort(folders, sortOrder == SortOrder.DESC ? comparator.reversed() : comparator);
        for (FolderInfo folder : folders) {
            sortFolders(folder.getSubFolders(), sortType, sortOrder);
        }
    }

    /**
     * The first mounted volume under /storage other than the emulated internal storage, or null.
     */
    @Nullable
    public final File getSdCardDirectory() {
        File[] volumes = new File("/storage").listFiles();
        if (volumes != null) {
            for (File volume : volumes) {
                if (volume.isDirectory() && !"emulated".equals(volume.getName()) && !"self".equals(volume.getName())) {
                    return volume;
                }
            }
        }
        return null;
    }
}
