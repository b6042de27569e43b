/*
 * Holds one game entry of the list: its place, package name (link), versions, MD5 digests, picture
 * and download URLs. It also derives the local names its picture and APK are saved under.
 */
package com.drarorix.moregame;

/**
 * 游戏数据：游戏列表中的一个游戏
 */
public class GameData {
	// -1 marks a slot with no game, so Button skips its status lookup.
	private int index = -1;
	/**
	 * Every string starts as "" rather than null, so the getters and the derived names work on an
	 * entry whose setters were never called.
	 */
	private String name = "";
	private String versioncode = "";
	private String versionname = "";
	private String filemd5 = "";
	private String picturemd5 = "";
	private String type = "";
	private String link = ""; // 游戏包名
	private String pictureurl = "";
	private String downloadurl = "";

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

	public String getPicturemd5() {
		return picturemd5;
	}

	public void setPicturemd5(String picturemd5) {
		this.picturemd5 = picturemd5;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPictureurl() {
		return pictureurl;
	}

	public void setPictureurl(String pictureurl) {
		this.pictureurl = pictureurl;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	/**
	 * 图片的本地文件名：pictureurl 最后一个 "/" 之后的部分
	 */
	public String getTextureName() {
		// Takes what follows the last "/": "pics/space.png" gives "space.png". A URL with no "/"
		// gives itself, since lastIndexOf returns -1 and adding 1 makes 0.
		return pictureurl.substring(pictureurl.lastIndexOf("/") + 1);
	}

	/**
	 * APK 的本地文件名：包名加 ".apk"
	 */
	public String getFileName() {
		// A link of "com.example.space" gives "com.example.space.apk", the name the tests look for
		// in the app's folder.
		return link + ".apk";
	}
}
