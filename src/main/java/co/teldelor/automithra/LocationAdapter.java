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
    private List<DistrictBean> mDriverBeanList;
    private List<DistrictBean> itemsFiltered;

    private Context mContext;

    public LocationAdapter(Context context, List<DistrictBean> districtBeans) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.mDriverBeanList = districtBeans;
    }

    @Override
    public int getCount() {
        return mDriverBeanList.size();
    }

    @Override
    public DistrictBean getItem(int i) {
        return mDriverBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        if (itemsFiltered != null) {
            return itemsFiltered.indexOf(mDriverBeanList.get(i));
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

        holder.txtName = (TextView) convertView
                .findViewById(R.id.list_its_tag_reason_textView_value);

        holder.txtName.setText(mDriverBeanList.get(position).getName());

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
                if (itemsFiltered == null) itemsFiltered = mDriverBeanList;
                if (charSequence != null) {
                    if (itemsFiltered != null && mDriverBeanList.size() > 0) {
                        for (DistrictBean movieDto : itemsFiltered) {

                            if (movieDto.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredItems.add(movieDto);
                            }
                        }

                        results.count = filteredItems.size();
                        results.values = filteredItems;
                    } else {
                        results.count = mDriverBeanList.size();
                        results.values = mDriverBeanList;
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (filterResults.count == 0) {
                    notifyDataSetInvalidated();
                } else {
                    mDriverBeanList = (List<DistrictBean>) filterResults.values;
                    notifyDataSetChanged();
                }
            }
        };

    }

    class HViewHolder {
        TextView txtName;
    }
}
