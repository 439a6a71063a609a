/*
 * Keeps the pending purchases in a map keyed by request code, and keeps that map in a JSON file
 * between runs. The constructor loads the file, or starts with an empty map if there is no file.
 * add and remove change only the map in memory, so nothing reaches disk until save or onDestory
 * writes the whole map again. A file that will not parse is renamed with a ".bad" suffix.
 */
package com.rk.store;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pending in-app purchases, keyed by request code and persisted as JSON.
 */
 @SuppressLint("UseSparseArrays")
public class IabTransQueue {
	
	
	/**
	 * Static, so every instance shares it. New request codes start above 10000.
	 */
	static int reqid=10000;
	
	
	String   TAG           = "Iab Store";

	String   sfile           = "/data/data/com.teldevia.RikiPoker/files/Iab.TransQueue";

	
	/**
	 * Set by reader(), which the constructor calls, so the other methods can use the map without a
	 * null check.
	 */
	Map<Integer, Purchase> mPurchaseMap  = null;
	
	public IabTransQueue(){
		reader();
	}
	
	public void reader() {
		File f = new File(sfile);
		
		if (f.exists()) {
			Log.i(TAG, "reader Iab.TransQueue");
			jsonReader(sfile);
		} else
			mPurchaseMap = new HashMap<Integer, Purchase>();
	}
	
	public int getReqid(){
		// Takes the larger of reqid and the highest stored code, then adds one. For example, reqid
		// 10000 with stored codes 10003 and 10007 gives 10008. reqid then holds that value, so two
		// calls in a row give different codes even if no purchase is added in between.
		reqid=getMaxReqid()+1;
			
		
		return reqid;
	}
	
	public int getMaxReqid(){
		int rid=reqid;
		try{
			for(Purchase p:mPurchaseMap.values()){
				if(p.getRequestCode()>rid)
					rid=p.getRequestCode();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return rid;
	}
	
	public void   save() {
		Log.i(TAG, "save Iab.TransQueue");
		jsonWrite(sfile);
	}
	
	
	public void add(Purchase p){
		Log.i(TAG, "add " + p.getRequestCode() + " " + p.getSku());
		// A purchase with the same request code as an existing one replaces it.
		mPurchaseMap.put(p.getRequestCode(), p);
	}
	
	public void remove(int requestCode){
		
		if(mPurchaseMap.containsKey(requestCode)){
			Log.i(TAG, "remove " + requestCode);
			mPurchaseMap.remove(requestCode);
		}
		

	}
	
	/**
	 * Removes only the first purchase found with this sku. HashMap iteration order is unspecified,
	 * so with duplicate skus it is not fixed which one is removed.
	 */
	public void remove(String sku){
		
		Purchase p = get(sku);
		if(p!=null){
			if(mPurchaseMap.containsKey(p.getRequestCode())){
				Log.i(TAG, "remove " + p.getRequestCode() + " " + p.getSku());
				mPurchaseMap.remove(p.getRequestCode());
			}
		}
		

	}
	
    public Purchase get(int requestCode) {
        return mPurchaseMap.get(requestCode);
    }
    
    public Purchase get(String sku) {
    	try{
    		for(Purchase p:mPurchaseMap.values()){
    			// A null sku, either stored or passed in, throws NullPointerException. The catch
    			// logs it and the method returns null.
    			if(p.getSku().compareTo(sku)==0)
    				return p;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return null;
    }
    
	public void jsonWrite(String file) {
		JSONArray jsonarr      = null;
		JSONObject json        = null;
		try {
			jsonarr = new JSONArray();
			
			for(Purchase p:mPurchaseMap.values()){
				 json = new JSONObject();
				 json.put("type", p.getItemType());
				 json.put("gpkey", p.getSku());
				 json.put("payload", p.getDeveloperPayload());
				 json.put("reqid", p.getRequestCode());
				 json.put("state", p.getState());
				 
				 jsonarr.put(json);
			}
			
			write(jsonarr.toString(), file);
			Log.e(TAG, "save json " + jsonarr.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void write(String cnt, String file) {
		FileWriter fileWritter;
		try {
			// FileWriter without the append flag replaces the whole file with the current map.
			fileWritter = new FileWriter(file);
			fileWritter.write(cnt);
			fileWritter.flush();
			fileWritter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void jsonReader(String file) {

		// reader returns "" when the file cannot be read. Parsing "" then fails, so that case also
		// ends in the rename below.
		String jsonstr = reader(file);
		Log.e(TAG, "read json" + jsonstr);

		// Entries parsed before a JSON error stay in the new map.
		mPurchaseMap = new HashMap<Integer, Purchase>();
		JSONArray jsonarr;
		Purchase p = null;
		try {
			jsonarr = new JSONArray(jsonstr);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject json = (JSONObject) jsonarr.get(i);
				p=new Purchase(json.getString("type"), json.getString("gpkey"),json.getString("payload"),json.getInt("reqid"));
				p.setState(json.getInt("state"));
				mPurchaseMap.put(json.getInt("reqid"), p);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// kept aside, so that the next save does not overwrite the purchases it holds
			new File(file).renameTo(new File(file + ".bad"));
		}

	}

	public String reader(String file) {
		BufferedReader in = null;
		String str = "";
		try {

			FileReader fr = new FileReader(file);
			in = new BufferedReader(fr);
			String strtmp;

			while ((strtmp = in.readLine()) != null) {
				// readLine drops the line breaks. That is harmless for JSON, where a line break
				// between tokens is only whitespace.
				str += strtmp;
			}
			in.close();
			fr.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return str;
	}

	public void writeo(Object o, String file) {
		ObjectOutputStream w = null;
		try {
			 w = new ObjectOutputStream(new FileOutputStream(file));
			 w.writeObject(o);
			 w.flush();
			 w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Returns null if the file is missing or cannot be deserialized.
	  */
	 public  Object readero(String file) {
		 Object o=null;
		 try{
	    	 ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
	         o = in.readObject();
	         in.close();
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	     return o;
	 }
	 
	 public void onDestory(){
		 save();
	 }
}
