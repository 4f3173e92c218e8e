package com.taldevo.webphone.app.l.remote_connect.boarding.done;

import com.taldevo.webphone.app.pairing.remote_connect.view.RemoteConnectView;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002"}, d2 = {"Lcom/taldevo/webphone/app/l/remote_connect/e/c/d;", "Lcom/taldevo/webphone/app/l/remote_connect/j/b;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public interface DoneView2 extends RemoteConnectView {
}
