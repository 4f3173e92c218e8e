package app.contacts;

import app.image.EncodedImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact data as ContactReader reads it and PhonebookService sends it.
 */
public class ContactModel {
    public enum ContactChange {
        Added,
        Modified,
        Removed
    }

    public static class ContactInfo {
        /** Contacts provider CONTACT_ID as decimal text. */
        public String handle;
        public String name;
        /** RawContacts.VERSION; a change means the contact was edited. */
        public int version;
    }

    public static class ContactHeader extends ContactInfo {
        public List<PhoneEntry> numbers = new ArrayList<>();
        public List<EmailEntry> emails = new ArrayList<>();
        public List<String> companyNames = new ArrayList<>();
        public List<String> websites = new ArrayList<>();
    }

    public static class ContactDetails extends ContactHeader {
        /** Only filled when the photo was asked for. */
        public EncodedImage photo;
    }

    public static class PhoneEntry {
        /** PhoneNumbers.toMatchKey of the number. */
        public String clearNumber;
        public String number;
        /** Type label, e.g. "Mobile". */
        public String type;

        public PhoneEntry(String clearNumber, String number, String type) {
            this.clearNumber = clearNumber;
            this.number = number;
            this.type = type;
        }
    }

    public static class EmailEntry {
        public String address;
        /** Type label, e.g. "Home". */
        public String type;

        public EmailEntry(String address, String type) {
            this.address = address;
            this.type = type;
        }
    }
}
