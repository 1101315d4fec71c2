/*
 * Wraps one Apache Commons Net FTPClient to upload, download and remove single files or whole
 * directory trees. The constructor connects and logs in, and most public operations check the
 * stored login flag first. Remote paths pass through getPath, which resolves "./" against the
 * working directory read at login and re-encodes names from the client charset to the server
 * charset; names listed from the server are converted back before they are matched or used as
 * local file names. Recursive removal shares the list field between calls, and a stream from
 * getDownloadFile must be closed and followed by completePendingCommand before another command is
 * sent.
 */
package com.util.ftp;

import com.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * 上传/下载文件工具类
 * 
 */
public class FtpUtil {
	
	private String ip;
	
	private int port;
	
	private String username;

	private String password;
	
	/**
	 * Set only from the result of login in init, so a rejected login leaves it false instead of
	 * throwing.
	 */
	private boolean islogin = false;
	
	private FTPClient client;
	
	private String defaultWorkingDirectory = null;
	
	/**
	 * Collects subdirectory paths found while emptying a tree; each removeFile call removes the
	 * listed directories and clears it.
	 */
	private List<String> list = new ArrayList<String>();
	
	/**
	 * getServerString turns a name into bytes in this charset and reads them back in the server
	 * charset; setEncoding changes both for later calls.
	 */
	private String clientEncoding = "GBK";
	
	private String serverEncoding = "ISO-8859-1";
	
	/**
	 * A port of -1 connects on the client's default port.
	 */
	public FtpUtil(String ip,int port,String username,String password) throws Exception {
		this.ip = ip;
		this.port = port;
		this.username = username;
		this.password = password;
		
		init();
	}
	
	/**
	 * 关闭FTP连接
	 * @throws IOException 
	 */
	public void logout() throws IOException{
		client.logout();
		client.disconnect();
	}
	
	
	/**
	 * 文件上传
	 * @param descPath 目标路径
	 * @param file 上传文件
	 * @throws Exception 
	 */
	public void upload(File file,String descPath) throws Exception{
		if(isLogin()){
			if(!file.exists()){
				throw new Exception("上传文件不存在");
			}
						
			// Binary mode keeps file bytes from being changed by line-ending conversion.
			client.setFileType(FTP.BINARY_FILE_TYPE);
			
			descPath = getPath(descPath);
			
			// Every level of the target path is created before the files are stored into it.
			this.makeDirectory(descPath);
			
			this.uploadFile(file,descPath);
			
		}else{
			throw new Exception("用户名或密码错误");
		}
	}
	
	
	/**
	 * 文件下载
	 * @param savePath 保存路径
	 * @param downPath 下载路径
	 * @param downFileName 指定下载文件名称（为空将整个目录下载）
	 * @throws Exception 
	 */
	public void download(String savePath,String downPath,String downFileName) throws Exception{
		if(isLogin()){
			File file = new File(savePath);
			
			if(!file.exists()){
				file.mkdirs();
			}
			
			
			client.setFileType(FTP.BINARY_FILE_TYPE);

			downPath = getPath(downPath);
			
			downloadFile(file,downPath,downFileName);
			
		}else{
			throw new Exception("用户名或密码错误");
		}
	}
	
	
	/**
	 * @param is 上传文件流
	 * @param descPath 上传路径
	 * @param fileName 保存文件名称
	 * @return {@link Boolean}
	 * @throws Exception 
	 */
	public boolean uploadFile(InputStream is,String descPath,String fileName) throws Exception{
		// This overload does not check the login flag, and the caller keeps ownership of the
		// stream.
		if(StringUtil.isEmpty(fileName)){
			throw new Exception("请输入FTP时保存文件名称");
		}
		
		client.setFileType(FTP.BINARY_FILE_TYPE);
		
		descPath = getPath(descPath);
		
		this.makeDirectory(descPath);
		
		return client.storeFile(descPath+"/"+getServerString(fileName), is);
	}
	
	
	public InputStream getDownloadFile(String downPath,String downFileName) throws Exception{
		
		if(StringUtil.isEmpty(downFileName)){
			throw new Exception("请输入下载文件名称");
		}
		
		if(isLogin()){
			
			client.setFileType(FTP.BINARY_FILE_TYPE);

			downPath = getPath(downPath);
			
			FTPFile[] files = client.listFiles(downPath);
			
			// An empty listing is reported as a missing directory, so an empty directory also
			// gives this error.
			if(files.length==0){
				throw new Exception("未找到指定目录");
			}
			
			for (FTPFile f : files) {
				if(getClientString(f.getName()).equals(downFileName)){
					// The caller must close this stream and call this class's
					// completePendingCommand before the next command.
					return client.retrieveFileStream(downPath+"/"+getServerString(downFileName));
				}
			}
			
			throw new Exception("未找到指定文件");
			
		}else{
			throw new Exception("尚未登录");
		}
	}
	
	/**
	 * Finishes the transfer of a stream from getDownloadFile, after the stream is closed.
	 */
	public boolean completePendingCommand() throws IOException{
		return client.completePendingCommand();
	}
	
