/*
 * Holds one member row as strings, all null until set. MemberApproval sets twelve of the fourteen
 * fields from each element of its "memberApproval" reply, among them putting the response's
 * "staffname" into district; subArea and is_active have setters and getters but MemberApproval
 * never sets them, so rows built there return null for both. type holds the value the reply gives
 * under "type", and id is the value MemberApproval sends back when approving or rejecting. amount
 * and deposit are kept as the strings the reply gives, with no parsing or checking.
 */
package co.teldelor.automithra;

public class MemberList {
    /**
     * Package-private, so code in this package can read and write them without the accessors.
     */
    String memberName, mobileno, photo, memberid, area, subArea, is_active, district, deposit, type, id, staffid, amount, collectionname;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSubArea() {
        return subArea;
    }

    public void setSubArea(String subArea) {
        this.subArea = subArea;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCollectionname() {
        return collectionname;
    }

    public void setCollectionname(String collectionname) {
        this.collectionname = collectionname;
    }
}
