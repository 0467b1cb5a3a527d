/*
 * Shows CollectionListBean rows, each with a name, an amount, an editable amount field and a
 * selection checkbox, and writes the user's edits straight back into the beans. The list is held
 * by reference, and getMemberList returns that same list. A caller therefore reads the checked
 * states and typed amounts from the beans after the user is done.
 */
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

    private List<CollectionListBean> memberList;
    public CardViewDataAdapter(List<CollectionListBean> memberList){
        this.memberList=memberList;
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

        // member is set before the field's text below. Any watcher already attached to this
        // recycled field is fired by that setText, and it then stores into the bean now bound
        // rather than into the previous one.
        viewHolder.member = memberList.get(pos);
        viewHolder.tvName.setText(memberList.get(pos).getName());
        viewHolder.tvEmailId.setText(memberList.get(pos).getAmount());
        // The bean's amount is shown both as a label and as the field's hint, so an empty field
        // still displays it.
        viewHolder.enteredAmount.setHint(memberList.get(pos).getAmount());
        viewHolder.enteredAmount.setText(memberList.get(pos).getEnteredAmount());
        viewHolder.chkSelected.setChecked(memberList.get(pos).isSelected());
        viewHolder.chkSelected.setTag(memberList.get(pos));
        // Each text change copies the whole field text into viewHolder.member, which is the bean
        // the holder shows at that moment.
        viewHolder.enteredAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                viewHolder.member.setEnteredAmount(viewHolder.enteredAmount.getText().toString());
            }
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // Whether the box ends up checked or unchecked, a click stores its state and the current
        // field text into the bean at pos. The tagged bean is the one bound at pos.
        viewHolder.chkSelected.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    CollectionListBean contact = (CollectionListBean) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    memberList.get(pos).setSelected(cb.isChecked());
                    memberList.get(pos).setEnteredAmount(viewHolder.enteredAmount.getText().toString());

                } else {
                    CollectionListBean contact = (CollectionListBean) cb.getTag();
                    contact.setSelected(cb.isChecked());
                    memberList.get(pos).setSelected(cb.isChecked());
                    memberList.get(pos).setEnteredAmount(viewHolder.enteredAmount.getText().toString());
                    
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The list must not be null, and its size is the row count.
        return memberList.size();
    }

    public List<CollectionListBean> getMemberList() {
        return memberList;
    }


    /**
     * tvEmailId shows the bean's amount, and member tracks the bean currently bound to this
     * holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvEmailId;
        public CollectionListBean member;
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
