/*
 * Drives the share feed screen: typed text and picked files become FeedItems, are validated on the
 * executor, stored in the repository as PENDING or ERROR, and the valid ones go to the submission
 * controller, either directly while the coordinator reports a session or queued as pending while
 * the coordinator connects on demand. setView ties the rest together: attaching registers this as
 * the alert listener and starts the coordinator with a callback that flushes pending items, and
 * detaching undoes both. Calls that touch the screen read the view field once and do nothing while
 * it is null.
 */
package com.taldevo.webphone.shareFeed.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taldevo.webphone.alert.AlertFactory;
import com.taldevo.webphone.alert.AlertNotifier;
import com.taldevo.webphone.alert.DefaultAlertNotifier;
import com.taldevo.webphone.feed.model.FeedItem;
import com.taldevo.webphone.feed.model.FeedItem.TransferState;
import com.taldevo.webphone.feed.model.FeedItem.TransferState.TransferError;
import com.taldevo.webphone.notepad.editor.NoteStore;
import com.taldevo.webphone.setup.PermissionChecker;
import com.taldevo.webphone.shareFeed.analytics.ShareFeedTracker;
import com.taldevo.webphone.shareFeed.logic.error.ShareFeedErrorMessages;
import com.taldevo.webphone.shareFeed.validation.Validator;
import com.taldevo.webphone.sharefeed.message.NotificationCounter;
import com.taldevo.webphone.sharefeed.message.ShareItemRepository;
import com.taldevo.webphone.shareitem.ShareFeedItem;
import com.taldevo.webphone.utils.ContextDispatcher;
import com.taldevo.webphone.utils.CrashReporter;

import app.notification.ProgressNotifier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The share feed's logic behind its screen: sends the phone's texts and files (validated first;
 * a refused item stays in the feed with its error and the screen shows the alert), keeps items
 * pending while the PC is away and sends them when its session connects, and handles the items'
 * open, remove, cancel and retry. The items themselves live in the repository, so they outlast
 * the screen.
 */
