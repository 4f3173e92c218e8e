package com.taldevo.webphone.permissions.user;

import kotlin.Metadata;

/**
 * Works with a view of type T.
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0\u0014\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\u0017\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00028\0H&\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007", d2 = {"Lcom/taldevo/webphone/permissions/user/a;", "T", "", "view", "Lkotlin/e2;", "e", "(Ljava/lang/Object;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface BaseView<T> {
    /**
     * Binds the view.
     *
     * @param view is a specific view (i.e: activity, etc...).
     */
    void bindView(T view);
}
