/*
 * Stores one set of strings in the private preferences file "seek" under a single key, and reads
 * it back as lists of one-entry maps keyed "textview". putData replaces the whole stored set,
 * getString keeps only entries containing the trimmed query, getStringAll returns every entry,
 * getLength counts them and cear wipes the file. Both list readers return null, not an empty list,
 * when nothing is stored or nothing matches.
 */
package com.pelrivex.yinyaowu.chengbenjia.seek;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SharedPreferencesUtils {
    private Context context;
	private SharedPreferences sp;
	private final String strKey = "hostory";

	public SharedPreferencesUtils(Context context)
	{
		this.context = context;
		sp = context .getSharedPreferences("seek",Context.MODE_PRIVATE);
	}
	public void putData(HashSet<String> strings)
	{
		SharedPreferences.Editor edit = sp.edit();
		edit.putStringSet(strKey, strings);

		edit.commit();
	}
	/**
	 * 获取手机里面所存的包含搜索词的分词
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getString(String soudata)
	{
		ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
		Set<String> strings = sp.getStringSet(strKey, null);
		if (strings!=null) {
			Iterator<String> iterator = strings.iterator();
			while (iterator.hasNext()) {
				String str = iterator.next();
				// Plain substring test, so query "ab" matches "cab"; an empty or all-space query
				// matches every entry, and a null query throws.
				if (str.contains(soudata.trim())){
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("textview", str);
					listItem.add(map);
				}
			}
			
			if (listItem.size()>0) {
				return listItem;
			}
		}
		return null;
	}
	/**
	 * 获取手机里面所存的所有的分词
	 * @return
	 */
	public ArrayList<HashMap<String, Object>> getStringAll()
	{
		ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
		Set<String> strings = sp.getStringSet(strKey, null);
		if (strings!=null) {
		Iterator<String> iterator = strings.iterator();
		while (iterator.hasNext()) {
				String str = iterator.next();
				HashMap<String, Object> map = new HashMap<String,Object>();
				map.put("textview", str);
				listItem.add(map);
			}
			if (listItem.size()>0) {
				return listItem;
			}
		}
		return null;
	}
	
	/**
	 * 获取分词的个数
	 * @return
	 */
	public int getLength()
	{
		// The empty default makes the count 0 when nothing has been stored yet, where a null
		// default would throw.
		Set<String> strings = sp.getStringSet(strKey, new HashSet<String>());
		return strings.size();
		
	}
	/**
	 * 清除分词
	 */
	public void cear()
	{
		SharedPreferences.Editor edit = sp.edit();
		// clear removes every key in the "seek" file, not just strKey.
		edit.clear();
		edit.commit();
	}
	
}
