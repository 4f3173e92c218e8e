/*
 * Serves the device phonebook over RPC. Each public entry point posts its work onto a Handler
 * built from the supplied Looper, so the handlers and the flags they share run on that looper's
 * thread. start adds a high-priority permission listener and checks whether the Phonebook feature
 * is granted. Only when it is granted, and no stop or newer start has happened since the check, is
 * the contact observer registered and ready set. Every data RPC first goes through checkReady.
 * Contact changes are turned into ContactChangedEvent messages and sent to the one callback stored
 * by registerEventOnContactChanged, and stop undoes the registrations.
 */
package com.taldevo.webphone.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import com.google.protobuf.ByteString;
import com.google.protobuf.RpcCallback;
import com.google.protobuf.RpcController;
import com.taldevo.proto.rpc.services.common.Empty;
import com.taldevo.proto.rpc.services.common.Image;
import com.taldevo.proto.rpc.services.permissions.Feature;
import com.taldevo.proto.rpc.services.phonebook.Account;
import com.taldevo.proto.rpc.services.phonebook.AccountActions;
import com.taldevo.proto.rpc.services.phonebook.AccountContactKind;
import com.taldevo.proto.rpc.services.phonebook.AccountsMimeTypeIconRequest;
import com.taldevo.proto.rpc.services.phonebook.AccountsMimeTypeIconResponse;
import com.taldevo.proto.rpc.services.phonebook.Contact;
import com.taldevo.proto.rpc.services.phonebook.ContactAccountsRequest;
import com.taldevo.proto.rpc.services.phonebook.ContactAccountsResponse;
import com.taldevo.proto.rpc.services.phonebook.ContactChangedEvent;
import com.taldevo.proto.rpc.services.phonebook.ContactPhotoRequest;
import com.taldevo.proto.rpc.services.phonebook.ContactPhotoResponse;
import com.taldevo.proto.rpc.services.phonebook.ContactsResponse;
import com.taldevo.proto.rpc.services.phonebook.ContactsThumbnailsRequest;
import com.taldevo.proto.rpc.services.phonebook.ContactsThumbnailsResponse;
import com.taldevo.proto.rpc.services.phonebook.Email;
import com.taldevo.proto.rpc.services.phonebook.LaunchAccountContactKindRequest;
import com.taldevo.proto.rpc.services.phonebook.PhoneNumber;
import com.taldevo.proto.rpc.services.phonebook.Phonebook;
import com.taldevo.webphone.m.lifecycle.ServiceHost;
import com.taldevo.webphone.permissions.PermissionUtils;

import app.permissions.PermissionManager;
import shared.core.service.device.contacts.AccountModel;
import app.contacts.ContactModel;
import app.contacts.ContactReader;
import shared.core.service.device.contacts.ContactStore;
import app.log.Logger;

import java.util.List;

/**
 * Implements ContactReader.ContactChangeListener so that this object can itself be passed to the
 * observer's register call, and ServiceHost for the start and stop lifecycle.
 */
public class PhonebookService extends Phonebook implements ContactReader.ContactChangeListener, ServiceHost {
    private static final String TAG = PhonebookService.class.getSimpleName();

    /**
     * Passed as the size argument both when reading account icons and when scaling contact photos
     * into thumbnails.
     */
    private static final int THUMBNAIL_SIZE = 50;
    private final Context context; // android context.
    private final ContactReader contactObserver;
    private final ContactStore contactStore;
    /**
     * Every RPC, start and stop posts its work here, and the same handler is given to the contact
     * observer when it is registered.
     */
    private Handler handler;
    /**
     * Single slot: a second registration replaces the first. It is cleared by teardown only when
     * the service was ready, and while it is null onContactChanged drops events.
     */
    private RpcCallback<ContactChangedEvent> contactChangedCallback;


    private PermissionManager manager;
    /**
     * Held in a field because each evaluation of a method reference creates a new object. Keeping
     * one instance means removeListener receives the same reference that addListener got.
     */
    private PermissionManager.PermissionChangeListener permissionListener = this::onPermissionChanged;

