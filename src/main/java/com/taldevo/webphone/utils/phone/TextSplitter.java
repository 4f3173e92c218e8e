package com.taldevo.webphone.utils.phone;

import java.util.List;

import kotlin.Metadata;
import androidx.annotation.NonNull;

/**
 * Takes care of breaking text into several parts.
 */
@Metadata(
        mv = {1, 4, 2},
        bv = {1, 0, 3},
        k = 1,
        d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010 \n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u001d\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002H&\u00a2\u0006\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0007"},
        d2 = {"Lcom/taldevo/webphone/utils/g0/c;", "", "", "content", "", "a", "(Ljava/lang/String;)Ljava/util/List;", "app_productionEilatRelease"}
)
public interface TextSplitter {
    @NonNull
    List<String> split(@NonNull String content);
}
