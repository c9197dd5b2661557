/*
 * Holds an application update notice, structure id 200, with minor and major version numbers, a
 * download URL and a force-update flag. toBean returns a new instance filled from the keys
 * MINOR_VERSION, MAJOR_VERSION, APP_DOWNLOAD_URL and FORCE_UPDATE, and toJSON writes the current
 * fields back under the same keys.
 */
package com.norbetix.xmw.clientStruct;

import com.norbetix.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.xmw.jsonNetwork.JSONStructure;
import com.norbetix.xmw.jsonNetwork.JSONStructureConstant;

import org.json.JSONObject;

/**
 * Class UpdateAppVersion - Stores the update application version.
 *
 */
public class UpdateAppVersion extends JSONStructureConstant implements JSONStructure{
	
		private int jsonStructureId = 200;
		/**
		 * The 0 defaults hold only for instances made with new; toBean assigns all four fields, so
		 * none of these defaults carries into its result.
		 */
		private Integer minorVersion = 0;
		private Integer majorVersion = 0;
		private String downloadUrl  = null;
		private Integer forceUpdate = 0;
		
		public Object toBean (JSONObject json){
			UpdateAppVersion updateAppVersion = new UpdateAppVersion();
			
			// Each cast throws ClassCastException if the value read has another type, such as a
			// String where an Integer is expected.
			updateAppVersion.minorVersion = (Integer)JSONDataExchange.toBeanObject(json,"MINOR_VERSION", true); 
			updateAppVersion.majorVersion = (Integer)JSONDataExchange.toBeanObject(json,"MAJOR_VERSION", true); 
			updateAppVersion.downloadUrl = (String)JSONDataExchange.toBeanObject(json,"APP_DOWNLOAD_URL", true); 
			updateAppVersion.forceUpdate = (Integer)JSONDataExchange.toBeanObject(json,"FORCE_UPDATE", true); 
			
			return updateAppVersion; 
		}
		
		public JSONObject toJSON (){
			
			JSONObject json = null;
			
			// The JSONObject is created first inside the try, so if a later put fails the method
			// still returns that object with the keys added before the failure.
			try {
					json = new JSONObject();
					
					json.put("MINOR_VERSION",minorVersion); 
					json.put("MAJOR_VERSION",majorVersion); 
					json.put("APP_DOWNLOAD_URL",downloadUrl); 
					json.put("FORCE_UPDATE",forceUpdate); 
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return json;
		}

		/**
		 * @return the jsonStructureId
		 */
		public int getJsonStructureId() {
			return jsonStructureId;
		}

		/**
		 * @return the minorVersion
		 */
		public Integer getMinorVersion() {
			return minorVersion;
		}

		/**
		 * @param minorVersion the minorVersion to set
		 */
		public void setMinorVersion(Integer minorVersion) {
			this.minorVersion = minorVersion;
		}

		/**
		 * @return the majorVersion
		 */
		public Integer getMajorVersion() {
			return majorVersion;
		}

		/**
		 * @param majorVersion the majorVersion to set
		 */
		public void setMajorVersion(Integer majorVersion) {
			this.majorVersion = majorVersion;
		}

		/**
		 * @return the downloadUrl
		 */
		public String getDownloadUrl() {
			return downloadUrl;
		}

		/**
		 * @param downloadUrl the downloadUrl to set
		 */
		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		/**
		 * @return the forceUpdate
		 */
		public Integer getForceUpdate() {
			return forceUpdate;
		}

		/**
		 * @param forceUpdate the forceUpdate to set
		 */
		public void setForceUpdate(Integer forceUpdate) {
			this.forceUpdate = forceUpdate;
		}
		
		
}
