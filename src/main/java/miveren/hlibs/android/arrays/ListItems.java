/*
 * Walks a list, or an object's own declared fields read through reflection. It can test items
 * against a caller-supplied predicate or turn them into rows of string pairs.
 */
package miveren.hlibs.android.arrays;

import miveren.hlibs.java.F1;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.List;

public class ListItems {
	 public static boolean Existed(List<?> list, F1<Boolean, Object> selection) {
	        for (Object item : list) {
	            if (selection.f(item)) return true;
	        }
	        return false;
	 }
	 
	 public static String[][] ConvertPost(List<?> list, F1<String[], Object> selection) {
		 	int[] dims = { list.size(), 2 };
		 	// Each row starts as a two-slot pair but is then replaced by the selector's array,
		 	// whose length is not checked.
		 	String[][] postData = (String[][]) Array.newInstance(String.class, dims);
	        for (int i = 0; i < list.size(); i++) {
	        	postData[i] = selection.f(list.get(i));
	        }
	        return postData;
	 }
	 
	 public static String[][] ConvertPost(Object item) {
		 	// getDeclaredFields covers only the class's own fields, not inherited ones.
		 	int[] dims = { item.getClass().getDeclaredFields().length, 2 };
		 	String[][] postData = (String[][]) Array.newInstance(String.class, dims);
	        Field[] fields = item.getClass().getDeclaredFields();
	        for (int i = 0; i < fields.length; i++) {
	        	Field field = fields[i];
	            // setAccessible lets private fields be read. A null field value makes toString
	            // throw; that exception is swallowed, and the row stays a pair of nulls.
	            field.setAccessible(true);
				try {
					postData[i] = new String[]{ field.getName(),
							field.get(item).toString() };
				} catch (Exception e) {
				}
	        }
	        return postData;
	 }
}
