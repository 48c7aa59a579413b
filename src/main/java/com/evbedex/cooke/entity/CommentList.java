package com.evbedex.cooke.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson mapping of a provider's comments; a Comment is passed to PictureViewActivity as an extra.
 */
public class CommentList extends ServiceResult {
	/**
	 * Stays null when the reply has no "result" key.
	 */
	@SerializedName("result")
	public List<Comment> result;

	public List<Comment> getResult() {
		return result;
	}

	/**
	 * Acc is the commenter's phone, PublishDate "yyyy-MM-dd HH:mm:ss", Img picture URLs joined by
	 * ";" or null.
	 */
	public class Comment implements Serializable {
		/**
		 * As a non-static inner class, a Comment serialized into an extra also writes its
		 * enclosing CommentList, which must stay Serializable.
		 */
		@SerializedName("Acc")
		public String Acc;
		@SerializedName("PublishDate")
		public String PublishDate;
		/**
		 * Star is text as the JSON carries it.
		 */
		@SerializedName("Star")
		public String Star;
		@SerializedName("COMMENT")
		public String COMMENT;
		@SerializedName("Img")
		public String Img;

		public String getAcc() {
			return Acc;
		}

		public String getPublishDate() {
			return PublishDate;
		}

		public String getStar() {
			return Star;
		}

		public String getCOMMENT() {
			return COMMENT;
		}

		public String getImg() {
			return Img;
		}
	}
}
