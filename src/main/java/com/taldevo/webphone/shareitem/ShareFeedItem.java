package com.taldevo.webphone.shareitem;

import com.taldevo.webphone.feed.model.FeedItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Metadata(bv = {1, 0, 3}, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\b6\u0018\u00002\u00020\u0001:\u0002\r\u0011B!\b\u0002\u0012\u0006\u0010\u000f\u001a\u00020\u0006\u0012\u0006\u0010\u0014\u001a\u00020\u0010\u0012\u0006\u0010\f\u001a\u00020\u0003\u00a2\u0006\u0004\b\u0015\u0010\u0016J\u001a\u0010\u0004\u001a\u00020\u00032\b\u0010\u0002\u001a\u0004\u0018\u00010\u0001H\u0096\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005J\u000f\u0010\u0007\u001a\u00020\u0006H\u0016\u00a2\u0006\u0004\b\u0007\u0010\bR\u0019\u0010\f\u001a\u00020\u00038\u0006@\u0006\u00a2\u0006\f\n\u0004\b\t\u0010\n\u001a\u0004\b\t\u0010\u000bR\u0019\u0010\u000f\u001a\u00020\u00068\u0006@\u0006\u00a2\u0006\f\n\u0004\b\r\u0010\u000e\u001a\u0004\b\r\u0010\bR\u0019\u0010\u0014\u001a\u00020\u00108\u0006@\u0006\u00a2\u0006\f\n\u0004\b\u0011\u0010\u0012\u001a\u0004\b\u0011\u0010\u0013\u0082\u0001\u0002\u0017\u0018\u00a8\u0006\u0019"}, d2 = {"Lcom/taldevo/webphone/o/d/g/a;", "", "other", "", "equals", "(Ljava/lang/Object;)Z", "", "hashCode", "()I", "c", "Z", "()Z", "isText", "a", "I", "id", "Lcom/taldevo/webphone/o/d/e;", "b", "Lcom/taldevo/webphone/o/d/e;", "()Lcom/taldevo/webphone/o/d/e;", "shareItem", "<init>", "(ILcom/taldevo/webphone/o/d/e;Z)V", "Lcom/taldevo/webphone/o/d/g/a$a;", "Lcom/taldevo/webphone/o/d/g/a$b;", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public abstract class ShareFeedItem {
    private final int id;
    @NotNull
    private final FeedItem shareItem;
    private final boolean text;

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0014\n\0\n\u0002\u0018\u0002\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010\u0003\u001a\u00020\u0002\u0012\u0006\u0010\u0005\u001a\u00020\u0004\u00a2\u0006\u0004\b\u0006\u0010\u0007\u00a8\u0006\b"}, d2 = {"com/taldevo/webphone/o/d/g/a$b", "Lcom/taldevo/webphone/o/d/g/a;", "", "id", "Lcom/taldevo/webphone/o/d/e;", "shareItem", "<init>", "(ILcom/taldevo/webphone/o/d/e;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class ShareFeedIdEntry extends ShareFeedItem {
        public ShareFeedIdEntry(int id, @NotNull FeedItem shareItem) {
            super(id, shareItem, false, null);
            Intrinsics.checkNotNullParameter(shareItem, "shareItem");
        }
    }

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\u0018\u00002\u00020\u0001B\u000f\u0012\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0004\u0010\u0005\u00a8\u0006\u0006"}, d2 = {"com/taldevo/webphone/o/d/g/a$a", "Lcom/taldevo/webphone/o/d/g/a;", "Lcom/taldevo/webphone/o/d/e;", "shareItem", "<init>", "(Lcom/taldevo/webphone/o/d/e;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public static final class ShareFeedEntry extends ShareFeedItem {
        public ShareFeedEntry(@NotNull FeedItem shareItem) {
            super(shareItem.getItemId(), shareItem, shareItem.getType() == FeedItem.ContentType2.TEXT, null);
            Intrinsics.checkNotNullParameter(shareItem, "shareItem");
        }
    }

    private ShareFeedItem(int id, FeedItem shareItem, boolean text) {
        this.id = id;
        this.shareItem = shareItem;
        this.text = text;
    }

    public final int getId() {
        return this.id;
    }

    @NotNull
    public final FeedItem getShareItem() {
        return this.shareItem;
    }

    public final boolean isText() {
        return this.text;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShareFeedItem)) {
            return false;
        }
        if (Intrinsics.areEqual(getClass(), obj.getClass()) && this.id == ((ShareFeedItem) obj).id) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    // Constructor used by the nested subclasses.
    public ShareFeedItem(int id, FeedItem shareItem, boolean text, DefaultConstructorMarker defaultConstructorMarker) {
        this(id, shareItem, text);
    }
}
