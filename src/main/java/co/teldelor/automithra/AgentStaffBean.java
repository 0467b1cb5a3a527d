/*
 * Holds one agent or staff record as strings: name, area, taluk, district, corporation, mobile
 * number, photo and member id. area, taluk and corporation have setters but no getters here; since
 * every field is package-private, code in this package can read them directly.
 */
package co.teldelor.automithra;

public class AgentStaffBean {
    /**
     * Package-private fields with no defaults, so each stays null until its setter runs.
     */
    String name, area, taluk, district, corporation, mobileno, photo, memberid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setTaluk(String taluk) {
        this.taluk = taluk;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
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
}
