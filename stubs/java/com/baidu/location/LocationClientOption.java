// Stand-in for the Baidu location SDK's options: GPS switch, repeat interval and address type.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;
	String addrType = "";

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 a start gives one fix only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** "all" asks for the city and address with each fix. */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