    /**
     * Tracks whether permissionListener is currently added, so repeated start calls add it once
     * and teardown removes it only if it was added.
     */
    private boolean listening;
    // ready is true from when we register to the content observer
    // until the PhonebookService is stopped.
    private boolean ready;
    /**
     * Identity token replaced by every startWhenPermitted call and set to null by teardown. A
     * pending permission result compares it with the token it captured to tell whether it is still
     * current.
     */
    private Object stopToken;


    /**
     * Only builds the collaborators. No listener or observer is registered until start runs.
     */
    public PhonebookService(Context context, PermissionManager manager, Looper looper) {
        contactObserver = new ContactReader();
        contactStore = new ContactStore(context);

        this.context = context;
        this.handler = new Handler(looper);
        this.manager = manager;

        this.listening = false;
        this.ready = false;
    }

    /**
     * Nulls stopToken first, so any permission check still in flight sees a mismatch and does not
     * register the observer. The observer is unregistered only when ready, so a stop before
     * permission was granted skips unregister.
     */
    private void teardown() {
        Logger.debug(TAG, "stop");
        this.stopToken = null;

        if (this.listening) {
            this.manager.removeListener(this.permissionListener);
            this.listening = false;
        }

        if (!this.ready) {
            return;
        }
        contactObserver.unregister();
        this.ready = false;

        contactChangedCallback = null;
    }

    /**
     * A fresh token is made even when already ready, which invalidates any older permission check
     * still pending. When ready, onStart runs at once; otherwise it runs from onPermissionResult
     * once the feature check answers.
     */
    private void startWhenPermitted(Runnable onStart) {
        stopToken = new Object();
        if (ready) {
            onStart.run();
        } else {
            // Captured in a local so that the lambda compares against this call's token. For
            // example, start then stop before the answer arrives: stopToken is null, the captured
            // token is not, and onPermissionResult skips registration.
            Object currentToken = stopToken;
            PermissionUtils.checkFeatureGranted(
                    this.manager,
                    Feature.Phonebook,
                    (hasFeature) -> onPermissionResult(onStart, hasFeature, currentToken));
        }
    }

    /**
     * Guard used by every data RPC. When not ready it marks the controller failed, asks the
     * manager to refresh the Phonebook feature, and returns false; the caller then returns without
     * ever invoking done.
     */
    private boolean checkReady(RpcController controller) {
        if (!ready) {
            Logger.warn(TAG, "called while not ready");
            controller.setFailed("not ready.");
            this.manager.refreshFeature(Feature.Phonebook.name());
            return false;
        }
        return true;
    }

    /**
     * Reads the full details for one handle and copies numbers, emails, websites, company names,
     * handle, name and version into the given builder. Returns null when the reader finds no
     * contact for the handle, so callers must check before use.
     */
    private static Contact.Builder buildContact(Context context, Contact.Builder builder, String handle) {

        ContactModel.ContactDetails contact = ContactReader.getContactById(context, handle, false);
        if (contact == null) {
            return null;
        }

        for (ContactModel.PhoneEntry phone : contact.numbers) {
            PhoneNumber number = PhoneNumber.newBuilder().setNumber(phone.number).setType(phone.type).setClearNumber(phone.clearNumber).build();
            builder.addNumbers(number);
        }

        for (ContactModel.EmailEntry email : contact.emails) {
            Email e = Email.newBuilder().setAddress(email.address).setType(email.type).build();
            builder.addEmails(e);
        }

        builder.addAllWebsites(contact.websites);
        builder.addAllCompanyNames(contact.companyNames);

        builder.setHandle(contact.handle);
        builder.setName(contact.name);
        builder.setVersion(contact.version);
        return builder;
    }

    //-------------------------- rpc implementations ----------------------------

    private void handleAccountMimeTypeIcon(AccountsMimeTypeIconRequest request, RpcController controller, RpcCallback<AccountsMimeTypeIconResponse> done) {
        Logger.debug(TAG, "getAccountMimeTypeIcon, request: " + request);
        if (!checkReady(controller)) {
            return;
        }
        // The response always succeeds once ready: when getIcon returns null, the response is sent
        // with no image set rather than failing.
        AccountsMimeTypeIconResponse.Builder builder = AccountsMimeTypeIconResponse.newBuilder();

        byte[] icon = contactStore.getIcon(request.getIconHandle(), THUMBNAIL_SIZE);
        if (icon != null) {
            Image thumbnail = Image.newBuilder().setType(Image.MimeType.PNG).setData(ByteString.copyFrom(icon)).build();
            builder.setImage(thumbnail);
        }

        done.run(builder.build());
    }

