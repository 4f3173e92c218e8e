package com.taldevo.webphone.services.notifications;

import com.taldevo.common.services.notifications.NotificationFilterProvider;
import com.taldevo.common.services.notifications.NotificationInfo;
import com.taldevo.common.services.notifications.NotificationMatcher;
import com.taldevo.common.services.notifications.NotificationTransformer;
import com.taldevo.common.services.notifications.PackageNotificationFilter;
import com.taldevo.common.services.notifications.PackageNotificationTransformer;
import com.taldevo.common.services.notifications.PredicateNotificationFilter;
import com.taldevo.common.services.notifications.filters.BaseNotificationFilter;
import com.taldevo.common.services.notifications.filters.ConstantFilters;
import com.taldevo.common.services.notifications.filters.FacebookFilter;
import com.taldevo.common.services.notifications.filters.GmailFilter;
import com.taldevo.common.services.notifications.filters.GoogleSearchFilter;
import com.taldevo.common.services.notifications.filters.GoogleTalkFilter;
import com.taldevo.common.services.notifications.filters.InstagramFilter;
import com.taldevo.common.services.notifications.filters.MessengerFilter;
import com.taldevo.common.services.notifications.filters.NoPackageFilter;
import com.taldevo.common.services.notifications.filters.PhoneFilter;
import com.taldevo.common.services.notifications.filters.SettingsFilter;
import com.taldevo.common.services.notifications.filters.SmsFilter;
import com.taldevo.common.services.notifications.filters.TelegramFilter;
import com.taldevo.common.services.notifications.filters.WeChatFilter;
import com.taldevo.common.services.notifications.filters.WhatsAppFilter;

import app.notification.bundle.FilterPredicate;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Builds, per source package, the include filter, exclude filter and transformer that decide which
 * notifications are published and how they are reshaped.
 */
public class NotificationProcessors implements NotificationFilterProvider {

    /**
     * Action cap, 4, handed to the filters that take one.
     */
    private static final int MAX_ACTIONS = 4;

    /**
     * Each filter declares its own package names. The maps are filled in this order, so if two
     * filters claim the same package, the later one wins.
     */
    private final static BaseNotificationFilter[] processors = new BaseNotificationFilter[] {
            new SettingsFilter(),
            new SmsFilter(),
            new PhoneFilter(),
            new WhatsAppFilter(),
            new FacebookFilter(),
            new MessengerFilter(),
            new GmailFilter(),
            new WeChatFilter(),
            new TelegramFilter(),
            new GoogleTalkFilter(),
            new InstagramFilter(),
            new GoogleSearchFilter(MAX_ACTIONS)
    };

    private NotificationMatcher primaryHandler;
    private NotificationMatcher secondaryHandler;
    private NotificationMatcher tertiaryHandler;

    private static volatile NotificationProcessors instance;

    private final PackageNotificationTransformer functionMap;

    private NotificationProcessors(String ownPackageName) {
        // Supplies the fallback predicates for packages that no filter above claims.
        BaseNotificationFilter noPackageFilter = new NoPackageFilter(MAX_ACTIONS);

        Map<String, FilterPredicate<NotificationInfo>> initialFilters = new HashMap<>();
        Map<String, FilterPredicate<NotificationInfo>> filters = new HashMap<>();
        HashMap<String, Function<NotificationInfo, NotificationInfo>> functions = new HashMap<>();

        // This app's own notifications are never matched by either predicate, unless a processor
        // below declares the same package and overwrites the entry.
        initialFilters.put(ownPackageName, ConstantFilters.never());
        filters.put(ownPackageName, ConstantFilters.never());

        // A processor's initial filter, filter and transformer are registered under every package
        // name it declares.
        for(BaseNotificationFilter processor : processors) {
            putHandlers(initialFilters, processor.getPackageNames(), processor.getInitialFilter());
            putHandlers(filters, processor.getPackageNames(), processor.getFilter());
            putFunctions(functions, processor.getPackageNames(), processor.getTransformer());
        }

        // primaryHandler is served as the include matcher and secondaryHandler as the exclude
        // matcher. tertiaryHandler matches every notification.
        primaryHandler = new PackageNotificationFilter(initialFilters, noPackageFilter.getInitialFilter());
        secondaryHandler = new PackageNotificationFilter(filters, noPackageFilter.getFilter());
        tertiaryHandler = new PredicateNotificationFilter(ConstantFilters.always());
        functionMap = new PackageNotificationTransformer(functions);
    }

    private void putHandlers(Map<String, FilterPredicate<NotificationInfo>> map, String[] keys, FilterPredicate<NotificationInfo> value) {
        for(String key : keys) {
            map.put(key, value);
        }
    }

    private void putFunctions(Map<String, Function<NotificationInfo, NotificationInfo>> map, String[] keys, Function<NotificationInfo, NotificationInfo> value) {
        for(String key : keys) {
            map.put(key, value);
        }
    }

    /**
     * The package name is used only on the first call. Later calls return the instance built then,
     * whatever name they pass.
     */
    public static NotificationProcessors getInstance(String selfPackageName) {
        if (instance == null) {
            synchronized (NotificationProcessors.class) {
                if (instance == null) {
                    instance = new NotificationProcessors(selfPackageName);
                }
            }
        }
        return instance;
    }

    @Override
    public NotificationMatcher getIncludeMatcher() {
        return this.primaryHandler;
    }

    @Override
    public NotificationTransformer getConfig() {
        return functionMap;
    }

    @Override
    public NotificationMatcher getExcludeMatcher() {
        return this.secondaryHandler;
    }

    @Override
    public NotificationMatcher getDefaultMatcher() {
        return this.tertiaryHandler;
    }
}
