package co.teldelor.automithra;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

public class CardViewDataAdapter extends RecyclerView.Adapter<CardViewDataAdapter.ViewHolder> {

    private List<CollectionListBean> stList;
    public CardViewDataAdapter(List<CollectionListBean> studentList){
        this.stList=studentList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater v = LayoutInflater.from(viewGroup.getContext());
        View itemView = v.inflate(R.layout.cardview_row, null);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos) {

        viewHolder.singlestudent = stList.get(pos);
        viewHolder.tvName.setText(stList.get(pos).getName());
        viewHolder.tvEmailId.setText(stList.get(pos).getAmount());
        viewHolder.enteredAmount.setHint(stList.get(pos).getAmount());
        viewHolder.enteredAmount.setText(stList.get(pos).getEnteredAmount());
        viewHolder.chkSelected.setChecked(stList.get(pos).isSelected());
        viewHolder.chkSelected.setTag(stList.get(pos));
        viewHolder.enteredAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewHolder.singlestudent.setEnteredAmount(viewHolder.enteredAmount.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        viewHolder.chkSelected.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    CollectionListBean contact = (CollectionListBean) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    stList.get(pos).setSelected(cb.isChecked());
                    stList.get(pos).setEnteredAmount(viewHolder.enteredAmount.getText().toString());

                } else {
                    CollectionListBean contact = (CollectionListBean) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    stList.get(pos).setSelected(cb.isChecked());
                    stList.get(pos).setEnteredAmount(viewHolder.enteredAmount.getText().toString());
                    
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return stList.size();
    }

    public List<CollectionListBean> getStudentist() {
        return stList;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvEmailId;
        public CollectionListBean singlestudent;
        public EditText enteredAmount;
         public CheckBox chkSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvEmailId = itemView.findViewById(R.id.tvEmailId);
            enteredAmount=itemView.findViewById(R.id.enteredAmount);
            chkSelected = itemView.findViewById(R.id.chkSelected);

        }

    }

}
