/*
 * Flattens sections into one row list: each section takes a header row, one row per item and an
 * optional footer row, and getItemCount sums these. locate walks the sections from the first to
 * turn an adapter position into a section and an index. getItemViewType picks header, item or
 * footer from that index, and onBindViewHolder casts the holder and passes the section and index
 * on to the subclass. Sizes are asked for again on each call and never cached.
 */
package zenlaRen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A list of sections, each shown as its header, its items and, where the section has one, its
 * footer. Subclasses give the sections; the rows' positions are worked out here.
 *
 * @param <H>  header holder
 * @param <VH> item holder
 * @param <F>  footer holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder,
        F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every item row reports TYPE_ITEM, so the create methods only ever get one of these three
     * values as viewType.
     */
    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += rowsOf(s);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // An index equal to the section's item count is the row after the last item, which exists
        // only when the section has a footer.
        return at[1] == -1 ? TYPE_SECTION_HEADER : at[1] == getItemCountForSection(at[0]) ? TYPE_SECTION_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) return onCreateSectionHeaderViewHolder(parent, viewType);
        if (viewType == TYPE_SECTION_FOOTER) return onCreateSectionFooterViewHolder(parent, viewType);
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        // The unchecked casts below hold because the holder was made by the create method chosen
        // for this same view type.
        switch (getItemViewType(position)) {
            case TYPE_SECTION_HEADER:
                onBindSectionHeaderViewHolder((H) holder, at[0]);
                break;
            case TYPE_SECTION_FOOTER:
                onBindSectionFooterViewHolder((F) holder, at[0]);
                break;
            default:
                onBindItemViewHolder((VH) holder, at[0], at[1]);
        }
    }

    private int rowsOf(int section) {
        // One header, every item, and a footer only when hasFooterInSection says so, e.g. 3 items
        // with a footer take 5 rows.
        return 1 + getItemCountForSection(section) + (hasFooterInSection(section) ? 1 : 0);
    }

    /** {section, index in it}: index -1 is the header, index == item count the footer. */
    private int[] locate(int position) {
        // Subtracts whole sections until the position falls inside one: with sections of 5 and 3
        // rows, position 6 becomes 1 in section 1, which gives index 0, its first item.
        int section = 0;
        while (position >= rowsOf(section)) {
            position -= rowsOf(section++);
        }
        // Minus 1, so the header maps to -1 and the first item to 0.
        return new int[]{section, position - 1};
    }
}
