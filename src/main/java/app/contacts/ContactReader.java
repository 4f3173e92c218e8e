/*
 * Reads contacts from the Android contacts provider: one contact's details (phone numbers, emails,
 * websites, company names and an optional JPEG photo), the full contact list, photo bytes, and the
 * device's own number and country. Static queries read phone rows first, collapse them per contact
 * id, and then attach extra data from a second query on the Data table through loadExtras. An
 * instance watches phone data for changes. register saves a header snapshot sorted by contact id
 * and installs a ContentObserver. On each change, updateRevisions queries again, merges the old
 * and new sorted lists to report Added, Modified and Removed contacts to the listener, and then
 * replaces the snapshot. register must run before unregister or any change callback, because it
 * sets the context, listener and observer they use.
 */
package app.contacts;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import app.image.EncodedImage;
import app.log.Logger;
import app.util.IdValidator;
import app.util.ImageScaler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ContactReader {
    /**
     * Receives one call per contact that updateRevisions finds added, modified or removed, on the
     * thread of the Handler given to register.
     */
    public interface ContactChangeListener {
        void onContactChanged(ContactModel.ContactInfo contactInfo, ContactModel.ContactChange contactChangeType);
    }

    /**
     * Log tag passed to every Logger call in the class.
     */
    private static final String tag = "j";

    /**
     * Limits results to contacts in visible groups. Callers apply it only below API level O.
     */
    private static final String visibleGroupSelection = ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1";

    /**
     * Used when only headers are needed: contact id, display name and version, with no number
     * columns.
     */
    private static final String[] headerProjection = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.RawContacts.VERSION,
    };

    /**
     * Projection for the full contact list. The account name and data set columns are requested
     * but not read.
     */
    private static final String[] detailProjection = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME,
            ContactsContract.RawContacts.DATA_SET,
            ContactsContract.RawContacts.VERSION,
    };

    /**
     * Projection for a single contact's phone rows in loadContact.
     */
    private static final String[] phoneProjection = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.RawContacts.VERSION,
    };

    /**
     * Matches Data rows whose MIMETYPE is a website, an email or an organization. The full list
     * uses it alone, and loadContact ANDs it with a contact id.
     */
    private static final String extraDataSelection = ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + "' OR " +
                                                ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "' OR " +
                                                ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'";

    /**
     * PhoneLookup projection. getContactByNumber reads CONTACT_ID when the cursor has it and
     * otherwise falls back to _ID.
     */
    private static final String [] lookupProjection = {
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME,
    };

    /**
     * One projection serves all three extra kinds. In ContactsContract, Website.URL, Email.DATA
     * and Organization.COMPANY all name the generic data1 column, so what a row's value means
     * depends on its MIMETYPE.
     */
    private static final String [] dataProjection = {
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data._ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Website.URL,
            ContactsContract.CommonDataKinds.Email.DATA,
            ContactsContract.CommonDataKinds.Email.TYPE,
            ContactsContract.CommonDataKinds.Email.LABEL,
            ContactsContract.CommonDataKinds.Organization.COMPANY,
    };

    /**
     * Per-contact accumulator that loadExtras fills, keyed by contact id string, before the values
     * are copied into a header or details object.
     */
    private static class ContactExtras {
        private List<ContactModel.EmailEntry> emails = new ArrayList<>();
        private List<String> companies = new ArrayList<>();
        private List<String> websites = new ArrayList<>();
    }

    /**
     * Groups Data rows by contact id into ContactExtras. For example, rows (5, email), (5,
     * organization X) and (7, website) give {"5": one email and company X, "7": one website}. A
     * null or empty cursor gives an empty map, and so does an SQLiteException, so callers never
     * get null.
     */
    private static HashMap<String, ContactExtras> loadExtras(String selection, Context context) {
        ContentResolver cr = context.getContentResolver();
        HashMap<String, ContactExtras> extras = new HashMap<>();

        try (Cursor contactExtrasCursor = cr.query(ContactsContract.Data.CONTENT_URI,
                    dataProjection, selection, null, null)) {

            int size = contactExtrasCursor != null ? contactExtrasCursor.getCount() : 0;
            if (size > 0) {
                int idColumn = contactExtrasCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID),
                        idAltColumn = contactExtrasCursor.getColumnIndex(ContactsContract.Data._ID),
                        mimetypeColumn = contactExtrasCursor.getColumnIndex(ContactsContract.Data.MIMETYPE),
                        websiteColumn = contactExtrasCursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL),
                        emailColumn = contactExtrasCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA),
                        emailTypeColumn = contactExtrasCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE),
                        companyColumn = contactExtrasCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY);

                while (contactExtrasCursor.moveToNext()) {
                    // The id is read as an int and turned back into a string, so keys match the
                    // Integer.toString keys that queryContactList uses for its headers.
                    String id = Integer.toString(contactExtrasCursor.getInt(idColumn != -1 ? idColumn : idAltColumn));
                    ContactExtras contactExtras = extras.get(id);
                    // The entry is created before the MIMETYPE check, so a row with a null
                    // MIMETYPE still leaves an empty ContactExtras for its id.
                    if (contactExtras == null) {
                        contactExtras = new ContactExtras();
                        extras.put(id, contactExtras);
                    }

                    String mimetype = contactExtrasCursor.getString(mimetypeColumn);
                    if (mimetype == null) {
                        continue;
                    }

                    if (mimetype.equals(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                        String website = contactExtrasCursor.getString(websiteColumn);
                        if (website != null) {
                            Logger.debug(tag, "getContactAdditionalInfo(): contact id: " + id + " website:" + website);
                            contactExtras.websites.add(website);
                        }
                    }

                    if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                        String email = contactExtrasCursor.getString(emailColumn);
                        if (email != null) {
                            int type = contactExtrasCursor.getInt(emailTypeColumn);
                            // The label column index is looked up on each email row rather than
                            // once with the other indices.
                            String emailLabel = contactExtrasCursor.getString(contactExtrasCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                            // getTypeLabel returns the custom label when the type is TYPE_CUSTOM,
                            // and otherwise the localized name of the standard type.
                            CharSequence label = ContactsContract.CommonDataKinds.Email.getTypeLabel(context.getResources(), type, emailLabel);
                            String labelStr = label != null ? label.toString() : "";
                            Logger.debug(tag, "getContactAdditionalInfo(): contact id: " + id + " email:" + email + " label: " + labelStr);

                            contactExtras.emails.add(new ContactModel.EmailEntry(email, labelStr));
                        }
                    }

                    if (mimetype.equals(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {
                        String company = contactExtrasCursor.getString(companyColumn);
                        if (company != null) {
                            Logger.debug(tag, "getContactAdditionalInfo(): contact id: " + id + " company:" + company);
                            contactExtras.companies.add(company);
                        }
                    }
                }
            }
        } catch (SQLiteException e) {
            Logger.errorWithException(tag, "getContactAdditionalInfo(): Exception ", e);
            return new HashMap<>();
        }

        return extras;
    }

    /**
     * Builds one ContactDetails from the first contact id returned. Returns null when no row
     * matches or the query throws.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static ContactModel.ContactDetails loadContact(
            Context context, Uri uri, String selection, String[] selectionArgs,
            boolean loadPhoto) {
        // Phone entries are keyed by match key, so two rows whose numbers give the same key keep
        // only the later row's entry.
        ContentResolver cr = context.getContentResolver();
        HashMap<String, ContactModel.PhoneEntry> phones = new HashMap<>();
        String contactId = null;
        ContactModel.ContactDetails detail = null;
        String name = null;
        // version stays -1 if no row is read.
        int version = -1, idColumn, nameColumn, numberColumn, versionColumn, typeColumn, labelColumn;

        try (Cursor contactCursor = cr.query(uri, phoneProjection, selection, selectionArgs, null)) {

            idColumn = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            nameColumn = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            numberColumn = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            versionColumn = contactCursor.getColumnIndex(ContactsContract.RawContacts.VERSION);
            typeColumn = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
            labelColumn = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

            while (contactCursor.moveToNext()) {
                String id = contactCursor.getString(idColumn);
                // The first row fixes the contact id, name and version, and the photo is loaded
                // once, here.
                if (detail == null) {
                    detail = new ContactModel.ContactDetails();

                    contactId = id;
                    name = contactCursor.getString(nameColumn);
                    version = contactCursor.getInt(versionColumn);
                    detail.handle = contactId;
                    detail.name = name;
                    detail.version = version;

                    Bitmap photo = null;
                    // loadContactPhoto returns null when the contact has no decodable photo, and
                    // then no photo is set.
                    if (loadPhoto && (photo = loadContactPhoto(cr, contactId)) != null) {
                        try {
                            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                                // Re-encodes the decoded bitmap as JPEG at quality 100. The
                                // finally block recycles the bitmap whether or not compression
                                // succeeds.
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte [] photoBytes = stream.toByteArray();
                                detail.photo = new EncodedImage(photoBytes, EncodedImage.ImageFormat.JPEG);
                                Logger.debug(tag, "getContact: id=" + id + ", photo size: " + photoBytes.length);
                            } catch (IOException e) {
                                Logger.warn(tag,"getContact: Exception close outputstream");
                            }
                        } finally {
                            photo.recycle();
                        }
                    }
                } else if (! contactId.equals(id)) {
                    Logger.debug(tag, "getContact: ignoring second contact with id=" + id);
                    break;
                }

                String number = contactCursor.getString(numberColumn);
                int type = contactCursor.getInt(typeColumn);
                String label = contactCursor.getString(labelColumn);
                CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label);
                Logger.debug(tag, "getContact: id=" + contactId + ", name=" + Logger.toRedactedString(name) + ", " +
                                   "version=" + version + ", phone number= " + Logger.toRedactedString(number) + ", label=" + typeLabel);

                String labelStr = typeLabel != null ? typeLabel.toString() : "";
                // Unlike queryContactList, the raw number is stored as given. Only the key comes
                // from PhoneNumbers.toMatchKey.
                String key = PhoneNumbers.toMatchKey(number);
                phones.put(key, new ContactModel.PhoneEntry(key, number, labelStr));
            }
        } catch (SQLiteException e) {
            Logger.errorWithException(tag,"getContact(): Exception", e);
            return null;
        }

        if (detail != null) {
            // The order of numbers follows HashMap iteration, not cursor order.
            detail.numbers.addAll(phones.values());

            // Restricts the extras query to this contact. The loop below still checks each id, so
            // only entries for contactId are copied.
            HashMap<String, ContactExtras> extras = loadExtras(ContactsContract.Data.CONTACT_ID + "= '" + contactId + "' AND " + " ( " + extraDataSelection + " ) ", context);
            for (String id : extras.keySet()) {
                if (id.equals(contactId)) {
                    ContactExtras contactExtras = extras.get(id);
                    detail.emails.addAll(contactExtras.emails);
                    detail.websites.addAll(contactExtras.websites);
                    detail.companyNames.addAll(contactExtras.companies);
                }
            }
        }

        return detail;
    }

    public static ContactModel.ContactDetails getContactById(Context context, String contactId, boolean loadPhoto) {
        Logger.debug(tag, "getContactById: id=" + contactId);
        // The id is bound through a "?" argument, not concatenated into the selection.
        return loadContact(
                context,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId},
                loadPhoto);
    }

    public static ContactModel.ContactDetails getContactByNumber(Context context, String number, boolean loadPhoto) {
        Logger.debug(tag, "getContactByNumber: number=" + Logger.toRedactedString(number));

        ContentResolver cr = context.getContentResolver();
        // The number is URI-encoded and appended to the PhoneLookup filter URI, so the provider
        // does the number matching.
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));

        int androidApiVersion = Build.VERSION.SDK_INT;

        // Below API level O, only visible-group contacts are matched. Rows are sorted by contact
        // id, so the first row has the lowest matching id.
        try (Cursor cursor = cr.query(uri, lookupProjection,
                androidApiVersion < Build.VERSION_CODES.O ?
                visibleGroupSelection : null, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) {

            int colID = cursor.getColumnIndex(ContactsContract.PhoneLookup.CONTACT_ID),
                    colAlternateID = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID)
                    ;

            // Returns on the first row, so this loop acts as a single if. The result comes from a
            // second query through getContactById, which also loads the extras and, if requested,
            // the photo.
            while (cursor.moveToNext()) {
                String key = cursor.getString(colID != -1 ? colID : colAlternateID);
                Logger.debug(tag, "getContactByNumber: found contact id=" + key);
                return getContactById(context, key, loadPhoto);
            }
        } catch (SQLiteException e) {
            Logger.errorWithException(tag, "getContactByNumber: Exception", e);
        }

        // Reached when no row matches or the query throws.
        return null;
    }

    /**
     * -1 as the size means no scaling: the photo is returned at its decoded size.
     */
    public static byte [] getPhotoBytes(Context context, String contactId) {
        return getScaledPhotoBytes(context, contactId, -1);
    }

    public static byte [] getScaledPhotoBytes(Context context, String contactId, int toSize) {
        ContentResolver cr = context.getContentResolver();
        Bitmap original = loadContactPhoto(cr, contactId);

        if (original != null) {
            Bitmap scaled = original;

            // Scales only when a limit is set and either side exceeds it. With toSize 200, a
            // 400x300 photo is scaled, while a 150x100 photo is encoded as is.
            if (((scaled.getHeight() > toSize) || (scaled.getWidth() > toSize)) && toSize != -1) {
                scaled = ImageScaler.scale(original, toSize);
            }

            // If the scaler returns null, the original is recycled here, because the finally block
            // below is never reached.
            if (scaled == null) {
                Logger.warn(tag, "failed scaling bitmap: " + original);
                original.recycle();
                return null;
            }

            byte [] photoBytes = null;

            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                scaled.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                photoBytes = stream.toByteArray();
            } catch (IOException e) {
                Logger.warn(tag,"getContactJPEGPhoto: Exception close outputstream");
                return null;
            } finally {
                // The original is always recycled. The scaled bitmap is recycled only when it is a
                // separate object, so the same bitmap is never recycled twice.
                original.recycle();
                if (scaled != original) {
                    scaled.recycle();
                }
            }

            return photoBytes;
        }

        return null;
    }

    /**
     * Full list with numbers and extras, sorted by display name.
     */
    public static List<ContactModel.ContactHeader> getContactList2(Context context) {
        return queryContactList(context, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, false);
    }

    /**
     * Reads phone rows and builds one ContactHeader per contact id, in cursor order. In full mode,
     * each header gets the contact's numbers, normalized and deduplicated by match key, plus its
     * emails, websites and company names. In header mode, it returns just id, name and version.
     * Returns null on SQLiteException. For example, rows (3, Ann, +1 555), (3, Ann, +1 556) and
     * (4, Bob, invalid) give one header for id 3 with two numbers, and none for 4.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static List<ContactModel.ContactHeader> queryContactList(Context context, String sortBy, boolean onlyHeaders) {
        Logger.debug(tag, "getContactList");

        ContentResolver cr = context.getContentResolver();
        int idIndex, idAltIndex,
                nameIndex, versionIndex, phoneIndex, typeIndex, labelIndex;
        int version = -1;
        HashMap<String, HashMap<String, ContactModel.PhoneEntry>> phones = new HashMap<>();
        HashMap<String, ContactModel.ContactHeader> headers = new HashMap<>();
        List<ContactModel.ContactHeader> list = new ArrayList<>();
        String selection = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            selection = visibleGroupSelection;
        }

        // In header mode, the number, type and label indices below are -1 but are never read.
        String [] projection = (! onlyHeaders) ? detailProjection : headerProjection;
        try (Cursor contactCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, selection, null, sortBy)) {

            Set<Integer> idsSeen = new HashSet<>();
            int size = contactCursor != null ? contactCursor.getCount() : 0;
            if (size > 0) {
                idIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                idAltIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
                nameIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                phoneIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                versionIndex = contactCursor.getColumnIndex(ContactsContract.RawContacts.VERSION);
                typeIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                labelIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);

                while (contactCursor.moveToNext()) {
                    // Falls back to the row _ID only when the cursor has no CONTACT_ID column.
                    int id = contactCursor.getInt(idIndex != -1 ? idIndex : idAltIndex);
                    String key = Integer.toString(id);
                    String name = nameIndex != -1 ? contactCursor.getString(nameIndex) : "";
                    // When the version column is missing, the previous row's version is carried
                    // forward.
                    version = versionIndex != -1 ? contactCursor.getInt(versionIndex) : version;
                    String typeStr;

                    if (! onlyHeaders) {
                        CharSequence typeLabel;
                        int type = contactCursor.getInt(typeIndex);
                        String phone = contactCursor.getString(phoneIndex);

                        // skip contacts with invalid number
                        if (IdValidator.isInvalid(phone)) {
                            continue;
                        } else {
                            String label = contactCursor.getString(labelIndex);
                            typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label);
                        }

                        // Numbers are gathered for every row, including repeats of an id, so a
                        // contact's later rows add numbers even though only its first row makes a
                        // header.
                        HashMap<String, ContactModel.PhoneEntry> contactPhones = phones.get(key);

                        if (contactPhones == null) {
                            contactPhones = new HashMap<>();
                            phones.put(key, contactPhones);
                        }

                        // The number is normalized first, and the key is built from the normalized
                        // form. Both are stored in the entry.
                        String nrm = PhoneNumbers.normalizeNumber(phone);
                        String nkey = PhoneNumbers.toMatchKey(nrm);
                        typeStr = typeLabel != null ? typeLabel.toString() : "";

                        contactPhones.put(nkey, new ContactModel.PhoneEntry(nkey, nrm,typeStr));
                        Logger.verbose(tag, "getContactList adding number: " + Logger.toRedactedString(nrm) + ", to: " + Logger.toRedactedString(name) + ", id: " + id + ", numbers amount: " + contactPhones.size());
                    }

                    // Only the first row of each id creates a header, so the name and version come
                    // from that row.
                    if (idsSeen.contains(id)) {
                        Logger.verbose(tag, "getContactList got duplicate, contactId: " + id);
                        continue;
                    } else {
                        idsSeen.add(id);
                    }

                    Logger.verbose(tag, "getContactList Name=" + Logger.toRedactedString(name) + ", id=" + id + ", version=" + version);

                    // Built as a ContactHeader and cast back so it can go into the typed list and
                    // map.
                    ContactModel.ContactInfo header = new ContactModel.ContactHeader();
                    header.handle = key;
                    header.name = name != null ? name : "";
                    header.version = version;
                    list.add((ContactModel.ContactHeader) header);
                    headers.put(key, (ContactModel.ContactHeader) header);
                }
            }
        } catch (SQLiteException e) {
            Logger.errorWithException(tag,"getContactList(): Exception ", e);
            return null;
        }

        if (onlyHeaders) {
            return list;
        }

        // Every id in phones got a header in the loop above, because a number is added only for a
        // row that also passes to the header step, so headers.get(id) is not null here.
        for (String id : phones.keySet()) {
            headers.get(id).numbers.addAll(phones.get(id).values());
        }

        // Loads extras for all contacts at once. Ids that have no header, such as contacts without
        // a valid number, are skipped.
        HashMap<String, ContactExtras> extras = loadExtras(extraDataSelection, context);
        for (String id : extras.keySet()) {
            ContactModel.ContactHeader header = headers.get(id);
            if (header == null) {
                continue;
            }

            ContactExtras contactExtras = extras.get(id);
            header.emails.addAll(contactExtras.emails);
            header.companyNames.addAll(contactExtras.companies);
            header.websites.addAll(contactExtras.websites);
        }

        return list;
    }

    /**
     * Parses the id as a long and opens the contact's photo stream. Returns null for a non-numeric
     * id, a contact without a photo (the stream is null) or data that BitmapFactory cannot decode.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Bitmap loadContactPhoto(ContentResolver cr, String contactId) {
        long _contactId = 0;
        Bitmap photo = null;

        try {
            _contactId = Long.valueOf(contactId);
        } catch (NumberFormatException e) {
            Logger.errorWithException(tag,"getContactPhoto(): invalid contact id: " + contactId, e);
            return null;
        }

        try (InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(cr, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _contactId))) {
            if (stream != null) {
                photo = BitmapFactory.decodeStream(stream);
                if (photo != null) {
                    Logger.debug(tag,"getContactPhoto(): photo dimensions=" + photo.getWidth() + "x" + photo.getHeight());
                }
            }
        } catch (IOException e) {
            // An IOException, such as one from closing the stream, is only logged. Any bitmap
            // already decoded is still returned.
            Logger.errorWithException(tag,"getContactPhoto(): Exception ", e);
        }
        return photo;
    }

    /**
     * loadContact fills the photo only when loadPhoto is true, so passing false yields null here.
     */
    public static byte [] getPhotoByNumber(Context context, String phoneNumber, boolean loadPhoto) {
        byte photoRes[] = null;
        ContactModel.ContactDetails detail = getContactByNumber(context, phoneNumber, loadPhoto);
        if (detail != null) {
            if (detail.photo != null) {
                photoRes = detail.photo.bytes;
            }
        }
        return photoRes;
    }

    /**
     * getLine1Number can return null or an empty string when the number is unknown.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getLine1Number();
    }

    /**
     * Returns a lowercase two-letter ISO code, for example "US" becomes "us". The SIM country
     * comes first, then the network country only on non-CDMA phones. Any exception, or no usable
     * code, gives null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();

            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
            Logger.warn(tag, "Failed to getUserCountry: " + e);
        }
        return null;
    }

    /**
     * Each provider change under the phone content URI triggers a full re-query and diff on the
     * Handler passed to register.
     */
    private class ContactObserver extends ContentObserver {
        @Override
        public void onChange(boolean selfChange) {
            updateRevisions();
        }

        private ContactObserver(Handler handler) {
            super(handler);
        }
    }

    /**
     * Snapshot of headers sorted by contact id, compared on each change. register replaces it, and
     * it is null if the snapshot query failed.
     */
    private List<? extends ContactModel.ContactInfo> contactHeaders = new ArrayList();
    private ContactObserver observer;
    private ContactChangeListener listener;

    private Context context = null;

    /**
     * Merges two lists, each sorted ascending by contact id, with two cursors. Equal ids with
     * different versions are Modified, an id only in the new list is Added, and an id only in the
     * old list is Removed. For example, old [1 v2, 3, 5] and new [1 v3, 2, 5] give 1 Modified, 2
     * Added (2 < 3) and 3 Removed (5 > 3), and then 5 matches. If the query fails, the old
     * snapshot is kept so the next change is diffed against it.
     */
    private void updateRevisions() {
        List<ContactModel.ContactHeader> headers = queryContactList(this.context, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, true);

        if (headers == null) {
            Logger.warn(tag, "updateContactRevisions() Headers are null");
            return;
        }

        // With no snapshot to compare, the new list becomes the baseline and nothing is reported.
        if (this.contactHeaders == null) {
            this.contactHeaders = headers;
            return;
        }

        int i1 = 0, i2 = 0;
        while (i1 < this.contactHeaders.size() && i2 < headers.size()) {
            ContactModel.ContactInfo nch = headers.get(i2);
            ContactModel.ContactInfo och = this.contactHeaders.get(i1);
            int nid = Integer.parseInt(nch.handle);
            int oid = Integer.parseInt(och.handle);

            if (nid == oid) {
                i1++;
                i2++;
                if (nch.version == och.version) {
                    // no changes in contact
                    continue;
                }

                Logger.debug(tag, "updateContactRevisions() id=" + nch.handle + " changed to version " + nch.version);
                this.listener.onContactChanged(nch, ContactModel.ContactChange.Modified);
                continue;
            }

            if (nid < oid) {
                // The new id is not in the old list, so it was added.
                Logger.debug(tag, "updateContactRevisions() contact added, id=" + nch.handle + ", version=" + nch.version + ", name=" + nch.name);
                this.listener.onContactChanged(nch, ContactModel.ContactChange.Added);
                i2++;
                continue;
            }

            // Reports each old id below the current new id as removed. It stops at the end of the
            // old list, or when oid reaches nid, so the outer loop can then handle that pair.
            while (nid > oid) {
                Logger.debug(tag, "updateContactRevisions() contact removed, id=" + oid);
                this.listener.onContactChanged(och, ContactModel.ContactChange.Removed);

                i1++;
                if (i1 >= this.contactHeaders.size()) {
                    break;
                }

                och = this.contactHeaders.get(i1);
                oid = Integer.parseInt(och.handle);
            }
        }

        // Old ids left after the new list runs out were all removed.
        while (i1 < this.contactHeaders.size()) {
            ContactModel.ContactInfo och = this.contactHeaders.get(i1);
            Logger.debug(tag, "updateContactRevisions() contact removed, id=" + och.handle);
            this.listener.onContactChanged(och, ContactModel.ContactChange.Removed);

            i1++;
        }

        // New ids left after the old list runs out were all added.
        while (i2 < headers.size()) {
            ContactModel.ContactInfo nch = headers.get(i2);
            Logger.debug(tag, "updateContactRevisions() contact added, id=" + nch.handle + ", version=" + nch.version + ", name=" + nch.name);
            this.listener.onContactChanged(nch, ContactModel.ContactChange.Added);

            i2++;
        }

        // The snapshot is replaced only after all callbacks, so a listener still sees the previous
        // state through nothing but the arguments it receives.
        this.contactHeaders = headers;
    }

    /**
     * The snapshot is taken before the observer is registered, so the first change is compared
     * against the state at registration. The observer also fires for descendant URIs of the phone
     * content URI.
     */
    public void register(Context context, Handler handler, ContactChangeListener listener) {
        this.context = context;
        this.listener = listener;

        this.contactHeaders = queryContactList(this.context, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, true);
        ContentResolver cr = this.context.getContentResolver();
        this.observer = new ContactObserver(handler);
        cr.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, this.observer);
    }

    /**
     * Needs the context and observer set by register. The listener and snapshot are left in place.
     */
    public void unregister() {
        ContentResolver cr = this.context.getContentResolver();
        cr.unregisterContentObserver(this.observer);
        this.observer = null;
    }
}
