package core.base.phone.calls.log;

import java.util.Objects;

import app.image.EncodedImage;

/**
 * The phone's call log as the missed-calls notifications see it.
 */
public final class CallLog {

    private CallLog() {
    }

    /**
     * One row of the call log, with the caller's contact details when the number is known.
     */
    public static class CallLogEntry {
        /** Call log _ID; the dismissed-calls store keeps these. */
        public long id;
        public String phoneNumber;
        /** Contact name, or null when the number is not in the contacts. */
        public String name;
        /** The caller withheld the number. */
        public boolean isPrivate;
        /** Type label of the number in the contact, e.g. "Mobile". */
        public String phoneNumberType;
        /** Time of the call in milliseconds since the epoch. */
        public Long date;
        /** Contact photo, or null. */
        public EncodedImage photo;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CallLogEntry)) {
                return false;
            }
            CallLogEntry that = (CallLogEntry) o;
            return id == that.id
                    && isPrivate == that.isPrivate
                    && Objects.equals(phoneNumber, that.phoneNumber)
                    && Objects.equals(name, that.name)
                    && Objects.equals(phoneNumberType, that.phoneNumberType)
                    && Objects.equals(date, that.date);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, phoneNumber, name, isPrivate, phoneNumberType, date);
        }

        /**
         * Logged by the missed-calls source; the number and name are left out of the log.
         */
        @Override
        public String toString() {
            return "CallLogEntry{id=" + id + ", private=" + isPrivate + ", date=" + date + "}";
        }
    }
}
