/*
 * One news item, identified only by its id.
 */
package com.daldanix.ecsh.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class News implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
