/*
 * A mutable node in a tree of storage entries, holding a size, modification time, path, name, a
 * file flag and a list of child nodes of the same type. Only the size and the child list can be
 * replaced after construction. Equality, hashing and toString all cover the child list, so each of
 * them walks the whole subtree below a node. copy and copy$default build a new node that shares
 * the same child list instance as the arguments passed in.
 */
package com.taldevo.diagnostics.device.storage;

import java.util.ArrayList;

import com.taldevo.diagnostics.device.ByteSize;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FolderInfo {
    @NotNull
    private ByteSize size;
    private final long lastModified;
    @NotNull
    private final String path;
    @NotNull
    private final String name;
    private final boolean isFile;
    @NotNull
    private ArrayList<FolderInfo> subFolders;

    /**
     * Rejects a null size, path, name or child list; the list is stored as given, so later changes
     * made by the caller through that reference show up in this node.
     */
    public FolderInfo(@NotNull ByteSize size, long lastModified, @NotNull String path, @NotNull String name, boolean isFile, @NotNull ArrayList<FolderInfo> subFolders) {
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(subFolders, "subFolders");
        this.size = size;
        this.lastModified = lastModified;
        this.path = path;
        this.name = name;
        this.isFile = isFile;
        this.subFolders = subFolders;
    }

    // Bit 0x20 of the mask means subFolders was not given and defaults to an empty list.
    public FolderInfo(ByteSize size, long lastModified, String path, String name, boolean isFile, ArrayList subFolders, int mask, DefaultConstructorMarker marker) {
        // Other mask bits are not looked at here, so the remaining arguments are always used as
        // passed.
        this(size, lastModified, path, name, isFile, (mask & 0x20) != 0 ? new ArrayList() : subFolders);
    }

    /**
     * Each set bit in mask takes the matching field from folderInfo instead of the argument: 1
     * size, 2 lastModified, 4 path, 8 name, 16 isFile, 32 subFolders; for example, mask 0x21 keeps
     * the old size and child list and uses the passed values for the rest.
     */
    public static FolderInfo copy$default(FolderInfo folderInfo, ByteSize size, long lastModified, String path, String name, boolean isFile, ArrayList subFolders, int mask, Object o) {
        if ((mask & 1) != 0) {
            size = folderInfo.size;
        }
        if ((mask & 2) != 0) {
            lastModified = folderInfo.lastModified;
        }
        if ((mask & 4) != 0) {
            path = folderInfo.path;
        }
        if ((mask & 8) != 0) {
            name = folderInfo.name;
        }
        if ((mask & 16) != 0) {
            isFile = folderInfo.isFile;
        }
        if ((mask & 32) != 0) {
            subFolders = folderInfo.subFolders;
        }
        // Going through copy means the null checks on the reference fields still apply to the
        // values given.
        return folderInfo.copy(size, lastModified, path, name, isFile, subFolders);
    }

    /**
     * component1 to component6 return the fields in constructor order, for positional unpacking.
     */
    @NotNull
    public final ByteSize component1() {
        return this.size;
    }

    public final long component2() {
        return this.lastModified;
    }

    @NotNull
    public final String component3() {
        return this.path;
    }

    @NotNull
    public final String component4() {
        return this.name;
    }

    public final boolean component5() {
        return this.isFile;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof FolderInfo) {
                FolderInfo other = (FolderInfo) o;
                // The child lists are compared element by element, so equality recurses through
                // every descendant node.
                if (Intrinsics.areEqual(this.size, other.size) && this.lastModified == other.lastModified && Intrinsics.areEqual(this.path, other.path) && Intrinsics.areEqual(this.name, other.name) && this.isFile == other.isFile && Intrinsics.areEqual(this.subFolders, other.subFolders)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @NotNull
    public final ArrayList<FolderInfo> component6() {
        return this.subFolders;
    }

    @NotNull
    public final FolderInfo copy(@NotNull ByteSize size, long lastModified, @NotNull String path, @NotNull String name, boolean isFile, @NotNull ArrayList<FolderInfo> subFolders) {
        Intrinsics.checkNotNullParameter(size, "size");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(subFolders, "subFolders");
        return new FolderInfo(size, lastModified, path, name, isFile, subFolders);
    }

    @Override
    public int hashCode() {
        int subFoldersHash = 0;
        ByteSize sizeValue = this.size;
        // Fields are combined by multiplying by 31 and adding; the long is folded by xoring its
        // high and low halves, e.g. lastModified 0x100000002 contributes 3.
        int withLastModified = (sizeValue != null ? ((Object)sizeValue).hashCode() : 0) * 31 + (int)(this.lastModified ^ this.lastModified >>> 32);
        String pathValue = this.path;
        int withPath = (withLastModified * 31 + (pathValue != null ? pathValue.hashCode() : 0)) * 31;
        String nameValue = this.name;
        int withName = withPath + (nameValue != null ? nameValue.hashCode() : 0);
        boolean fileFlag = this.isFile;
        int fileHash = 0;
        // True adds 1 and false adds 0 at this step.
        if (fileFlag) {
            fileHash = 1;
        }
        int withFile = (withName * 31 + fileHash) * 31;
        ArrayList subFoldersValue = this.subFolders;
        // The list hash is built from every child's hash, so it recurses through the subtree.
        if (subFoldersValue != null) {
            subFoldersHash = subFoldersValue.hashCode();
        }
        return withFile + subFoldersHash;
    }

    @Override
    @NotNull
    public String toString() {
        // The child list is printed in full, so the text grows with the size of the subtree.
        return "FolderInfo(size=" + this.size + ", lastModified=" + this.lastModified + ", path=" + this.path + ", name=" + this.name + ", isFile=" + this.isFile + ", subFolders=" + this.subFolders + ")";
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    @NotNull
    public final String getPath() {
        return this.path;
    }

    @NotNull
    public final ByteSize getSize() {
        return this.size;
    }

    @NotNull
    public final ArrayList<FolderInfo> getSubFolders() {
        return this.subFolders;
    }

    public final boolean isFile() {
        return this.isFile;
    }

    /**
     * Changing the size changes hashCode, so a node already used as a hash key or set member will
     * no longer be found.
     */
    public final void setSize(@NotNull ByteSize size) {
        Intrinsics.checkNotNullParameter(size, "<set-?>");
        this.size = size;
    }

    /**
     * Replacing the child list also changes equality and hashCode for this node and for any
     * ancestor that contains it.
     */
    public final void setSubFolders(@NotNull ArrayList<FolderInfo> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.subFolders = arrayList;
    }
}
