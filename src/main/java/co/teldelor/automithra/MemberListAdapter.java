/*
 * Binds MemberList records to agentstafflist rows, numbering each row and loading the member photo
 * by file name from the server's uploads folder through Picasso. The type string picks what is
 * shown: "member" hides the mobile number and active status, and any other value shows both. Area
 * and sub-area lines are hidden when their text is empty. Rows are read from itemsFiltered, which
 * starts as the same list as mOrgBeanList, while getItemViewType looks at mOrgBeanList's size.
 */
package co.teldelor.automithra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.MyViewHolder> {
    private Context mContext;
    private List<MemberList> mOrgBeanList;
    private List<MemberList> itemsFiltered;
    private String typeString;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder inflates the same layout for
     * both.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private AgentCountActivity mActivity;
    public MemberListAdapter(Context context, List<MemberList> orgBeanList, String type, AgentCountActivity agentCountActivity) {
        this.mContext = context;
        this.mOrgBeanList = orgBeanList;
        this.itemsFiltered = orgBeanList;
        this.typeString = type;
        this.mActivity = agentCountActivity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.agentstafflist, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The record is looked up at the holder's adapter position, while the row number below
        // uses the bound position.
        final MemberList mOrgBean = itemsFiltered.get(holder.getAdapterPosition());
        if (typeString.equals("member")) {
            holder.mobileno.setVisibility(View.GONE);
            holder.isactive.setVisibility(View.GONE);

        } else {
            holder.mobileno.setVisibility(View.VISIBLE);
            holder.isactive.setVisibility(View.VISIBLE);
            // An is_active value of "0" shows Active User; any other value, including an empty
            // one, shows InActive User.
            if(mOrgBean.getIs_active().equals("0")){
                holder.isactive.setText("Active User");
            }else {
                holder.isactive.setText("InActive User");
            }
        }
        holder.name.setText((position+1)+":  Name :"+mOrgBean.getMemberName());
        holder.memberid.setText("Id :"+mOrgBean.getMemberid());
        holder.mobileno.setText("Mobile No :"+mOrgBean.getMobileno());
        holder.district.setText("Area :"+mOrgBean.getArea());
        // An empty area string hides the line; otherwise the label is shown with the area text.
        if(mOrgBean.getArea().equals("")){
            holder.district.setVisibility(View.GONE);
        }else{
            holder.district.setVisibility(View.VISIBLE);
            holder.district.setText("Area :"+mOrgBean.getArea());
        }
        if(mOrgBean.getSubArea().equals("")){
            holder.subarea.setVisibility(View.GONE);
        }else{
            holder.subarea.setVisibility(View.VISIBLE);
            holder.subarea.setText("Sub Area :"+mOrgBean.getSubArea());
        }
        // The photo field is appended to the uploads path as a file name and loaded into the round
        // image view.
        Picasso.with(mActivity).load("http://server.example/JMT/uploads/"+mOrgBean.getPhoto()).into(holder.viewImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemsFiltered == null ? 0 : itemsFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is a loading row only when the list holds 10 or more items. With 10
        // items, position 9 gives VIEW_TYPE_LOADING; with 5 items, position 4 gives
        // VIEW_TYPE_ITEM; every other position is an item.
        return (position == mOrgBeanList.size() - 1 && mOrgBeanList.size() < 10) ? VIEW_TYPE_ITEM : (position == mOrgBeanList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView memberid;
        private TextView mobileno;
        private TextView district;
        private CircleImageView viewImage;
        private TextView subarea;
        private TextView isactive;
        private MyViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            memberid = v.findViewById(R.id.memberid);
            mobileno = v.findViewById(R.id.mobileno);
            district = v.findViewById(R.id.district);
            viewImage = v.findViewById(R.id.profile_image);
            subarea = v.findViewById(R.id.subarea);
            isactive = v.findViewById(R.id.isactive);
        }
    }

}
