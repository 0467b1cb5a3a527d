/*
 * A list adapter for CollectionBean names with a case-insensitive substring filter. The first
 * filter run keeps the full list in itemsFiltered, and each later query is matched against that
 * full list while the displayed list, mCollectionBeanList, is replaced by the matches. getItemId
 * maps a displayed row back to its index in the full list.
 */
package co.teldelor.automithra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CollectionPoint extends BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts as the full list and is replaced by each non-empty filter result, so getCount,
     * getItem and getView reflect the current matches.
     */
    private List<CollectionBean> mCollectionBeanList;
    /**
     * Stays null until the first filter run and from then on refers to the full, unfiltered list.
     */
    private List<CollectionBean> itemsFiltered;

    public CollectionPoint(Context context, List<CollectionBean> collectionBeanList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mCollectionBeanList = collectionBeanList;
    }

    @Override
    public int getCount() {
        return mCollectionBeanList.size();
    }

    @Override
    public CollectionBean getItem(int position) {
        return mCollectionBeanList.get(position);
    }

    /**
     * Before any filtering the row position is returned. After filtering, the shown item's index
     * in the full list is returned. For example, with the full list [Alpha, Beta] and the query
     * "be", row 0 shows Beta and the id is 1.
     */
    @Override
    public long getItemId(int position) {
        if (itemsFiltered != null) {
            return itemsFiltered.indexOf(mCollectionBeanList.get(position));
        } else {
            return position;
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HViewHolder hViewHolder;

        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.list_item_text, null);
            hViewHolder = new HViewHolder();
            view.setTag(hViewHolder);
        } else {
            hViewHolder = (HViewHolder) view.getTag();
        }

        // The holder is reused, but the TextView is looked up again on every call.
        hViewHolder.txtName = view.findViewById(R.id.list_its_tag_reason_textView_value);
        hViewHolder.txtName.setText(mCollectionBeanList.get(position).getName());


        return view;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @SuppressWarnings("unchecked")

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<CollectionBean> filteredArrayNames = new ArrayList<>();

                // Capturing the full list on the first run lets each later query search every
                // item, rather than only the previous matches.
                if (itemsFiltered == null) {
                    itemsFiltered = mCollectionBeanList;
                }
                // A null constraint leaves the result count at 0, so the displayed list is not
                // changed.
                if (constraint != null) {
                    if (itemsFiltered != null && mCollectionBeanList.size() > 0) {
                        for (CollectionBean g : itemsFiltered) {
                            if (g.getName().toLowerCase().contains(constraint.toString().toLowerCase()))
                                filteredArrayNames.add(g);
                        }
                        results.count = filteredArrayNames.size();
                        results.values = filteredArrayNames;
                    } else {
                        results.count = mCollectionBeanList.size();
                        results.values = mCollectionBeanList;
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // When nothing matches, the previous list is kept and the view is only
                // invalidated.
                if (results.count == 0) {
                    notifyDataSetInvalidated();
                } else {
                    mCollectionBeanList = (List<CollectionBean>) results.values;
                    notifyDataSetChanged();
                }

            }
        };
        return filter;
    }

    class HViewHolder {
        TextView txtName;
    }

}
