/*
 * Binds AgentStaffBean rows to a RecyclerView, showing a labelled name, id, mobile number and
 * district for each. Each photo is loaded with Picasso from a fixed upload path followed by the
 * bean's photo value. The adapter keeps the list it is given instead of copying it.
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

public class AgentStaffAdapter extends RecyclerView.Adapter<AgentStaffAdapter.MyViewHolder> {

    private List<AgentStaffBean> mOrgBeanList;
    /**
     * Refers to the same list object as mOrgBeanList, and both the row count and the bound rows
     * are read from it.
     */
    private List<AgentStaffBean> itemsFiltered;
    private Context mContext;
    private AgentStaffList mActivity;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;


    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView name,memberid,mobileno,district;
        private CircleImageView viewImage;

        private MyViewHolder(View view) {
            super(view);


            name = view.findViewById(R.id.name);
            memberid = view.findViewById(R.id.memberid);
            mobileno = view.findViewById(R.id.mobileno);
            district = view.findViewById(R.id.district);
            viewImage = view.findViewById(R.id.profile_image);
        }

    }


    public AgentStaffAdapter(Context mContext, List<AgentStaffBean> mOrgBeanList, AgentStaffList activity) {
        this.mContext = mContext;
        this.mOrgBeanList = mOrgBeanList;
        itemsFiltered = mOrgBeanList;
        this.mActivity = activity;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // View type 1 is returned for a final row, but both branches inflate the same row layout,
        // so every row looks alike.
        if (i == 0) {
            View itemView= LayoutInflater.from(mContext).inflate(R.layout.agentstafflist, parent, false);
            return new MyViewHolder(itemView);
        } else {
            View itemView= LayoutInflater.from(mContext).inflate(R.layout.agentstafflist, parent, false);
            return new MyViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Reads the row through getAdapterPosition rather than through the passed position.
        AgentStaffBean agentStaff =itemsFiltered.get(holder.getAdapterPosition());
        holder.name.setText("Name :" + agentStaff.getName());
        holder.memberid.setText("Id :" + agentStaff.getMemberid());
        holder.mobileno.setText("Mobile No :" + agentStaff.getMobileno());
        holder.district.setText("Distict :" + agentStaff.getDistrict());

        // The image URL is the upload folder followed by the raw photo value, with no escaping.
        // Picasso is given the activity as its context.
        Picasso.with(mActivity).load("http://api.example/JMT/uploads/" + agentStaff.getPhoto()).into(holder.viewImage);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return itemsFiltered == null ? 0 : itemsFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the final row only when the list has at least 10 items. With 12 items,
        // position 11 gets 1; with 9 items, every row gets 0.
        return position == mOrgBeanList.size() - 1 && mOrgBeanList.size() >= 10 ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

}
