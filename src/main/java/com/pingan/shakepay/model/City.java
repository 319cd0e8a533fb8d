/*
 * Serializable city record holding an id, code, name and province name. getName is the only
 * accessor, and toString prints all four fields.
 */
package com.pingan.shakepay.model;

import java.io.Serializable;

/**
 * 市、县、区
 */
public final class City implements Serializable {
	private int id;
	private String cityId;
	private String name; // 城市名字
	private String provinceName; // 省份名字

	public City() {
		super();
	}

	public City(int id, String cityId, String name, String provinceName) {
		this.id = id;
		this.cityId = cityId;
		this.name = name;
		this.provinceName = provinceName;
	}

	public final String getName() {
		return name;
	}

	@Override
	public final String toString() {
		return "City [id=" + id + ", cityId=" + cityId + ", name=" + name
				+ ", provinceName=" + provinceName + "]";
	}
}
