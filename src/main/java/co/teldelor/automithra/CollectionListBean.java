/*
 * A serializable holder for one collection entry: name, member id, amount, entered amount,
 * district id and a selection flag, each read and set through plain getters and setters.
 */
package co.teldelor.automithra;

import java.io.Serializable;

public class CollectionListBean implements Serializable {

    /**
     * A fixed serialization id, so saved forms are still accepted after the class is rebuilt, as
     * long as this value does not change.
     */
    private static final long serialVersionUID = 1L;

    public CollectionListBean() {


    }

    /**
     * isSelected is left at false, the default for a boolean field. In the parameters, districtId
     * comes before enteredAmount.
     */
    public CollectionListBean(String name, String memberId, String amount, String districtId, String enteredAmount) {
        this.name = name;
        this.memberId = memberId;
        this.amount = amount;
        this.enteredAmount = enteredAmount;
        this.districtId = districtId;
    }
    /**
     * Same as the five-argument constructor, but it also sets the selection flag from the last
     * argument.
     */
    public CollectionListBean(String name, String memberId, String amount, String districtId, String enteredAmount,boolean isSelected) {
        this.name = name;
        this.memberId = memberId;
        this.amount = amount;
        this.enteredAmount = enteredAmount;
        this.isSelected = isSelected;
        this.districtId = districtId;
    }

    private String name;
    private String memberId;
    private String amount;
    private String enteredAmount;
    private String districtId;
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEnteredAmount() {
        return enteredAmount;
    }

    public void setEnteredAmount(String enteredAmount) {
        this.enteredAmount = enteredAmount;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
