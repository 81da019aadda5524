package com.daldanix.ecsh.model;

/**
 * 商家分类
 */
public class Category {
}
