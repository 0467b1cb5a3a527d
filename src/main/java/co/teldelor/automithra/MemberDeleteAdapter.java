/*
 * Shows the members to delete as numbered rows with a checkbox and records each checkbox state on
 * the member bean itself. The list is the one passed to the constructor, held by reference, so
 * getMemberList hands the activity those same beans with their selection flags. Binding sets the
 * checkbox from the bean's isSelected flag, so a recycled row shows the state of the member it now
 * displays.
 */
package co.teldelor.automithra;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class MemberDeleteAdapter extends RecyclerView.Adapter<MemberDeleteAdapter.ViewHolder> {
    private List<CollectionListBean> memberList;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CollectionListBean member;
        public TextView tvName;
        public TextView tvEmailId;
        public TextView tvLocation;
        public CheckBox chkSelected;
        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            tvEmailId = v.findViewById(R.id.tvEmailId);
            tvLocation = v.findViewById(R.id.tvLocation);
            chkSelected = v.findViewById(R.id.chkSelected);
        }
    }

    public MemberDeleteAdapter(List<CollectionListBean> memberList) {
        this.memberList = memberList;
    }

    @Override
    public MemberDeleteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_delete,null);
        MemberDeleteAdapter.ViewHolder viewHolder = new MemberDeleteAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberDeleteAdapter.ViewHolder holder, final int position) {
        // Row numbers start at 1, so position 0 shows "1: " before the name. The member id goes in
        // the tvEmailId view and the location in tvLocation.
        holder.tvName.setText(String.valueOf(position+1)+": "+memberList.get(position).getName());
        holder.tvEmailId.setText(memberList.get(position).getMemberId());
        holder.tvLocation.setText(memberList.get(position).getDistrictId());
        holder.chkSelected.setChecked(memberList.get(position).isSelected());
        // The bean is kept as the checkbox tag so the click handler can reach it. Both branches
        // write the checkbox's new state to the tagged bean and to the item at the bound position.
        holder.chkSelected.setTag(memberList.get(position));
        holder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v ;
                if(cb.isChecked()==true){
                    CollectionListBean member = (CollectionListBean) cb.getTag();
                    member.setSelected(cb.isChecked());
                    memberList.get(position).setSelected(cb.isChecked());
                } else {
                    CollectionListBean member = (CollectionListBean) cb.getTag();
                    member.setSelected(cb.isChecked());
                    memberList.get(position).setSelected(cb.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    /**
     * Returns the list given to the constructor, which the delete button scans for checked
     * members.
     */
    public List<CollectionListBean> getMemberList(){
        return memberList;
    }
}
