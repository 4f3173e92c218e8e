package app.media.query;

/**
 * Generates SQL query based on filter values
 */
public interface QueryBuilder {
    /**
     * build SQL filter string
     * @return SQL query string
     */
    String build();
}
