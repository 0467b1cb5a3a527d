/*
 * Lists DistrictBean names and narrows them with a case-insensitive substring filter. The adapter
 * displays mDistrictBeanList. The first filter run saves the original list in itemsFiltered, and
 * every later run searches that saved list. publishResults swaps the displayed list for the
 * matches, and getItemId then maps a displayed row back to its index in the saved list.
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

public class LocationAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mLayoutInflater;
    private List<DistrictBean> mDistrictBeanList;
    /**
     * Stays null until the first filter run, then holds the full original list.
     */
    private List<DistrictBean> itemsFiltered;

    private Context mContext;

    public LocationAdapter(Context context, List<DistrictBean> districtBeans) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDistrictBeanList = districtBeans;
    }

    @Override
    public int getCount() {
        return mDistrictBeanList.size();
    }

    @Override
    public DistrictBean getItem(int i) {
        return mDistrictBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Before any filtering, the row position is the id. Afterwards the id is the item's index
        // in the full list; for example, full list [A, B, C] filtered to [C] gives row 0 the id 2.
        if (itemsFiltered != null) {
            return itemsFiltered.indexOf(mDistrictBeanList.get(i));
        } else {
            return i;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HViewHolder holder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_text, null);
            holder = new HViewHolder();

            convertView.setTag(holder);
        } else {
            holder = (HViewHolder) convertView.getTag();
        }

        // The TextView is looked up on every call, recycled views included.
        holder.txtName = convertView
                .findViewById(R.id.list_its_tag_reason_textView_value);

        holder.txtName.setText(mDistrictBeanList.get(position).getName());

        return convertView;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<DistrictBean> filteredItems = new ArrayList<DistrictBean>();
                // Keep the full list so later filters search all items
                if (itemsFiltered == null) itemsFiltered = mDistrictBeanList;
                // A null query returns empty results with count 0, so publishResults leaves the
                // list unchanged. An empty query matches every name.
                if (charSequence != null) {
                    if (itemsFiltered != null && mDistrictBeanList.size() > 0) {
                        for (DistrictBean districtBean : itemsFiltered) {

                            if (districtBean.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredItems.add(districtBean);
                            }
                        }

                        results.count = filteredItems.size();
                        results.values = filteredItems;
                    } else {
                        // When the displayed list is empty, it is returned as it is.
                        results.count = mDistrictBeanList.size();
                        results.values = mDistrictBeanList;
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Zero matches keep the previous list and only invalidate the view, so a query
                // with no hits leaves the last matches showing.
                if (filterResults.count == 0) {
                    notifyDataSetInvalidated();
                } else {
                    mDistrictBeanList = (List<DistrictBean>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };

    }

    class HViewHolder {
        TextView txtName;
    }
}
