/*
 * Keeps the picked files as DraftItems in the order they were added and hands the view fresh
 * copies of the list, so later additions never change a list the view already holds. Picking goes
 * through the navigator with a MIME filter. Submitting copies the underlying FeedItems and the
 * sender's name into RemoteConnectConfig before asking the navigator for the send page. attachView
 * must come before start, addFiles or any click, since each of these uses the view.
 */
package com.taldevo.webphone.app.ui.remote_connect.session.share_files.drafts;

import com.taldevo.webphone.app.features.remote_connect.RemoteConnectConfig;
import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView;
import com.taldevo.webphone.app.remote_connect.session.share_files.ShareFilesAction;
import com.taldevo.webphone.app.ui.remote_connect.session.share_files.feed.render.DraftItem;
import com.taldevo.webphone.feed.model.FeedItem;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The drafts page of the remote-connect share-files screen: the files picked for the contact's
 * PC, the selected one shown large. Submitting hands them, with the sender's name, to the
 * send-files page; with nothing picked, submitting closes the screen.
 */
public final class DraftFilesPresenter implements DraftFilesController {
    private final ShareFilesAction navigator;
    private final RemoteConnectConfig remoteConnectConfig;
    private final List<DraftItem> drafts = new ArrayList<>();
    private DraftFilesScreen view;

    public DraftFilesPresenter(ShareFilesAction navigator, RemoteConnectConfig remoteConnectConfig) {
        this.navigator = navigator;
        this.remoteConnectConfig = remoteConnectConfig;
    }

    @Override
    public void attachView(@NotNull RemoteConnectView view) {
        // The view must be a DraftFilesScreen; any other RemoteConnectView fails this cast.
        this.view = (DraftFilesScreen) view;
    }

    @Override
    public void start() {
        view.setDraftItems(new ArrayList<>(drafts), true);
    }

    /**
     * Drafts survive stop, so the next start shows them again.
     */
    @Override
    public void stop() {
    }

    /**
     * The files the user picked join the drafts; the last one is selected.
     */
    public void addFiles(List<FeedItem> items) {
        for (FeedItem item : items) {
            drafts.add(new DraftItem(item));
        }
        view.setDraftItems(new ArrayList<>(drafts), true);
        // An empty pick leaves the current selection as it was. Otherwise, with two drafts and
        // three files added, for example, the fifth draft becomes selected.
        if (!drafts.isEmpty()) {
            onDraftItemClicked(drafts.get(drafts.size() - 1));
        }
    }

    @Override
    public void onActionClicked() {
        navigator.pickFiles("*/*");
    }

    @Override
    public void onImageActionClicked() {
        navigator.pickFiles("image/*");
    }

    @Override
    public void onSubmit(@NotNull String name) {
        if (drafts.isEmpty()) {
            navigator.close();
            return;
        }
        List<FeedItem> items = new ArrayList<>();
        for (DraftItem draft : drafts) {
            items.add(draft.getItem());
        }
        // The name and items are stored before sendFiles, so the send page finds them already set.
        remoteConnectConfig.setRemoteName(name);
        remoteConnectConfig.setShareItems(items);
        navigator.sendFiles();
    }

    @Override
    public void onDraftItemClicked(@NotNull DraftItem draftItem) {
        for (DraftItem draft : drafts) {
            // Compared by identity, so exactly one draft is marked when draftItem is in the list,
            // and none otherwise.
            draft.setSelected(draft == draftItem);
        }
        view.refreshItems();
        view.showThumbnail(draftItem);
    }
}
