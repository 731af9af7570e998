/*
 * Plain holder of text values for one list row, built empty and filled through setters; no method
 * checks or converts a value. The stream fields (title, file name, created, type, updated flag and
 * encrypted string) are private and are what ImageHistory fills and reads. Most contact and
 * company fields are package-private, so code in the same package can reach them with or without
 * the accessors. Every field starts null except companyId and userid when the two-argument
 * constructor is used.
 */
package app.com.paperabsorb;

public class ListItem {



    String firstName;
    String latsName;
    String emailId;
    String companyId;
    String userid;
    String mobile;
    String design;
    String image;
    String video;
    String compayFax;
    String companyContact1;
    String companyContact2;
    String companyContact3;
    String companyEmail1;
    String companyEmail2;
    String companyEmail3;
    String companyCity;
    String companyCountry;
    String companyZipCode;
    String ispdf;
    String blCardId;
    String address;
    String website;
    String pid;
    String comlog;
    /**
     * terms and validity_date have no accessors in this class and can only be reached by direct
     * field access from the same package.
     */
    String terms;
    String validity_date;
    /**
     * Private, so these fields are reached only through the stream accessors. ImageHistory's
     * filter and row binding call toLowerCase or equals on title, created, file name, type and
     * updated, so an item shown there needs all five set.
     */
    private String streamTitle;
    private String streamFileName;
    private String streamCreated;
    private String streamUpdated;
    private String streamType;
    private String encryptString;
    private String uploadFile;
    private String companyName;
    private String productId;
    private String isDeleted;
    String officeName;
    private String branch;

    /**
     * Leaves every field null. Callers fill what they need through setters, as ImageHistory does
     * for the six stream fields.
     */
    public ListItem(){}



    /**
     * Stores only the company id and the user id. All other fields stay null.
     */
    public ListItem(String companyId, String userId) {

        this.companyId = companyId;
        this.userid = userId;
    }


    public String getCompanyId() {

        return companyId;

    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }


    /**
     * Getter and setter differ in case: getUserId pairs with setUserid, and both use the field
     * userid.
     */
    public String getUserId() {

        return userid;

    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * latsName is spelled this way in the field, the setter and the getter alike.
     */
    public void setLatsName(String latsName) {
        this.latsName = latsName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLatsName() {
        return latsName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }


    public String getDesign() {
        return design;
    }
    public void setStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
    }

    public String getStreamTitle() {
        return streamTitle;
    }

    public void setStreamFileName(String streamFileName) {
        this.streamFileName = streamFileName;
    }

    public void setStreamCreated(String streamCreated) {
        this.streamCreated = streamCreated;
    }

    public String getStreamCreated() {
        return streamCreated;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }


    public void setStreamUpdated(String streamUpdated) {
        this.streamUpdated = streamUpdated;
    }


    public String getStreamFileName() {
        return streamFileName;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getStreamUpdated() {
        return streamUpdated;
    }
    /**
     * setEncryptString and getEncryptedString share the field encryptString, so the differing
     * names still read back what was stored.
     */
    public void setEncryptString(String encryptString) {
        this.encryptString = encryptString;
    }



    public String getEncryptedString() {
        return encryptString;
    }

    public void setUploadFile(String uploadFile) {
        this.uploadFile = uploadFile;
    }

    public String getUploadFile() {
        return uploadFile;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    /**
     * The company logo is kept in the field comlog; only these two accessors name it as a logo.
     */
    public void setCompanyLogo(String companyLogo) {
        this.comlog = companyLogo;
    }

    public String getCompanyLogo() {
        return comlog;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }



    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWebsite() {
        return website;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
    /**
     * setPdf and getPdf use the field ispdf.
     */
    public void setPdf(String ispdf) {
        this.ispdf = ispdf;
    }

    public String getPdf() {
        return ispdf;
    }
    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo() {
        return video;
    }
    /**
     * setImageCard and getImageCard use the field image.
     */
    public void setImageCard(String image) {
        this.image = image;
    }

    public String getImageCard() {
        return image;
    }

    /**
     * setBlCardId stores blCardId and getBlCard returns it.
     */
    public void setBlCardId(String blCardId) {
        this.blCardId = blCardId;
    }

    public String getBlCard() {
        return blCardId;
    }

    public void setCompanyContact1(String companyContact1) {
        this.companyContact1 = companyContact1;
    }

    public String getCompanyContact1() {
        return companyContact1;
    }

    public void setCompanyContact2(String companyContact2) {
        this.companyContact2 = companyContact2;
    }

    public String getCompanyContact2() {
        return companyContact2;
    }
    public void setCompanyContact3(String companyContact3) {
        this.companyContact3 = companyContact3;
    }

    public String getCompanyContact3() {
        return companyContact3;
    }
    public void setCompanyEmail1(String companyEmail1) {
        this.companyEmail1 = companyEmail1;
    }

    public String getCompanyEmail1() {
        return companyEmail1;
    }
    public void setCompanyEmail2(String companyEmail2) {
        this.companyEmail2 = companyEmail2;
    }

    public String getCompanyEmail2() {
        return companyEmail2;
    }
    public void setCompanyEmail3(String companyEmail3) {
        this.companyEmail3 = companyEmail3;
    }

    public String getCompanyEmail3() {
        return companyEmail3;
    }

    /**
     * setCompayFax writes compayFax and getCompanyFax reads it; the two names differ only in
     * spelling.
     */
    public void setCompayFax(String compayFax) {
        this.compayFax = compayFax;
    }

    public String getCompanyFax() {
        return compayFax;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setCompanyCountry(String companyCountry) {
        this.companyCountry = companyCountry;
    }

    public String getCompanyCountry() {
        return companyCountry;
    }

    public void setCompanyZipCode(String companyZipCode) {
        this.companyZipCode = companyZipCode;
    }

    public String getCompanyZipCode() {
        return companyZipCode;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeName() {
        return officeName;
    }
    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getBranch() {
        return branch;
    }




}
