/*
 * A RecyclerView adapter lists members awaiting a decision, showing each name with a running
 * number and who added it, plus approve and reject buttons. Labels, visibility and click listeners
 * depend on the member's type string, and every click is passed to methods of the MemberApproval
 * activity given to the constructor. Both list fields reference the same list object;
 * itemsFiltered feeds binding and the count, while mOrgBeanList is read only by getItemViewType.
 */
package co.teldelor.automithra;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MemberAdapter  extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> {
    /**
     * Both refer to the caller's list, so changes the caller makes show up after a notify call.
     */
    private List<MemberList> mOrgBeanList,itemsFiltered;
    private Context mContext;
    /**
     * getItemViewType returns these values, but onCreateViewHolder inflates member_list for either
     * type.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
private MemberApproval mActivity;


    public MemberAdapter(Context mContext, List<MemberList> mOrgBeanList,MemberApproval mActivity) {
        this.mContext = mContext;
        this.mOrgBeanList = mOrgBeanList;
        this.itemsFiltered= mOrgBeanList;

this.mActivity=mActivity;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView name, StaffId;
        private Button approveBtn,rejectBtn;
        private ImageView viewImage;

        /**
         * Private, yet callable from the enclosing adapter because it is an inner class.
         */
        private MyViewHolder(View view) {
            super(view);
            name =  view.findViewById(R.id.name);
            StaffId =  view.findViewById(R.id.StaffId);
            approveBtn = view.findViewById(R.id.approveBtn);
            rejectBtn = view.findViewById(R.id.rejectBtn);
            viewImage = view.findViewById(R.id.viewImage);
        }
    }

    @Override
    public MemberAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_list, parent, false);
        return new MemberAdapter.MyViewHolder(view);
    }

       @Override
        public void onBindViewHolder(MemberAdapter.MyViewHolder holder, final int position) {
        // The item is looked up by getAdapterPosition while the label number uses position;
        // position 0 shows "1:Member Name :" followed by the name.
        final MemberList orgBean = itemsFiltered.get(holder.getAdapterPosition());

            holder.name.setText( ((position+1) + ":"+"Member Name :" + orgBean.getMemberName() ));


          // The line beneath the name shows the district prefixed with "Added by".
          holder.StaffId.setText( ("Added by " + orgBean.getDistrict()));

        // Type "0" is pending, "1" approved, "2" rejected
        if (orgBean.getType().equals("0"))
        {
            holder.viewImage.setVisibility(View.VISIBLE);
            holder.approveBtn.setText("Approve");
            holder.rejectBtn.setText("Reject");
            holder.approveBtn.setVisibility(View.VISIBLE);
            holder.rejectBtn.setVisibility(View.VISIBLE);
            holder.viewImage.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mActivity.openAlert(orgBean.getMemberName(),orgBean.getMemberid(),orgBean.getArea(),
                            orgBean.getDistrict(),orgBean.getMobileno(),orgBean.getPhoto(),orgBean.getStaffid(),orgBean.getAmount(),orgBean.getDeposit(),orgBean.getCollectionname());
                }
            });
            holder.approveBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mActivity.approvebTn(orgBean.getId());
                }
            });
            holder.rejectBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mActivity.rejectedbTn(orgBean.getId());
                }
            });

        }else if (orgBean.getType().equals("1"))
        {
            // The image stays INVISIBLE rather than GONE, so row layout keeps its space; any
            // listener left from a recycled pending row stays attached but cannot be tapped.
            holder.viewImage.setVisibility(View.INVISIBLE);
            holder.approveBtn.setText("APPROVED");
            // Clearing the listener matters because holders are recycled; a pending row's approve
            // listener would otherwise carry over.
            holder.approveBtn.setOnClickListener(null);
            holder.rejectBtn.setText("Reject");
            holder.approveBtn.setVisibility(View.VISIBLE);
            holder.rejectBtn.setVisibility(View.VISIBLE);
            holder.rejectBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mActivity.rejectedbTn(orgBean.getId());
                }
            });

        }else if(orgBean.getType().equals("2"))
        {
            holder.viewImage.setVisibility(View.INVISIBLE);
            holder.approveBtn.setText("Approve");
            holder.approveBtn.setVisibility(View.VISIBLE);
            holder.rejectBtn.setText("REJECTED");
            // Type values outside "0", "1" and "2" match no branch and keep whatever a recycled
            // holder last showed; getType must be non-null since equals is called on it.
            holder.rejectBtn.setOnClickListener(null);
            holder.rejectBtn.setVisibility(View.VISIBLE);
            holder.approveBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mActivity.approvebTn(orgBean.getId());
                }
            });
        }

        }




    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return itemsFiltered == null ? 0 : itemsFiltered.size();
    }


    @Override
    public int getItemViewType(int position) {
        // With 12 members, position 11 returns VIEW_TYPE_LOADING; with fewer than 10 every
        // position is VIEW_TYPE_ITEM.
        return (position == mOrgBeanList.size() - 1 && mOrgBeanList.size() >= 10 ) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }
    }
