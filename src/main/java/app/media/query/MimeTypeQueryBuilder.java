package app.media.query;

import android.provider.MediaStore;

import app.content.utils.ContentSource;
import app.util.IdValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds query based on given mime type filter item list
 */
public class MimeTypeQueryBuilder implements QueryBuilder {
    /**
     * filter source provider
     */
    private ContentSource mimeTypeSource;

    /**
     * Cache for filter query
     */
    private String cachedQuery;

    /**
     * Query builder with given filter source
     * @param source items source
     */
    public MimeTypeQueryBuilder(ContentSource source) {
        this.mimeTypeSource = source;
    }

    @Override
    public String build() {
        // The first built string is cached, so later changes to the source's names are not
        // reflected.
        if (!IdValidator.isEmpty(cachedQuery)) {
            return cachedQuery;
        }

        // prepare query filters for mime type list
        List<String> filters = new ArrayList();
        for (String extension : mimeTypeSource.getNames()) {
            // Each name adds two terms: an exact MIME type match, or a DATA path ending in
            // ".name". "%%" emits a literal SQL % wildcard.
            filters.add(String.format("%s='%s'", MediaStore.Files.FileColumns.MIME_TYPE, this.mimeTypeSource.resolve(extension)));
            filters.add(String.format("%s LIKE '%%.%s'", MediaStore.Files.FileColumns.DATA, extension));
        }

        // join filters with OR
        StringBuilder queryBuilder = new StringBuilder();
        // For example, names jpg and png give four terms joined by OR. With no names the result is
        // an empty string.
        for (String filter : filters) {
            if (queryBuilder.length() != 0) {
                queryBuilder.append(" OR ");
            }

            queryBuilder.append(filter);
        }

        this.cachedQuery = queryBuilder.toString();
        return this.cachedQuery;
    }
}