    private void handleContactAccounts(ContactAccountsRequest request, RpcController controller, RpcCallback<ContactAccountsResponse> done) {
        Logger.debug(TAG, "getContactAccounts, request: " + request);
        if (!checkReady(controller)) {
            return;
        }
        // The handle is passed straight to the store; an unknown handle yields whatever list the
        // store returns, possibly an empty response.
        String hanlde = request.getHandle();
        ContactAccountsResponse.Builder builder = ContactAccountsResponse.newBuilder();

        List<Pair<AccountModel.AccountKey, List<AccountModel.ContactAction>>> actions = contactStore.getAccountActions(hanlde);

        // Each pair becomes one AccountActions entry: the first element supplies the account name
        // and type, the second the contact kinds (mime type, details, summary, icon handle, action
        // id) that the account offers.
        for (Pair<AccountModel.AccountKey, List<AccountModel.ContactAction>> action : actions) {
            AccountActions.Builder actionsBuilder = AccountActions.newBuilder();

            Account account = Account.newBuilder().setName(action.first.name).setType(action.first.type).build();
            actionsBuilder.setAccount(account);

            for (AccountModel.ContactAction accountAction : action.second) {
                AccountContactKind accountContactKind = AccountContactKind.newBuilder()
                        .setMimeType(accountAction.mimeType)
                        .setDetails(accountAction.details)
                        .setSummary(accountAction.summary)
                        .setIconHandle(accountAction.iconHandle)
                        .setActionId(accountAction.actionId)
                        .build();
                actionsBuilder.addAccountContactKinds(accountContactKind);
            }

            builder.addAccountAndActions(actionsBuilder);
        }

        done.run(builder.build());
    }

    /**
     * Maps every ContactHeader from getContactList2 to a Contact with the same field copying as
     * buildContact, but from the list data rather than a per-handle lookup. An empty phonebook
     * gives an empty response, not a failure.
     */
    private void handleGetContacts(RpcController controller, RpcCallback<ContactsResponse> done) {
        Logger.debug(TAG, "getContacts");

        if (!checkReady(controller)) {
            return;
        }
        ContactsResponse.Builder builder = ContactsResponse.newBuilder();

        for (ContactModel.ContactHeader contact : ContactReader.getContactList2(context)) {
            Contact.Builder contactBuilder = Contact.newBuilder();

            for (ContactModel.PhoneEntry phone : contact.numbers) {
                PhoneNumber number = PhoneNumber.newBuilder().setNumber(phone.number).setType(phone.type).setClearNumber(phone.clearNumber).build();
                contactBuilder.addNumbers(number);
            }

            for (ContactModel.EmailEntry email : contact.emails) {
                Email e = Email.newBuilder().setAddress(email.address).setType(email.type).build();
                contactBuilder.addEmails(e);
            }
            contactBuilder.addAllWebsites(contact.websites);
            contactBuilder.addAllCompanyNames(contact.companyNames);

            contactBuilder.setHandle(contact.handle);
            contactBuilder.setName(contact.name);
            contactBuilder.setVersion(contact.version);

            Contact built = contactBuilder.build();
            builder.addContacts(built);
        }

        done.run(builder.build());
    }

    private void handleGetPhoto(ContactPhotoRequest request, RpcController controller, RpcCallback<ContactPhotoResponse> done) {
        Logger.debug(TAG, "getPhoto, request: " + request);
        if (!checkReady(controller)) {
            return;
        }
        ContactPhotoResponse.Builder builder = ContactPhotoResponse.newBuilder();

        String handle = request.getHandle();
        // Full-size photo bytes, labelled JPEG. A contact without a photo, or an unknown handle
        // that returns null, gives a successful response with no photo field.
        byte[] photoData = ContactReader.getPhotoBytes(context, handle);
        if (photoData != null) {
            Image photo = Image.newBuilder().setData(ByteString.copyFrom(photoData)).setType(Image.MimeType.JPEG).build();
            builder.setPhoto(photo);
        }

        done.run(builder.build());
    }

