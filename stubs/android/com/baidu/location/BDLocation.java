// Stand-in for the Baidu location SDK: one fix; its city is null when none was found.
package com.baidu.location;

public class BDLocation {
	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
