package app.media.model;

/**
 * Compare two files by name, size and date, with a date tolerance
 */
public class MediaFingerprint {
    /**
     * maximum allowed difference between the two dates
     */
    public static final int TOLERANCE = 10;
    private String name;
    /**
     * Boxed, but the constructor always sets it from an int, so it is never null here.
     */
    private Integer size;
    private long dateTaken;

    public MediaFingerprint(String name, int size, long dateTaken) {
        this.name = name;
        this.size = size;
        this.dateTaken = dateTaken;
    }

    public boolean matches(MediaFingerprint other) {
        // A null other never matches, and neither does a null name on this side.
        boolean ret = other != null;

        //  all properties must exist and have same value
        ret = ret && this.size != null && this.size.equals(other.size);
        ret = ret && this.name != null && this.name.equals(other.name);

        // if time is specified, ensure it's not more than TOLERANCE appart
        if (ret && this.dateTaken != 0 && other.dateTaken != 0) {
            // Dates are only compared when both are nonzero. With tolerance 10, dates 100 and 110
            // match but 100 and 111 don't.
            ret = Math.abs(this.dateTaken - other.dateTaken) <= TOLERANCE;
        }

        return ret;
    }
}
