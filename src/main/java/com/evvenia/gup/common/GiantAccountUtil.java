/*
 * Saves login accounts and one visitor account as per-game JSON files in a folder under the app's
 * private files directory, and keeps the account list in step with the database through DBManager.
 * Every read and write first goes through createAccountFile, which builds the name from a prefix,
 * the game_id and ".json", and creates an empty file when none exists, so even a read leaves a
 * file behind. readFileDataToDB loads the file into an empty database, and readDBDateToFile
 * overwrites the file with the database contents. checkStoreAccountInfo moves files for a game
 * from an older folder on external storage into the private folder, but only before either private
 * file exists.
 */
package com.evvenia.gup.common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class GiantAccountUtil {
	
	/**
	 * Each path constant starts with a slash because callers join it to a directory string by
	 * plain concatenation, e.g. filesDir + "/com.galbevel.gamesdk".
	 */
	private static String DELETE_FILE_SAVE_PATH = "/com.evvenia.gup"; // gdsk 之前存储登录账号的文件夹名字
	private static String FILE_SAVE_PATH = "/com.galbevel.gamesdk";  // 账号文件的存储文件夹
	private static String FILE_SAVE_GIANT_NAME = "/giant_";  // 登录的账号信息的文件名前缀
	private static String FILE_SAVE_VISITOR_NAME = "/visitor_";  // 游客账号的文件名前缀
	/**
	 * With a prefix and game_id this gives names such as "/giant_" + "123" + ".json" =
	 * "/giant_123.json".
	 */
	private static String FILE_SAVE_FORMAT = ".json";
	
	/**
	 * Only the MEDIA_MOUNTED state counts; checkStoreAccountInfo skips migration in every other
	 * state.
	 */
	private static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		if(Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * The result of mkdirs is not checked, so the returned File may name a folder that does not
	 * exist; it is null only if building the path throws.
	 */
	private static File createFileDir(Context context) {
		File fileDir = null; 
		try {
			// 账号含授权码，存在应用私有目录，其他应用读不到
			fileDir = new File(context.getFilesDir().toString() + FILE_SAVE_PATH);
			if (!fileDir.exists()) {  
				fileDir.mkdirs();  
	         }  
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return fileDir;
	}
	
	/**
	 * When game_id is empty in user info and the shared-preferences fallback returns null, string
	 * concatenation puts "null" in the name, e.g. "/giant_null.json".
	 */
	private static File createAccountFile(Context context, String fileSaveName) {
		File file = null;
		File fileDir = createFileDir(context); 
		String game_id = null;
		String ACC_FILE_NAME = null;
        try {
        	// The shared-preferences lookup uses the library instance's context, not the context
        	// passed in.
        	game_id = IZTLibBase.getUserInfo().get("game_id");
        	if(TextUtils.isEmpty(game_id)) {
        		game_id = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        	}
			ACC_FILE_NAME = fileSaveName + game_id + FILE_SAVE_FORMAT;
	        // When the folder is usable the returned file always exists, possibly empty. When the
	        // folder is null, the file directly under getFilesDir() is returned without being
	        // created.
	        if(fileDir != null) {
	        	file = new File(fileDir, ACC_FILE_NAME);  // 新建一个文件
	        	if (!file.exists()) {
	    			file.createNewFile();
	    		}
	        } else {
	        	file = new File(context.getFilesDir(), ACC_FILE_NAME);
	        }
		} catch (IOException e) {
			e.printStackTrace();
			try {
				file = new File(context.getFilesDir(), ACC_FILE_NAME);
			} catch (Exception e1) {
				e1.printStackTrace();
				file = null;
			}
		}
		return file;
	}
	
	
	/**
	 * Returns the parsed accounts, or an empty list when the file is missing or empty or when
	 * reading or parsing throws. Gson returns null for blank content, such as a file holding only
	 * line breaks, so callers must also check for null.
	 */
	public static List<AccountBean> getAccountInfo(Context context) {
		
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		File accountFile = null;
		List<AccountBean> accountList = new ArrayList<>();
    	try {
    		accountFile = createAccountFile(context, FILE_SAVE_GIANT_NAME);
			if(accountFile != null && accountFile.length() > 0) {
				inputStream = new FileInputStream(accountFile); // 获得输入流
				
				bufferedReader= new BufferedReader(new InputStreamReader(inputStream));  // 通过缓存流获取文件内容
				StringBuilder sb = new StringBuilder();
				String line;
				try {
					// readLine drops line breaks and the lines are joined with nothing in between;
					// JSON from readDBDateToFile is compact Gson output on one line, so nothing is
					// lost.
					while((line = bufferedReader.readLine()) != null){
						sb.append(line);  // 获得文件中的String 内容
				    }
					Gson gson = new Gson();
					accountList = gson.fromJson(sb.toString(), new TypeToken<List<AccountBean>>(){}.getType());
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the reader also closes the stream beneath it, so the second close has no
				// further effect.
				if(bufferedReader != null) bufferedReader.close();
				if(inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	

		return accountList;
	}
	
	
	/**
	 * FileOutputStream truncates, so the file is replaced, not appended. Failures are printed and
	 * swallowed, and callers cannot tell whether the write happened.
	 */
	private static void updateAccountInfo(Context context, String accountInfoStr) {
		Writer writer = null;
		OutputStream outputStream = null;
		File accountFile = null;
		
		accountFile = createAccountFile(context, FILE_SAVE_GIANT_NAME);
		if(accountFile != null) {
			try{
				outputStream = new FileOutputStream(accountFile);
				writer = new OutputStreamWriter(outputStream);
				writer.write(accountInfoStr);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try{
					if(writer != null){
						writer.close();
					}
					if(outputStream != null){
						outputStream.close();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * Imports only while the database is empty, so the file never overwrites existing rows: 0 rows
	 * and a file with 3 accounts gives 3 added rows. queryAll must not return null.
	 */
	public static void readFileDataToDB(Context context) {
		List<AccountBean> list = DBManager.getInstance(context).queryAll();
		if(list.size() == 0) {
			List<AccountBean> beanList = getAccountInfo(context);
			if (beanList != null && beanList.size() > 0) {
				DBManager.getInstance(context).addList(beanList);
			}
		}
	}
	
	/**
	 * With rows, the file is overwritten with them as a JSON array. With no rows, an empty string
	 * leaves a zero-length file, which getAccountInfo reads as no accounts.
	 */
	public static void readDBDateToFile(Context context) {
		List<AccountBean> accountBeans = DBManager.getInstance(context).queryAll();
		if(accountBeans.size() > 0) {
			List<AccountBean> list = new ArrayList<>();
			for (AccountBean user : accountBeans) {
				list.add(user);
			}
			Gson gson = new Gson();
			String accountJson = gson.toJson(list);
			updateAccountInfo(context, accountJson);
		} else {
			updateAccountInfo(context, "");
		}
	}
	
	/**
	 * The text is stored as given, without parsing, and getVisitorFromFile returns it with its
	 * line breaks removed.
	 */
	public static void saveVisitorToFile(Context context, String accountJson) {
		Writer writer = null;
		OutputStream outputStream = null;
		File visitorFile = null;
		
		visitorFile = createAccountFile(context, FILE_SAVE_VISITOR_NAME);
    
		if(visitorFile != null) {
			try{
				outputStream = new FileOutputStream(visitorFile);
				writer = new OutputStreamWriter(outputStream);
				writer.write(accountJson);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try{
					if(writer != null){
						writer.close();
					}
					if(outputStream != null){
						outputStream.close();
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Never returns null: an empty, missing or unreadable file gives "".
	 */
	public static String getVisitorFromFile(Context context) {
		
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		File visitorFile = null;
		String accountJson = "";
    	try {
    		visitorFile = createAccountFile(context, FILE_SAVE_VISITOR_NAME);
			if(visitorFile != null && visitorFile.length() > 0) {
				inputStream = new FileInputStream(visitorFile); // 获得输入流
				
				bufferedReader= new BufferedReader(new InputStreamReader(inputStream));  // 通过缓存流获取文件内容
				StringBuffer sb = new StringBuffer();
				String line;
				try {
					while((line = bufferedReader.readLine()) != null){
						sb.append(line);  // 获得文件中的String 内容
				    }
					accountJson = sb.toString();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(bufferedReader != null) bufferedReader.close();
				if(inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		return accountJson;
	}
	

	/**
	 * Any failure, including a delete that returns false, is ignored.
	 */
	public static void deleteOLDDB(Context context) {
		try {
			String filePath = "/data/data/" + context.getPackageName() + "/databases/giant_account.db";
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {}
	}
	
	/**
	 * 数据转移 
	 */
	public static void checkStoreAccountInfo(String game_id) {
		// Runs only when neither private file exists yet for this game_id and external storage is
		// mounted. Each old file is deleted only if its copy has the same size: 2048 bytes old and
		// 2048 copied deletes it, while a short copy keeps it.
		File fileDir = null; 
		File visitorFile = null;
		File accountFile = null;
		try {
			fileDir = createFileDir(IZTLibBase.getInstance().getContext()); 
			String ACC_FILE_NAME = FILE_SAVE_GIANT_NAME + game_id + FILE_SAVE_FORMAT;
			String VISITOR_FILE_NAME = FILE_SAVE_VISITOR_NAME + game_id + FILE_SAVE_FORMAT;
	        if(fileDir != null) {
	        	// These files are not created here; they come into being only when copyFile writes
	        	// them.
	        	accountFile = new File(fileDir.toString() + ACC_FILE_NAME);  // 新建一个文件 
	        	visitorFile = new File(fileDir.toString() + VISITOR_FILE_NAME);  // 新建一个文件 
	        	if((accountFile == null || !accountFile.exists()) && (visitorFile == null || !visitorFile.exists()) && isExternalStorageMounted()) {
	            	File sdDir = Environment.getExternalStorageDirectory();//获取跟目录
	            	fileDir = new File(sdDir.toString() + DELETE_FILE_SAVE_PATH);
        			if (fileDir.exists()) {  
        				File oldAccountFile = new File(fileDir.toString() + ACC_FILE_NAME);  // 新建一个文件 
        				File oldVisitorFile = new File(fileDir.toString() + VISITOR_FILE_NAME);  // 新建一个文件 
        				// 旧文件在共享存储上，跨分区不能 renameTo：复制进私有目录，复制完整才删除旧文件
        				if(oldAccountFile != null && oldAccountFile.exists()) {
        					new GiantAccountUtil().copyFile(oldAccountFile.toString(), accountFile.toString());
        					if (accountFile.length() == oldAccountFile.length()) oldAccountFile.delete();
        				} 
        				if(oldVisitorFile != null && oldVisitorFile.exists()) {
        					new GiantAccountUtil().copyFile(oldVisitorFile.toString(), visitorFile.toString());
        					if (visitorFile.length() == oldVisitorFile.length()) oldVisitorFile.delete();
        				} 
    		         }  
	        	} 
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Reads in chunks until read returns -1, writing each chunk to newPath, which is overwritten.
	 * Does nothing when oldPath does not exist. The running byte count is printed to standard
	 * output after every chunk, and errors are printed, not thrown.
	 */
	public void copyFile(String oldPath, String newPath) {   
        try {   
            int bytesum = 0;   
            int byteread = 0;   
            File oldfile = new File(oldPath);   
            if (oldfile.exists()) { //文件存在时   
                InputStream inStream = new FileInputStream(oldPath); //读入原文件   
                FileOutputStream fs = new FileOutputStream(newPath);   
                byte[] buffer = new byte[1444];   
                while ( (byteread = inStream.read(buffer)) != -1) {   
                    bytesum += byteread; //字节数 文件大小   
                    System.out.println(bytesum);   
                    fs.write(buffer, 0, byteread);   
                }   
                inStream.close();   
                fs.close();   
            }   
        }   
        catch (Exception e) {   
            System.out.println("复制单个文件操作出错");   
            e.printStackTrace();   
        }   
    }

	
}
