/*
 * Serializable record of one upload image: its ID, two file paths and a selection flag.
 */
package com.alvonia.thomastoothbrush.uploading;

import java.io.Serializable;

/**
 * 上传图片的实体类<br>
 */
public class ImageItem implements Serializable{

	public String imageId;

	public String thumbnailPath;

	public String imagePath;

	/**
	 * Starts unselected.
	 */
	public boolean isSelected = false;
}
