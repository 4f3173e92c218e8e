/*
 * Reads a contact's data rows from the contacts provider and keeps only the rows that have an
 * account type and a MIME type outside the provider's own kinds. It groups those rows by account
 * type and name, in the order first seen. Each resulting action carries the row id and the account
 * type, which the caller later passes back: launchAction opens a VIEW intent on the row's URI, and
 * getIcon finds the authenticator for that account type and draws its icon into PNG bytes. Apart
 * from the application context and the content resolver, the store keeps no state.
 */
package shared.core.service.device.contacts;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;

import androidx.core.util.Pair;

import app.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The accounts of a contact and the actions their apps add to it, with the apps' icons, from the
 * contacts provider.
 */
public class ContactStore {
    private static final String TAG = "ContactStore";
    /** Data kinds of the contacts provider itself; rows of any other kind come from an app. */
    private static final Set<String> PROVIDER_KINDS = new HashSet<>(Arrays.asList(
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Identity.CONTENT_ITEM_TYPE));

    private final Context context;
    private final ContentResolver resolver;

    public ContactStore(Context context) {
        // Only the application context is kept, so the store never holds an Activity; this is why
        // launchAction has to add FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.resolver = context.getContentResolver();
    }

    /**
     * For each account the contact (by id) is stored in, the app actions on it.
     */
    public List<Pair<AccountModel.AccountKey, List<AccountModel.ContactAction>>> getAccountActions(String contactId) {
        // Keys take the form "type/name", which merges the rows of one account and keeps accounts
        // in first-row order. For example, rows for x/a, y/b and x/a give two entries: x/a with
        // two actions, then y/b.
        Map<String, Pair<AccountModel.AccountKey, List<AccountModel.ContactAction>>> accounts = new LinkedHashMap<>();
        // The getString and getLong calls below use column positions in this projection (0 id, 1
        // MIME type, 2 account name, 3 account type, 4 DATA2, 5 DATA3), so reordering it means
        // changing those indexes too. A null cursor is left unread.
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE,
                        ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE,
                        ContactsContract.Data.DATA2, ContactsContract.Data.DATA3},
                ContactsContract.Data.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String mimeType = cursor.getString(1);
                String accountType = cursor.getString(3);
                // A contact that has only provider kinds such as phone and email yields an empty
                // list.
                if (mimeType == null || accountType == null || PROVIDER_KINDS.contains(mimeType)) {
                    continue;
                }
                // A null account name becomes "", so it shares a key with an account whose name is
                // empty.
                String accountName = orEmpty(cursor.getString(2));
                String key = accountType + "/" + accountName;
                Pair<AccountModel.AccountKey, List<AccountModel.ContactAction>> account = accounts.get(key);
                if (account == null) {
                    account = new Pair<>(new AccountModel.AccountKey(accountName, accountType), new ArrayList<>());
                    accounts.put(key, account);
                }
                AccountModel.ContactAction action = new AccountModel.ContactAction();
                // The row id is kept as a decimal string; launchAction turns it back into a number
                // with Long.parseLong.
                action.actionId = Long.toString(cursor.getLong(0));
                action.mimeType = mimeType;
                action.summary = orEmpty(cursor.getString(4));
                action.details = orEmpty(cursor.getString(5));
                action.iconHandle = accountType;
                account.second.add(action);
            }
        }
        return new ArrayList<>(accounts.values());
    }

    /**
     * The icon of the account type's app as PNG, scaled to size x size; null when there is none.
     */
    public byte[] getIcon(String iconHandle, int size) {
        // Only the first authenticator whose type matches and whose icon id is nonzero is used; if
        // loading its icon fails, the result is null and later matches are not tried. A null
        // iconHandle matches none.
        for (AuthenticatorDescription description : AccountManager.get(context).getAuthenticatorTypes()) {
            if (!description.type.equals(iconHandle) || description.iconId == 0) {
                continue;
            }
            try {
                Drawable drawable = context.getPackageManager()
                        .getResourcesForApplication(description.packageName)
                        .getDrawable(description.iconId, null);
                // A size of zero or less makes createBitmap throw IllegalArgumentException; the
                // RuntimeException catch turns that into null.
                Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, size, size);
                drawable.draw(new Canvas(bitmap));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect. The bitmap is
                // recycled afterwards because its bytes are already in out.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bitmap.recycle();
                return out.toByteArray();
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                Logger.warn(TAG, "no icon for " + iconHandle + ": " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Opens the action's data row in its app. False when it can't be opened.
     */
    public boolean launchAction(String actionId, String mimeType, String accountType) {
        try {
            // The row URI is Data.CONTENT_URI with actionId appended, and mimeType picks which app
            // handles it; accountType is used only in the log message.
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Long.parseLong(actionId)), mimeType)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException | NumberFormatException e) {
            Logger.warn(TAG, "can't launch action of " + accountType + ": " + e.getMessage());
            return false;
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
