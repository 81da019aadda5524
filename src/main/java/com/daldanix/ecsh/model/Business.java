package com.daldanix.ecsh.model;

/**
 * 商家或企业的搜索结果(appshopcompany/list), 字段与Enterprise相同
 */
public class Business extends Enterprise {

}
