/*
 * Describes a file to upload: its local path, the form field name, and a content type guessed from
 * the extension.
 */
package com.daldanix.ecsh.model;

import java.net.URLConnection;

/**
 * 上传的文件: 本地路径与表单字段名
 */
public class FormFile {
	private String filePath;
	private String formFieldName;

	public FormFile(String filePath, String formFieldName) {
		this.filePath = filePath;
		this.formFieldName = formFieldName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFormFieldName() {
		return formFieldName;
	}

	/**
	 * 按扩展名猜测文件类型, 猜不出时为application/octet-stream
	 */
	public String getContentType() {
		// For example "a/photo.jpg" gives "image/jpeg"; an unknown extension, or none, gives null,
		// so the fallback is used.
		String type = URLConnection.guessContentTypeFromName(filePath);
		return type == null ? "application/octet-stream" : type;
	}
}
