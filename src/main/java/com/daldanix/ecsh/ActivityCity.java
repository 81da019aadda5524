package com.daldanix.ecsh;

/**
 * 城市选择的另一个名字，与 CityActivity 相同。
 */
public class ActivityCity extends CityActivity {
}
