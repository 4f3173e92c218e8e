package com.taldevo.webphone.app.settings;

import kotlin.Metadata;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001J#\u0010\u0006\u001a\u00020\u00042\u0012\u0010\u0005\u001a\u000e\u0012\u0004\u0012\u00020\u0003\u0012\u0004\u0012\u00020\u00040\u0002H&¢\u0006\u0004\b\u0006\u0010\u0007¨\u0006\b"},
    d2 = {"Lcom/taldevo/webphone/f/a/e/d;", "", "Lkotlin/Function1;", "", "Lkotlin/e2;", "checkedOnClick", "a", "(Lkotlin/v2/v/l;)V", "app_productionEilatRelease"},
    k = 1,
    mv = {1, 4, 2}
)
public interface CheckedClickBinder {
    /**
     * Set the onClick callback that receives the checked state
     */
    void setCheckedOnClick(@org.jetbrains.annotations.NotNull
    kotlin.jvm.functions.Function1<? super java.lang.Boolean, kotlin.Unit> checkedOnClick);
}
