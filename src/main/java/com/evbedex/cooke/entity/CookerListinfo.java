/*
 * Gson maps a "result" array of providers, and each element's JSON keys map onto same-named public
 * fields. The entries hold text, counts, service districts and banner entries. They also reuse
 * DistrectsInfo.District and BannerInfo.banner as element types. The getters only return the
 * fields, which can be null when the reply lacks the key.
 */
package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson mapping of a provider list; CookerItem is also parsed alone for one provider's details.
 */
public class CookerListinfo extends ServiceResult {
	/**
	 * Null when the reply has no "result" key, e.g. on an error recode.
	 */
	@SerializedName("result")
	public List<CookerItem> result;

	public List<CookerItem> getResult() {
		return result;
	}

	/**
	 * Counts, stars and the favourite flag are strings as the JSON carries them; Favorites is "1"
	 * for a favourite, "0" otherwise.
	 */
	public class CookerItem extends ServiceResult {
		@SerializedName("ID")
		public String ID;
		@SerializedName("ChefID")
		public String ChefID;
		@SerializedName("Name")
		public String Name;
		@SerializedName("HeadUrl")
		public String HeadUrl;
		@SerializedName("DishUrl")
		public String DishUrl;
		@SerializedName("Star")
		public String Star;
		@SerializedName("Level")
		public String Level;
		@SerializedName("TableCount")
		public String TableCount;
		/**
		 * Same element type as the district list, so the names can go straight into a WheelView.
		 */
		@SerializedName("ServiceArea")
		public List<DistrectsInfo.District> ServiceArea;
		@SerializedName("Team")
		public String Team;
		@SerializedName("Status")
		public String Status;
		@SerializedName("Ty")
		public String Ty;
		@SerializedName("Type")
		public String Type;
		@SerializedName("Desc")
		public String Desc;
		/**
		 * Banner entries for this provider; each one's Type decides how TypeValue or Action is
		 * read.
		 */
		@SerializedName("Ad")
		public List<BannerInfo.banner> Ad;
		@SerializedName("Favorites")
		public String Favorites;
		@SerializedName("IDCard")
		public String IDCard;
		@SerializedName("COMMENTS")
		public String COMMENTS;
		@SerializedName("LaborCosts")
		public String LaborCosts;

		public String getID() {
			return ID;
		}

		public String getChefID() {
			return ChefID;
		}

		public String getName() {
			return Name;
		}

		public String getHeadUrl() {
			return HeadUrl;
		}

		public String getDishUrl() {
			return DishUrl;
		}

		public String getStar() {
			return Star;
		}

		public String getLevel() {
			return Level;
		}

		public String getTableCount() {
			return TableCount;
		}

		public List<DistrectsInfo.District> getServiceArea() {
			return ServiceArea;
		}

		public String getTeam() {
			return Team;
		}

		public String getStatus() {
			return Status;
		}

		public String getTy() {
			return Ty;
		}

		public String getType() {
			return Type;
		}

		public String getDesc() {
			return Desc;
		}

		public List<BannerInfo.banner> getAd() {
			return Ad;
		}

		public String getFavorites() {
			return Favorites;
		}

		public String getIDCard() {
			return IDCard;
		}

		public String getCOMMENTS() {
			return COMMENTS;
		}

		public String getLaborCosts() {
			return LaborCosts;
		}
	}
}
