package shared.core.service.device.contacts;

/**
 * The accounts a contact is stored in and what their apps offer to do with it.
 */
public final class AccountModel {
    private AccountModel() {
    }

    /**
     * An account: its name (e.g. the user's address) and its type (the app's account type).
     */
    public static class AccountKey {
        public final String name;
        public final String type;

        public AccountKey(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * One action an account's app adds to the contact (a data row of the app's own MIME type),
     * such as "Message +1 555...".
     */
    public static class ContactAction {
        public String mimeType;
        public String details;
        public String summary;
        /** Names the icon for ContactStore.getIcon: the account type. */
        public String iconHandle;
        /** The data row's id, for ContactStore.launchAction. */
        public String actionId;
    }
}
