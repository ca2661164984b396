/*
 * Unpacks bundled resources from an APK or zip onto storage and keeps a decimal version record
 * beside them. JudgeVersionAndProcess compares a stored record with a new version and, on
 * mismatch, deletes the target and its sibling doc directory. CopyAssets extracts selected asset
 * entries into a temporary directory and writes version.dat there, plus dataversion.dat when a
 * data.pak entry was seen. It then renames that directory into place, raising the shared
 * copyProgress counter on the way. isInsideDir guards both extractors against entries that resolve
 * outside their destination, and deleteDirectory is the recursive cleanup used on every failure or
 * mismatch.
 */
package com.tq.base;

import android.util.Log;

import com.tq.env.GameRender;
import com.tq.util.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ResLocationUtils {
	/**
	 * Asset entry names inside the APK start with this prefix; it is stripped before a name
	 * becomes a path under the destination.
	 */
	public static final String STR_ASSETS_PREFIX = "assets/";
	/**
	 * Raised by 5 for each extracted file in CopyAssets and never reset in this class, so it keeps
	 * growing across calls.
	 */
	public static int copyProgress = 0;

	/**
	 * Canonicalizing both paths resolves "..", "." and symlinks before comparing them. The
	 * trailing separator keeps "/d/res_Tmp2/x" from passing as inside "/d/res_Tmp". For example,
	 * base "/d/res_Tmp" with entry "../evil" resolves to "/d/evil", which fails the prefix test;
	 * the base itself also counts as inside.
	 */
	private static boolean isInsideDir(String strBaseDir, File target) throws IOException {
		String strBase = new File(strBaseDir + File.separator).getCanonicalPath();
		String strTarget = target.getCanonicalPath();
		if (!strBase.endsWith(File.separator)) {
			strBase = strBase + File.separator;
		}
		return strTarget.startsWith(strBase) || (strTarget + File.separator).equals(strBase);
	}
	/**
	 * Extracts matching "assets/" entries into strDestResPath + "_Tmp", writes the version files,
	 * then renames the temp dir onto the target. The result is that of setLastModified on the
	 * target. On IOException, a failed rename included, the temp dir is deleted and false is returned.
	 */
	public static boolean CopyAssets(String strApkPath, String strDestResPath,
			String[] strAssetFlags,long nNewVersion) {
		// Extraction goes into a sibling temp directory, so a partly extracted set never sits at
		// strDestResPath; a failure deletes only this directory.
		String strTempDestResPath = strDestResPath + "_Tmp";
		try (ZipFile zipFile = new ZipFile(strApkPath)) {
			// 把所需文件拷到临时目录
			Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
			int nBufferLen = 32768;
			byte[] readBuffer = new byte[nBufferLen];
			boolean bContainsDataPak = false;
			while (zipEntries.hasMoreElements()) {
				ZipEntry zipEntry = zipEntries.nextElement();
				String strEntryName = zipEntry.getName();
				if (strEntryName.startsWith(STR_ASSETS_PREFIX)) {
					boolean bNeedExtract = false;
					// Flags are matched against the full entry name, prefix included, so a flag
					// like "assets/res" selects "assets/res/a.png"; the first matching flag ends
					// the scan.
					for (String strFlag : strAssetFlags) {
						// Any asset entry whose name contains "data.pak" sets the flag whether or
						// not a flag selects it, but only when strAssetFlags is non-empty, since
						// the check runs inside this loop.
						if(strEntryName.contains("data.pak"))
						{
							bContainsDataPak = true;
						}
						if (strEntryName.startsWith(strFlag)) {
							bNeedExtract = true;
							break;
						}
					}

					if (bNeedExtract) {
						// Cuts everything up to and including the prefix: "assets/res/a.png"
						// becomes "res/a.png".
						strEntryName = strEntryName.substring(strEntryName
								.indexOf(STR_ASSETS_PREFIX)
								+ STR_ASSETS_PREFIX.length());

						// An entry that is exactly "assets/" leaves a blank name and is skipped.
						if (strEntryName == null
								|| strEntryName.trim().equalsIgnoreCase("")) {
							continue;
						}

						String strOutFile = strTempDestResPath + File.separator
								+ strEntryName;
						// A rejected entry throws, which aborts the whole copy and deletes the
						// temp directory.
						if (!isInsideDir(strTempDestResPath, new File(strOutFile))) {
							throw new IOException(
									"[ASSERT_COPY] Entry is outside of target dir!");
						}

						// 创建目录
						String strOutPath = strOutFile.substring(0,
								strOutFile.lastIndexOf(File.separator));
						// The parent is everything before the last separator, so
						// ".../res_Tmp/res/a.png" gives ".../res_Tmp/res"; mkdirs also creates the
						// temp root for the first extracted entry.
						File outputFile = new File(strOutPath);
						if (!outputFile.exists() && !outputFile.mkdirs()) {
							throw new IOException(
									"[ASSERT_COPY] Can't create target dir!");
						}
						// 创建文件
						outputFile = new File(strOutFile);
						if (!outputFile.exists() && !outputFile.createNewFile()) {
							throw new IOException(
									"[ASSERT_COPY] Can't create target file!");
						}

						// 拷贝文件
						InputStream zipInputStream = zipFile
								.getInputStream(zipEntry);
						// Opening the stream truncates any file already at this path, so leftovers
						// from an earlier run are overwritten.
						FileOutputStream fos = new FileOutputStream(outputFile);
						while (true) {
							int nCount = zipInputStream.read(readBuffer, 0, nBufferLen);
							if (nCount == -1) {
								break;
							}

							fos.write(readBuffer, 0, nCount);
						}
						fos.flush();
						fos.close();
						zipInputStream.close();
						
						copyProgress += 5;
					}
				}
			}

			zipFile.close();
			// Version records go into the temp directory so that they reach the target together
			// with the files, through the rename.
			WriteVersion(strTempDestResPath, nNewVersion, "version.dat");
			if(bContainsDataPak)
			{
				// The data record stores the static GameRender.VersionCode, not nNewVersion.
				WriteVersion(strTempDestResPath, GameRender.VersionCode, "dataversion.dat");
			}
			File tempFile = new File(strTempDestResPath);
			File finalFile = new File(strDestResPath);
			if (!tempFile.renameTo(finalFile)) {
				throw new IOException("[ASSERT_COPY] Can't rename the temp dir to the target dir!");
			}
			// The version number also becomes the directory's modification time in milliseconds,
			// e.g. version 3 sets it 3 ms after the epoch.
			return finalFile.setLastModified(nNewVersion);
		} catch (IOException e) {
			Log.e("TwAndroid",
					"[ASSERT_COPY] decompression error!");
			Log.e("TwAndroid",
					Util.FormatStackTrace(e));
			deleteDirectory(strTempDestResPath);
			return false;
		}

	}
	
	
	/**
	 * Writes the version as decimal text, e.g. 42 becomes the two bytes "42", replacing any
	 * earlier content; the directory must already exist. Failures are only logged, so callers
	 * cannot tell whether the record was written.
	 */
	public static void WriteVersion(String strDestResPath,long nNewVersion,String fileName)
	{
		String strVerRecord = strDestResPath + File.separator + fileName;
		File outputRecord = new File(strVerRecord);
		if (!outputRecord.exists()) {
			try {
				// A false result is only logged, and the stream below still tries to create the
				// file.
				if (!outputRecord.createNewFile()) {
					MLog.e("[ASSERT_COPY] Can't create version file!");
				}
			} catch (IOException e) {
				Log.e("TwAndroid","[ASSERT_COPY] Can't create version file!");
				Log.e("TwAndroid",Util.FormatStackTrace(e));
				return;
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(outputRecord);
			String strver = String.valueOf(nNewVersion);
			// Digits take one byte in the default charset, so the string length equals the byte
			// count.
			fos.write(strver.getBytes(), 0, strver.length());
			fos.close();
		} catch (IOException e) {
			Log.e("TwAndroid",
					"[ASSERT_COPY] FileOutputStream error");
			Log.e("TwAndroid",
					Util.FormatStackTrace(e));
		}
		
	}
	
	/*
	 * 作用是判断版本号是否一致，来更新目录下的文件
	 */
	public static boolean JudgeVersionAndProcess(String strDestResPath,long nNewVersion,String fileName){
		// 判断目录文件是否存在，存在则比较版本是否一致
		File outputFile = new File(strDestResPath);
		// Returns false only when the record fileName holds exactly nNewVersion. Otherwise it
		// returns true, after deleting the target and its sibling "doc" directory if they exist;
		// a missing record deletes them only for version.dat.
		if (outputFile.exists()) {
			String strVerRecord = strDestResPath + File.separator + fileName;
			File outputRecord = new File(strVerRecord);
			if (outputRecord.exists()) {
				try (FileInputStream in = new FileInputStream(outputRecord)) {
					// A single read of up to 100 bytes takes the whole record, since a long needs
					// at most 20 characters; extra text such as a trailing newline makes parsing
					// fail, which counts as a mismatch.
					byte[] readBuffer = new byte[100];
					int nRead = in.read(readBuffer, 0, 100);
					String str = new String(readBuffer,0,nRead);
					long nValue=Long.valueOf(str);
					if (nValue == nNewVersion) 
					{
						Log.i("TwAndroid","[ASSERT_COPY] same version,will return,VersionFile:"+fileName);
						return false;
					}
					MLog.i("TwAndroid","[ASSERT_COPY] different version, delete Directory");
					DeleteDoc(strDestResPath);
					deleteDirectory(strDestResPath);
				} catch (IOException | RuntimeException e) {
					// an empty record (read gives -1) or one that is not a number is redone like a different version
					Log.e("TwAndroid","[ASSERT_COPY] Exception error, delete Directory,VersionFile:"+fileName);
					Log.e("TwAndroid",
							Util.FormatStackTrace(e));	
					DeleteDoc(strDestResPath);
					deleteDirectory(strDestResPath);
				}
				
			}
			else {
				// For any other record name, such as dataversion.dat, a missing record leaves the
				// directory in place and still returns true.
				if(fileName.equals("version.dat"))
				{
					Log.e("TwAndroid","[ASSERT_COPY] version compare file not exist, delete Directory,VersionFile:"+fileName);
					DeleteDoc(strDestResPath);
					deleteDirectory(strDestResPath);
				}
			}
		}
		
		// A missing target directory also yields true, with nothing deleted.
		return true;
	}

	/**
	 * Deletes the "doc" directory beside the given path, e.g. "/data/app/res" gives
	 * "/data/app/doc"; a path with no parent, such as "res", deletes nothing.
	 */
	protected static void DeleteDoc(String strDestResPath) {
		File outputFile = new  File(strDestResPath);
		String strParent = outputFile.getParent();
		if(strParent != null)
	
		{
			String strDoc = strParent + File.separator + "doc";
			File fDoc = new File(strDoc);
			if(fDoc.exists())
			{
				deleteDirectory(strDoc);
			}
		}
	}

	/**
	 * 创建目录
	 * 
	 * @param dir
	 */
	public static boolean makeDirectory(String dir) {
		// Creates only the last level with mkdir, so missing parents make it fail; an existing
		// directory also returns false, so false does not mean the directory is absent.
		File dirFile = new File(dir);
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			return dirFile.mkdir();
		}
		return false;
	}

	/**
	 * 删除目录
	 * 
	 * @param dir
	 */
	public static boolean deleteDirectory(String dir) {
		// The added separator does not change the File it names; a missing path or a plain file
		// returns false without deleting anything.
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		
		File dirFile = new File(dir);
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			return false;
		}
		boolean flag = true;
		File[] files = dirFile.listFiles();
		// Works depth-first, emptying subdirectories through recursion before deleting them. The
		// first failure stops the walk and returns false, leaving whatever had not yet been
		// removed.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = files[i].delete();
				if (!flag)
					break;
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 用来判断SD路径下是否存在文件
	 * @param filePath
	 * @return
	 */
	public static boolean isExistFile(String filePath) 
	{
		// Only checks that the path exists, so a directory counts too.
		boolean result = false;
		try {
				File f = new File(filePath);
				if(f.exists())
				{
					result = true;
				} 
			} 
		catch (Exception e) 
		{
		}
		return result;
	}
	
	/**
	 * 文件拷贝函数
	 * @param oldPath	原文件路径及文件名
	 * @param newPath	新文件路径及文件名
	 * @return
	 */
	public static Boolean copyFile(String oldPath, String newPath) 
	{
		// Returns false when the source is missing or any read or write throws, and true after a
		// full copy. An existing destination is overwritten, and the running byte total is printed
		// to standard output after each chunk.
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(oldPath);
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[262144];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread;
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			} else {
				return false;
			}
			return true;
		} 
		catch (Exception e) 
		{
			MLog.e("copyFile failed.sourcefile:" + oldPath + ",destinationfile：" + newPath);
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 文件解压函数
	 * @param zipFileString	解压文件路径及文件名
	 * @param outPathString	解压后的目标路径
	 * @return
	 */
	public static Boolean UnZipFolder(String zipFileString, String outPathString)
	{
		// Returns false if the zip is missing or any entry fails, including one that resolves
		// outside outPathString; files extracted before the failure stay on disk.
		File oldfile = new File(zipFileString);
		if (!oldfile.exists()) {
			return false;
		} else {
			try (ZipInputStream inZip = new ZipInputStream(
						new FileInputStream(zipFileString))) {
				ZipEntry zipEntry;
				String szName = "";
				while ((zipEntry = inZip.getNextEntry()) != null) {
					szName = zipEntry.getName();
					if (zipEntry.isDirectory()) {
						// strip the trailing separator from the folder name
						szName = szName.substring(0, szName.length() - 1);
						File folder = new File(outPathString+File.separator+szName);
						if (!isInsideDir(outPathString, folder)) {
							throw new IOException("Entry is outside of target dir: " + szName);
						}
						folder.mkdirs();
					} else {
						File file = new File(outPathString+File.separator+szName);
						if (!isInsideDir(outPathString, file)) {
							throw new IOException("Entry is outside of target dir: " + szName);
						}
						// Parent directories are made here too, for archives without directory entries.
						file.getParentFile().mkdirs();
						// createNewFile keeps an existing file, which the stream below then
						// truncates and overwrites.
						file.createNewFile();
						// get the output stream of the file
						FileOutputStream out = new FileOutputStream(file);
						// getNextEntry positions inZip at this entry's data, and read returns -1
						// at the end of the entry, not at the end of the archive.
						int len;
						byte[] buffer = new byte[1024];
						// read (len) bytes into buffer
						while ((len = inZip.read(buffer)) != -1) {
							// write (len) byte from buffer at the position 0
							out.write(buffer, 0, len);
							out.flush();
						}
						out.close();
					}
				}
				inZip.close();
			} 
			catch(Exception e)
			{
				MLog.e("UnZipFolder Failed. Zip name: " + zipFileString);
				return false;
			}
		}
		return true;
	}
}
