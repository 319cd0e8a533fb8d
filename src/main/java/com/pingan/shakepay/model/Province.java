/*
 * Serializable province record with an id and name; only the name has a getter, and toString
 * prints both.
 */
package com.pingan.shakepay.model;

import java.io.Serializable;

/**
 * 省、直辖市
 */
public final class Province implements Serializable {
	private int id;
	private String name;// 省份名称

	public Province() {
		super();
	}

	public Province(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final String toString() {
		return "Province [id=" + id + ", name=" + name + "]";
	}
}