	public void remove(String removePath,String removeFileName) throws Exception{
		
		if(isLogin()){
			
			client.setFileType(FTP.BINARY_FILE_TYPE);
			
			removePath = getPath(removePath);
			
			
			// Without a file name the whole tree is emptied first, because the directory itself
			// can be removed only once empty; when not logged in nothing happens.
			if(StringUtil.isNotEmpty(removeFileName)){
				client.deleteFile(removePath+"/"+getServerString(removeFileName));
			}else{
				removeFile(removePath);
				removeDirectory(removePath);
			}
			
		}
		
	}
	
	
	private void removeFile(String removePath) throws Exception{
		// For /a holding /a/b and /a/b/c, the call for /a/b/c deletes its files, then the call for
		// /a/b removes /a/b/c, and the call for /a removes /a/b.
		FTPFile[] files = client.listFiles(removePath);
		
		for (FTPFile f : files) {
			if(f.isDirectory()){
				if(check(f)){
					
					removeFile(removePath+"/"+f.getName());
					
					if(!list.contains(removePath+"/"+f.getName())){
						list.add(removePath+"/"+f.getName());
					}
				}
			}else{
				client.deleteFile(removePath+"/"+f.getName());
			}
		}
		
		for (String tmp : list) {
			removeDirectory(tmp);
		}
		list.clear();
	}
	
	private boolean removeDirectory(String removePath) throws IOException{
		return client.removeDirectory(removePath);
	}
	
	private void downloadFile(File file,String downPath,String downFileName) throws Exception{
		FTPFile[] files = client.listFiles(downPath);
		
		if(StringUtil.isNotEmpty(downFileName)){
			for (FTPFile f : files) {
				if(getClientString(f.getName()).equals(downFileName)){
					FileOutputStream fos = new FileOutputStream(getLocalFile(file,getClientString(f.getName())));
					try {
						// The remote path uses the raw server name, while the local file uses the
						// decoded name.
						if(!client.retrieveFile(downPath+"/"+f.getName(), fos)){
							throw new Exception("File:"+downPath+"/"+getClientString(f.getName())+" download failure");
						}
					}finally{
						fos.close();
					}
				}
			}
		}else{
			for (FTPFile f : files) {
				if(f.isDirectory()){
					if(check(f)){
						
						File newFile = getLocalFile(file.getAbsoluteFile(),getClientString(f.getName()));
						if(!newFile.exists()){
							newFile.mkdirs();
						}
						
						// An empty name makes the recursive call copy the whole subdirectory.
						downloadFile(newFile,downPath+"/"+f.getName(),"");
					}
				}else{
					FileOutputStream fos = new FileOutputStream(getLocalFile(file,getClientString(f.getName())));
					try {
						if(!client.retrieveFile(downPath+"/"+f.getName(), fos)){
							throw new Exception("File:"+downPath+"/"+f.getName()+" download failure");
						}
					}finally{
						fos.close();
					}
				}
			}
		}
	}
	
	
	/**
	 * Canonical paths are compared so that a name such as "../x" cannot land outside dir; the
	 * added separator keeps "/tmp/outer" from passing as inside "/tmp/out".
	 */
	private File getLocalFile(File dir,String name) throws Exception{
		File target = new File(dir,name);
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if(!path.startsWith(prefix)){
			throw new Exception("File:"+name+" is outside "+dir.getPath());
		}
		return target;
	}
	
	private void init() throws Exception{
		if(client==null){
			client = new FTPClient();
			if(port==-1){
				client.connect(ip);
			}else{
				client.connect(ip,port);
			}
		}
		
		if(!isLogin()){
			setlogin(client.login(username, password));
			
			// Stored so that later "./" paths resolve against the directory the session started
			// in.
			setDefaultWorkingDirectory(client.printWorkingDirectory());
		}
	}

	private String getServerString(String str) throws UnsupportedEncodingException{
		return new String(str.getBytes(clientEncoding), serverEncoding);
	}
	
	private String getClientString(String str) throws UnsupportedEncodingException{
		return new String(str.getBytes(serverEncoding), clientEncoding);
	}
	
	
	private void uploadFile(File file,String descPath) throws Exception{
		if(file.isDirectory()){
			// A local directory becomes a remote directory of the same name, and its children are
			// uploaded into it.
			descPath = descPath+"/"+getServerString(file.getName());
			client.makeDirectory(descPath);
			
			for (File f : file.listFiles()) {
				uploadFile(f,descPath);
			}
		}else{
			FileInputStream fis = new FileInputStream(file);
			try {
				if(!client.storeFile(descPath+"/"+getServerString(file.getName()), fis)){
					throw new Exception("File:"+file.getAbsolutePath()+" upload failure");
				}
			}finally{
				fis.close();
			}
		}
	}
	
	/**
	 * Expects a path starting with "/", so the empty first piece is skipped; "/a/b" creates "/a"
	 * and then "/a/b", and a level that already exists is ignored.
	 */
	private void makeDirectory(String path) throws Exception{
		String[] p = path.split("/");
		
		String tmp = "";
		for (int i = 1; i < p.length; i++) {
			tmp = tmp + "/" + p[i];
			client.makeDirectory(tmp);
		}
	}
	
	private String getPath(String path) throws UnsupportedEncodingException{
		if(path.startsWith("./")){
			// With a default of "/home/u", "./in" becomes "/home/u/in". The default is already in
			// the server's charset.
			return getDefaultWorkingDirectory()+getServerString(path.substring(1));
		}else{
			return getServerString(path);
		}
	}
	
	private boolean check(FTPFile file){
		// The "." and ".." entries are skipped so recursion does not revisit the same or a parent
		// directory.
		if(file.getName().equals(".") || file.getName().equals("..")){
			return false;
		}else{
			return true;
		}
	}
	
	
	public void setEncoding(String clientEncoding,String serverEncoding){
		this.clientEncoding = clientEncoding;
		this.serverEncoding = serverEncoding;
	}
	
	public void setlogin(boolean islogin){
		this.islogin = islogin;
	}
	
	public boolean isLogin(){
		return islogin;
	}


	public String getDefaultWorkingDirectory() {
		return defaultWorkingDirectory;
	}


	public void setDefaultWorkingDirectory(String defaultWorkingDirectory) {
		this.defaultWorkingDirectory = defaultWorkingDirectory;
	}
}