public class ShareFeedPresenter implements ShareFeedView, ShareItemStateLoader.ShareItemStateCallback,
        AlertNotifier.AlertListener {

    private final ShareItemRepository repository;
    private final PermissionChecker permissionChecker;
    private final ProgressNotifier transferNotifier;
    private final Validator<FeedItem> contentValidator;
    private final SubmissionController submissionController;
    private final ShareFeedTracker tracker;
    private final NotificationCounter localMessage;
    private final ExecutorService executor;
    private final NoteStore noteStore;
    private final CrashReporter crashReporter;
    private final ContextDispatcher contextDispatcher;
    private final ShareFeedCoordinator coordinator;
    /**
     * Carries alerts, scrolls and error calls from the executor thread back to the main looper,
     * where the view is touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null while no screen is attached; each use copies it to a local first, so a detach between
     * the null check and the call cannot null it.
     */
    private FeedView view;

    public ShareFeedPresenter(ShareItemRepository repository, PermissionChecker permissionChecker,
            ProgressNotifier transferNotifier, Validator<FeedItem> contentValidator,
            SubmissionController submissionController, ShareFeedTracker tracker, NotificationCounter localMessage,
            ExecutorService executor, NoteStore noteStore, CrashReporter crashReporter,
            ContextDispatcher contextDispatcher, ShareFeedCoordinator coordinator) {
        this.repository = repository;
        this.permissionChecker = permissionChecker;
        this.transferNotifier = transferNotifier;
        this.contentValidator = contentValidator;
        this.submissionController = submissionController;
        this.tracker = tracker;
        this.localMessage = localMessage;
        this.executor = executor;
        this.noteStore = noteStore;
        this.crashReporter = crashReporter;
        this.contextDispatcher = contextDispatcher;
        this.coordinator = coordinator;
    }

    /**
     * Attaching the screen clears the "new items" notifications it replaces and starts following
     * the PC; null detaches it.
     */
    @Override
    public void setView(@Nullable FeedView view) {
        this.view = view;
        if (view == null) {
            // Detaching stops the session and network listening and any discovery that connect
            // started, and drops the alert listener so coordinator alerts no longer reach onAlert.
            coordinator.stop();
            DefaultAlertNotifier.getInstance().clearListener();
            return;
        }
        // Alerts the coordinator dispatches through the notifier arrive at onAlert via this
        // registration.
        DefaultAlertNotifier.getInstance().setListener(this);
        localMessage.reset();
        transferNotifier.cancelAll();
        // The coordinator runs this callback on every session state callback it receives, so the
        // pending queue is flushed whenever that state changes.
        coordinator.start(() -> submissionController.sendPendingItems(this));
        // Items left pending before the screen attached go out now, without waiting for the next
        // state change.
        if (submissionController.hasPendingItems()) {
            submissionController.sendPendingItems(this);
        }
    }

    @NotNull
    @Override
    public ArrayList<ShareFeedItem> getItems() {
        // A fresh list on each call, so adding or removing entries in it leaves the repository
        // untouched.
        ArrayList<ShareFeedItem> entries = new ArrayList<>();
        for (FeedItem item : repository.getItems()) {
            entries.add(new ShareFeedItem.ShareFeedEntry(item));
        }
        return entries;
    }

    @Override
    public void setItems(@Nullable List<? extends ShareFeedItem> items) {
        // Replaces the repository content wholesale; a null list leaves it empty.
        repository.clear();
        if (items != null) {
            for (ShareFeedItem item : items) {
                repository.add(item.getShareItem());
            }
        }
    }

    @Override
    public void clear() {
        repository.clear();
    }

    /**
     * Opens the item's file in the app that views its type.
     */
    @Override
    public void onItemOpen(@NotNull FeedItem shareItem) {
        Context context = contextDispatcher.getContext();
        // The type comes from the content resolver for the item's URI, NEW_TASK lets the intent
        // start from a context that is not an activity, and the read grant lets the viewer open
        // the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(shareItem.getContent()), context.getContentResolver().getType(Uri.parse(shareItem.getContent())))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A startActivity failure, such as no app for the type, is reported and shown as the
        // transfer failure alert.
        try {
            context.startActivity(intent);
            tracker.trackOpenFile();
        } catch (RuntimeException e) {
            crashReporter.captureException(e);
            showError();
        }
    }

    @Override
    public void onItemDelete(@Nullable FeedItem shareItem) {
        // A null item is ignored; the tracker gets the name of the status the item had when
        // removed, for example "ERROR".
        if (shareItem != null) {
            repository.remove(shareItem);
            tracker.remove(shareItem.getState().getStatus().name());
        }
    }

    /** Cancels a transfer that runs or waits. */
    @Override
    public void onItemAction(@NotNull FeedItem shareItem) {
        tracker.trackCancelItem();
        submissionController.cancelItem(shareItem);
    }

    /** Retries an item the phone failed to send. */
    @Override
    public void onPhoneAction(@NotNull FeedItem shareItem) {
        retry(shareItem);
    }

    /** Retry from the text item's menu. */
    @Override
    public void onItemRetry(@NotNull FeedItem shareItem) {
        retry(shareItem);
    }

    private void retry(FeedItem item) {
        tracker.trackRetry();
        // added is false, so submit re-validates the existing item and replaces its state at its
        // repository index instead of adding a copy.
        submit(Collections.singletonList(item), false);
    }

    @Override
    public void showProgress() {
        FeedView current = view;
        if (current != null) {
            current.showProgress(true);
        }
    }

    @Override
    public void hideProgress() {
        FeedView current = view;
        if (current != null) {
            current.showProgress(false);
        }
    }

    @Override
    public void updateStatus(int index, @NotNull TransferState status) {
        // index is a repository position and is passed through unchanged.
        repository.setItemAction(index, status);
    }

    @Override
    public void showError() {
        onAlert(AlertFactory.AlertType.FAIL_TRANSFER_ALERT);
    }

    /**
     * Sends a text the user typed; an empty one is refused with its alert.
     */
    @Override
    public void showText(@Nullable String text) {
        // Whitespace-only text counts as empty, so "  " raises the no-text alert; accepted text is
        // sent untrimmed.
        if (TextUtils.isEmpty(text == null ? null : text.trim())) {
            onAlert(AlertFactory.AlertType.NO_TEXT_INPUT_ALERT);
            return;
        }
        // The saved draft is cleared only once the text is accepted.
        noteStore.setNote(null);
        tracker.trackSend(0, true);
        submit(Collections.singletonList(new FeedItem(FeedItem.ContentType2.TEXT, FeedItem.Source.PHONE, text)), true);
    }

    /**
     * Sends the files the user picked; without storage access the storage alert shows instead.
     */
    @Override
    public void addItems(@NotNull List<? extends FeedItem> shareItems) {
        // The storage check applies only while the checker's feature flag is on; with it off,
        // files are submitted without it.
        if (permissionChecker.isFeatureEnabled()
                && !permissionChecker.hasPermissions(permissionChecker.getStoragePermissions())) {
            onAlert(AlertFactory.AlertType.STORAGE_PERMISSION_NOT_GRANTED);
            return;
        }
        tracker.trackSend(shareItems.size(), false);
        // Copied because a List<? extends FeedItem> cannot be passed where submit expects
        // List<FeedItem>.
        submit(new ArrayList<>(shareItems), true);
    }

    @Override
    public void scrollTo(int scrolledPosition) {
        FeedView current = view;
        if (current != null) {
            current.scrollTo(scrolledPosition);
        }
    }

    /**
     * Validates the items off the main thread: a refused item gets its error and its alert, the
     * others wait as pending and go out now if the PC is connected, else once it connects.
     */
    private void submit(List<FeedItem> items, boolean added) {
        // Validation and repository updates run on the executor; anything that touches the view is
        // posted back through mainHandler.
        executor.execute(() -> {
            try {
                List<FeedItem> valid = new ArrayList<>();
                for (FeedItem item : items) {
                    ShareFeedErrorMessages.ErrorCode code = contentValidator.validate(item);
                    // OK gives PENDING at 0; FILE_EMPTY maps to its own error type and any other
                    // code to TRANSFER_VALIDATOR_FAIL, each carrying the message resource for its
                    // code.
                    TransferState state = code == ShareFeedErrorMessages.ErrorCode.OK
                            ? new TransferState(TransferState.TransferStatus.PENDING, 0)
                            : new TransferState(TransferState.TransferStatus.ERROR, 0, new TransferError(
                                    code == ShareFeedErrorMessages.ErrorCode.FILE_EMPTY
                                            ? TransferError.ErrorType.FILE_EMPTY : TransferError.ErrorType.TRANSFER_VALIDATOR_FAIL,
                                    ShareFeedErrorMessages.getMessageResId(code)));
                    // A new item takes the state and joins the repository; a retried item is
                    // looked up by id and only its stored state changes.
                    if (added) {
                        item.setState(state);
                        repository.add(item);
                    } else {
                        repository.setItemAction(repository.indexOf(item.getItemId()), state);
                    }
                    if (code == ShareFeedErrorMessages.ErrorCode.OK) {
                        valid.add(item);
                    } else {
                        // Each refused item posts its own alert, so three refused files give three
                        // alerts.
                        mainHandler.post(() -> showAlert(code));
                    }
                }
                // When every item was refused, nothing is scrolled or sent.
                if (!valid.isEmpty()) {
                    FeedView current = view;
                    if (current != null) {
                        // The size is read when the post runs, so with 5 items it scrolls to
                        // position 4.
                        mainHandler.post(() -> current.scrollTo(repository.getItems().size() - 1));
                    }
                    send(valid);
                }
            } catch (RuntimeException e) {
                // A runtime failure anywhere in the batch ends it, is reported and shows the
                // transfer failure alert; items already added keep the states they got.
                crashReporter.captureException(e);
                mainHandler.post(this::showError);
            }
        });
    }

    private void send(List<FeedItem> items) {
        // With a session the validated items are sent directly; without one the pending queue is
        // flushed and an on-demand connection is requested, after which the callback given in
        // setView flushes again.
        if (coordinator.isConnected()) {
            submissionController.sendItems(items, this);
        } else {
            submissionController.sendPendingItems(this);
            coordinator.connect();
        }
    }

    /**
     * A text handed to the PC is done; a file waits for the PC to fetch it, which the transfer
     * handlers follow.
     */
    @Override
    public void onItemStatesLoaded(List<FeedItem> items, boolean hasChanges) {
        // Nothing changes when the loader reports no changes.
        if (!hasChanges) {
            return;
        }
        // Only text items are marked IDLE at 100 here; file items keep whatever state they have.
        for (FeedItem item : items) {
            if (item.getType() == FeedItem.ContentType2.TEXT) {
                repository.setItemAction(repository.indexOf(item.getItemId()),
                        new TransferState(TransferState.TransferStatus.IDLE, 100));
            }
        }
    }

    private void showAlert(ShareFeedErrorMessages.ErrorCode code) {
        FeedView current = view;
        if (current != null) {
            // Validation codes become alerts through createForError, unlike onAlert, which builds
            // from an alert type.
            current.showAlert(AlertFactory.createForError(code));
        }
    }

    @Override
    public void onAlert(AlertFactory.AlertType alertType) {
        FeedView current = view;
        // Both the notifier and this class's own error paths end here; alerts are dropped while no
        // view is attached.
        if (current != null) {
            current.showAlert(AlertFactory.create(alertType));
        }
    }
}
