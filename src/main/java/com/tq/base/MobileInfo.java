/*
 * Collects device facts and returns them as display strings or numbers. Brand, model and OS
 * version come from build constants, IMEI and phone number from the telephony service, and RAM
 * from /proc/meminfo and the activity manager. Storage figures come from StatFs on the data
 * partition, CPU facts from JVM properties and /sys, and the MAC address from Wi-Fi info. Most
 * getters wrap their lookup in a catch that logs and returns the initial value, so failures show
 * up as "" or 0 instead of exceptions. GetMacAddress uses its own argument rather than the context
 * held by the instance.
 */
package com.tq.base;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.tq.util.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Pattern;

// 手机信息类
public final class MobileInfo {
	/**
	 * GetIMEI, GetTotalMemory and GetAvailMemory check it for null first and return "" or "0";
	 * GetPhoneNumber uses it inside its try, so a null context there yields "".
	 */
	private Context mContext = null;
	

	public MobileInfo(Context context) {
		mContext = context;
	}
	
	/**
	 * Static, so it needs no instance; returns "" only if reading the build constant throws.
	 */
	public static  String GetBrand() {
		String strResult = "";
		try {
			strResult = Build.BRAND;
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get mobile phone model number information");
		}
		return strResult;	
	}
	
	 // 获取手机型号
	public static String GetModel() {
		String strResult = "";
		try {
			strResult = Build.MODEL;
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get mobile phone model number information");
		}
		return strResult;
	}
	 // 获取手机版本
	public String GetAndroidVersion() {
		String strResult = "";
		try {
			strResult = Build.VERSION.RELEASE;
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get mobile phone version number information");
		}
		return strResult;
	}
	 //获取手机手机IMEI
	public String GetIMEI() {
		// Without a context it returns ""; a missing permission throws inside the try and also
		// gives "", while getDeviceId itself may return null, which is passed back unchanged.
		if(mContext == null)
		{
			return "";
		}
		String strResult = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			strResult = telephonyManager.getDeviceId();
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get the IMEI of the phone");
		}
		return strResult;
	}
	
	//获取手机手机总内存
	public String GetTotalMemory(){
		if(mContext == null)
		{
			return "0";
		}
		// The first line of /proc/meminfo has the form "MemTotal: 3891200 kB", so splitting on
		// whitespace puts the kilobyte count in the second token.
		String path = "/proc/meminfo";
		String firstLine = "";
		try {
			RandomAccessFile randFile = new RandomAccessFile(path, "r");
			firstLine = randFile.readLine();
			randFile.close();
		} catch (IOException e) {
			MLog.e("TwAndroid", "fail to get mobile's total memory!");
		}
		// If the read failed, firstLine is still "" and splits into one empty token, so the length
		// check leaves the total at 0.
		String[] arrayOfString = firstLine.split("\\s+");
		long lMemTotal = 0;
		if (arrayOfString.length >= 2) {
			lMemTotal = Long.parseLong(arrayOfString[1]);
		}  
		// The kB count is scaled to bytes before formatting: 3891200 × 1024 = 3984588800 bytes,
		// which Formatter shows in the locale's units.
		String strResult = Formatter.formatFileSize(mContext,lMemTotal * 1024);
		return strResult;
	}
	//获取手机手机可用内存
	public String GetAvailMemory(){
		if(mContext == null)
		{
			return "0";
		}
		String strResult = "";
		try {
			// Free memory comes from the activity manager rather than /proc/meminfo and is already
			// in bytes, so no scaling is applied.
			ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();  
			actManager.getMemoryInfo(memInfo);  
			strResult = Formatter.formatFileSize(mContext, memInfo.availMem);
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to obtain information mobile phone available memory");
		}
		return strResult;
		
	}
	
	//获取手机总容量
	public String GetTotalRom(){
		String strRomTotal = "";
		try {
			// Both ROM getters measure the partition holding the data directory; total size is
			// block size times block count, e.g. 4096 × 1000000 = 4096000000 bytes.
			File pathFile = Environment.getDataDirectory(); 
			StatFs statfs = new StatFs(pathFile.getPath()); 
			
			 //获取block的SIZE 
			long nBlockSize = statfs.getBlockSize(); 
			 
			//获取BLOCK数量 
			long nTotalBlocks = statfs.getBlockCount(); 
	       
			strRomTotal = Formatter.formatFileSize(mContext, nBlockSize * nTotalBlocks);
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get mobile phone total capacity");
		}
		return strRomTotal;
	}
	
	//获取手机可用容量
	public String GetAvailRom()
	{
		String strRomAvail = "";
		try {
			File pathFile = Environment.getDataDirectory(); 
			StatFs statfs = new StatFs(pathFile.getPath()); 
			
			 //获取block的SIZE 
			long nBlockSize = statfs.getBlockSize(); 
			 
			//获取BLOCK数量 
			long nAvailBlocks = statfs.getAvailableBlocks();
	       
			// Uses the blocks StatFs reports as available to apps, not all free blocks, times the
			// block size.
			strRomAvail = Formatter.formatFileSize(mContext, nBlockSize * nAvailBlocks);
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get mobile phone available capacity");
		}
		return strRomAvail;	
	}
	
	 // 获取CPU型号
	public  String GetProcessorName(){
		String strCpuName = "";
		try {
			// Joins the JVM's os.arch and os.version with a space; a missing property appears as
			// the text "null".
			strCpuName = System.getProperty("os.arch") + " " + System.getProperty("os.version");
		} catch (Exception e) {
			MLog.e("TwAndroid", "The CPU model can't get");
		}
		return strCpuName;
	}

	//  获取CPU 核数
	public int GetProcessorNum(){
		int nCount = 0;
		try {
			  File dir = new File("/sys/devices/system/cpu/");  
			  class CpuFileFilter implements FileFilter
			  {
				  /**
				   * Pattern.matches must match the whole name, so cpu0 to cpu9 are counted but
				   * cpufreq or cpuidle are not.
				   */
				  public boolean accept(File pathname) {       
					  //Check if filename is "cpu", followed by a single digit number    
					  if(Pattern.matches("cpu[0-9]", pathname.getName())) {    
						  return true;    
					  }    
					  return false;  
				  }    
			  }  
			  // If the directory can't be listed, listFiles returns null and the resulting
			  // exception is caught, so the count stays 0.
			  File[] files=dir.listFiles(new CpuFileFilter());    
			  nCount =files.length;         
			  
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get the number of CPU");
		}
		return nCount;
	}
	

	//获取CPU 最小频率（单位KHZ）
	public  String GetMinProcessorFreq(){
		String strCpuFreqMin = "";
		try {
			// ReadSystemFileAsInt already turns read or parse failures into 0; the value is
			// widened to long by the 1024L factor before formatting, so the product cannot
			// overflow int.
			int nMinProcessorFreq = ReadSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
			strCpuFreqMin = Formatter.formatFileSize(mContext, nMinProcessorFreq *1024L);
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get minimum CPU frequency");
		}
		return strCpuFreqMin;
	}
	//获取CPU最大频率（单位KHZ）
	public  String GetMaxProcessorFreq(){
		String strCpuFreqMax = "";
		try {
			// Same path as GetMinProcessorFreq, reading cpu0's maximum instead.
			int nMaxProcessorFreq = ReadSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			strCpuFreqMax = Formatter.formatFileSize(mContext, nMaxProcessorFreq*1024L);
		} catch (Exception e) {
			MLog.e("TwAndroid", "Unable to get maximum CPU frequency");
		}
		return strCpuFreqMax;
	}
	
	//读取系统文件，返回int值
	public int ReadSystemFileAsInt(String strFile){
		int nResult = 0;
		// Only the first line is parsed, and try-with-resources closes the reader; a missing file,
		// a null line or non-numeric text all end as 0.
		try (BufferedReader buff = new BufferedReader(new FileReader(strFile))) {
			String str = buff.readLine();
			nResult = Integer.parseInt(str);
		}catch (Exception e) {
			MLog.e("TwAndroid", "System data read failure");
		}
		return nResult;
	}
	
	//获取手机当前号码
	public String GetPhoneNumber(){
		String strPhoneNumber = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// Without permission the lookup throws and "" is returned; getLine1Number itself may
			// return null.
			strPhoneNumber =mTelephonyMgr.getLine1Number();
		} catch (Exception e) {
			MLog.d("TwAndroid", "Unable to get to the current mobile phone number");  
		}
		return strPhoneNumber;
	}
	
	//获取Mac地址
	public String GetMacAddress(Context context){
		 String mac = "";
		  try {  
	             // Uses the context argument rather than mContext, so it works even on an instance
	             // built with a null context.
	             WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	             WifiInfo info = wifi.getConnectionInfo();  
	             mac = info.getMacAddress();  
	      } catch (Exception e) {  
	    	  MLog.d("TwAndroid", "Unable to get to the phone's MAC address");  
	      }       
	        return mac;  
	}
}
