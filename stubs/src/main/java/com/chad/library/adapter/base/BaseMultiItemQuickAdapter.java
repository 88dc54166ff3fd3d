// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): one layout per item type, and groups that expand and collapse in the list.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    /** The list must be mutable: expand and collapse insert and remove sub items in it. */
    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /** Shows the sub items of the group at position right below it; returns how many rows were added. */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem) || ((AbstractExpandableItem<?>) item).isExpanded()) {
            return 0;
        }
        AbstractExpandableItem<?> group = (AbstractExpandableItem<?>) item;
        group.setExpanded(true);
        List<Object> shown = new ArrayList<>();
        addShown(group, shown);
        mData.addAll(position + 1, (List<T>) (List<?>) shown);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, shown.size());
        return shown.size();
    }

    /** Hides the rows below the group at position that belong to it; returns how many rows were removed. */
    public int collapse(int position) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem) || !((AbstractExpandableItem<?>) item).isExpanded()) {
            return 0;
        }
        AbstractExpandableItem<?> group = (AbstractExpandableItem<?>) item;
        List<Object> shown = new ArrayList<>();
        addShown(group, shown);
        mData.subList(position + 1, position + 1 + shown.size()).clear();
        group.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, shown.size());
        return shown.size();
    }

    /** The rows a group shows while expanded: its sub items, each followed by its own rows if it is an expanded group too. */
    private static void addShown(AbstractExpandableItem<?> group, List<Object> out) {
        if (group.getSubItems() == null) {
            return;
        }
        for (Object sub : group.getSubItems()) {
            out.add(sub);
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                addShown((AbstractExpandableItem<?>) sub, out);
            }
        }
    }
}
