package ad.vast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public final com.my.target.CardItemView holderView;
    public com.my.target.CardItem item;

    /**
     * holderView must also be a CardItemLayout or this cast throws. Both references point to the same view.
     */
    public ItemViewHolder(@NonNull com.my.target.CardItemView holderView) {
        super((com.my.target.CardItemLayout) holderView);
        this.holderView = holderView;
    }
}