    private void handleGetThumbnails(ContactsThumbnailsRequest request, RpcController controller, RpcCallback<ContactsThumbnailsResponse> done) {
        Logger.debug(TAG, "getThumbnails, request: " + request);
        if (!checkReady(controller)) {
            return;
        }

        // Handles whose scaled photo comes back null are left out of the map, and a repeated
        // handle writes the same key twice. For example, a request of [a, b, a] where b has no
        // photo yields a map with the single key a.
        List<String> handles = request.getHandlesList();

        ContactsThumbnailsResponse.Builder builder = ContactsThumbnailsResponse.newBuilder();
        for (int i = 0; i < handles.size(); i++) {
            String handle = handles.get(i);
            byte[] photoData = ContactReader.getScaledPhotoBytes(context, handle, THUMBNAIL_SIZE);
            if (photoData != null) {
                Image photo = Image.newBuilder().setData(ByteString.copyFrom(photoData)).setType(Image.MimeType.JPEG).build();
                builder.putContactsToThumbnails(handle, photo);
            }
        }
        done.run(builder.build());
    }

    private void handleLaunchAccountContactKind(LaunchAccountContactKindRequest request, RpcController controller, RpcCallback<Empty> done) {
        Logger.debug(TAG, "launchAccountContactKind, request: " + request);
        if (!checkReady(controller)) {
            return;
        }
        // The RPC fails only when launchAction reports false; in that case done is not called,
        // matching the not-ready path.
        boolean didLaunch = contactStore.launchAction(request.getActionId(), request.getMimeType(), request.getAccountType());
        if (!didLaunch) {
            controller.setFailed("failed launching activity.");
            return;
        }

        done.run(Empty.getDefaultInstance());
    }

    //-------------------------- permission callbacks ----------------------------

    private void onPermissionChanged(String feature, PermissionManager.PermissionState state, PermissionManager.VoidCallback done) {
        // Changes to other features are acknowledged immediately so the permission manager is not
        // left waiting.
        if (!feature.equals(Feature.Phonebook.name())) {
            done.call();
            return;
        }
        Logger.debug(TAG, "changed permission");
        // Posted so the restart runs on the service thread alongside the RPC handlers. done is
        // carried through and called only after startWhenPermitted finishes its check.
        this.handler.post(() -> retryStart(done));
    }

    private void retryStart(PermissionManager.VoidCallback done) {
        Logger.debug(TAG, "changed permission, attempting to start.");
        // Goes through the same token and permission path as a normal start. If already ready,
        // done runs at once; otherwise it runs after the new check answers.
        startWhenPermitted(done::call);
    }

    private void registerContactChangedCallback(RpcCallback<ContactChangedEvent> done) {
        Logger.debug(TAG, "registerEventOnContactChanged, callback: " + done);
        // Only stores the callback, without calling it. Events are delivered later by
        // onContactChanged, possibly many times over the same callback.
        this.contactChangedCallback = done;
    }

    //-------------------------- handle work code ----------------------------

    private void handleStart(StartCallback done) {
        Logger.debug(TAG, "start");

        // Guard against adding the same listener twice when start is called again without a stop
        // in between.
        if (!this.listening) {
            this.manager.addListener(this.permissionListener, PermissionManager.ListenerPriority.High);
            this.listening = true;
        }
        startWhenPermitted(done::onStarted);
    }

    /**
     * onStart runs on every path, so the start or permission callback always completes. Only a
     * granted, still-current check registers the observer and sets ready, and register happens
     * before ready becomes true.
     */
    private void onPermissionResult(Runnable onStart, boolean hasFeature, Object currentToken) {
        if (!hasFeature) {
            Logger.warn(TAG, "phonebook mandatory permissions are not allowed, not starting.");
            onStart.run();
            return;
        }

        // A stop, or a newer startWhenPermitted, has replaced the token since this check began, so
        // this result is stale.
        if (stopToken != currentToken) {
            Logger.warn(TAG, "we are stopped already");
            onStart.run();
            return;
        }

        contactObserver.register(context, handler, this);
        ready = true;
        onStart.run();
    }

