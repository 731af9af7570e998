/*
 * Holds one record's values as strings, each read and written through a matching getter and setter
 * with no checks or conversion, so every value stays null until set. ImageHistory uses only the
 * no-argument constructor and fills just the six stream fields: title, file name, created, type,
 * updated and encrypted string. The company, contact, card and person fields are not set by
 * ImageHistory. Some accessor names differ from the field they use, and those pairs are noted
 * below.
 */
package apps.com.paperabsorb;

public class ListItem {
	String companyId;
	String firstName;
	 /**
	  * Spelled latsName here and in setLatsName and getLatsName, so a rename must cover all three.
	  */
	 String latsName;
	 String  emailId;
	 String  design;
		 String  mobile;
		 private String  branch;
		/**
		 * Written by the two-argument constructor and setUserid, and read by getUserId.
		 */
		String userid ;
		/**
		 * ImageHistory's search calls length() on title, file name, created and type, and its
		 * adapter calls equals on updated and type, so an item shown there needs these five set.
		 */
		private String streamTitle;
		private String streamFileName;
		private String streamCreated;
		private String streamType;
		private String streamUpdated;
		private String encryptString;
		private String uploadFile;
		private String companyName;
		private String productId;
		private String isDeleted;
		/**
		 * Backs setCompanyLogo and getCompanyLogo.
		 */
		String comlog;
		String pid;
		String website;
		String address;
		/**
		 * Backs setPdf and getPdf.
		 */
		String ispdf;
		String image;
		String video;
		/**
		 * Set by setBlCardId but read by getBlCard.
		 */
		String blCardId;
		
		String companyContact1;
		String companyContact2;
		String companyContact3;
		
		String companyEmail1;
		String companyEmail2;
		String companyEmail3;
		
		/**
		 * Set by setCompayFax and read by getCompanyFax; the two names differ by one letter.
		 */
		String compayFax;
		
		String companyCity;
		String companyCountry;
		String companyZipCode;
		String officeName;
		/**
		 * terms and validity_date have no accessors; being package-private, they can be read or
		 * written only directly, from classes in this package.
		 */
		String terms;
		String validity_date;
		
	     /**
	      * Fills only companyId and userid; every other field starts null.
	      */
	     public ListItem(String companyId, String userId) {
	      this.companyId = companyId;
	      userid= userId;
	      
	     }
	     /**
	      * Leaves all fields null; ImageHistory calls it and then sets the six stream fields one
	      * by one.
	      */
	     public ListItem() {
	    	  
	     }
	 		public String getCompanyId() {
	 			return companyId;
	 		}
	 		public void setCompanyId(String companyId) {
	 			this.companyId = companyId;
	 		}
	 		public String getUserId() {
	 			return userid;
	 		}
	 		/**
	 		 * The setter spells userid with a lowercase i, while the getter is getUserId.
	 		 */
	 		public void setUserid(String userid) {
	 			this.userid = userid;
	 		}
	 		public void setFirstName(String firstName){
	 			this.firstName = firstName;
	 		}
	 		public void setLatsName(String latsName){
	 			this.latsName = latsName;
	 		}
		 		public void setEmailId(String emailId){
		 			this.emailId = emailId;
		 			
		 		}
	 	
	 		public String getFirstName(){
	 			return firstName;
	 		}
	 		public String getLatsName(){
	 			return latsName;
	 		} 
		 		public String getEmailId(){
		 			return emailId;
		 			
		 		}	

	 		public void setDesign(String design){
	 			this.design = design;
	 			
	 		}
	 		public void setMobile(String mobile){
	 			this.mobile = mobile;
	 			
	 		}	
	 		public String getMobile(){
	 			return mobile;
	 			
	 		}
	 		
	 		public String getDesign(){
	 			return design;
	 			
	 		}

