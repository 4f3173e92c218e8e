package com.taldevo.webphone.permissions.user.prompt;

import com.taldevo.webphone.permissions.user.BasePresenter;
import com.taldevo.webphone.permissions.user.BaseView;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\u0000\f\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0005\u0018\u00002\u00020\u0001:\u0002\u0004\u0005B\u0007¢\u0006\u0004\b\u0002\u0010\u0003¨\u0006\u0006"}, d2 = {"Lcom/taldevo/webphone/permissions/user/g/a;", "", "<init>", "()V", "a", "b", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class PermissionContracts {

    @Metadata(bv = {1, 0, 3}, d1 = {"\u0000\u0012\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001J\u000f\u0010\u0004\u001a\u00020\u0003H&¢\u0006\u0004\b\u0004\u0010\u0005J\u000f\u0010\u0006\u001a\u00020\u0003H&¢\u0006\u0004\b\u0006\u0010\u0005¨\u0006\u0007"}, d2 = {"com/taldevo/webphone/permissions/user/g/a$a", "Lcom/taldevo/webphone/permissions/user/a;", "Lcom/taldevo/webphone/permissions/user/g/a$b;", "Lkotlin/e2;", "g", "()V", "d", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public interface PermissionView extends BaseView<PermissionPresenter> {
        void requestPermission();

        void showDenied();
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\u0000\f\n\u0000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001¨\u0006\u0003"}, d2 = {"com/taldevo/webphone/permissions/user/g/a$b", "Lcom/taldevo/webphone/permissions/user/b;", "Lcom/taldevo/webphone/permissions/user/g/a$a;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public interface PermissionPresenter extends BasePresenter<PermissionView> {
    }
}