    //-------------------------- contact observer ----------------------------

    @Override
    public void onContactChanged(ContactModel.ContactInfo contact, ContactModel.ContactChange change) {
        // Events arriving before a callback is registered, or after teardown cleared it, are
        // dropped with a warning.
        if (contactChangedCallback == null) {
            Logger.warn(TAG, "OnContactChanged() got event without event registered.");
            return;
        }
        ContactChangedEvent.Builder builder = ContactChangedEvent.newBuilder();
        boolean isRemoved = false;
        // Translates the reader's change kind into the protobuf enum. Any other value leaves the
        // change field unset and is handled like an update.
        if (change == ContactModel.ContactChange.Added) {
            builder.setChange(ContactChangedEvent.ContactChange.ADDED);

        } else if (change == ContactModel.ContactChange.Modified) {
            builder.setChange(ContactChangedEvent.ContactChange.MODIFIED);

        } else if (change == ContactModel.ContactChange.Removed) {
            isRemoved = true;
            builder.setChange(ContactChangedEvent.ContactChange.REMOVED);
        }

        // For added or modified contacts the full record is read again by handle. If it has
        // vanished between the notification and the read, buildContact returns null and no event
        // is sent.
        if (!isRemoved) {
            Contact.Builder contactBuilder = buildContact(context, Contact.newBuilder(), contact.handle);
            if (contactBuilder == null) {
                Logger.warn(TAG, "failed getting contact handle: " + contact.handle + " not sending event.");
                return;
            }
            builder.setContact(contactBuilder);
        } else {
            // A removed contact can no longer be read, so the event carries only the handle, name
            // and version taken from the notification.
            Contact removedContact = Contact.newBuilder()
                    .setHandle(contact.handle)
                    .setName(contact.name)
                    .setVersion(contact.version)
                    .build();
            builder.setContact(removedContact);
        }

        this.contactChangedCallback.run(builder.build());
    }

    //-------------------------- ServiceHost implementations -----------------------------

    @Override
    public void start(StartCallback done) {
        // Returns immediately; the listener setup and permission check run later on the handler
        // thread.
        handler.post(() -> handleStart(done));
    }

    //-------------------------- Phonebook service methods implementations -----------------------------

    @Override
    public void getAccountMimeTypeIcon(RpcController controller, AccountsMimeTypeIconRequest request, RpcCallback<AccountsMimeTypeIconResponse> done) {
        // Like every RPC below, the call only posts the work. The caller's done callback, or the
        // controller failure, happens later on the handler thread.
        handler.post(() -> handleAccountMimeTypeIcon(request, controller, done));
    }

    @Override
    public void getContactAccounts(RpcController controller, ContactAccountsRequest request, RpcCallback<ContactAccountsResponse> done) {
        handler.post(() -> handleContactAccounts(request, controller, done));
    }

    @Override
    public void getContacts(RpcController controller, Empty request, RpcCallback<ContactsResponse> done) {
        handler.post(() -> handleGetContacts(controller, done));
    }

    @Override
    public void getPhoto(RpcController controller, ContactPhotoRequest request, RpcCallback<ContactPhotoResponse> done) {
        handler.post(() -> handleGetPhoto(request, controller, done));
    }

    @Override
    public void getThumbnails(RpcController controller, ContactsThumbnailsRequest request, RpcCallback<ContactsThumbnailsResponse> done) {
        handler.post(() -> handleGetThumbnails(request, controller, done));
    }

    @Override
    public void launchAccountContactKind(RpcController controller, LaunchAccountContactKindRequest request, RpcCallback<Empty> done) {
        handler.post(() -> handleLaunchAccountContactKind(request, controller, done));
    }

    @Override
    public void registerEventOnContactChanged(RpcController controller, Empty request, RpcCallback<ContactChangedEvent> done) {
        // Replacing the callback is posted too, so it cannot race with an event being delivered on
        // the handler thread.
        handler.post(() -> registerContactChangedCallback(done));
    }

    @Override
    public void stop() {
        // Teardown is posted, so it runs after any RPCs already queued on the handler.
        handler.post(() -> teardown());
    }
}
