package co.teldelor.automithra;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class MemberDeleteAdapter extends RecyclerView.Adapter<MemberDeleteAdapter.ViewHolder> {
    private List<CollectionListBean> stList;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CollectionListBean singlestudent;
        public TextView tvName;
        public TextView tvEmailId;
        public TextView tvLocation;
        public CheckBox chkSelected;
        public ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvEmailId = (TextView) v.findViewById(R.id.tvEmailId);
            tvLocation = (TextView) v.findViewById(R.id.tvLocation);
            chkSelected = (CheckBox) v.findViewById(R.id.chkSelected);
        }
    }

    public MemberDeleteAdapter(List<CollectionListBean> studentList) {
        this.stList = studentList;
    }

    @Override
    public MemberDeleteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_delete,null);
        MemberDeleteAdapter.ViewHolder viewHolder = new MemberDeleteAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MemberDeleteAdapter.ViewHolder holder, final int position) {
        holder.tvName.setText(String.valueOf(position+1)+": "+stList.get(position).getName());
        holder.tvEmailId.setText(stList.get(position).getMemberId());
        holder.tvLocation.setText(stList.get(position).getDistrinctId());
        holder.chkSelected.setChecked(stList.get(position).isSelected());
        holder.chkSelected.setTag(stList.get(position));
        holder.chkSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v ;
                if(cb.isChecked()==true){
                    CollectionListBean singleStudent = (CollectionListBean) cb.getTag();
                    singleStudent.setSelected(cb.isChecked());
                    stList.get(position).setSelected(cb.isChecked());
                } else {
                    CollectionListBean singleStudent = (CollectionListBean) cb.getTag();
                    singleStudent.setSelected(cb.isChecked());
                    stList.get(position).setSelected(cb.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stList.size();
    }

    public List<CollectionListBean> getStudentist(){
        return stList;
    }
}
