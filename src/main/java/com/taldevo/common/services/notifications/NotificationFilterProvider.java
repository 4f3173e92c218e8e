package com.taldevo.common.services.notifications;

public interface NotificationFilterProvider {
  /**
   * The filter consults the default, include and exclude matchers.
   */
  NotificationMatcher getDefaultMatcher();

  NotificationMatcher getIncludeMatcher();

  NotificationMatcher getExcludeMatcher();

  NotificationTransformer getConfig();
}
