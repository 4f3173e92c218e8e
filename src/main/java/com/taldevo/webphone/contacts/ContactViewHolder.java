package com.taldevo.webphone.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldevo.webphone.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * a contact view holder implementation
 */
@Metadata(bv = {1, 0, 3}, d1 = "\u0000.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001:\u0001\u0005B\u001f\u0012\u0006\u0010\u0011\u001a\u00020\u000f\u0012\u0006\u0010\u0014\u001a\u00020\u0012\u0012\u0006\u0010\n\u001a\u00020\u0007¢\u0006\u0004\b\u0015\u0010\u0016J\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002¢\u0006\u0004\b\u0005\u0010\u0006R\u0016\u0010\n\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b\b\u0010\tR$\u0010\u0003\u001a\u0004\u0018\u00010\u00028\u0006@\u0006X\u0086\u000e¢\u0006\u0012\n\u0004\b\u000b\u0010\f\u001a\u0004\b\r\u0010\u000e\"\u0004\b\b\u0010\u0006R\u0016\u0010\u0011\u001a\u00020\u000f8\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b\u0005\u0010\u0010R\u0016\u0010\u0014\u001a\u00020\u00128\u0002@\u0002X\u0082\u0004¢\u0006\u0006\n\u0004\b\r\u0010\u0013¨\u0006\u0017", d2 = {"Lcom/taldevo/webphone/contacts/e;", "Landroidx/recyclerview/widget/RecyclerView$f0;", "Lcom/taldevo/webphone/contacts/a;", "item", "Lkotlin/e2;", "b", "(Lcom/taldevo/webphone/contacts/a;)V", "Lcom/taldevo/webphone/contacts/d;", "d", "Lcom/taldevo/webphone/contacts/d;", "displayType", "a", "Lcom/taldevo/webphone/contacts/a;", "c", "()Lcom/taldevo/webphone/contacts/a;", "Landroid/view/View;", "Landroid/view/View;", "view", "Lcom/taldevo/webphone/contacts/e$b;", "Lcom/taldevo/webphone/contacts/e$b;", "itemInteraction", "<init>", "(Landroid/view/View;Lcom/taldevo/webphone/contacts/e$b;Lcom/taldevo/webphone/contacts/d;)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    @Nullable
    private ContactItem item;
    private final View view;
    private final ItemInteraction itemInteraction;
    private final ContactDisplayType displayType;

    public ContactViewHolder(@NotNull View view, @NotNull ItemInteraction itemInteraction, @NotNull ContactDisplayType displayType) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(itemInteraction, "itemInteraction");
        Intrinsics.checkNotNullParameter(displayType, "displayType");
        this.view = view;
        this.itemInteraction = itemInteraction;
        this.displayType = displayType;
        ((Button) view.findViewById(R.id.blockButton))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Only report clicks while the holder is bound to an adapter position
                if (ContactViewHolder.this.getAdapterPosition() != -1) {
                    ContactItem boundItem = ContactViewHolder.this.getItem();
                    if (boundItem != null) {
                        ContactViewHolder.getItemInteraction(ContactViewHolder.this).onBlockClicked(boundItem, ContactViewHolder.this.getAdapterPosition());
                    }
                }
            }
        });
    }

    public static final ItemInteraction getItemInteraction(ContactViewHolder holder) {
        return holder.itemInteraction;
    }

    public final void bind(@NotNull ContactItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
        TextView view = (TextView) this.view.findViewById(R.id.phoneOwner);
        Intrinsics.checkNotNullExpressionValue(view, "view.phoneOwner");
        view.setText(item.getName());
        Button button = (Button) this.view.findViewById(R.id.blockButton);
        Intrinsics.checkNotNullExpressionValue(button, "view.blockButton");
        button.setVisibility(this.displayType == ContactDisplayType.BLOCKED_CONTACTS && item.isBlocked() ? 0 : 8);
    }

    @Nullable
    public final ContactItem getItem() {
        return this.item;
    }

    public final void setItem(@Nullable ContactItem contactItem) {
        this.item = contactItem;
    }

    @Metadata(bv = {1, 0, 3}, d1 = "\u0000\u001a\n\u0000\n\u0002\u0010\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001J\u001f\u0010\u0007\u001a\u00020\u00062\u0006\u0010\u0003\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&¢\u0006\u0004\b\u0007\u0010\b¨\u0006\t", d2 = {"com/taldevo/webphone/contacts/e$b", "", "Lcom/taldevo/webphone/contacts/a;", "item", "", "position", "Lkotlin/e2;", "a", "(Lcom/taldevo/webphone/contacts/a;I)V", "app_productionEilatRelease"}, k = 1, mv = {1, 4, 2})
    public interface ItemInteraction {
        void onBlockClicked(@NotNull ContactItem item, int position);
    }
}
