/*
 * Static cart state shared across the whole process: an id counter, the item maps and a running
 * total price.
 */
package com.pelrivex.yinyaowu.chengbenjia.baby;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 存放全局变量的
 * 购物车中的变量
 * */
public class Data_car {
	/**
	 * 购物车中的变量
	 * */
	public static int arrayList_cart_id = 0;
	public static ArrayList<HashMap<String, Object>>  arrayList_cart = new ArrayList<HashMap<String,Object>>();
	public static float Allprice_cart = 0;
}
