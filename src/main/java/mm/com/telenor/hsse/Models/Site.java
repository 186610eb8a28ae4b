/*
 * Plain holder for one tower site's attributes. Every field is a string with no parsing or
 * validation, so coordinates and dates stay text and each field starts as null.
 * HSSESubmission.prepare reads six of them into the checklist body: site code, address, type, CW
 * partner, sub-con and tower co.
 */
package mm.com.telenor.hsse.Models;

/**
 * Fields are package-private, so other classes in this package can read or set them without the
 * accessors.
 */
public class Site {
    /**
     * Sent as TOWER_SITE_ID. The field keeps its capitalised name, which is why setSiteCode can
     * assign it without this.
     */
    String SiteCode;
    String siteReference;
    String towerCo;
    String state;
    String town;
    String type;
    String status;
    /**
     * These date fields are plain text, and no format is enforced here.
     */
    String actualSubmitDate;
    /**
     * Coordinates are kept as text, so callers must parse them before doing arithmetic.
     */
    String Longitude;
    String Latitude;
    String cwPartner;
    String subCon;
    /**
     * prepare does not read these two; it fills the assessor keys from the user's mobile number in
     * settings.
     */
    String assessorName;
    String assessorBy;
    String address;
    String contactPersonInfo;
    String actualStartDate;
    String actualCompleteDate;
    String actualOnAir;
    String networkType;
    /**
     * The height stays a string, and no unit is recorded with it.
     */
    String actualTowerHeight;
    String actualPWModel;

    public String getSiteCode() {
        return SiteCode;
    }

    public void setSiteCode(String siteCode) {
        SiteCode = siteCode;
    }

    public String getSiteReference() {
        return siteReference;
    }

    public void setSiteReference(String siteReference) {
        this.siteReference = siteReference;
    }

    public String getTowerCo() {
        return towerCo;
    }

    public void setTowerCo(String towerCo) {
        this.towerCo = towerCo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActualSubmitDate() {
        return actualSubmitDate;
    }

    public void setActualSubmitDate(String actualSubmitDate) {
        this.actualSubmitDate = actualSubmitDate;
    }

    public String getLongitude() {
        return Longitude;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the
     * field.
     */
    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getCwPartner() {
        return cwPartner;
    }

    public void setCwPartner(String cwPartner) {
        this.cwPartner = cwPartner;
    }

    public String getSubCon() {
        return subCon;
    }

    public void setSubCon(String subCon) {
        this.subCon = subCon;
    }

    public String getAssessorName() {
        return assessorName;
    }

    public void setAssessorName(String assessorName) {
        this.assessorName = assessorName;
    }

    public String getAssessorBy() {
        return assessorBy;
    }

    public void setAssessorBy(String assessorBy) {
        this.assessorBy = assessorBy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactPersonInfo() {
        return contactPersonInfo;
    }

    public void setContactPersonInfo(String contactPersonInfo) {
        this.contactPersonInfo = contactPersonInfo;
    }

    public String getActualStartDate() {
        return actualStartDate;
    }

    public void setActualStartDate(String actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    public String getActualCompleteDate() {
        return actualCompleteDate;
    }

    public void setActualCompleteDate(String actualCompleteDate) {
        this.actualCompleteDate = actualCompleteDate;
    }

    public String getActualOnAir() {
        return actualOnAir;
    }

    public void setActualOnAir(String actualOnAir) {
        this.actualOnAir = actualOnAir;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getActualTowerHeight() {
        return actualTowerHeight;
    }

    public void setActualTowerHeight(String actualTowerHeight) {
        this.actualTowerHeight = actualTowerHeight;
    }

    public String getActualPWModel() {
        return actualPWModel;
    }

    public void setActualPWModel(String actualPWModel) {
        this.actualPWModel = actualPWModel;
    }
}
