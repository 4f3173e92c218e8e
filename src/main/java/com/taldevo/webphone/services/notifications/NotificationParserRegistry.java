package com.taldevo.webphone.services.notifications;

import com.taldevo.common.services.notifications.NotificationLookup;
import com.taldevo.common.services.notifications.text.FallbackTextExtractor;
import com.taldevo.common.services.notifications.text.PlainTextExtractor;
import com.taldevo.common.services.notifications.text.TextExtractor;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps a notification's package name to the extractor that reads its title and text. Packages
 * without their own entry share one default extractor.
 */
public class NotificationParserRegistry implements NotificationLookup {
    private static volatile NotificationParserRegistry instance;

    private final TextExtractor defaultParser = new PlainTextExtractor();
    private final Map<String, TextExtractor> parsersByPackage = new HashMap<>();

    private final static String gmailPackage = "com.google.android.gm";

    private NotificationParserRegistry() {
        // The map is filled only here, so after construction lookups only read it.
        parsersByPackage.put(gmailPackage, new FallbackTextExtractor());
    }

    /**
     * Created on first call. Later calls return that same registry.
     */
    public static NotificationParserRegistry getInstance() {
        if (instance == null) {
            synchronized (NotificationParserRegistry.class) {
                if (instance == null) {
                    instance = new NotificationParserRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * The parser to use for the given package name
     */
    @Override
    public TextExtractor getEntry(String packageName) {
        TextExtractor extractor;
        // A null or unregistered package name gets the default extractor, so this never returns
        // null.
        if (parsersByPackage.containsKey(packageName)) {
            extractor = parsersByPackage.get(packageName);
        } else {
            extractor = defaultParser;
        }
        return extractor;
    }
}