	 		public void setStreamTitle(String streamTitle) {
	 		this.streamTitle= streamTitle;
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
	 		 * Stores into encryptString, which is read back through getEncryptedString and sent to
	 		 * StreamDetails as the encryptString extra.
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
			 			
			 		public void setCompanyLogo(String companyLogo) {
			 			this.comlog = companyLogo;
			 		}
			 		public String getCompanyLogo() {
			 			return comlog;
			 		}
					public void setPid(String pid) {
			 			this.pid= pid;
			 		}
					 public String getPid() {
				 			return pid;
				 		}
					 public void setWebsite(String website) {
				 			this.website= website;
				 		}
					 public String getWebsite() {
				 			return this.website;
				 		}
					 public void setAddress(String address) {
				 			this.address= address;
				 		}
					 public String getAddress() {
				 			return this.address;
				 		}
					 public void setPdf(String ispdf) {
				 			this.ispdf= ispdf;
				 		}
					 public String getPdf() {
				 			return this.ispdf;
				 		}
					 /**
					  * setVideo stores into video, read back by getVideo.
					  */
					 public void setVideo(String video) {
				 			this.video= video;
				 		}
					 public String getVideo() {
				 			return this.video;
				 		}
					 /**
					  * setImageCard stores into image, read back by getImageCard.
					  */
					 public void setImageCard(String image) {
				 			this.image= image;
				 		}
					 public String getImageCard() {
				 			return this.image;
				 		}
					 public void setBlCardId(String blCardId) {
				 			this.blCardId= blCardId;
				 		}
					 public String getBlCard() {
				 			return this.blCardId;
				 		}
					 public void setCompanyContact1(String companyContact1) {
				 			this.companyContact1 = companyContact1;
				 		}
					 public String getCompanyContact1() {
				 			return this.companyContact1;
				 		}
					 public void setCompanyContact2(String companyContact2) {
				 			this.companyContact2 = companyContact2;
				 		}
					 public String getCompanyContact2() {
				 			return this.companyContact2;
				 		}
					 public void setCompanyContact3(String companyContact3) {
				 			this.companyContact3 = companyContact3;
				 		}
					 public String getCompanyContact3() {
				 			return this.companyContact3;
				 		}
					 
					 public void setCompanyEmail1(String companyEmail1) {
				 			this.companyEmail1= companyEmail1;
				 		}
					 public String getCompanyEmail1() {
				 			return this.companyEmail1;
				 		}
					 public void setCompanyEmail2(String companyEmail2) {
				 			this.companyEmail2= companyEmail2;
				 		}
					 public String getCompanyEmail2() {
				 			return this.companyEmail2;
				 		}
					 public void setCompanyEmail3(String companyEmail3) {
				 			this.companyEmail3= companyEmail3;
				 		}
					 public String getCompanyEmail3() {
				 			return this.companyEmail3;
				 		}
					 public void setCompayFax(String compayFax){
						 this.compayFax = compayFax;
					 }
					 public String getCompanyFax(){
						return this.compayFax;
						 
					 }
					 
					 public void setCompanyCity(String companyCity) {
				 			this.companyCity = companyCity;
				 		}
					 public String getCompanyCity() {
				 			return this.companyCity;
				 		}
					 public void setCompanyCountry(String companyCountry) {
				 			this.companyCountry = companyCountry;
				 		}
					 public String getCompanyCountry() {
				 			return this.companyCountry;
				 		}
					 public void setCompanyZipCode(String companyZipCode) {
				 			this.companyZipCode = companyZipCode;
				 		}
					 public String getCompanyZipCode() {
				 			return this.companyZipCode;
				 		}
					 
					 public void setOfficeName(String officeName) {
				 			this.officeName = officeName;
				 		}
					 public String getOfficeName() {
				 			return this.officeName;
				 		}
					 /**
					  * branch is private, like the stream fields, so it is reachable only through
					  * setBranch and getBranch, unlike the package-private company fields.
					  */
					 public void setBranch(String branch) {
				 			this.branch = branch;
				 		}
					 public String getBranch() {
				 			return this.branch;
				 		}
					 }
