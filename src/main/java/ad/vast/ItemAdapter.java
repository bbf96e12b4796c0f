/*
 * Binds a list of CardItem objects to RecyclerView rows. Each row is a new CardItemLayout built
 * from the holder source's context, sizes and click listener. A bound item is kept on its holder
 * until the view is recycled or fails to recycle. In both of those cases unbind runs on the same
 * view first.
 */
package ad.vast;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    public final com.my.target.CardHolderSource holderSource;

    @NonNull
    public final List<com.my.target.CardItem> items;

    public ItemAdapter(@NonNull List<com.my.target.CardItem> items, @NonNull com.my.target.CardHolderSource holderSource) {
        this.items = items;
        this.holderSource = holderSource;
    }

    /**
     * The item is kept on the holder so the recycle callbacks can pass the same view back to it
     * through unbind().
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.item = items.get(position);
        holder.item.bind(holder.holderView, position);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same layout, with full width and height that wraps its content.
        com.my.target.CardItemLayout itemView = new com.my.target.CardItemLayout(holderSource.context, holderSource.sizes, holderSource.clickListener);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull ItemViewHolder holder) {
        if (holder.item != null) {
            // The item is unbound before it is cleared here as well, so a view that cannot be
            // recycled is still released.
            holder.item.unbind(holder.holderView);
        }
        holder.item = null;
        // Returning false leaves the view unrecycled and lets RecyclerView drop it.
        return false;
    }

    @Override
    public void onViewRecycled(@NonNull ItemViewHolder holder) {
        if (holder.item != null) {
            holder.item.unbind(holder.holderView);
        }
        // Clearing item keeps unbind() from running twice for one bind.
        holder.item = null;
    }
}
